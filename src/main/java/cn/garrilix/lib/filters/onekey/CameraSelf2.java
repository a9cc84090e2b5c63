package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.filters.CMTProcessor;
import cn.garrilix.lib.filters.ImageProcessUtils;
import cn.garrilix.lib.filters.IntelligentBeautify;
import cn.garrilix.lib.filters.SmoothSkinProcessor;
import cn.garrilix.lib.filters.detection.FaceDetection;
import cn.garrilix.lib.filters.detection.FaceDetectionStatus;
import cn.garrilix.lib.filters.detection.FaceDetectorResults;

/**
 * Automatic beautify of a selfie.
 */
public class CameraSelf2 {

	/**
	 * Beautifies src into dst (a mutable bitmap of the same size; src stays as it is).
	 * <p>
	 * degree holds four strengths: skin smoothing (0..100), whitening (0..100), eye brightening
	 * (0..100, only where a face was found) and a saturation shift (-100..100). All zero gives an
	 * unchanged copy.
	 * <p>
	 * Faces are detected only on the first call (status null) or while results holds none yet;
	 * otherwise the faces in results and the status passed in are used again.
	 *
	 * @return whether a face was found
	 */
	public static FaceDetectionStatus applyBeautify(Context context, Bitmap src, Bitmap dst, int[] degree,
			FaceDetectionStatus status, FaceDetectorResults results) {
		if (status == null || results.humans == null) {
			results.humans = FaceDetection.detect(src).humans;
			status = results.humans.length > 0 ? FaceDetectionStatus.FOUND : FaceDetectionStatus.NOT_FOUND;
		}
		final int width = src.getWidth();
		final int height = src.getHeight();
		int[] pixels = new int[width * height];
		src.getPixels(pixels, 0, width, 0, 0, width, height);

		if (degree[0] > 0) {
			int[] smoothed = pixels.clone();
			int[] identity = new int[256];
			for (int i = 0; i < 256; i++) {
				identity[i] = i;
			}
			SmoothSkinProcessor.buffingTemplate(smoothed, width, height, 10, 0);
			SmoothSkinProcessor.faceBuffing(smoothed, width, height, identity, identity, identity);
			SmoothSkinProcessor.releaseSource();
			mix(pixels, smoothed, degree[0]);
		}
		if (degree[1] > 0) {
			// log curve: the stronger, the more the darks and middles are lifted
			double beta = 1 + degree[1] / 10.0;
			int[] table = new int[256];
			for (int v = 0; v < 256; v++) {
				table[v] = (int) Math.round(255 * Math.log(v / 255.0 * (beta - 1) + 1) / Math.log(beta));
			}
			CMTProcessor.curveEffect(pixels, table, table, table, width, height);
		}
		if (degree[2] > 0 && status == FaceDetectionStatus.FOUND) {
			for (FaceDetectorResults.Human human : results.humans) {
				// as EyeBrighten: a square a third of the eye gap wide, a little above each eye
				int diameter = Math.abs(human.leftEye.x - human.rightEye.x) / 3;
				int offsetY = Math.abs(human.leftEye.x - human.rightEye.x) / 12;
				if (diameter == 0) {
					continue;
				}
				int[][] eyes = { { human.leftEye.x, human.leftEye.y }, { human.rightEye.x, human.rightEye.y } };
				for (int[] eye : eyes) {
					int x = eye[0] - diameter / 2;
					int y = eye[1] - offsetY - diameter / 2;
					int[] patch = IntelligentBeautify.getFullPixels(pixels, width, height, x, y, diameter);
					CMTProcessor.eyeBrighten(patch, diameter, degree[2]);
					IntelligentBeautify.setFullPixels(pixels, width, height, patch, x, y, diameter);
				}
			}
		}
		if (degree[3] != 0) {
			pixels = ImageProcessUtils.saturationPs(pixels, width, height, degree[3]);
		}
		dst.setPixels(pixels, 0, width, 0, 0, width, height);
		return status;
	}

	/**
	 * pixels moves toward other by percent / 100.
	 */
	private static void mix(int[] pixels, int[] other, int percent) {
		for (int i = 0; i < pixels.length; i++) {
			int c = pixels[i], o = other[i];
			int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
			r += (((o >> 16) & 0xff) - r) * percent / 100;
			g += (((o >> 8) & 0xff) - g) * percent / 100;
			b += ((o & 0xff) - b) * percent / 100;
			pixels[i] = (c & 0xff000000) | (r << 16) | (g << 8) | b;
		}
	}
}
