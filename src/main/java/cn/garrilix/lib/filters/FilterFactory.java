/*
 * Maps a tag string to one of four kinds of filter: one-key, real-size, global or partial. Each
 * creator builds the instance, stores the tag in mLabel and returns it; an unknown tag throws
 * IllegalArgumentException. For global filters the label also picks the algorithm, because every
 * global tag yields the same Adjust class and its apply switches on mLabel. Adjust reads the
 * source bitmap that GlobalFilter.setup stores, so setup must come before apply.
 */
package cn.garrilix.lib.filters;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.detection.FaceDetection;
import cn.garrilix.lib.filters.detection.FaceDetectorResults;
import cn.garrilix.lib.filters.onekey.CameraSelf2;
import cn.garrilix.lib.filters.onekey.CurveLayer;
import cn.garrilix.lib.filters.onekey.EyeBrighten;
import cn.garrilix.lib.filters.onekey.FaceBuffingFFT;
import cn.garrilix.lib.filters.onekey.FaceBuffingFFT5;
import cn.garrilix.lib.filters.onekey.FaceBuffingFFT6;
import cn.garrilix.lib.filters.onekey.FaceBuffingFFT7;
import cn.garrilix.lib.filters.onekey.FaceBuffingFFT8;
import cn.garrilix.lib.filters.onekey.FaceBuffingFFT81;
import cn.garrilix.lib.filters.onekey.FaceBuffingFFT82;
import cn.garrilix.lib.filters.onekey.FlipRotate;
import cn.garrilix.lib.filters.onekey.HDR;
import cn.garrilix.lib.filters.onekey.HeiBai;
import cn.garrilix.lib.filters.onekey.HistogramEqulization;
import cn.garrilix.lib.filters.onekey.HuiYi;
import cn.garrilix.lib.filters.onekey.InstantPath;
import cn.garrilix.lib.filters.partial.WhelkRemove2;

/**
 * Creates a filter for a tag. Each created filter carries its tag as its label. An unknown tag
 * throws IllegalArgumentException.
 */
public class FilterFactory {

	/**
	 * Layer asset paths shared by the curve-and-layer recipes as their fourth CurveLayer argument;
	 * recipes without a layer pass null there instead.
	 */
	private static final String HUI_YI = "layers/hui_yi";
	private static final String INSTANT = "layers/instant_path";

