package com.cytelor.abm.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The gift row of the gift panel: one row, a column per gift, as wide as the screen sets it and
 * as tall as its row, so it can sit in a horizontal scroll.
 */
public class MyGiftView extends GridView {

	public MyGiftView(Context context) {
		super(context);
	}

	public MyGiftView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyGiftView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
