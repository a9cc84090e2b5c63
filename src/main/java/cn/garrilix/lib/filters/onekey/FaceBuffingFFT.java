/*
 * Smooths skin over the whole image with template parameters 10 and 0 and the curves/test4.amp
 * tone curve. When a face is detected, it first runs a whiten pass driven by the eye points.
 * Pixels are copied out, changed in place by the static SmoothSkinProcessor calls in a fixed
 * order, and written back into the mutable source. findEyesAndMouth separately estimates eye and
 * mouth points with the platform FaceDetector.
 */
package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.media.FaceDetector;

import cn.garrilix.lib.filters.Curve;
import cn.garrilix.lib.filters.OneKeyFilter;
import cn.garrilix.lib.filters.SmoothSkinProcessor;
import cn.garrilix.lib.filters.detection.FaceDetection;
import cn.garrilix.lib.filters.detection.FaceDetectorResults;

public class FaceBuffingFFT extends OneKeyFilter {

	@Override
	public Bitmap apply(Context context, Bitmap source) {
		statisticEvent();
		int width = source.getWidth();
		int height =source.getHeight();
		int[] srcPixels = new int[width*height];
		source.getPixels(srcPixels, 0, width, 0, 0, width, height);
		Curve localCurve = new Curve(context, "curves/test4.amp");
		FaceDetectorResults faceDetectorResults = FaceDetection.detect(source);
		if(faceDetectorResults != null && faceDetectorResults.humans.length > 0){
			int leftX = faceDetectorResults.humans[0].leftEye.x;
			int leftY = faceDetectorResults.humans[0].leftEye.y;
			int rightX = faceDetectorResults.humans[0].rightEye.x;
			int rightY = faceDetectorResults.humans[0].rightEye.y;
			// The eye points go in as left y, left x, right y, right x.
			SmoothSkinProcessor.whiten(srcPixels, width, height, 1,leftY ,leftX,rightY,rightX);
			SmoothSkinProcessor.buffingTemplate(srcPixels, width, height, 10, 0);
			SmoothSkinProcessor.faceBuffingBackup(srcPixels, width, height, localCurve.getCurveRed(), localCurve.getCurveGreen(),localCurve.getCurveBlue());
			// On each branch, releaseSource runs only after both buffing calls.
			SmoothSkinProcessor.releaseSource();
		}else{
			SmoothSkinProcessor.buffingTemplate(srcPixels, width, height, 10, 0);
			SmoothSkinProcessor.faceBuffingBackup(srcPixels, width, height, localCurve.getCurveRed(), localCurve.getCurveGreen(),localCurve.getCurveBlue());
			SmoothSkinProcessor.releaseSource();
		}
		
		source.setPixels(srcPixels, 0, width, 0, 0, width, height);
		return source;
	}
	

	public static boolean findEyesAndMouth(Bitmap _srcBmp, Point left_eye, Point right_eye, Point mouth) {
        // The platform FaceDetector accepts only RGB_565 bitmaps, so it searches a converted copy,
        // which is recycled once the Face data is taken.
        Bitmap bmp = _srcBmp.copy(Bitmap.Config.RGB_565, false);
        FaceDetector faceDetector = new FaceDetector(bmp.getWidth(), bmp.getHeight(), 1);
        FaceDetector.Face[] faces = new FaceDetector.Face[1];
        faceDetector.findFaces(bmp, faces);
        bmp.recycle();
        // The array has room for one face, so faces[0] stays null when no face is found, and the
        // method returns false.
        FaceDetector.Face face = faces[0];
        if (face == null) {
            return false;
        }
        PointF pointF = new PointF();
        face.getMidPoint(pointF);

        int dist = (int) face.eyesDistance();

        // Both eyes sit on the midpoint's row, half the truncated eye distance to each side. A
        // midpoint of (200,150) and a distance of 60.7 give eyes at (170,150) and (230,150), and a
        // mouth at (200, 150 + 60*6/5 = 222).
        left_eye.x = (int) (pointF.x - dist / 2);
        left_eye.y = (int) pointF.y;
        right_eye.x = (int) (pointF.x + dist / 2);
        right_eye.y = (int) pointF.y;
        
        mouth.x = (left_eye.x + right_eye.x) / 2;
        mouth.y = left_eye.y + Math.abs(left_eye.x - right_eye.x) * 6/5;

        return true;
    }
}
