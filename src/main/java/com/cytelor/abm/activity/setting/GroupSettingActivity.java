/*
 * Shows the settings of one group chat: its name, a member grid and three switches for
 * saved-to-contacts, pinned-to-top and do-not-disturb. onResume reloads the room from local
 * providers and sets each switch from stored state. Changing the contact switch or pressing quit
 * broadcasts a command to the service. The top and free switches go through ShareOperate. Each
 * request shows a progress dialog. A receiver registered between onStart and onStop turns result
 * broadcasts for this room into MHandler messages, which cancel the dialog and then refresh the
 * affected view or finish after a confirmed quit. The name row opens GroupChatInfoSetActivity with
 * the same room id.
 */
package com.cytelor.abm.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garrilix.lib.utils.ToastUtils;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.adapter.GmGridAdapter;
import com.cytelor.abm.data.enumeration.BumpStatus;
import com.cytelor.abm.data.provider.GroupChatInfoDataProvider;
import com.cytelor.abm.data.provider.MessageManagerDataProvider;
import com.cytelor.abm.pojo.GroupChatInfo;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.widget.MyGridView;
import com.cytelor.abm.widget.MyProgressDialog;
import com.cytelor.abm.widget.OnSwitchListener;
import com.cytelor.abm.widget.WiperSwitch;

import java.lang.ref.WeakReference;

