package cn.garrilix.lib.filters.detection;

import android.graphics.Point;

/**
 * Faces found in a picture; humans is null until a detection has filled it, and empty when none
 * was found.
 */
public class FaceDetectorResults {

	public Human[] humans;

	public static class Human {
		public Point leftEye;
		public Point rightEye;
		public Point mouth;
		public int eyeDistance;
	}
}
