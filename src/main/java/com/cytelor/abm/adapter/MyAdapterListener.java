package com.cytelor.abm.adapter;

/**
 * Implemented by list screens that page their data in from the local store.
 */
public interface MyAdapterListener {

	/**
	 * Appends the next page of rows to the list.
	 */
	void loadNextData();
}
