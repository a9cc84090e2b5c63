/*
 * Builds a one-key filter from a recipe whose steps are each optional. apply reads the bitmap's
 * pixels once into an int array and runs each enabled step on that array in a fixed order.
 * Sharpening, the curve and the multiply layer change the array in place, while the saturation
 * step returns a new array that replaces it. The result is written back into the bitmap that was
 * passed in, and that same bitmap is returned.
 */
package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.Curve;
import cn.garrilix.lib.filters.ImageProcessUtils;
import cn.garrilix.lib.filters.Layer;
import cn.garrilix.lib.filters.OneKeyFilter;

/**
 * A one-key filter made from a recipe, in the order HuiYi uses: sharpen (level, 0 for none),
 * saturation shift, tone curve (null for none), multiply texture layer (null for none).
 */
public class CurveLayer extends OneKeyFilter {

	private final int mSharpen;
	private final int mSaturation;
	private final String mCurve;
	private final String mLayer;

	public CurveLayer(int sharpen, int saturation, String curve, String layer) {
		mSharpen = sharpen;
		mSaturation = saturation;
		mCurve = curve;
		mLayer = layer;
	}

	@Override
	public Bitmap apply(Context context, Bitmap source) {
		statisticEvent();
		final int width = source.getWidth();
		final int height = source.getHeight();

		int[] pixels = new int[width * height];
		source.getPixels(pixels, 0, width, 0, 0, width, height);
		// A level of zero or below skips sharpening, but saturation is skipped only at exactly
		// zero, so a negative shift still runs.
		if (mSharpen > 0) {
			CMTProcessor.sharpenEffect(pixels, width, height, mSharpen);
		}
		if (mSaturation != 0) {
			pixels = ImageProcessUtils.saturationPs(pixels, width, height, mSaturation);
		}
		// The curve is loaded again from the context on each call.
		if (mCurve != null) {
			Curve curve = new Curve(context, mCurve);
			CMTProcessor.curveEffect(pixels, curve.getCurveRed(), curve.getCurveGreen(), curve.getCurveBlue(), width, height);
		}
		if (mLayer != null) {
			int[] bgPixels = Layer.getLayerPixels(context, mLayer, width, height, Layer.Type.ROTATABLE, 255);
			CMTProcessor.multiplyEffect(pixels, bgPixels, width, height);
		}

		// setPixels needs a mutable bitmap, so the caller's bitmap is changed rather than copied.
		source.setPixels(pixels, 0, width, 0, 0, width, height);
		return source;
	}
}