	/**
	 * One-key filters: the grid tags (cl* = curve and layer, c* = curve, justsmooth / cmeibai =
	 * skin smoothing) and the one-key labels, by an existing filter where one fits, else a
	 * CurveLayer recipe (sharpen, saturation, curve, layer). Tags with the same name in both
	 * lists (流年, 秋色, 梦幻 ...) share their filter.
	 */
	public static OneKeyFilter createOneKeyFilter(Context context, String tag) {
		OneKeyFilter filter;
		// Switching on a String calls tag.hashCode(), so a null tag throws NullPointerException
		// rather than the IllegalArgumentException below.
		switch (tag) {
			// Tags stacked on one case each get a fresh instance of the same class; only the
			// label, set after the switch, tells them apart.
			case "clfugu":
			case "fu_gu":
			case "hui_yi":
				filter = new HuiYi();
				break;
			case "clfuguscenery":
			case "fan_huang":
				filter = new InstantPath();
				break;
			case "hei_bai":
				filter = new HeiBai();
				break;
			case "hdr":
				filter = new HDR();
				break;
			case "whitebalance":
				filter = new HistogramEqulization();
				break;
			case "black_eye":
				filter = new EyeBrighten();
				break;
			case "cmeibai":
			case "mei_bai":
				filter = new FaceBuffingFFT();
				break;
			case "justsmooth":
				filter = new FaceBuffingFFT5();
				break;
			case "fen_nen":
				filter = new FaceBuffingFFT6();
				break;
			case "ke_ren":
				filter = new FaceBuffingFFT7();
				break;
			case "zi_ran":
				filter = new FaceBuffingFFT8();
				break;
			case "tang_shui_pian":
				filter = new FaceBuffingFFT81();
				break;
			case "dan_se_zi":
				filter = new FaceBuffingFFT82();
				break;
			case "fliphorizontal":
				filter = new FlipRotate(FlipRotate.FLIP_HORIZONTAL);
				break;
			case "flipvertical":
				filter = new FlipRotate(FlipRotate.FLIP_VERTICAL);
				break;
			case "rotateclockwise":
				filter = new FlipRotate(FlipRotate.ROTATE_CLOCKWISE);
				break;
			case "rotatecounter":
				filter = new FlipRotate(FlipRotate.ROTATE_COUNTER);
				break;
			case "usm":
				// usm is the only one-key recipe that passes neither a curve nor a layer asset,
				// just a first argument of 2 and 0 as the second.
				filter = new CurveLayer(2, 0, null, null);
				break;
			case "su_miao":
				filter = new CurveLayer(4, -100, "curves/hei_bai.dat", null);
				break;
			// curve only
			case "ctianmei":
				filter = new CurveLayer(0, 10, "curves/test8-2.amp", null);
				break;
			case "cmenghuan":
			case "meng_huan":
				filter = new CurveLayer(0, -20, "curves/test8-1.amp", null);
				break;
			case "cqingxin":
			case "qing_xin":
				filter = new CurveLayer(0, -10, "curves/test8.amp", null);
				break;
			case "cqiuse":
			case "qiu_se":
				filter = new CurveLayer(0, 20, "curves/test7.amp", null);
				break;
			case "lv_ye_xian_zong":
				// Several recipes reuse one curve asset and differ only in the second argument:
				// test8.amp takes 30 here, -30 for lan_diao and -10 for qing_xin.
				filter = new CurveLayer(0, 30, "curves/test8.amp", null);
				break;
			case "lan_diao":
				filter = new CurveLayer(0, -30, "curves/test8.amp", null);
				break;
			case "ni_hong":
				filter = new CurveLayer(0, 50, "curves/instant_path.dat", null);
				break;
			case "xian_huo":
				filter = new CurveLayer(0, 40, "curves/HDR.dat", null);
				break;
			case "ri_zhao":
				filter = new CurveLayer(0, 15, "curves/test7.amp", null);
				break;
			case "piao_xue":
				filter = new CurveLayer(0, -40, "curves/test8-1.amp", null);
				break;
			// curve and layer
			case "clvivid":
				filter = new CurveLayer(0, 20, "curves/instant_path.dat", HUI_YI);
				break;
			case "cllomo":
			case "lomo":
				filter = new CurveLayer(0, 30, "curves/HDR.dat", INSTANT);
				break;
			case "clrixi":
				filter = new CurveLayer(0, -20, "curves/test8.amp", INSTANT);
				break;
			case "clweimei":
			case "wei_mei":
				filter = new CurveLayer(0, -10, "curves/test2.amp", HUI_YI);
				break;
			case "clrise":
			case "liu_nian":
				filter = new CurveLayer(0, -40, "curves/hui_yi.dat", INSTANT);
				break;
			case "clwalden":
				filter = new CurveLayer(0, -30, "curves/test8.amp", HUI_YI);
				break;
			case "clhefe":
				filter = new CurveLayer(0, 15, "curves/test7.amp", HUI_YI);
				break;
			case "cllomoscenery":
			case "lomopath":
				filter = new CurveLayer(0, 40, "curves/HDR.dat", HUI_YI);
				break;
			case "clfood1":
				filter = new CurveLayer(0, 25, "curves/test1.amp", INSTANT);
				break;
			case "clfood2":
				filter = new CurveLayer(0, 35, "curves/test7.amp", INSTANT);
				break;
			case "clfood3":
				filter = new CurveLayer(0, 10, "curves/test8.amp", HUI_YI);
				break;
			case "clfood4":
				filter = new CurveLayer(0, -25, "curves/hui_yi.dat", HUI_YI);
				break;
			case "clfood5":
				filter = new CurveLayer(0, 5, "curves/test8-1.amp", INSTANT);
				break;
			case "clfood6":
				// clfood6 is the only curve-and-layer recipe with a nonzero first argument.
				filter = new CurveLayer(1, 30, "curves/HDR.dat", HUI_YI);
				break;
			case "dianapath":
				filter = new CurveLayer(0, -10, "curves/instant_path.dat", HUI_YI);
				break;
			case "lou_guang":
				filter = new CurveLayer(0, 0, "curves/test1.amp", INSTANT);
				break;
			case "louguang2":
				filter = new CurveLayer(0, 10, "curves/test2.amp", INSTANT);
				break;
			case "shi_guang":
				filter = new CurveLayer(0, -60, "curves/hui_yi.dat", HUI_YI);
				break;
			case "shen_lan":
				filter = new CurveLayer(0, 10, "curves/test8.amp", INSTANT);
				break;
			case "chuan_yue":
				filter = new CurveLayer(0, -70, "curves/hui_yi.dat", INSTANT);
				break;
			case "zheng_pian":
				filter = new CurveLayer(0, 20, "curves/instant_path.dat", INSTANT);
				break;
			case "xuan_guang":
				filter = new CurveLayer(0, 30, "curves/test1.amp", INSTANT);
				break;
			default:
				throw new IllegalArgumentException("no one-key filter for tag " + tag);
		}
		// Every case above assigns filter or throws, so an instance always exists here;
		// OneKeyFilter.statisticEvent logs this label.
		filter.mLabel = tag;
		return filter;
	}

