/*
 * Stand-in for Tencent X5's IX5WebChromeClient (com.tencent.smtt.export.external.interfaces).
 * Only its nested CustomViewCallback, which this project uses.
 */
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {

	interface CustomViewCallback {
		void onCustomViewHidden();
	}
}
