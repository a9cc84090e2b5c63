/*
 * Guide screen whose button opens WelcomeActivity with the "guide" extra set to false and
 * finishes, so Back does not return here.
 */
package com.cytelor.abm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;

public class StartupLeadActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startup_lead);
	}

	public void onExperienceBtnClick(View view) {
		Intent intent = new Intent(this, WelcomeActivity.class);
		intent.putExtra("guide", false);
		startActivity(intent);
		finish();
	}
}
