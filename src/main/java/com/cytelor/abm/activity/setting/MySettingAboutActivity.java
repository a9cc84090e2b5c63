/*
 * Shows the app name with its version and lets the user close the page, open an about page in a
 * web view, or start a version check. A check shows a progress dialog and calls
 * ShareOperate.checkVersion. A DataReceiver, registered between onStart and onStop, listens for
 * the two version actions. It closes the dialog for either one and shows a toast only for
 * VERSION_NOT_UPDATE. createDialog, cancelDialog and the receiver share the progress dialog field,
 * and onDestroy cancels it again.
 */
package com.cytelor.abm.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.garrilix.lib.utils.ToastUtils;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.util.AndroidUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.widget.MyProgressDialog;

public class MySettingAboutActivity extends BaseActivity implements View.OnClickListener {

	private MyProgressDialog progressDialog;
	private DataReceiver dataReceiver;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.xx_about_cytelor);

		TextView version = (TextView) this.findViewById(R.id.xx_about_version_text);
		version.setText(getString(R.string.app_name) + " " + AndroidUtil.getVersion(this));// 版本号
		// 关闭当前页
		this.findViewById(R.id.rtset_xx).setOnClickListener(this);

		// 关于我们
		this.findViewById(R.id.xx_about_list_us).setOnClickListener(this);
		// 检查更新
		this.findViewById(R.id.xx_check_update).setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with unregisterDataReceiver in onStop, so the receiver is registered only while
		// the page is started; broadcasts sent while the activity is stopped do not reach it.
		registerDataReceiver();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterDataReceiver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelDialog();
	}

	private void registerDataReceiver() {
		// A fresh receiver is made on every start, and the field holds the one registered last,
		// which is the one onStop unregisters.
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Consts.Action.VERSION_UPDATE);
		filter.addAction(Consts.Action.VERSION_NOT_UPDATE);
		registerReceiver(dataReceiver, filter);
	}

	private void unregisterDataReceiver() {
		unregisterReceiver(dataReceiver);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.rtset_xx:// 关闭当前页
			finish();
			break;
		case R.id.xx_about_list_us:// 关于我们

			Intent intent = new Intent(this, WebXxActivity.class);
			// The address is built from Consts.httpSite, the "://m." prefix, Consts.site_Domain
			// and a fixed path; WebXxActivity is given it under "url" and the title under
			// "ftitle".
			intent.putExtra("url", Consts.httpSite + "://m." + Consts.site_Domain + "/app/about/aboutUs.html");
			intent.putExtra("ftitle", "关于我们");
			startActivity(intent);
			break;
		case R.id.xx_check_update:// 检查更新
			checkUpdate();
		default:
			break;
		}
	}// end onClick

	private void createDialog(String msg, int timeoutTip) {
		// The dialog is built on first use and then reused; later calls only replace its message
		// before showing it again.
		if (progressDialog == null) {
			progressDialog = new MyProgressDialog(this, 1000 * 60, getString(timeoutTip),
					getString(R.string.progress_wait), msg);
		} else {
			progressDialog.setMessage(msg);
		}
		progressDialog.show();
	}

	private void cancelDialog() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	public void checkUpdate() {
		// The dialog stays up until DataReceiver gets one of the two registered actions or the
		// activity is destroyed.
		createDialog(getString(R.string.get_new_version_info), R.string.net_instability);
		ShareOperate.checkVersion(this, (byte) 2);
	}

	class DataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Either action ends the wait, so the dialog is closed before the action is examined.
			cancelDialog();
			String action = intent.getAction();
			if (action.equals(Consts.Action.VERSION_UPDATE)) {
			} else if (action.equals(Consts.Action.VERSION_NOT_UPDATE)) {
				ToastUtils.show(R.string.no_new_edition);
			}
		}
	}
}
