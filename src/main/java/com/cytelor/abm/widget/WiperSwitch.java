package com.cytelor.abm.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * On/off switch that flips itself when tapped and then tells its OnSwitchListener. setStatus
 * changes the state without telling the listener.
 */
public class WiperSwitch extends SwitchButtonXx {

	private OnSwitchListener onSwitchListener;

	public WiperSwitch(Context context) {
		super(context);
	}

	public WiperSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WiperSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSwitchListener(OnSwitchListener listener) {
		this.onSwitchListener = listener;
	}

	public void setStatus(boolean open) {
		if (open) {
			openSwitch();
		} else {
			closeSwitch();
		}
	}

	@Override
	public boolean performClick() {
		setStatus(!isSwitchOpen());
		if (onSwitchListener != null) {
			onSwitchListener.onSwitchChange();
		}
		return super.performClick();
	}
}
