package cn.garrilix.lib.filters;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A local edit at points the user picks on the picture: setup with the source, release at the
 * end.
 */
public abstract class PartialFilter extends Filter {

	protected Bitmap mSrcBitmap;

	public void setup(Context context, Bitmap srcBitmap) {
		mSrcBitmap = srcBitmap;
	}

	public void release() {
		mSrcBitmap = null;
	}

	/**
	 * How many points the user picks for one edit: 1 (a tap) unless a filter needs two.
	 */
	public int getNeededPointNumber() {
		return 1;
	}
}
