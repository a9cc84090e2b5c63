/*
 * Stand-in for Tencent X5's ValueCallback (com.tencent.smtt.sdk): a value handed back to a page
 * (file chooser results, script results).
 */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
	void onReceiveValue(T value);
}
