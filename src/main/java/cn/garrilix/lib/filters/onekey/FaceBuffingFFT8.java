/*
 * Buffs skin across the whole image. Pixels are copied out, passed through buffingTemplate with
 * parameters 10 and 0, then through faceBuffing with the red, green and blue tables of the
 * curves/test8.amp curve, and written back into the mutable source bitmap.
 */
package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.Curve;
import cn.garrilix.lib.filters.OneKeyFilter;
import cn.garrilix.lib.filters.SmoothSkinProcessor;

public class FaceBuffingFFT8 extends OneKeyFilter {

	@Override
	public Bitmap apply(Context context, Bitmap source) {
		statisticEvent();
		int width = source.getWidth();
		int height =source.getHeight();
		int[] srcPixels = new int[width*height];
		source.getPixels(srcPixels, 0, width, 0, 0, width, height);
		SmoothSkinProcessor.buffingTemplate(srcPixels, width, height, 10, 0);
		Curve localCurve = new Curve(context, "curves/test8.amp");
		SmoothSkinProcessor.faceBuffing(srcPixels, width, height, localCurve.getCurveRed(), localCurve.getCurveGreen(),localCurve.getCurveBlue());
		// releaseSource takes no arguments, so anything it frees is held inside
		// SmoothSkinProcessor; here it follows both buffing calls.
		SmoothSkinProcessor.releaseSource();
		source.setPixels(srcPixels, 0, width, 0, 0, width, height);
		return source;
	}
	
}
