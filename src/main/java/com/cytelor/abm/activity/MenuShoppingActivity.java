/*
 * Hosts the shop page in a web view that is set up like the live page, but with the product URL
 * and UIHelper.initWebkitWebView. onResume marks this screen as the current BUSINESS page.
 * onDestroy stops, clears and destroys the view before the base class runs.
 */
package com.cytelor.abm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.smtt.sdk.WebView;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseMenuActivity;
import com.cytelor.abm.activity.setting.WebXxActivity;
import com.cytelor.abm.service.ActivityName;
import com.cytelor.abm.service.BottomMenus;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.UIHelper;
import com.cytelor.abm.util.WebViewCookieSetUtils;
import com.cytelor.util.JSInterface;

/**
 * 底部菜单“商城”页：产品网页（UIHelper.initWebkitWebView），产品列表在 WebXxActivity 中打开。
 */
public class MenuShoppingActivity extends BaseMenuActivity {

	private WebView vv;
	private String url;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.theme_1);
		setContentView(R.layout.a_menu_shopping);
		menu = BottomMenus.Business;
		url = Consts.httpSite + "://m." + Consts.site_Domain + "/app/product/";
		vv = (WebView) findViewById(R.id.a_webview);
		vv.addJavascriptInterface(new JSInterface(vv.getContext()), "util");
		UIHelper.initWebkitWebView(vv);
		WebViewCookieSetUtils.synCookies(vv, url);
		vv.loadUrl(url);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		setCurrentActivity(ActivityName.BUSINESS);
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The teardown sits inside try so that a failing step still reaches super.onDestroy in
		// finally. Clearing vv makes onRes skip the reload after destruction.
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
	 * 产品列表页（UIHelper.getWebkitWebViewClient 拦截到 /app/product/t\d+/list.html）在新页面打开，
	 * 本页重新加载。Called from the web view's loading thread.
	 */
	public void onRes(final String url) {
		// runOnUiThread moves the activity start and the reload to the main thread, which view and
		// activity calls need.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(MenuShoppingActivity.this, WebXxActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
				// vv is null once onDestroy has run, since the runnable can run after destruction.
				if (vv != null) {
					vv.reload();
				}
			}
		});
	}
}
