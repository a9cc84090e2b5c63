/*
 * Shows a live-class web page from the "url" extra with the "util" JavaScript bridge, syncing
 * cookies for that url before the first load. setShareInfo only stores the share fields.
 * jumpMyInfo restarts the task on the profile screen. onDestroy tears the WebView down.
 */
package com.cytelor.abm.activity.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.util.UIHelper;
import com.cytelor.abm.util.WebViewCookieSetUtils;
import com.cytelor.util.JSInterface;

/**
 * 直播课堂网页（/app/live/classes），JS 接口“util”；链接经 UIHelper.showLiveUrlRedirect 处理。
 */
public class WebClassLiveActivity extends BaseActivity {
	private WebView vv;
	private String url;
	private String titleStr;
	private String imageUrlStr;
	private String contentStr;
	private String webShareID;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_web_class_live);
		url = getIntent().getStringExtra("url");
		findViewById(R.id.a_btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		vv = (WebView) findViewById(R.id.a_webview);
		vv.addJavascriptInterface(new JSInterface(vv.getContext()), "util");
		UIHelper.initWebLiveView(vv);
		// Cookies are synced before loadUrl so the first request already carries them.
		WebViewCookieSetUtils.synCookies(vv, url);
		vv.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		// Stops loading, drops child views and the client, then destroys the view. Anything thrown
		// is only printed, so super.onDestroy in finally always runs.
		try {
			if (vv != null) {
				vv.stopLoading();
				vv.removeAllViews();
				vv.setWebViewClient(null);
				vv.destroy();
				vv = null;
			}
		} catch (Throwable th) {
			th.printStackTrace();
		} finally {
			super.onDestroy();
		}
	}

	public void setShareInfo(String title, String imageUrl, String content) {
		titleStr = title;
		imageUrlStr = imageUrl;
		contentStr = content;
	}

	public void setShareInfo(String title, String imageUrl, String content, String id) {
		setShareInfo(title, imageUrl, content);
		webShareID = id;
	}

	/**
	 * 补全个人信息
	 */
	public void jumpMyInfo() {
		Intent intent = new Intent(this, MyInfoXXActivity.class);
		// NEW_TASK with CLEAR_TASK empties the whole task first, so this page and every screen
		// below it are finished and the profile screen is left alone in the task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}
}
