/*
 * Stand-in for the X5 core's WebView extension, the type WebView.getX5WebViewExtension() returns.
 * Only invokeMiscMethod, which this project calls. No X5 core is present here, so the stand-in
 * WebView returns null and nothing implements this.
 */
package com.tencent.smtt.export.external.interfaces;

import android.os.Bundle;

public interface IX5WebViewExtension {
	Object invokeMiscMethod(String method, Bundle data);
}