	/**
	 * Real-size filters only record the picture's orientation (RealsizeFilter.apply).
	 */
	public static RealsizeFilter createRealsizeFilter(Context context, String tag) {
		// Both tags build an anonymous RealsizeFilter with no overrides, so they behave alike and
		// differ only in label.
		switch (tag) {
			case "rsclfood1":
			case "rsclenhance":
				RealsizeFilter filter = new RealsizeFilter() {
				};
				filter.mLabel = tag;
				return filter;
			default:
				throw new IllegalArgumentException("no real-size filter for tag " + tag);
		}
	}

	/**
	 * All seven tags share Adjust, so a tag added here needs a matching case in Adjust.apply;
	 * without one, apply returns an unchanged copy of the source.
	 */
	public static GlobalFilter createGlobalFilter(Context context, String tag) {
		switch (tag) {
			case "smoothskin":
			case "eyeenlargeauto":
			case "brightness":
			case "contrast":
			case "saturation":
			case "betterskin":
			case "sharpen":
				GlobalFilter filter = new Adjust();
				filter.mLabel = tag;
				return filter;
			default:
				throw new IllegalArgumentException("no global filter for tag " + tag);
		}
	}

	/**
	 * Partial filters take one point, except thin (from, to) and crop (two corners).
	 */
	public static PartialFilter createPartialFilter(Context context, String tag) {
		PartialFilter filter;
		switch (tag) {
			case "whelkremove":
				filter = new WhelkRemove2();
				break;
			case "eyeenlarge":
			case "blackeyeremove":
			case "redeyeremove":
			case "backgroundblur":
				filter = new PartialFilter() {
				};
				break;
			case "thin":
			case "crop":
				filter = new PartialFilter() {
					@Override
					public int getNeededPointNumber() {
						return 2;
					}
				};
				break;
			default:
				throw new IllegalArgumentException("no partial filter for tag " + tag);
		}
		filter.mLabel = tag;
		return filter;
	}

	/**
	 * The global filters, by label; strength 0 leaves the picture as it is.
	 */
	private static class Adjust extends GlobalFilter {

