/*
 * Stand-in for ShareSDK's Wechat platform (微信好友), part of the closed sharing SDK. Only its NAME, the
 * value the share screens compare getName() with ("Wechat").
 */
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";

	private Wechat() {
	}
}
