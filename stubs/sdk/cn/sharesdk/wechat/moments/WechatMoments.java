/*
 * Stand-in for ShareSDK's WechatMoments platform (微信朋友圈), part of the closed sharing SDK. Only its NAME, the
 * value the share screens compare getName() with ("WechatMoments").
 */
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";

	private WechatMoments() {
	}
}
