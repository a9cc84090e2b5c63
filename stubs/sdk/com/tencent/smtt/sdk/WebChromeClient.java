/*
 * Stand-in for Tencent X5's WebChromeClient (com.tencent.smtt.sdk): the callbacks this project
 * overrides, called by the WebView stand-in from its android.webkit child's chrome client
 * (openFileChooser is the old pre-Lollipop entry; android.webkit never calls it).
 */
package com.tencent.smtt.sdk;

import android.net.Uri;
import android.view.View;

import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;

public class WebChromeClient {

	public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
	}

	public void onHideCustomView() {
	}

	public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
	}

	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
			FileChooserParams fileChooserParams) {
		return false;
	}

	/** The page's file-chooser request, as android.webkit gave it. */
	public static class FileChooserParams {
		private final android.webkit.WebChromeClient.FileChooserParams params;

		FileChooserParams(android.webkit.WebChromeClient.FileChooserParams params) {
			this.params = params;
		}
	}
}
