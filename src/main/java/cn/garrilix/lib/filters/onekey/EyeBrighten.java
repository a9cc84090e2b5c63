/*
 * Brightens both eyes of the first detected face and writes the result back into the source
 * bitmap, which must be mutable for setPixels. For each eye, getFullPixels copies a square patch
 * of side diameter out of the full pixel array, eyeBrighten works on it with strength 65, and
 * setFullPixels puts it back before the next eye is read.
 */
package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.IntelligentBeautify;
import cn.garrilix.lib.filters.OneKeyFilter;
import cn.garrilix.lib.filters.detection.FaceDetection;
import cn.garrilix.lib.filters.detection.FaceDetectorResults;

public class EyeBrighten extends OneKeyFilter{

	@Override
	public Bitmap apply(Context context, Bitmap source) {
		statisticEvent();
		FaceDetectorResults faceDetectorResults = FaceDetection.detect(source);
		// When no face is found, the bitmap is returned untouched.
		if(faceDetectorResults.humans.length == 0){
			return source;
		}
		FaceDetectorResults.Human human = faceDetectorResults.humans[0];
		
		final int width = source.getWidth();
		final int height = source.getHeight();
		// Patch size scales with eye spacing and uses integer division. Eyes 120 px apart give
		// diameter 40 and offset_y 10, so the left patch starts at (leftEye.x - 20, leftEye.y -
		// 30).
		int diameter = Math.abs(human.leftEye.x - human.rightEye.x) / 3;
		int offset_y = Math.abs(human.leftEye.x - human.rightEye.x) / 12;
		int[] srcPixels = new int[width * height];
		source.getPixels(srcPixels, 0, width, 0, 0, width, height);
		
		// Both eye regions share the vertical position derived from the left eye
		int left_x = human.leftEye.x - diameter / 2;
		int left_y = human.leftEye.y - offset_y - diameter / 2;
		int[] pixels = IntelligentBeautify.getFullPixels(srcPixels, width, height, left_x, left_y, diameter);
		CMTProcessor.eyeBrighten(pixels, diameter, 65);
		IntelligentBeautify.setFullPixels(srcPixels, width, height, pixels, left_x, left_y, diameter);
		
		int right_x = human.rightEye.x - diameter / 2;
		pixels = IntelligentBeautify.getFullPixels(srcPixels, width, height, right_x, left_y, diameter);
		CMTProcessor.eyeBrighten(pixels, diameter, 65);
		IntelligentBeautify.setFullPixels(srcPixels, width, height, pixels, right_x, left_y, diameter);
		
		source.setPixels(srcPixels, 0, width, 0, 0, width, height);
		
        return source;
    }
}
