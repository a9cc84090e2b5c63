package com.cytelor.abm.widget;

/**
 * Called after the user has flipped a WiperSwitch.
 */
public interface OnSwitchListener {

	void onSwitchChange();
}
