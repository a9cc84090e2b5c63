/*
 * Stand-in for ShareSDK's WechatFavorite platform (微信收藏), part of the closed sharing SDK. Only its NAME, the
 * value the share screens compare getName() with ("WechatFavorite").
 */
package cn.sharesdk.wechat.favorite;

public class WechatFavorite {
	public static final String NAME = "WechatFavorite";

	private WechatFavorite() {
	}
}
