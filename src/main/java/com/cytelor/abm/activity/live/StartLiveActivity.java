/*
 * Shows the start-live screen from activity_start_live and binds its loading view and start button
 * with ButterKnife; the binding is released when the screen is destroyed.
 */
package com.cytelor.abm.activity.live;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cytelor.abm.R;

/**
 * 开始直播界面(布局 activity_start_live, 由 StartLiveActivity_ViewBinding 绑定)
 */
public class StartLiveActivity extends Activity {

	LinearLayout mLoadingAnimation;
	Button mStartButton;

	private Unbinder unbinder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_live);
		// bind runs after setContentView, so the views it looks up already exist.
		unbinder = ButterKnife.bind(this);
	}

	@Override
	protected void onDestroy() {
		if (unbinder != null) {
			// Unbinding clears the bound fields; nulling the unbinder keeps it from running twice.
			unbinder.unbind();
			unbinder = null;
		}
		super.onDestroy();
	}
}
