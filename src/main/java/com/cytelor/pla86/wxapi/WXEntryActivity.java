/*
 * Handles callbacks from the WeChat handler activity. A request for an app message relaunches this
 * app through its own launch intent. A request to show a message toasts the message's extra info.
 */
package com.cytelor.pla86.wxapi;

import android.content.Intent;

import cn.garrilix.lib.utils.ToastUtils;
import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

	/**
	 * 处理微信发出的向第三方应用请求app message
	 */
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		// 启动本应用
		Intent iLaunchMyself = getPackageManager().getLaunchIntentForPackage(
				getPackageName());
		startActivity(iLaunchMyself);
	}

	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// Only a message carrying a WXAppExtendObject is toasted; a null message or any other
		// media kind shows nothing.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			ToastUtils.show(obj.extInfo);
		}
	}

}
