/*
 * Stand-in for ShareSDK's SinaWeibo platform (新浪微博), part of the closed sharing SDK. Only its NAME, the
 * value the share screens compare getName() with ("SinaWeibo").
 */
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";

	private SinaWeibo() {
	}
}
