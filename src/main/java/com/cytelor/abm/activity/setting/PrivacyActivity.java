/*
 * Lets the user switch their own privacy setting on or off through the background service. The
 * checkbox starts from the saved value, and a click broadcasts the request at once. The receiver
 * is registered between onStart and onStop. It sets the box to the reported status on success, or
 * back to the saved value on failure.
 */
package com.cytelor.abm.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import cn.garrilix.lib.utils.ToastUtils;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.util.Consts;

/**
 * 隐私设置。The switch shows Config.Sync.getPrivacySelf; a change is sent to the service as
 * command 1661 (type 0 for on, 1 for off) and the result comes back as a PRIVACY_SELF broadcast
 * (ModifyPrivacySelfCmdReceive saves the new state on success).
 */
public class PrivacyActivity extends BaseActivity {

	private CheckBox cbPrivacy;
	private DataReceiver dataReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_privacy);
		findViewById(R.id.a_btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cbPrivacy = (CheckBox) findViewById(R.id.a_cbPrivacy);
		cbPrivacy.setChecked(Config.Sync.getPrivacySelf(this));
		cbPrivacy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box has already toggled when the click arrives, so isChecked is the
				// requested new state, not the old one.
				sendPrivacyCmd(cbPrivacy.isChecked());
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		registerDataReceiver();
	}

	@Override
	protected void onStop() {
		unregisterDataReceiver();
		super.onStop();
	}

	/**
	 * 修改隐私设置
	 */
	private void sendPrivacyCmd(boolean status) {
		Intent intent = new Intent(Consts.Action.SERVICE);
		intent.putExtra("command", Consts.CommandSend.MODIFY_PRIVACY_SELF_SEND);
		intent.putExtra("user_id", PacketDigest.instance().getUserId());
		intent.putExtra("type", status ? (byte) 0 : (byte) 1);
		sendBroadcast(intent);
	}

	private void registerDataReceiver() {
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Consts.Action.PRIVACY_SELF);
		// From API 33 a receiver registered at runtime must state whether it is exported;
		// NOT_EXPORTED limits it to broadcasts from within the app.
		if (Build.VERSION.SDK_INT >= 33)
			registerReceiver(dataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(dataReceiver, filter);
	}

	private void unregisterDataReceiver() {
		// The null check and reset make a second call harmless, since unregisterReceiver throws
		// for a receiver that is not registered.
		if (dataReceiver != null) {
			unregisterReceiver(dataReceiver);
			dataReceiver = null;
		}
	}

	class DataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing "result" extra counts as failure.
			if (intent.getBooleanExtra("result", false)) {
				cbPrivacy.setChecked(intent.getBooleanExtra("status", false));
				ToastUtils.show("设置成功");
			} else {
				// 失败时恢复为保存的状态
				cbPrivacy.setChecked(Config.Sync.getPrivacySelf(PrivacyActivity.this));
				ToastUtils.show("设置失败");
			}
		}
	}
}