		@Override
		public Bitmap apply(Context context, int strength) {
			// A mutable copy is filtered, so the source set by setup stays untouched however often
			// the strength changes; calling apply before setup throws NullPointerException here.
			Bitmap bitmap = mSrcBitmap.copy(mSrcBitmap.getConfig(), true);
			final int w = bitmap.getWidth();
			final int h = bitmap.getHeight();
			// The two beautify labels work on bitmaps and return early; every other label drops
			// through to the pixel-array path below.
			switch (mLabel) {
				case "smoothskin":
					// For smoothskin only the first of the four values is nonzero; betterskin
					// below also sets the second and third.
					CameraSelf2.applyBeautify(context, mSrcBitmap, bitmap, new int[] { strength, 0, 0, 0 }, null,
							new FaceDetectorResults());
					return bitmap;
				case "betterskin":
					// smoothing, half as much whitening, and brighter eyes where a face is found
					CameraSelf2.applyBeautify(context, mSrcBitmap, bitmap, new int[] { strength, strength / 2, strength, 0 },
							null, new FaceDetectorResults());
					return bitmap;
				default:
					break;
			}
			int[] pixels = new int[w * h];
			bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
			int[] table = new int[256];
			switch (mLabel) {
				case "brightness":
					// gamma 1 / (1 + strength / 100): 50 lifts the middle grey 128 to 161
					for (int v = 0; v < 256; v++) {
						// Strength 0 gives exponent 1, so the curve is unchanged. Strength 100
						// gives exponent 0.5, lifting 128 to round(255 * sqrt(128 / 255)) = 181.
						// For any positive exponent, 0 and 255 stay put.
						table[v] = (int) Math.round(255 * Math.pow(v / 255.0, 1 / (1 + strength / 100.0)));
					}
					CMTProcessor.curveEffect(pixels, table, table, table, w, h);
					break;
				case "contrast":
					for (int v = 0; v < 256; v++) {
						// Stretches around 128 by 1 + strength / 100. At 50, 200 becomes 236 and
						// 50 becomes 11; at 100, 255 would become 382 and is clamped to 255.
						table[v] = CMTProcessor.clamp((int) Math.round(128 + (v - 128) * (1 + strength / 100.0)));
					}
					CMTProcessor.curveEffect(pixels, table, table, table, w, h);
					break;
				case "saturation":
					pixels = ImageProcessUtils.saturationPs(pixels, w, h, strength);
					break;
				case "sharpen":
					// Integer division makes strength 0..24 a level of 0, which leaves every pixel
					// as it is. Strength 100 gives level 4, which pushes each channel twice its
					// distance from the 3x3 mean.
					CMTProcessor.sharpenEffect(pixels, w, h, strength / 25);
					break;
				case "eyeenlargeauto":
					// Faces are found on the source, which has the copy's size, so eye coordinates
					// index the pixel array directly.
					FaceDetectorResults results = FaceDetection.detect(mSrcBitmap);
					for (FaceDetectorResults.Human human : results.humans) {
						// The radius is half the horizontal eye gap; eyes in one column give 0,
						// which enlarge skips.
						int radius = Math.abs(human.rightEye.x - human.leftEye.x) / 2;
						// Each enlarge call clones the array at entry, so the right eye samples
						// the picture as already changed around the left eye.
						enlarge(pixels, w, h, human.leftEye.x, human.leftEye.y, radius, strength);
						enlarge(pixels, w, h, human.rightEye.x, human.rightEye.y, radius, strength);
					}
					break;
				default:
					break;
			}
			bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
			return bitmap;
		}

		/**
		 * Magnifies the disc of the given radius around (cx, cy): a pixel at distance d samples
		 * the picture nearer the centre, by up to half (strength 100) at the centre, fading to
		 * none at the rim.
		 */
		private static void enlarge(int[] pixels, int w, int h, int cx, int cy, int radius, int strength) {
			// Without this check, the distance below would be divided by zero.
			if (radius <= 0) {
				return;
			}
			// Samples come from this snapshot, so pixels already moved in this pass are not read
			// again.
			int[] src = pixels.clone();
			float k = strength / 200f;
			for (int y = Math.max(0, cy - radius); y <= Math.min(h - 1, cy + radius); y++) {
				for (int x = Math.max(0, cx - radius); x <= Math.min(w - 1, cx + radius); x++) {
					int dx = x - cx, dy = y - cy;
					float d = (float) Math.sqrt(dx * dx + dy * dy) / radius;
					if (d >= 1) {
						continue;
					}
					// At strength 100 (k = 0.5), a pixel 10 from the centre of a radius-20 disc
					// has d = 0.5 and scale 0.875, so it takes the pixel 8.75 (rounded to 9) from
					// the centre.
					float scale = 1 - k * (1 - d) * (1 - d);
					// The sample lies between the centre and the pixel, so clamping matters only
					// when the eye centre is outside the picture.
					int sx = Math.min(w - 1, Math.max(0, Math.round(cx + dx * scale)));
					int sy = Math.min(h - 1, Math.max(0, Math.round(cy + dy * scale)));
					pixels[y * w + x] = src[sy * w + sx];
				}
			}
		}
	}
}
