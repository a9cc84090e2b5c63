/*
 * Shows a live or video web page from the "url" extra with the "util" JavaScript bridge, and adds
 * sharing, picture saving and a jump to the profile screen. The share button opens a bottom panel
 * built once in initShare. Its items call showShare for a social platform or shareToFriends for
 * in-app chat. Both fill title, text, link and image from the fields stored by setShareInfo,
 * falling back to the page title. savePicture loads a picture through ImageLoader and inserts it
 * into the gallery.
 */
package com.cytelor.abm.activity.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import cn.garrilix.lib.utils.ToastUtils;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.mob.MobSDK;
import com.syrario.core.PacketDigest;
import com.tencent.smtt.sdk.WebView;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.ChatSelectActivity;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.enumeration.WebShareType;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.pojo.BaseShare;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.util.UIHelper;
import com.cytelor.abm.util.WebViewCookieSetUtils;
import com.cytelor.abm.widget.BottomView;
import com.cytelor.util.AppInstall;
import com.cytelor.util.GetAlertDialog;
import com.cytelor.util.JSInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 直播、视频网页（url），JS 接口“util”；分享、保存图片、补全个人信息由网页调用。
 */
public class WebLiveActivity extends BaseActivity implements View.OnClickListener {
	private WebView vv;
	private String url;
	private View showView;
	private BottomView bottomView;
	private String titleStr;
	private String imageUrlStr;
	private String contentStr;
	/**
	 * Stays 0 until setShareInfo receives an id containing "true" or "false"; it is sent as the
	 * BaseShare type.
	 */
	private int webShareType = 0;// 分享类型
	private String webShareID;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialised before the panel or any share call uses ShareSDK.
		MobSDK.init(this, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
		setContentView(R.layout.a_web_live);
		url = getIntent().getStringExtra("url");
		findViewById(R.id.a_btnBack).setOnClickListener(this);
		findViewById(R.id.a_btnShare).setOnClickListener(this);
		initShare();

		vv = (WebView) findViewById(R.id.a_webview);
		vv.addJavascriptInterface(new JSInterface(vv.getContext()), "util");
		UIHelper.initWebLiveView(vv);
		WebViewCookieSetUtils.synCookies(vv, url);
		vv.loadUrl(url);
	}

	/**
	 * 初始化分享面板（bottom_view）
	 */
	private void initShare() {
		// Inflated once and reused by every showShareView call; this activity handles all the item
		// clicks in onClick.
		showView = View.inflate(this, R.layout.bottom_view, null);
		showView.findViewById(R.id.ll_wechat).setOnClickListener(this);
		showView.findViewById(R.id.ll_wechatmoment).setOnClickListener(this);
		showView.findViewById(R.id.ll_sinaweibo).setOnClickListener(this);
		showView.findViewById(R.id.ll_qq).setOnClickListener(this);
		showView.findViewById(R.id.ll_qqzone).setOnClickListener(this);
		showView.findViewById(R.id.ll_friends).setOnClickListener(this);
		showView.findViewById(R.id.bt_cancle).setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		try {
			if (vv != null) {
				vv.stopLoading();
				vv.removeAllViews();
				vv.setWebViewClient(null);
				vv.destroy();
				vv = null;
			}
			if (bottomView != null) {
				// Dismissed here too, so the panel is not left showing once the activity is gone.
				bottomView.dismissBottomView();
			}
		} catch (Throwable th) {
			th.printStackTrace();
		} finally {
			super.onDestroy();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.a_btnBack:
				finish();
				break;
			case R.id.a_btnShare:
				showShareView();
				break;
			case R.id.ll_wechat:
				showShare(ShareSDK.getPlatform(Wechat.NAME).getName(), null);
				break;
			case R.id.ll_wechatmoment:
				// These items check the platform's app by package name before sharing and show an
				// install hint when it is missing.
				if (AppInstall.isInstalled(this, "com.tencent.mm")) {
					showShare(ShareSDK.getPlatform(WechatMoments.NAME).getName(), null);
				} else {
					ToastUtils.show("请安装微信客户端");
				}
				break;
			case R.id.ll_sinaweibo:
				if (AppInstall.isInstalled(this, "com.sina.weibo")) {
					showShare(ShareSDK.getPlatform(SinaWeibo.NAME).getName(), null);
				} else {
					ToastUtils.show("请安装新浪微博客户端");
				}
				break;
			case R.id.ll_qq:
				if (AppInstall.isInstalled(this, "com.tencent.mobileqq")) {
					showShare(ShareSDK.getPlatform(QQ.NAME).getName(), null);
				} else {
					ToastUtils.show("请安装手机QQ客户端");
				}
				break;
			case R.id.ll_qqzone:
				// QZone is checked against the QQ package, the same as the QQ item.
				if (AppInstall.isInstalled(this, "com.tencent.mobileqq")) {
					showShare(ShareSDK.getPlatform(QZone.NAME).getName(), null);
				} else {
					ToastUtils.show("请安装手机QQ客户端");
				}
				break;
			case R.id.ll_friends:
				shareToFriends();
				break;
			case R.id.bt_cancle:
				if (bottomView != null) {
					bottomView.dismissBottomView();
				}
				break;
		}
	}

