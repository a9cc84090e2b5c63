package com.cytelor.abm.widget;

/**
 * Implemented by a screen that must undo its waiting state when its MyProgressDialog times out.
 */
public interface MyProgressDialogTimeout {

	void timeout();
}
