/*
 * Routes app launch: when Config.Privacy.IsPrivacy returns true, StartupActivity opens; otherwise
 * PrivacyNoticeActivity opens. Either way this activity finishes, so it does not stay on the back
 * stack.
 */
package com.cytelor.abm.activity;

import android.content.Intent;
import android.os.Bundle;

import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.activity.setting.PrivacyNoticeActivity;
import com.cytelor.abm.data.Config;

public class InitActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initStart();
	}

	private void initStart() {
		if (Config.Privacy.IsPrivacy(this)) {
			startActivity(new Intent(this, StartupActivity.class));
			finish();
		} else {
			startActivity(new Intent(this, PrivacyNoticeActivity.class));
			finish();
		}

	}

}
