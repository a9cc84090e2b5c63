/*
 * Turns notice strings into the item views of a marquee: generateMarqueeItemView is called with
 * one notice and returns a new single-line text view that fills its slot, in the accent colour at
 * 13 sp.
 */
package com.cytelor.abm.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cytelor.abm.R;

/**
 * Marquee factory of text notices: one single-line text per notice.
 */
public class NoticeMF extends MarqueeFactory<TextView, String> {

	public NoticeMF(Context context) {
		super(context);
	}

	@Override
	public TextView generateMarqueeItemView(String data) {
		TextView view = new TextView(mContext);
		view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		view.setGravity(Gravity.CENTER_VERTICAL);
		// One line with an end ellipsis keeps a long notice to a single row, cut off at the end
		// instead of wrapped.
		view.setSingleLine(true);
		view.setEllipsize(TextUtils.TruncateAt.END);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		view.setTextColor(mContext.getResources().getColor(R.color.w_accent));
		view.setText(data);
		return view;
	}
}
