/*
 * Stand-in for ShareSDK's entry point (cn.sharesdk.framework.ShareSDK), the closed sign-in and
 * sharing SDK. getPlatform(NAME) gives the one Platform of that name (getName() returns NAME);
 * null for a name that is no platform here.
 */
package cn.sharesdk.framework;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
	private static final List<String> NAMES = Arrays.asList(Wechat.NAME, WechatMoments.NAME,
			WechatFavorite.NAME, SinaWeibo.NAME, QQ.NAME, QZone.NAME);
	private static final Map<String, Platform> PLATFORMS = new HashMap<String, Platform>();

	private ShareSDK() {
	}

	public static synchronized Platform getPlatform(String name) {
		if (!NAMES.contains(name)) {
			return null;
		}
		Platform p = PLATFORMS.get(name);
		if (p == null) {
			p = new Platform(name);
			PLATFORMS.put(name, p);
		}
		return p;
	}
}