	/**
	 * 显示分享面板
	 */
	public void showShareView() {
		// showView can have only one parent, so it is detached from the previous BottomView first.
		if (bottomView != null) {
			((ViewGroup) bottomView.getView().getParent()).removeAllViews();
		}
		// Each call creates a new BottomView around the same showView.
		bottomView = new BottomView(this, R.style.BottomViewTheme_Transparent, showView);
		bottomView.setAnimation(R.style.BottomToTopAnim);
		bottomView.showBottomView(true);
	}

	/**
	 * 分享给好友（聊天）
	 */
	private void shareToFriends() {
		// When not logged in, a login prompt is shown instead of the chat picker.
		if (!PacketDigest.instance().isLogined()) {
			GetAlertDialog.GetLoginAlertDialog(this);
			return;
		}
		BaseShare baseShare = new BaseShare();
		baseShare.setTitle(StringUtils.isNotEmpty(titleStr) ? titleStr : vv.getTitle());
		baseShare.setText(StringUtils.isNotEmpty(contentStr) ? contentStr : vv.getTitle());
		// Removes every "_u" followed by any digits, e.g. "page_u42.html" becomes "page.html".
		baseShare.setUrl(url.replaceAll("_u\\d*", ""));
		baseShare.setImageUrl(imageUrlStr);
		baseShare.setType(webShareType);
		baseShare.setId(webShareID);
		Intent intent = new Intent(this, ChatSelectActivity.class);
		// The share is handed to ChatSelectActivity as JSON in the "share_id" extra.
		intent.putExtra("share_id", new Gson().toJson(baseShare));
		startActivity(intent);
	}

	/**
	 * 分享到指定平台
	 * @param platform 平台名称
	 * @param picUrl 分享图片，空时用网页设置的图片
	 */
	public void showShare(String platform, String picUrl) {
		OnekeyShare oks = new OnekeyShare();
		if (platform != null) {
			oks.setPlatform(platform);
		}
		oks.disableSSOWhenAuthorize();
		// The title falls back in order: stored title, then page title, then the app name plus
		// "分享".
		if (StringUtils.isNotEmpty(titleStr)) {
			oks.setTitle(titleStr);
		} else {
			String webTitle = vv.getTitle();
			if (StringUtils.isNotEmpty(webTitle)) {
				oks.setTitle(webTitle);
			} else {
				oks.setTitle(getString(R.string.app_name) + "分享");
			}
		}
		if (StringUtils.isNotEmpty(contentStr)) {
			oks.setText(contentStr);
		} else {
			oks.setText(vv.getTitle());
		}
		String imageUrl = StringUtils.isNotEmpty(picUrl) ? picUrl : imageUrlStr;

		// The WebView's current URL is preferred so a page navigated to inside it is shared; the
		// starting url is used when it is null.
		String webUrl = vv.getUrl() == null ? url : vv.getUrl();
		webUrl = webUrl.replaceAll("_u\\d*", "");
		// Each platform takes the link through different fields: WeChat uses setUrl, QQ and QZone
		// use setTitleUrl, and Sina Weibo gets it appended to the text.
		if ("Wechat".equals(platform) || "WechatMoments".equals(platform)) {
			setImage(oks, imageUrl);
			oks.setUrl(webUrl);
		} else if ("QQ".equals(platform)) {
			setImage(oks, imageUrl);
			oks.setTitleUrl(webUrl);
		} else if ("QZone".equals(platform)) {
			oks.setTitleUrl(webUrl);
			oks.setSite(StringUtils.isNotEmpty(titleStr) ? titleStr : vv.getTitle());
			oks.setSiteUrl(webUrl);
			if (StringUtils.isNotEmpty(imageUrl)) {
				oks.setImageUrl(imageUrl);
			} else {
				// With no image, QZone gets one built from Consts.httpSite, the first
				// SERVER_LOGIN_IP, port 8090 and Consts.site.
				oks.setImageUrl(Consts.httpSite + "://" + Consts.SERVER_LOGIN_IP[0] + ":8090/file/" + Consts.site + ".png");
			}
		} else if ("SinaWeibo".equals(platform)) {
			if (StringUtils.isNotEmpty(titleStr)) {
				oks.setText(titleStr + webUrl);
			} else if (StringUtils.isNotEmpty(contentStr)) {
				oks.setText(contentStr + webUrl);
			} else {
				oks.setText(vv.getTitle() + webUrl);
			}
			setImage(oks, imageUrl);
		}
		// 启动分享GUI
		oks.show(this);
	}

