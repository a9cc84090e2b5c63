package cn.garrilix.lib.filters;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A filter over the whole picture driven by a strength: setup once with the source, apply as often
 * as the strength changes, release at the end.
 */
public abstract class GlobalFilter extends Filter {

	protected Bitmap mSrcBitmap;

	public void setup(Context context, Bitmap srcBitmap) {
		mSrcBitmap = srcBitmap;
	}

	/**
	 * @param strength 0 (no change) to 100 (strongest)
	 * @return a new bitmap; the source given to setup stays as it is
	 */
	public abstract Bitmap apply(Context context, int strength);

	public void release() {
		mSrcBitmap = null;
	}
}
