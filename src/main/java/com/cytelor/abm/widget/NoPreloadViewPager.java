package com.cytelor.abm.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.lang.reflect.Field;

/**
 * ViewPager that can keep no neighbour pages: with an offscreen page limit of 0 a page is built
 * only when it becomes the current one. ViewPager itself raises any limit below 1 to 1, so the
 * limit is stored in its field directly.
 */
public class NoPreloadViewPager extends ViewPager {

	public NoPreloadViewPager(Context context) {
		super(context);
	}

	public NoPreloadViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setOffscreenPageLimit(int limit) {
		if (limit >= 1) {
			super.setOffscreenPageLimit(limit);
			return;
		}
		try {
			Field field = ViewPager.class.getDeclaredField("mOffscreenPageLimit");
			field.setAccessible(true);
			field.setInt(this, 0);
			requestLayout();
		} catch (Exception e) {
			super.setOffscreenPageLimit(limit);
		}
	}
}
