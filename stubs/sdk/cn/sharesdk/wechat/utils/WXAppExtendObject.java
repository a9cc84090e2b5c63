/*
 * Stand-in for ShareSDK's WXAppExtendObject (cn.sharesdk.wechat.utils): the app-extension object
 * of a WeChat message. Only the field this project reads.
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
	public String extInfo;
}
