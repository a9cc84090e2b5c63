/*
 * Stand-in for ShareSDK's WechatClientNotExistException (cn.sharesdk.wechat.utils): what a WeChat
 * platform reports to onError when the WeChat client is not installed (always, here).
 */
package cn.sharesdk.wechat.utils;

public class WechatClientNotExistException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public WechatClientNotExistException() {
		super("WeChat client is not installed");
	}
}
