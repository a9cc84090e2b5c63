/*
 * Copies the cookies in SimpleCookieJar.allCookies that match a URL into either the X5 or the
 * system WebView CookieManager. Both paths use cookieStrings, which filters by URL and formats
 * each cookie as a Set-Cookie line, and then flush the manager.
 */
package com.cytelor.abm.util;

import com.cytelor.abm.util.okhttputils.cookie.SimpleCookieJar;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 把 OkHttp 登录得到的会话 Cookie(SimpleCookieJar.allCookies)写入网页的 CookieManager,
 * 使网页以同一登录身份打开 url。
 */
public class WebViewCookieSetUtils {

	/** X5 网页 */
	public static void synCookies(com.tencent.smtt.sdk.WebView webView, String url) {
		// The WebView argument is not used; the cookies go to the global X5 CookieManager.
		synCookies(url);
	}

	/** X5 网页(写入 X5 的 CookieManager) */
	public static void synCookies(String url) {
		com.tencent.smtt.sdk.CookieManager cookieManager = com.tencent.smtt.sdk.CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		for (String cookie : cookieStrings(url)) {
			cookieManager.setCookie(url, cookie);
		}
		// flush persists the stored cookies.
		cookieManager.flush();
	}

	/** 系统 WebView */
	public static void synCookies(android.webkit.WebView webView, String url) {
		android.webkit.CookieManager cookieManager = android.webkit.CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		for (String cookie : cookieStrings(url)) {
			cookieManager.setCookie(url, cookie);
		}
		cookieManager.flush();
	}

	/**
	 * 只取 OkHttp 会发给 url 的 Cookie, 每个写成 Set-Cookie 的形式 "name=value; path=/"
	 * (有 domain 时加 "; domain=...", secure 时加 "; secure")。
	 */
	private static List<String> cookieStrings(String url) {
		List<String> result = new ArrayList<String>();
		HttpUrl httpUrl = HttpUrl.parse(url);
		// Iterates while holding the list's own monitor. Code that writes to allCookies must lock
		// the same object for this to prevent concurrent modification.
		synchronized (SimpleCookieJar.allCookies) {
			for (Cookie cookie : SimpleCookieJar.allCookies) {
				// A URL that can't be parsed matches nothing and gives an empty list. matches
				// applies OkHttp's domain, path and secure rules.
				if (httpUrl == null || !cookie.matches(httpUrl)) {
					continue;
				}
				StringBuilder sb = new StringBuilder();
				sb.append(cookie.name()).append('=').append(cookie.value());
				sb.append("; path=").append(cookie.path());
				// Host-only cookies get no domain attribute, so the WebView also ties them to the
				// exact host.
				if (!cookie.hostOnly()) {
					sb.append("; domain=").append(cookie.domain());
				}
				if (cookie.secure()) {
					sb.append("; secure");
				}
				result.add(sb.toString());
			}
		}
		return result;
	}
}
