/*
 * Shows one of four fixed pages chosen by the "flag" extra, setting a matching title. Any other
 * flag, including a missing one (0), closes the screen before a WebView is set up.
 */
package com.cytelor.abm.activity.setting;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.UIHelper;

/**
 * 固定网页，由 flag 选择：4 使用说明，5 网址，6 下载新版本，7 注册协议。
 */
public class WebViewActivity extends BaseActivity {

	private WebView vv;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_webview);
		TextView title = (TextView) findViewById(R.id.a_txtTitle);
		findViewById(R.id.a_btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		String url;
		switch (getIntent().getIntExtra("flag", 0)) {
			case 4:
				url = Consts.HELP_URL;
				title.setText("使用说明");
				break;
			case 5:
				url = Consts.PORTAL_URL;
				title.setText("官方网站");
				break;
			case 6:
				url = Consts.DONGUA_URL;
				title.setText("下载新版本");
				break;
			case 7:
				url = Consts.REGISTER_ARGUMENT_URL;
				title.setText("注册协议");
				break;
			default:
				// finish does not end onCreate, so the return skips loading. vv stays null, which
				// the check in onDestroy allows.
				finish();
				return;
		}

		vv = (WebView) findViewById(R.id.a_webview);
		// No JavaScript bridge or cookie sync is set up here, unlike the live and shop pages.
		UIHelper.initWebView(vv);
		vv.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		try {
			if (vv != null) {
				vv.stopLoading();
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
}
