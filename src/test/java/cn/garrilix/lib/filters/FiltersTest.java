/*
 * Robolectric tests for the image filter library: a factory sweep over every tag the picture
 * screen offers, then single filters checked on tiny hand-built bitmaps whose pixel values are
 * traced by hand, covering curve lookups, histogram equalisation, multiply blending, skin
 * smoothing, edge steepening, rotation, beautify without a face and edge-clamped square reads and
 * writes. Pictures go in and out as ARGB_8888 int arrays through the bitmap and pixels helpers.
 */
package cn.garrilix.lib.filters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.garrilix.lib.filters.detection.FaceDetectionStatus;
import cn.garrilix.lib.filters.detection.FaceDetectorResults;
import cn.garrilix.lib.filters.onekey.CameraSelf2;
import cn.garrilix.lib.filters.onekey.HeiBai;
import cn.garrilix.lib.filters.onekey.HistogramEqulization;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the library needs none of the app's start-up
public class FiltersTest {

	/** the tags PictureHandleActivity offers: FILTER_TAG (without "") and ONE_KEY_LABELS */
	private static final String[] ONE_KEY = { "clfugu", "ctianmei", "clvivid", "cllomo", "clrixi", "clweimei", "justsmooth",
			"cmeibai", "cmenghuan", "cqingxin", "clrise", "clwalden", "clhefe", "clfuguscenery", "cllomoscenery", "cqiuse",
			"clfood1", "clfood2", "clfood3", "clfood4", "clfood5", "clfood6",
			"whitebalance", "usm", "fliphorizontal", "flipvertical", "rotateclockwise", "rotatecounter", "black_eye",
			"liu_nian", "hei_bai", "dianapath", "hui_yi", "lomopath", "lou_guang", "louguang2", "shi_guang", "qiu_se",
			"lv_ye_xian_zong", "lan_diao", "shen_lan", "meng_huan", "chuan_yue", "hdr", "fu_gu", "ni_hong", "zheng_pian",
			"qing_xin", "xian_huo", "dan_se_zi", "su_miao", "ri_zhao", "tang_shui_pian", "xuan_guang", "piao_xue",
			"fan_huang", "lomo", "wei_mei", "mei_bai", "fen_nen", "ke_ren", "zi_ran" };
	/** GLOBAL_LABELS, PARTIAL_LABELS, REALSIZE_LABELS */
	private static final String[] GLOBAL = { "smoothskin", "eyeenlargeauto", "brightness", "contrast", "saturation", "betterskin", "sharpen" };
	/**
	 * Partial and real-size filters are only checked to exist; nothing here applies them.
	 */
	private static final String[] PARTIAL = { "thin", "eyeenlarge", "whelkremove", "blackeyeremove", "redeyeremove", "crop", "backgroundblur" };
	private static final String[] REALSIZE = { "rsclfood1", "rsclenhance" };

	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * The stride equals the width, so the array is read row by row with no padding and needs width
	 * times height entries.
	 */
	private static Bitmap bitmap(int w, int h, int[] pixels) {
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
		return bitmap;
	}

