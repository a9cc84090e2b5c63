/*
 * Removes all saturation (-100), then maps each channel through the curves/hei_bai.dat tone curve
 * and writes the result back into the mutable source bitmap.
 */
package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.Curve;
import cn.garrilix.lib.filters.ImageProcessUtils;
import cn.garrilix.lib.filters.OneKeyFilter;

public class HeiBai extends OneKeyFilter {
	@Override
	public Bitmap apply(Context context, Bitmap source) {
		statisticEvent();
		final int width = source.getWidth();
		final int height = source.getHeight();
		
		int[] srcPixels = new int[width * height];
		int[] pixels = srcPixels;
		source.getPixels(pixels, 0, width, 0, 0, width, height);
		// The returned array replaces pixels, so the curve and setPixels work on it rather than on
		// srcPixels.
		pixels = ImageProcessUtils.saturationPs(pixels, width, height, -100);
		Curve curve = new Curve(context, "curves/hei_bai.dat");
		CMTProcessor.curveEffect(pixels, curve.getCurveRed(), curve.getCurveGreen(), curve.getCurveBlue(), width, height);
		
		source.setPixels(pixels, 0, width, 0, 0, width, height);
        return source;
    }
}
