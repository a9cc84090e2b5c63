/*
 * Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare), the SDK's ready-made share
 * dialog. Only the members this project calls. show() shares to the platform set with
 * setPlatform(): as no platform client is present, the callback gets onError. With no platform
 * set there is no platform to pick from, so the callback gets onCancel. Never success. With no
 * callback set, the dialog reports the outcome itself, as the SDK's own one does: a toast saying
 * that the platform's client is missing (WeChat) or that the share failed.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import java.util.HashMap;

public class OnekeyShare {
	private String title;
	private String titleUrl;
	private String text;
	private String imagePath;
	private String imageUrl;
	private String url;
	private String site;
	private String siteUrl;
	private String platform;
	private boolean silent;
	private boolean disableSSO;
	private PlatformActionListener callback;

	public OnekeyShare() {
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	/** the name of the one platform to share to (a platform's NAME) */
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void disableSSOWhenAuthorize() {
		this.disableSSO = true;
	}

	public void show(Context context) {
		Platform p = platform == null ? null : ShareSDK.getPlatform(platform);
		if (p == null) {
			final PlatformActionListener l = callback;
			if (l != null) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						l.onCancel(null, Platform.ACTION_SHARE);
					}
				});
			}
			return;
		}
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setText(text);
		sp.setUrl(url != null ? url : titleUrl);
		sp.setImageUrl(imageUrl != null ? imageUrl : imagePath);
		p.setPlatformActionListener(callback != null ? callback : new ToastListener(context));
		p.SSOSetting(disableSSO);
		p.share(sp);
	}

	/** The dialog's own report of a share nobody else listens to. */
	private static class ToastListener implements PlatformActionListener {
		private final Context context;

		ToastListener(Context context) {
			this.context = context.getApplicationContext();
		}

		@Override
		public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
			Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(Platform platform, int action, Throwable t) {
			Toast.makeText(context, t instanceof WechatClientNotExistException
					? "目前您的微信版本过低或未安装微信，需要安装微信才能使用" : "分享失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(Platform platform, int action) {
		}
	}
}
