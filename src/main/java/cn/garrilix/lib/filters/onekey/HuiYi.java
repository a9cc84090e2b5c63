/*
 * Halves saturation (-50), applies the curves/hui_yi.dat tone curve, then blends the layers/hui_yi
 * texture over the result with multiplyEffect and writes it back into the mutable source bitmap.
 */
package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.Curve;
import cn.garrilix.lib.filters.ImageProcessUtils;
import cn.garrilix.lib.filters.Layer;
import cn.garrilix.lib.filters.OneKeyFilter;

public class HuiYi extends OneKeyFilter {
	@Override
	public Bitmap apply(Context context, Bitmap source) {
		statisticEvent();
		final int width = source.getWidth();
		final int height = source.getHeight();
		
		int[] srcPixels = new int[width * height];
		int[] pixels = srcPixels;
		source.getPixels(pixels, 0, width, 0, 0, width, height);
		pixels = ImageProcessUtils.saturationPs(pixels, width, height, -50);
		Curve curve = new Curve(context, "curves/hui_yi.dat");
		CMTProcessor.curveEffect(pixels, curve.getCurveRed(), curve.getCurveGreen(), curve.getCurveBlue(), width, height);
		
		// The layer is fetched at the image's width and height, so its pixels line up one-to-one
		// with pixels.
		int[] bgPixels = Layer.getLayerPixels(context, "layers/hui_yi", width, height, Layer.Type.ROTATABLE, 255);
		CMTProcessor.multiplyEffect(pixels, bgPixels, width, height);
		
		// Only pixels is written back, so the blend shows only through multiplyEffect's changes to
		// that array.
		source.setPixels(pixels, 0, width, 0, 0, width, height);
        return source;
    }
}
