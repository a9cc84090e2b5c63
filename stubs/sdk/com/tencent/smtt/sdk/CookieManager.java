/*
 * Stand-in for Tencent X5's CookieManager (com.tencent.smtt.sdk): hands on to
 * android.webkit.CookieManager, the cookie store of the system WebView the X5 stand-in uses.
 */
package com.tencent.smtt.sdk;

@SuppressWarnings("deprecation")
public class CookieManager {
	private static CookieManager instance;

	private CookieManager() {
	}

	public static synchronized CookieManager getInstance() {
		if (instance == null) {
			instance = new CookieManager();
		}
		return instance;
	}

	public void setAcceptCookie(boolean accept) {
		android.webkit.CookieManager.getInstance().setAcceptCookie(accept);
	}

	public void setCookie(String url, String value) {
		android.webkit.CookieManager.getInstance().setCookie(url, value);
	}

	public void flush() {
		android.webkit.CookieManager.getInstance().flush();
	}

	public void removeAllCookie() {
		android.webkit.CookieManager.getInstance().removeAllCookie();
	}

	public void removeSessionCookie() {
		android.webkit.CookieManager.getInstance().removeSessionCookie();
	}
}
