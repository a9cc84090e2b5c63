/*
 * Stand-in for Android-PickerView's OnOptionsSelectChangeListener
 * (com.bigkoo.pickerview.listener): told each time a wheel of an OptionsPickerView moves.
 */
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
	void onOptionsSelectChanged(int options1, int options2, int options3);
}