	private static int[] pixels(Bitmap bitmap) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] p = new int[w * h];
		bitmap.getPixels(p, 0, w, 0, 0, w, h);
		return p;
	}

	/** a 12 x 9 picture of many colours, skin tones among them */
	private static int[] colourful() {
		int[] p = new int[12 * 9];
		for (int y = 0; y < 9; y++) {
			for (int x = 0; x < 12; x++) {
				// Red rises with x, capped at 255, green with y from 60 to 220, and blue varies
				// with x times y; for example x = 3, y = 2 gives red 156, green 100, blue 46.
				p[y * 12 + x] = 0xff000000 | (Math.min(255, 120 + x * 12) << 16) | ((60 + y * 20) << 8) | (40 + (x * y) % 150);
			}
		}
		return p;
	}

	@Test
	public void factoryGivesAFilterForEveryOfferedTagAndEachOneKeyFilterChangesAPicture() {
		for (String tag : ONE_KEY) {
			OneKeyFilter filter = FilterFactory.createOneKeyFilter(context, tag);
			int[] before = colourful();
			Bitmap out = filter.apply(context, bitmap(12, 9, before));
			if (tag.equals("black_eye")) {
				// brightens eyes only, and Robolectric's FaceDetector finds no face
				assertArrayEquals(tag, before, pixels(out));
			} else {
				// Every other one-key filter must change at least one pixel of the colourful
				// picture.
				assertFalse(tag, Arrays.equals(before, pixels(out)));
			}
		}
		Bitmap source = bitmap(12, 9, colourful());
		for (String tag : GLOBAL) {
			GlobalFilter filter = FilterFactory.createGlobalFilter(context, tag);
			// The same source bitmap feeds every global filter; the check after the loop proves
			// none of them wrote into it.
			filter.setup(context, source);
			Bitmap out = filter.apply(context, 50);
			// apply must return a new bitmap of the same width, not the source itself.
			assertNotSame(tag, source, out);
			assertEquals(tag, 12, out.getWidth());
			// eyeenlargeauto needs a face
			assertEquals(tag, tag.equals("eyeenlargeauto"), Arrays.equals(colourful(), pixels(out)));
			filter.release();
		}
		assertArrayEquals(colourful(), pixels(source));
		for (String tag : PARTIAL) {
			assertNotNull(tag, FilterFactory.createPartialFilter(context, tag));
		}
		for (String tag : REALSIZE) {
			assertNotNull(tag, FilterFactory.createRealsizeFilter(context, tag));
		}
	}

	@Test
	public void curveRecipeMapsEachChannelThroughItsCurve() {
		// cqiuse: saturation +20 (no effect on grey), then curves/test7.amp (three tables)
		Curve curve = new Curve(context, "curves/test7.amp");
		// Two grey pixels, 128 and 64, so each output channel is that channel's curve entry at the
		// grey level.
		Bitmap out = FilterFactory.createOneKeyFilter(context, "cqiuse").apply(context, bitmap(2, 1, new int[] { 0xff808080, 0xff404040 }));
		int[] p = pixels(out);
		assertEquals(0xff000000 | curve.getCurveRed()[128] << 16 | curve.getCurveGreen()[128] << 8 | curve.getCurveBlue()[128], p[0]);
		assertEquals(0xff000000 | curve.getCurveRed()[64] << 16 | curve.getCurveGreen()[64] << 8 | curve.getCurveBlue()[64], p[1]);
		// a warm curve: red lifted most, blue least
		assertTrue(curve.getCurveRed()[128] > curve.getCurveGreen()[128] && curve.getCurveGreen()[128] > curve.getCurveBlue()[128]);
	}

	@Test
	public void heiBaiGreysThenMapsThroughItsCurve() {
		int[] table = new Curve(context, "curves/hei_bai.dat").getCurveRed();
		// Multiplying the curve value by 0x010101 repeats one byte as red, green and blue, giving
		// the expected grey.
		int[] p = pixels(new HeiBai().apply(context, bitmap(1, 1, new int[] { 0xffc86432 })));
		// (200, 100, 50): lightness (200 + 50) / 2 = 125
		assertEquals(0xff000000 | table[125] * 0x010101, p[0]);
	}

	@Test
	public void equalisationSpreadsANarrowHistogram() {
		int[] in = new int[16];
		for (int i = 0; i < 16; i++) {
			// Sixteen greys in four equal groups: pixels 0 to 3 are 100, 4 to 7 are 101, 8 to 11
			// are 102 and 12 to 15 are 103.
			in[i] = 0xff000000 | (100 + i / 4) * 0x010101;
		}
		int[] p = pixels(new HistogramEqulization().apply(context, bitmap(4, 4, in)));
		// Equalisation spreads the four levels evenly over 0 to 255: 100 becomes 0, 101 becomes 85
		// (0x55), 102 becomes 170 (0xaa) and 103 becomes 255.
		assertEquals(0xff000000, p[0]);
		assertEquals(0xff555555, p[4]);
		assertEquals(0xffaaaaaa, p[8]);
		assertEquals(0xffffffff, p[15]);
	}

	@Test
	public void multiplyDarkensByTheLayer() {
		int[] layer = Layer.getLayerPixels(context, "layers/hui_yi", 8, 6, Layer.Type.ROTATABLE, 255);
		int[] white = new int[48];
		int[] grey = new int[48];
		Arrays.fill(white, 0xffffffff);
		Arrays.fill(grey, 0xff808080);
		CMTProcessor.multiplyEffect(white, layer, 8, 6);
		CMTProcessor.multiplyEffect(grey, layer, 8, 6);
		// White times the layer returns the layer unchanged, as 255 acts as one in the blend.
		assertArrayEquals(layer, white);
		int corner = layer[0], centre = layer[3 * 8 + 4];
		// Grey 128 times a layer channel c gives the rounded product (128 * c + 127) / 255; c =
		// 200 gives 25727 / 255 = 100.
		assertEquals((128 * ((corner >> 16) & 0xff) + 127) / 255, (grey[0] >> 16) & 0xff);
		assertEquals(0xff000000, grey[0] & 0xff000000);
		// the texture is a vignette: darker at the corners
		assertTrue((corner & 0xff) + 40 < (centre & 0xff));
	}

	@Test
	public void skinSmoothingFlattensGrainOnSkin() {
		int[] in = new int[16 * 16];
		for (int i = 0; i < in.length; i++) {
			// d is -8 or +8 in a checkerboard, so neighbours in a row differ by 16 in every
			// channel around a skin tone near (210, 160, 130).
			int d = ((i % 16 + i / 16) % 2) * 16 - 8;
			in[i] = 0xff000000 | (210 + d) << 16 | (160 + d) << 8 | (130 + d);
		}
		int[] p = pixels(FilterFactory.createOneKeyFilter(context, "justsmooth").apply(context, bitmap(16, 16, in)));
		int before = 0, after = 0;
		// Only the green channel is summed; row ends add nothing because the last pixel of a row
		// and the first of the next share parity, so before is 240 steps of 16 = 3840 and after
		// must stay under 960.
		for (int i = 1; i < in.length; i++) {
			before += Math.abs((in[i] >> 8 & 0xff) - (in[i - 1] >> 8 & 0xff));
			after += Math.abs((p[i] >> 8 & 0xff) - (p[i - 1] >> 8 & 0xff));
		}
		assertTrue(after + " vs " + before, after * 4 < before);
	}

	@Test
	public void hdrSteepensAnEdge() {
		// grey 80 on the left half, 160 on the right
		int[] in = new int[8 * 3];
		for (int i = 0; i < in.length; i++) {
			in[i] = i % 8 < 4 ? 0xff505050 : 0xffa0a0a0;
		}
		// Pixels 8 to 15 form the middle row, so 11 and 12 sit on either side of the edge while 8
		// and 15 are farthest from it.
		int[] p = pixels(FilterFactory.createOneKeyFilter(context, "hdr").apply(context, bitmap(8, 3, in)));
		// next to the edge the dark side is darker, the bright side brighter, than far from it
		assertTrue((p[8 + 3] & 0xff) < (p[8] & 0xff));
		assertTrue((p[8 + 4] & 0xff) > (p[8 + 7] & 0xff));
	}

	@Test
	public void rotateClockwiseTurnsThePicture() {
		// 3 x 2: top row 1 2 3, bottom row 4 5 6
		int[] in = { 0xff000001, 0xff000002, 0xff000003, 0xff000004, 0xff000005, 0xff000006 };
		Bitmap out = FilterFactory.createOneKeyFilter(context, "rotateclockwise").apply(context, bitmap(3, 2, in));
		assertEquals(2, out.getWidth());
		// Turning 3 x 2 clockwise gives 2 x 3: each new row reads one source column from bottom to
		// top, so the first row is 4 then 1.
		assertArrayEquals(new int[] { 0xff000004, 0xff000001, 0xff000005, 0xff000002, 0xff000006, 0xff000003 }, pixels(out));
	}

	@Test
	public void autoBeautifyWithoutAFaceWritesTheDestinationOnly() {
		Bitmap src = bitmap(12, 9, colourful());
		Bitmap dst = src.copy(Bitmap.Config.ARGB_8888, true);
		FaceDetectorResults results = new FaceDetectorResults();
		FaceDetectionStatus status = CameraSelf2.applyBeautify(context, src, dst, new int[] { 20, 20, 30, -12 }, null, results);
		// With no face the status is NOT_FOUND and the results stay empty, yet the destination
		// still changes while the source keeps its pixels.
		assertSame(FaceDetectionStatus.NOT_FOUND, status);
		assertEquals(0, results.humans.length);
		assertArrayEquals(colourful(), pixels(src));
		assertFalse(Arrays.equals(colourful(), pixels(dst)));
	}

	@Test
	public void squareIsClampedAtTheEdges() {
		// 2 x 2: a b / c d; a 3 x 3 square from (-1, -1) repeats the edges
		int[] full = { 1, 2, 3, 4 };
		// Coordinates outside are clamped to the nearest edge, so the patch's top row and left
		// column repeat row 0 and column 0.
		int[] patch = IntelligentBeautify.getFullPixels(full, 2, 2, -1, -1, 3);
		assertArrayEquals(new int[] { 1, 1, 2, 1, 1, 2, 3, 3, 4 }, patch);
		for (int i = 0; i < patch.length; i++) {
			patch[i] = 10 + i;
		}
		// Writing back keeps only cells that fall inside: patch cells 4, 5, 7 and 8 land on (0,0),
		// (1,0), (0,1) and (1,1), and the clamped copies are dropped.
		IntelligentBeautify.setFullPixels(full, 2, 2, patch, -1, -1, 3);
		assertArrayEquals(new int[] { 14, 15, 17, 18 }, full);
	}
}
