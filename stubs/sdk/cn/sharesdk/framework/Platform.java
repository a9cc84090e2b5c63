/*
 * Stand-in for ShareSDK's Platform (cn.sharesdk.framework), part of the closed sign-in and sharing
 * SDK that no registry serves. Written from this project's call sites; only the members it calls.
 * No platform client (WeChat, QQ, Weibo) is present here: asking for the user's info or sharing
 * reports onError to the listener (WechatClientNotExistException for the WeChat platforms), never
 * success. Listeners are called on the main thread, after the call returns.
 */
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import cn.sharesdk.wechat.utils.WechatClientNotExistException;

public class Platform {
	/** action of showUser: the user's info was asked for (callers compare onComplete's action with it) */
	public static final int ACTION_USER_INFOR = 8;
	/** action of share: the share activities compare onComplete's action with this value, 9 */
	public static final int ACTION_SHARE = 9;
	/** ShareParams.setShareType: share a web page */
	public static final int SHARE_WEBPAGE = 4;

	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private volatile PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	/** No client ever authorized here, so there is no valid authorization. */
	public boolean isAuthValid() {
		return db.getToken() != null && db.getToken().length() > 0;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disabled) {
	}

	/** Authorizes and reads the user's info: the client is missing, so onError. */
	public void showUser(String account) {
		reportClientMissing(ACTION_USER_INFOR);
	}

	/** Shares through the platform's client: the client is missing, so onError. */
	public void share(ShareParams params) {
		reportClientMissing(ACTION_SHARE);
	}

	public void removeAccount(boolean removeCookie) {
		db.clear();
	}

	private void reportClientMissing(final int action) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		final Throwable t;
		if (name.startsWith("Wechat")) {
			t = new WechatClientNotExistException();
		} else {
			t = new IllegalStateException(name + " client is not installed");
		}
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				l.onError(Platform.this, action, t);
			}
		});
	}

	/** What a share carries. */
	public static class ShareParams {
		private String title;
		private String text;
		private String url;
		private String imageUrl;
		private int shareType;

		public ShareParams() {
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}
