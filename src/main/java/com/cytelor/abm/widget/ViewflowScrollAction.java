package com.cytelor.abm.widget;

/**
 * Told which row a paged list has scrolled to, so more data can be loaded at the end.
 */
public interface ViewflowScrollAction {

	void scrollChanged(int position);
}
