/*
 * Stand-in for Android-PickerView's OnOptionsSelectListener (com.bigkoo.pickerview.listener): told
 * the positions the user confirmed in an OptionsPickerView (one per level; 0 for a level not shown).
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
	void onOptionsSelect(int options1, int options2, int options3, View v);
}
