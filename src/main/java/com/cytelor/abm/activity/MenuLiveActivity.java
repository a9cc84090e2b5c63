/*
 * Hosts the live web page. onCreate builds the URL from Consts and exposes a JSInterface to the
 * page under the name util. It then copies cookies for that URL and loads it, and onDestroy tears
 * the view down. The page can call jumpMyInfo, and onBuddhistClick opens the list of sutras and
 * rooms.
 */
package com.cytelor.abm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.smtt.sdk.WebView;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseMenuActivity;
import com.cytelor.abm.activity.setting.MyInfoXXActivity;
import com.cytelor.abm.service.BottomMenus;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.UIHelper;
import com.cytelor.abm.util.WebViewCookieSetUtils;
import com.cytelor.util.JSInterface;

/**
 * 底部菜单“直播”页：直播网页，链接经 UIHelper.showLiveUrlRedirect 打开 WebLiveActivity；
 * 标题栏右侧打开功课与直播间列表（BuddhistActivity）。
 */
public class MenuLiveActivity extends BaseMenuActivity {

	private WebView vv;
	private String url;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.theme_1);
		setContentView(R.layout.a_menu_live);
		menu = BottomMenus.Blank;
		url = Consts.httpSite + "://m." + Consts.site_Domain + "/app/live";
		vv = (WebView) findViewById(R.id.a_webview);
		vv.addJavascriptInterface(new JSInterface(vv.getContext()), "util");
		UIHelper.initWebLiveView(vv);
		// Cookies are synced before loadUrl, so the first request already carries them.
		WebViewCookieSetUtils.synCookies(vv, url);
		vv.loadUrl(url);
		super.onCreate(savedInstanceState);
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
		} catch (Throwable th) {
			th.printStackTrace();
		} finally {
			super.onDestroy();
		}
	}

	/**
	 * 功课与直播间列表
	 */
	public void onBuddhistClick(View v) {
		startActivity(new Intent(this, BuddhistActivity.class));
	}

	/**
	 * 补全个人信息（JSInterface.jumpMyInfo）
	 */
	public void jumpMyInfo() {
		Intent intent = new Intent(this, MyInfoXXActivity.class);
		// NEW_TASK together with CLEAR_TASK removes every existing activity in the task, so the
		// info page becomes the task's only screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}
}
