package cn.garrilix.lib.filters.detection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

/**
 * A detector of feature points in a picture.
 */
public abstract class AbstractDetector {

	public abstract void init(Context context);

	/**
	 * @return the points found, or null when there are none
	 */
	public abstract Point[] detect(Bitmap bitmap);

	public abstract void release();

	/**
	 * Marks each point with a small red dot on the bitmap, which must be mutable.
	 */
	public void drawBitmap(Bitmap bitmap, Point[] points) {
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.RED);
		paint.setStyle(Paint.Style.FILL);
		float radius = Math.max(2, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 100f);
		for (Point p : points) {
			canvas.drawCircle(p.x, p.y, radius, paint);
		}
	}
}
