package com.cytelor.abm.widget;

/**
 * Called when a gift animation has finished playing.
 */
public interface GiftPlayOver {

	void played();
}
