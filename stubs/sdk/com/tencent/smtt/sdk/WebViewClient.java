/*
 * Stand-in for Tencent X5's WebViewClient (com.tencent.smtt.sdk): the callbacks this project
 * overrides, called by the WebView stand-in from its android.webkit child's client. The defaults
 * are the system WebView's: load the URL, intercept nothing.
 */
package com.tencent.smtt.sdk;

import com.tencent.smtt.export.external.interfaces.WebResourceResponse;

public class WebViewClient {

	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		return null;
	}

	public void onPageFinished(WebView view, String url) {
	}
}
