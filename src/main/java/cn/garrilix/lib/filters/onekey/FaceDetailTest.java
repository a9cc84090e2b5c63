/*
 * Finds facial detail points with FaceDetailDetector2 and draws them onto the given bitmap, which
 * is returned in every case.
 */
package cn.garrilix.lib.filters.onekey;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import cn.garrilix.lib.filters.OneKeyFilter;
import cn.garrilix.lib.filters.detection.AbstractDetector;
import cn.garrilix.lib.filters.detection.FaceDetailDetector2;

public class FaceDetailTest extends OneKeyFilter {
	
	
	@Override
	public Bitmap apply(Context context, Bitmap _srcBmp) {
		statisticEvent();
		AbstractDetector detector = new FaceDetailDetector2();
		// The detector is initialised with the context before detect is called.
		detector.init(context);
		Point[] detailPoints = detector.detect(_srcBmp);
		// When no points are found, the bitmap comes back unchanged.
		if(detailPoints == null){
			return _srcBmp;
		}
		detector.drawBitmap(_srcBmp, detailPoints);
		return _srcBmp;
	}

}
