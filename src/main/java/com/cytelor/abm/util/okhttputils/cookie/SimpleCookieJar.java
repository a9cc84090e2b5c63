package com.cytelor.abm.util.okhttputils.cookie;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies of every response in memory, one per name/domain/path (a newer one replaces
 * an older one), and sends those that match a request's url. allCookies is public so that logout
 * can clear it and the web views can copy it; lock on it while walking it.
 */
public final class SimpleCookieJar implements CookieJar
{
	public static List<Cookie> allCookies = Collections.synchronizedList(new ArrayList<Cookie>());

	@Override
	public void saveFromResponse(HttpUrl url, List<Cookie> cookies)
	{
		synchronized (allCookies)
		{
			for (Cookie cookie : cookies)
			{
				for (int i = allCookies.size() - 1; i >= 0; i--)
				{
					Cookie old = allCookies.get(i);
					if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain())
							&& old.path().equals(cookie.path()))
					{
						allCookies.remove(i);
					}
				}
				allCookies.add(cookie);
			}
		}
	}

	@Override
	public List<Cookie> loadForRequest(HttpUrl url)
	{
		List<Cookie> result = new ArrayList<Cookie>();
		long now = System.currentTimeMillis();
		synchronized (allCookies)
		{
			for (Cookie cookie : allCookies)
			{
				if (cookie.matches(url) && cookie.expiresAt() > now)
				{
					result.add(cookie);
				}
			}
		}
		return result;
	}
}
