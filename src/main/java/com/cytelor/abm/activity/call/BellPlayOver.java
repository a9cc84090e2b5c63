package com.cytelor.abm.activity.call;

/**
 * Called once when a bell has played the number of times it was asked to.
 */
public interface BellPlayOver {

	void run();
}
