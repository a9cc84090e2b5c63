package com.cytelor.abm.widget.viewpageinicator.view.indicator.transition;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Text colour and size of the tabs of a ScrollIndicatorView, one for the selected tab and one for
 * the others. A tab that is not a TextView is left as it is.
 */
public class OnTransitionTextListener {

	private boolean hasColor = false;
	private int selectColor;
	private int unSelectColor;
	private boolean hasSize = false;
	private float selectSize;
	private float unSelectSize;

	public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
		this.hasColor = true;
		this.selectColor = selectColor;
		this.unSelectColor = unSelectColor;
		return this;
	}

	/**
	 * Sizes in sp.
	 */
	public OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
		this.hasSize = true;
		this.selectSize = selectSize;
		this.unSelectSize = unSelectSize;
		return this;
	}

	/**
	 * Styles one tab as selected or not.
	 */
	public void onTransition(View tabView, boolean selected) {
		if (!(tabView instanceof TextView)) {
			return;
		}
		TextView textView = (TextView) tabView;
		if (hasColor) {
			textView.setTextColor(selected ? selectColor : unSelectColor);
		}
		if (hasSize) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectSize : unSelectSize);
		}
	}
}
