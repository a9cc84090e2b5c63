/*
 * Estimates eye and mouth points for faces found by the platform face detector. That detector
 * needs an RGB_565 bitmap of even width, so the input is copied into one first.
 */
package cn.garrilix.lib.filters.detection;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.FaceDetector;

public class FaceDetection {
	/**
	 * Looks for one face at most.
	 */
	public static FaceDetectorResults detect(Bitmap inputBitmap) {
		return detect(inputBitmap, 1);
	}

	public static FaceDetectorResults detect(Bitmap inputBitmap, int maxFaceNum) {

		PointF midEye = new PointF();
		FaceDetectorResults faceDetectorResults = new FaceDetectorResults();
		// A 301-pixel-wide input gets a 302-wide copy, and the extra column stays blank.
		Bitmap bitmap = Bitmap.createBitmap(
				inputBitmap.getWidth() % 2 == 0 ? inputBitmap.getWidth()
						: inputBitmap.getWidth() + 1, inputBitmap.getHeight(),
				Bitmap.Config.RGB_565);
		Canvas cv = new Canvas(bitmap);// 将位图作为画布
		cv.drawBitmap(inputBitmap, 0, 0, new Paint());// 在 0，0坐标开始画入src

		FaceDetector faceDetector = new FaceDetector(bitmap.getWidth(),
				bitmap.getHeight(), maxFaceNum);
		FaceDetector.Face[] faces = new FaceDetector.Face[maxFaceNum];
		int Num_face = faceDetector.findFaces(bitmap, faces);

		// Sized to the found count, so when no face is found the result holds an empty array, not
		// null.
		faceDetectorResults.humans = new FaceDetectorResults.Human[Num_face];
		if (Num_face > 0) {

			for (int i = 0; i < Num_face; i++) {

				faces[i].getMidPoint(midEye);
				float eyeLength = faces[i].eyesDistance();

				FaceDetectorResults.Human human = new FaceDetectorResults.Human();
				human.leftEye = new Point();
				human.rightEye = new Point();
				human.leftEye.x = (int) (midEye.x - eyeLength / 2);
				human.leftEye.y = (int) midEye.y;
				human.rightEye.x = (int) (midEye.x + eyeLength / 2);
				human.rightEye.y = (int) midEye.y;

				human.mouth = new Point();
				human.mouth.x = (human.leftEye.x + human.rightEye.x) / 2;
				
				// The mouth sits 6/5 of the eye span below the eyes. A midpoint of (100,80) with
				// an eye distance of 40 gives eyes at (80,80) and (120,80) and a mouth at
				// (100,128).
				human.mouth.y = (human.leftEye.y)
				+ Math.abs(human.leftEye.x - human.rightEye.x) *6 / 5;
				
				human.eyeDistance = (int) eyeLength;
				faceDetectorResults.humans[i] = human;
			}
		}
		return faceDetectorResults;
	}
}