public class GroupSettingActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout ll_search_message;
	private DataReceiver dataReceiver;

	private MyProgressDialog progressDialog;

	private MessageManagerDataProvider managerDataProvider;

	private TextView gcName;

	private WiperSwitch notice_switch;

	private WiperSwitch chat_switch;

	private MyGridView gMember;

	private GroupChatInfoDataProvider gcInfo;

	/**
	 * Read from the "room_id" extra; it keys every provider lookup, is sent as "chatroom@" plus
	 * the id, and is matched against the "user_id" extra of top/free results.
	 */
	private int roomid = 0;

	private GmGridAdapter gadapter;

	private WiperSwitch add_contacts;

	/**
	 * All these codes share MHandler's what values together with 5 and 6 below, so each of 1 to 6
	 * must stay distinct.
	 */
	private static final int LOGOUT_FAIL = 1;
	private static final int LOGOUT_OK = 2;

	private static final int CHANGE_FAIL = 3;
	private static final int CHANGE_OK = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xx_group_setting);
		findviews();
		init();
	}

	private void findviews() {
		findViewById(R.id.rtset_group).setOnClickListener(this);
		gcName = (TextView) findViewById(R.id.tv_group_name);
		findViewById(R.id.group_name).setOnClickListener(this);
		findViewById(R.id.group_quit).setOnClickListener(this);
		gMember = (MyGridView) findViewById(R.id.group_grid_mem);
		add_contacts = (WiperSwitch) findViewById(R.id.add_contacts);
		notice_switch = (WiperSwitch) findViewById(R.id.notice_switch);
		chat_switch = (WiperSwitch) findViewById(R.id.chat_switch);
		ll_search_message = (LinearLayout) findViewById(R.id.ll_search_message);
	}

	private void init() {
		roomid = getIntent().getIntExtra("room_id", 0);
		gcInfo = new GroupChatInfoDataProvider(this);
		managerDataProvider = new MessageManagerDataProvider(this);
		// The switch only sends the toggle request; changeBtnContact later sets its state from the
		// local store once CHANGE_OK arrives.
		add_contacts.setOnSwitchListener(new OnSwitchListener() {

			@Override
			public void onSwitchChange() {
				addContacts();
				createProgressDialog(CONTACT);
			}
		});

		notice_switch.setOnSwitchListener(new OnSwitchListener() {

			@Override
			public void onSwitchChange() {
				keepClean();
			}
		});
		chat_switch.setOnSwitchListener(new OnSwitchListener() {

			@Override
			public void onSwitchChange() {
				chatToTop();
			}
		});
		ll_search_message.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShareOperate.jumpSearchMessageActivity(GroupSettingActivity.this, roomid, (byte) 2);
			}
		});
	}

	/**
	 * Requests the opposite of the stored state: flag 0 when the room is already a contact, flag 1
	 * otherwise.
	 */
	private void addContacts() {
		if (gcInfo.isContacts(roomid))
			sendAddContactCmd((byte) 0);
		else
			sendAddContactCmd((byte) 1);
	}

	/**
	 * Shares the single progressDialog field with createProgressDialog, so whichever creates it
	 * first fixes the timeout (30000 ms here, 120000 ms there) and timeout text; later calls only
	 * change the message.
	 */
	private void showProgress(int id) {
		if (this.progressDialog == null)
			this.progressDialog = new MyProgressDialog(this, 30000, getString(R.string.net_instability), getString(R.string.progress_tip),
					getString(id));
		else {
			this.progressDialog.setMessage(getString(id));
		}
		this.progressDialog.show();
	}

	private void chatToTop() {
		showProgress(R.string.requesting);
		// Type byte 2 is the value the receiver later requires in the result's "type" extra.
		if (managerDataProvider.isTopList(PacketDigest.instance().getUserId(), roomid, (byte) 2))
			ShareOperate.modifyIsTopStuts(this, roomid, (byte) 2, BumpStatus.OFF.getValue());
		else
			ShareOperate.modifyIsTopStuts(this, roomid, (byte) 2, BumpStatus.ON.getValue());
	}

	private void keepClean() {
		showProgress(R.string.requesting);
		if (managerDataProvider.isFreeList(PacketDigest.instance().getUserId(), roomid, (byte) 2))
			ShareOperate.modifyIsFreeStuts(this, roomid, (byte) 2, BumpStatus.OFF.getValue());
		else
			ShareOperate.modifyIsFreeStuts(this, roomid, (byte) 2, BumpStatus.ON.getValue());
	}

	private void sendAddContactCmd(byte flag) {

		Intent intent = new Intent(Consts.Action.SERVICE);
		intent.putExtra("command", 1619);
		intent.putExtra("room_id", "chatroom@" + roomid);
		intent.putExtra("flag", flag);
		sendBroadcast(intent);
	}

	/**
	 * Reloading on every resume makes a name changed in GroupChatInfoSetActivity appear on return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		showData();
		intiBtnImage();
	}

	/**
	 * With no stored room, or a "群聊" name with an empty member list, the label is "群聊" plus the
	 * id. Otherwise unresolved ids are skipped and the trailing "、" is removed: for ids "12,34"
	 * with only 12 found, the label is that member's display name.
	 */
	private void showData() {
		GroupChatInfo info = gcInfo.find(roomid);
		if (info != null) {
			if (info.getRoomName().contains("群聊")) {
				String master = info.getMasterId();
				if (StringUtils.isEmpty(master))
					gcName.setText("群聊" + roomid);
				else {
					String[] uid = info.getMasterId().split(",");
					StringBuffer str = new StringBuffer();
					for (int i = 0; i < uid.length; i++) {
						UserInfo fri = ShareOperate.loadUserInfo(this, Integer.parseInt(uid[i]), (byte) 0);
						if (fri != null)
							str.append(CommonUtil.displayName(fri) + "、");
					}
					if (str.length() > 0)
						str.setLength(str.length() - 1);
					gcName.setText(str);
				}
			} else
				gcName.setText(info.getRoomName());
		} else
			gcName.setText("群聊" + roomid);
		// The member grid is rebuilt only when the room exists locally; otherwise the previous
		// adapter stays.
		if (info != null) {
			gadapter = new GmGridAdapter(this, R.layout.gm_grid, StringUtils.stringToList(info.getMasterId()), roomid);
			gMember.setAdapter(gadapter);
		}
	}

	private static final int ISTOP_MODIFY_SUCCESS_HANDLER_ID = 5;

	private static final int ISFREE_MODIFY_SUCCESS_HANDLER_ID = 6;

	@Override
	protected void onStart() {
		super.onStart();
		registerDataReceiver();
	}

	/**
	 * One receiver covers four result actions; it is dropped again in onStop.
	 */
	private void registerDataReceiver() {
		dataReceiver = new DataReceiver();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Consts.Action.CHATROOM_LOGOUT);
		intentFilter.addAction(Consts.Action.CHANG_CHATRM_CONTACT);
		intentFilter.addAction(Consts.Action.FRIEND_ISTOP_MODIFY);
		intentFilter.addAction(Consts.Action.FRIEND_ISFREE_MODIFY);
		this.registerReceiver(dataReceiver, intentFilter);
	}

	/**
	 * Switch state is read back from MessageManagerDataProvider, not from the result broadcast, so
	 * it shows whatever the store holds after the request.
	 */
	protected void changeBtnChat() {
		int id = PacketDigest.instance().getUserId();
		boolean isShield = managerDataProvider.isTopList(id, roomid, (byte) 2);
		chat_switch.setStatus(isShield);
	}

	protected void changeBtnNotice() {
		int id = PacketDigest.instance().getUserId();
		boolean istop = managerDataProvider.isFreeList(id, roomid, (byte) 2);
		notice_switch.setStatus(istop);
	}

	private void changeContact() {
		progressDialogCancel();
		showData();
		changeBtnContact();
	}

	private void intiBtnImage() {
		changeBtnContact();
		changeBtnChat();
		changeBtnNotice();
	}

	/**
	 * Runs only after the service confirms the quit: the local status is set to 2, then the screen
	 * closes.
	 */
	private void logoutChat() {
		progressDialogCancel();
		gcInfo.updateStatus(roomid, (byte) 2);
		finish();
	}

	private void unregisterDataReceiver() {
		this.unregisterReceiver(dataReceiver);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterDataReceiver();
		// The dialog is also cancelled so it does not remain showing after the screen stops.
		progressDialogCancel();
	}

	private void sendQuitCmd() {
		Intent intent = new Intent(Consts.Action.SERVICE);
		// Command 1607 with the room id as "chatroom@" plus the id.
		intent.putExtra("command", 1607);
		intent.putExtra("room_id", "chatroom@" + roomid);
		sendBroadcast(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rtset_group:
			finish();
			break;
		case R.id.group_name:
			Intent intent = new Intent(this, GroupChatInfoSetActivity.class);
			intent.putExtra("room_id", roomid);
			startActivity(intent);
			break;
		case R.id.group_quit:
			sendQuitCmd();
			createProgressDialog(QUIT);
			break;
		}
	}

	private final static int QUIT = 0;

	private final static int CONTACT = 1;

	/**
	 * QUIT selects the logout message; any other id selects the contact message. Both create the
	 * dialog with a 120000 ms timeout when none exists yet.
	 */
	private void createProgressDialog(int id) {
		if (id == QUIT) {
			if (this.progressDialog == null)
				this.progressDialog = new MyProgressDialog(this, 120000, getString(R.string.login_timeout_error), getString(R.string.progress_tip),
						getString(R.string.progress_gc_logout));
			else
				this.progressDialog.setMessage(getString(R.string.progress_gc_logout));
		} else {
			if (this.progressDialog == null)
				this.progressDialog = new MyProgressDialog(this, 120000, getString(R.string.login_timeout_error), getString(R.string.progress_tip),
						getString(R.string.progress_gc_contact));
			else
				this.progressDialog.setMessage(getString(R.string.progress_gc_contact));
		}
		this.progressDialog.show();
	}

	public void finshIt() {
		finish();
	}

	private void progressDialogCancel() {
		if (this.progressDialog != null)
			this.progressDialog.cancel();
	}

	protected void changeBtnContact() {
		add_contacts.setStatus(gcInfo.isContacts(roomid));
	}

	class DataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// For logout and contact results, a status of 0 or a missing extra means failure; any
			// other value means success.
			if (intent.getAction().equals(Consts.Action.CHATROOM_LOGOUT)) {
				byte status = intent.getByteExtra("status", (byte) 0);
				if (status == 0)
					handler.sendEmptyMessage(LOGOUT_FAIL);
				else
					handler.sendEmptyMessage(LOGOUT_OK);
			} else if (intent.getAction().equals(Consts.Action.CHANG_CHATRM_CONTACT)) {
				byte status = intent.getByteExtra("status", (byte) 0);
				if (status == 0)
					handler.sendEmptyMessage(CHANGE_FAIL);
				else
					handler.sendEmptyMessage(CHANGE_OK);
			} else if (intent.getAction().equals(Consts.Action.FRIEND_ISTOP_MODIFY)) {
				modifyIsTopResult(intent);
			} else if (intent.getAction().equals(Consts.Action.FRIEND_ISFREE_MODIFY)) {
				modifyIsFreeResult(intent);
			}

		}

		/**
		 * Results for another room are ignored, as are results whose type is not 2; a missing type
		 * defaults to 1 and is ignored. Results 0 and 1 both post the refresh message, so the
		 * switch is re-read from storage either way, and any other result leaves the dialog open.
		 */
		private void modifyIsFreeResult(Intent intent) {
			if (isNotCurrentRoomId(intent)) {
				return;
			}
			byte type = intent.getByteExtra("type", (byte) 1);
			if (type != 2) {
				return;
			}
			// A missing "result" extra defaults to 1 and takes the success branch.
			byte result = intent.getByteExtra("result", (byte) 1);
			switch (result) {
			case 0:
				handler.sendEmptyMessage(ISFREE_MODIFY_SUCCESS_HANDLER_ID);
				showTip(R.string.modify_istop_fail);
				break;
			case 1:
				handler.sendEmptyMessage(ISFREE_MODIFY_SUCCESS_HANDLER_ID);
				showTip(R.string.modify_istop_success);
				break;
			default:
				break;
			}
		}

		private void modifyIsTopResult(Intent intent) {
			if (isNotCurrentRoomId(intent)) {
				return;
			}
			byte type = intent.getByteExtra("type", (byte) 1);
			if (type != 2) {
				return;
			}
			byte result = intent.getByteExtra("result", (byte) 1);
			switch (result) {
			case 0:
				handler.sendEmptyMessage(ISTOP_MODIFY_SUCCESS_HANDLER_ID);
				showTip(R.string.modify_istop_fail);
				break;
			case 1:
				handler.sendEmptyMessage(ISTOP_MODIFY_SUCCESS_HANDLER_ID);
				showTip(R.string.modify_istop_success);
				break;
			default:
				break;
			}
		}

		private void showTip(int id) {
			ToastUtils.show(id);
		}

		private boolean isNotCurrentRoomId(Intent intent) {
			return !isCurrentRoomId(intent);
		}

		/**
		 * A missing "user_id" extra reads as 0, which matches only when roomid is also 0.
		 */
		private boolean isCurrentRoomId(Intent intent) {
			int userId = intent.getIntExtra("user_id", 0);
			return userId == roomid;
		}
	}

	private MHandler handler = new MHandler(this);

	/**
	 * @Description:增加静态handle类,防止内存泄露
	 */
	private static class MHandler extends Handler {

		@SuppressWarnings("rawtypes")
		WeakReference bindClass;

		@SuppressWarnings("unchecked")
		MHandler(GroupSettingActivity activity) {
			bindClass = new WeakReference<GroupSettingActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			GroupSettingActivity activity = (GroupSettingActivity) bindClass
					.get();
			if (activity == null)
				return;
			// Every branch closes the dialog; logoutChat and changeContact do it inside their own
			// code.
			switch (msg.what) {
			case ISFREE_MODIFY_SUCCESS_HANDLER_ID:
				activity.progressDialogCancel();
				activity.changeBtnNotice();
				break;
			case ISTOP_MODIFY_SUCCESS_HANDLER_ID:
				activity.progressDialogCancel();
				activity.changeBtnChat();
				break;
			case LOGOUT_FAIL:
				activity.progressDialogCancel();
				ToastUtils.show(R.string.group_quit_fail);
				break;
			case LOGOUT_OK:
				activity.logoutChat();
				break;
			case CHANGE_FAIL:
				activity.progressDialogCancel();
				ToastUtils.show(R.string.group_change_fail);
				break;
			case CHANGE_OK:
				activity.changeContact();
				break;
			}

		}
	}
}
