/*
 * Stand-in for ShareSDK's WXMediaMessage (cn.sharesdk.wechat.utils): a message WeChat hands to the
 * app. Only the field this project reads.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {
	/** what the message carries, e.g. a WXAppExtendObject */
	public IMediaObject mediaObject;

	/** The kinds of object a message carries. */
	public interface IMediaObject {
	}
}