	private void setImage(OnekeyShare oks, String imageUrl) {
		// Empty URLs and any URL containing ".gif", e.g. "a.gif?x=1", fall back to the launcher
		// icon copied out of assets.
		if (StringUtils.isNotEmpty(imageUrl) && !imageUrl.contains(".gif")) {
			oks.setImageUrl(imageUrl);
		} else {
			oks.setImagePath(getAssetsCacheFile(this, "ic_launcher.png"));
		}
	}

	/**
	 * Copies an asset into the cache directory in 1 KB chunks, overwriting an earlier copy, and
	 * returns its path. On an I/O failure the path is still returned, though the file may be
	 * missing or partial.
	 */
	private String getAssetsCacheFile(Context context, String fileName) {
		File cacheFile = new File(context.getCacheDir(), fileName);
		try {
			InputStream inputStream = context.getAssets().open(fileName);
			try {
				FileOutputStream outputStream = new FileOutputStream(cacheFile);
				try {
					byte[] buf = new byte[1024];
					int len;
					while ((len = inputStream.read(buf)) > 0) {
						outputStream.write(buf, 0, len);
					}
				} finally {
					outputStream.close();
				}
			} finally {
				inputStream.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return cacheFile.getAbsolutePath();
	}

	public void setShareInfo(String title, String imageUrl, String content) {
		titleStr = title;
		imageUrlStr = imageUrl;
		contentStr = content;
	}

	public void setShareInfo(String title, String imageUrl, String content, String id) {
		titleStr = title;
		imageUrlStr = imageUrl;
		contentStr = content;
		// A boolean marker in the id is stripped case-insensitively and sets the type. For
		// example, "123false" becomes "123" with MT_News_Industry, and "123TRUE" becomes "123"
		// with MT_News_Story. When both appear, the true check runs last and its type wins.
		if (id.toLowerCase().indexOf("false") >= 0) {
			id = id.replaceAll("(?i)false", "");
			webShareType = WebShareType.MT_News_Industry.getValue();
		}
		if (id.toLowerCase().indexOf("true") >= 0) {
			id = id.replaceAll("(?i)true", "");
			webShareType = WebShareType.MT_News_Story.getValue();
		}
		webShareID = id;
	}

	/**
	 * 保存网页图片到相册
	 */
	public void savePicture(String picUrl) {
		if (StringUtils.isEmpty(picUrl)) {
			return;
		}
		// A picture that is not cached yet arrives later through this callback, which also ends in
		// saveImage.
		Bitmap bitmap = ImageLoader.instance().loadImageAsyn(picUrl, 0, new ImageLoader.ImageCallback() {
			@Override
			public void loadImage(String path, Bitmap bit) {
				saveImage(bit);
			}
		});
		// A cached picture comes back at once and the callback is not called.
		if (bitmap != null) {
			saveImage(bitmap);
		}
	}

	private void saveImage(Bitmap bitmap) {
		String saved = null;
		if (bitmap != null && !bitmap.isRecycled()) {
			// insertImage returns the new entry's URI string, or null on failure, and that decides
			// the toast.
			saved = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, null, null);
		}
		final boolean success = StringUtils.isNotEmpty(saved);
		// runOnUiThread lets saveImage be called from the direct path or the loader callback on
		// whatever thread that callback runs.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtils.show(success ? "保存到相册" : "保存失败");
			}
		});
	}

	/**
	 * 补全个人信息
	 */
	public void jumpMyInfo() {
		Intent intent = new Intent(this, MyInfoXXActivity.class);
		// CLEAR_TASK together with NEW_TASK finishes every activity in the task, so the profile
		// screen starts alone.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}
}
