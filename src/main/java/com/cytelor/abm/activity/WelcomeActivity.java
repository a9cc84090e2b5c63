/*
 * Decides where app start goes. On a first start that allows the guide, it records the guide as
 * shown and opens StartupLeadActivity; otherwise it opens RecommendActivity, passing on any stored
 * forced-update details. Either way this screen closes right after.
 */
package com.cytelor.abm.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.data.Config;

/**
 * 欢迎页：首次启动显示引导页（StartupLeadActivity），之后进入首页（RecommendActivity）。
 * StartupLeadActivity starts this screen again with guide=false, so the guide shows once.
 */
public class WelcomeActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_welcome);

		// A launch that carries no extra counts as true, so a normal cold start may show the
		// guide.
		boolean guide = getIntent().getBooleanExtra("guide", true);
		if (guide && !Config.Lead.IsLeaded(this)) {
			// The flag is stored before the guide opens, so even a guide that is left early is not
			// shown again on the next start.
			Config.Lead.setLeaded(this, true);
			startActivity(new Intent(this, StartupLeadActivity.class));
		} else {
			startHome();
		}
		// Both branches finish here, so Back from the next screen never lands on this empty
		// splash.
		finish();
	}

	/**
	 * 进入首页；已知有强制更新时带上更新参数，首页据此打开更新页面
	 */
	private void startHome() {
		Intent intent = new Intent(this, RecommendActivity.class);
		// Only when the stored flag is set does the home screen get the four update extras;
		// otherwise it gets a bare intent.
		if (Config.Global.getMustUpadate(this)) {
			intent.putExtra("must_update", true);
			intent.putExtra("version", Config.Global.getForceUpadateVersion(this));
			intent.putExtra("installurl", Config.Global.getForceUpadateUrl(this));
			intent.putExtra("description", Config.Global.getForceUpadateDescription(this));
		}
		startActivity(intent);
	}
}
