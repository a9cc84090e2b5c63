/*
 * Sharpens the image and blends the sharpened copy half-and-half into the source. It then lowers
 * saturation by 15, applies the curves/HDR.dat tone curve, and writes the result back into the
 * mutable source.
 */
package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.Curve;
import cn.garrilix.lib.filters.ImageProcessUtils;
import cn.garrilix.lib.filters.OneKeyFilter;

public class HDR extends OneKeyFilter {
	@Override
	public Bitmap apply(Context context, Bitmap source) {
		statisticEvent();
		final int width = source.getWidth();
		final int height = source.getHeight();
		
		int[] srcPixels = new int[width * height];
		// pixels aliases srcPixels, so the sharpen pass changes the very array read from source.
		int[] pixels = srcPixels;
		source.getPixels(pixels, 0, width, 0, 0, width, height);
		CMTProcessor.sharpenEffect(pixels, width, height, 2);
		Bitmap sharpenBitmap = Bitmap.createBitmap(pixels, width, height, source.getConfig());
		ImageProcessUtils.mergeBitmapInPlace(source, sharpenBitmap, 0.5);
		sharpenBitmap.recycle();
		
		// Reading again after the merge replaces the sharpened-only data with the blended image,
		// so the saturation step works on the blend.
		source.getPixels(pixels, 0, width, 0, 0, width, height);
		// From here on, the array returned by saturationPs is the one used and written back.
		pixels = ImageProcessUtils.saturationPs(pixels, width, height, -15);
		Curve curve = new Curve(context, "curves/HDR.dat");
		CMTProcessor.curveEffect(pixels, curve.getCurveRed(), curve.getCurveGreen(), curve.getCurveBlue(), width, height);
		
		source.setPixels(pixels, 0, width, 0, 0, width, height);
		return source;
	}
}
