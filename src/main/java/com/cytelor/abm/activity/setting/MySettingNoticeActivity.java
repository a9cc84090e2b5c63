/*
 * Edits the message reminder value, read with AndroidUtil.getUserMessageRemind and written with
 * Config.Global.modifyMessageRemind. Per the comments in show(), 1 means sound only, 2 vibration
 * only, 3 both and 4 neither. The notice switch sets 3 or 4 and shows or hides the row of sound
 * and vibration switches. Those two switches move the stored value among the four states. initDate
 * runs after findview because it needs the switch fields.
 */
package com.cytelor.abm.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.util.AndroidUtil;
import com.cytelor.abm.widget.SwitchButtonXx;

public class MySettingNoticeActivity extends BaseActivity implements View.OnClickListener {
	private SwitchButtonXx ring, vibrate, net, notice;
	private LinearLayout ll_setting;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xx_notice);
		findview();
		initDate();

	}

	private void initDate() {
		byte messageType = AndroidUtil.getUserMessageRemind(this);
		// Only 1, 2 and 3 count as notice on; 4 or any other value turns the notice switch off and
		// hides the row.
		if (messageType == 1 || messageType == 2 || messageType == 3) {
			notice.openSwitch();
			ll_setting.setVisibility(View.VISIBLE);
			show();
		} else {
			notice.closeSwitch();
			ll_setting.setVisibility(View.GONE);
		}
	}

	private void show() {
		switch (AndroidUtil.getUserMessageRemind(this)) {
		case 1:// 声音开，震动关
			ring.openSwitch();
			vibrate.closeSwitch();
			break;
		case 2:// 声音关，震动开
			ring.closeSwitch();
			vibrate.openSwitch();
			break;
		case 3: // 声音开，震动开
			ring.openSwitch();
			vibrate.openSwitch();
			break;
		case 4:// 声音关，震动关
			ring.closeSwitch();
			vibrate.closeSwitch();
			break;
		default:
			break;
		}
	}

	/* 初始化控件 */
	private void findview() {
		findViewById(R.id.rtset_notice).setOnClickListener(this);
		ring = (SwitchButtonXx) findViewById(R.id.sb_ring);
		ring.setOnClickListener(this);
		vibrate = (SwitchButtonXx) findViewById(R.id.sb_vibrate);
		vibrate.setOnClickListener(this);
		ll_setting = (LinearLayout) findViewById(R.id.ll_setting);
		notice = (SwitchButtonXx) findViewById(R.id.sb_notice);
		notice.setOnClickListener(this);
		net = (SwitchButtonXx) findViewById(R.id.sb_net);
		net.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read once before the switch, so every transition below is based on the value from before
		// this tap.
		byte messageType = AndroidUtil.getUserMessageRemind(this);
		switch (v.getId()) {
		case R.id.rtset_notice:// 关闭当前页面
			finish();
			break;
		case R.id.sb_net:
			// This switch only flips its own state; nothing is saved for it in this class.
			if (net.isSwitchOpen()) {
				net.closeSwitch();
			} else {
				net.openSwitch();
			}
			break;
		case R.id.sb_notice:// 是否开启通知
			if (notice.isSwitchOpen()) {
				notice.closeSwitch();
				Config.NoticeMsg.saveNoticeMsg(this, true);
				ring.closeSwitch();
				vibrate.closeSwitch();
				ll_setting.setVisibility(View.GONE);
				// Storing 4 here means later runs of initDate see all reminding off.
				Config.Global.modifyMessageRemind(this, 4);
			} else {
				notice.openSwitch();
				Config.NoticeMsg.saveNoticeMsg(this, false);
				ring.openSwitch();
				vibrate.openSwitch();
				ll_setting.setVisibility(View.VISIBLE);
				Config.Global.modifyMessageRemind(this, 3);
				// With 3 just stored, show() opens both switches, matching what was set above.
				show();
			}
			break;
		case R.id.sb_ring:
			if (ring.isSwitchOpen()) {
				ring.closeSwitch();
				// Example: stored 3 with sound on, a tap stores 2 (vibration only). Any value
				// other than the two checked leaves storage unchanged, though the switch still
				// flips.
				if (messageType == 1) {
					Config.Global.modifyMessageRemind(this, 4);
				} else if (messageType == 3) {
					Config.Global.modifyMessageRemind(this, 2);
				}
			} else {
				ring.openSwitch();
				if (messageType == 2) {
					Config.Global.modifyMessageRemind(this, 3);
				} else if (messageType == 4) {
					Config.Global.modifyMessageRemind(this, 1);
				}

			}

			break;
		case R.id.sb_vibrate:
			if (vibrate.isSwitchOpen()) {
				vibrate.closeSwitch();
				// Mirrors the sound case: turning vibration off moves 2 to 4 and 3 to 1; turning
				// it on moves 1 to 3 and 4 to 2.
				if (messageType == 2) {
					Config.Global.modifyMessageRemind(this, 4);
				} else if (messageType == 3) {
					Config.Global.modifyMessageRemind(this, 1);
				}
			} else {
				vibrate.openSwitch();
				if (messageType == 1) {
					Config.Global.modifyMessageRemind(this, 3);
				} else if (messageType == 4) {
					Config.Global.modifyMessageRemind(this, 2);
				}
			}
			break;
		default:
			break;
		}
	}// end onClick

}
