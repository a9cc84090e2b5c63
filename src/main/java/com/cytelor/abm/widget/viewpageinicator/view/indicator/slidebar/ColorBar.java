package com.cytelor.abm.widget.viewpageinicator.view.indicator.slidebar;

import android.content.Context;

/**
 * Solid bar under the selected tab of a ScrollIndicatorView, as wide as the tab.
 */
public class ColorBar {

	private int color;
	private int height;

	/**
	 * @param height bar height in pixels
	 */
	public ColorBar(Context context, int color, int height) {
		this.color = color;
		this.height = height;
	}

	public int getColor() {
		return color;
	}

	public int getHeight() {
		return height;
	}
}
