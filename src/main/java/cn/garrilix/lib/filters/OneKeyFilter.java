package cn.garrilix.lib.filters;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garrilix.lib.statistics.LogStoreUtils;

/**
 * A filter applied in one go, without parameters.
 */
public abstract class OneKeyFilter extends Filter {

	/**
	 * Filters the bitmap, which must be mutable: it is changed in place and returned.
	 */
	public abstract Bitmap apply(Context context, Bitmap source);

	/**
	 * Records one use of this filter (its label) in the statistics log.
	 */
	protected void statisticEvent() {
		LogStoreUtils.storeData(mLabel);
	}
}
