/*
 * Runs CMTProcessor.equlizeHist over a copy of the source's ARGB pixels and writes the array back,
 * so the returned bitmap is the same source, mutated.
 */
package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.OneKeyFilter;

public class HistogramEqulization extends OneKeyFilter {

	@Override
	public Bitmap apply(Context context, Bitmap source) {
		statisticEvent();
		final int width = source.getWidth();
        final int height = source.getHeight();

        int[] srcPixels = new int[width * height];
        int[] pixels = srcPixels;
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        // The array is changed in place, and setPixels writes that same array back.
        CMTProcessor.equlizeHist(pixels, width, height);
        source.setPixels(pixels, 0, width, 0, 0, width, height);
		return source;
	}
	
}
