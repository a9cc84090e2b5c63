/*
 * Lets the user rename one group chat room and waits for the service to confirm the change. On
 * creation it loads the room from GroupChatInfoDataProvider, builds the starting name, fills the
 * editor and shows a remaining-length counter that the TextWatcher keeps current and enforces.
 * Saving an unchanged name just closes the screen. Otherwise it broadcasts command 1603 to the
 * service and shows a progress dialog. The receiver, registered from onStart to onStop, turns the
 * CHATROOM_INFO_MODI status into a message for MHandler, which closes the dialog and either shows
 * a failure toast or stores the new name locally and finishes.
 */
package com.cytelor.abm.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.garrilix.lib.utils.ToastUtils;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.data.provider.GroupChatInfoDataProvider;
import com.cytelor.abm.pojo.GroupChatInfo;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.widget.MyProgressDialog;

import java.lang.ref.WeakReference;

public class GroupChatInfoSetActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Handler message codes for the two outcomes of the rename request.
	 */
	private static final int MODIFY_FAIL = 1;
	private static final int MODIFY_OK = 2;

	/**
	 * Name shown when the screen opened; onSetGroupName compares against it so an unchanged name
	 * sends no request.
	 */
	private String oldSignature;

	/**
	 * Assigned in onSetGroupName before the command is sent; modifyGroupInfo persists this value
	 * once success arrives, so it must be set first.
	 */
	private String nameGC;

	/**
	 * Limit measured with StringUtils.strLen rather than String.length; both the counter and the
	 * truncation in the watcher use it.
	 */
	private int maxSize = 20;

	private EditText etxtSignature;

	private TextView txtNumber;

	private DataReceiver dataReceiver;

	private GroupChatInfoDataProvider gcInfo;

	private MyProgressDialog progressDialog;

	private TextView title;

	/**
	 * Read from the "room_id" extra (0 when absent); it is the local lookup key and is also sent
	 * as "chatroom@" plus the id.
	 */
	private int roomid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xx_group_chat_info);
		findViews();
		init();
		showTextNumber();

	}

	@Override
	protected void onStart() {
		super.onStart();
		registerDataReceiver();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterDataReceiver();
	}

	/**
	 * The dialog is built once with a 120000 ms timeout; later calls only replace its message
	 * before showing it again.
	 */
	private void createProgressDialog() {
		if (this.progressDialog == null)
			this.progressDialog = new MyProgressDialog(this, 120000, getString(R.string.login_timeout_error), getString(R.string.progress_tip),
					getString(R.string.progress_gc_name));
		else {
			this.progressDialog.setMessage(getString(R.string.progress_gc_name));
		}
		this.progressDialog.show();
	}

	private void progressDialogCancel() {
		if (this.progressDialog != null)
			this.progressDialog.cancel();
	}

	/**
	 * A fresh receiver is made on each onStart and unregistered in onStop, so rename results are
	 * handled only while the activity is started.
	 */
	private void registerDataReceiver() {
		dataReceiver = new DataReceiver();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Consts.Action.CHATROOM_INFO_MODI);
		this.registerReceiver(dataReceiver, intentFilter);
	}

	private void unregisterDataReceiver() {
		this.unregisterReceiver(dataReceiver);
	}

	/**
	 * Reached only from MHandler on MODIFY_OK, so the local name changes after the service reports
	 * success.
	 */
	private void modifyGroupInfo() {
		gcInfo.updateRoomInfo(roomid, nameGC);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void findViews() {
		etxtSignature = (EditText) findViewById(R.id.xx_gc_info_item);
		txtNumber = (TextView) findViewById(R.id.xx_gc_info_num);
		findViewById(R.id.xx_gc_info_bt).setOnClickListener(this);
		findViewById(R.id.xx_gc_info_ret).setOnClickListener(this);
	}

	private void init() {
		roomid = getIntent().getIntExtra("room_id", 0);
		gcInfo = new GroupChatInfoDataProvider(this);
		GroupChatInfo info = gcInfo.find(roomid);
		// A stored name containing "群聊" is replaced by the member names; for example, ids "12,34"
		// where only 12 resolves to Ann give "Ann、34".
		if (info != null)
			if (info.getRoomName().contains("群聊")) {
				String[] mid = info.getMasterId().split(",");
				StringBuffer str = new StringBuffer();
				for (int i = 0; i < mid.length; i++) {
					// Integer.parseInt throws NumberFormatException if an entry in the comma list
					// is not numeric.
					UserInfo user = ShareOperate.loadUserInfo(this, Integer.parseInt(mid[i]), (byte) 0);
					String uname = user != null ? user.getName() : mid[i];
					if (i < mid.length - 1)
						str.append(uname + "、");
					else
						str.append(uname);

				}
				oldSignature = str.toString();
			} else
				oldSignature = info.getRoomName();
		// Counter shows remaining length over the limit; a starting name of strLen 6 gives
		// "14/20".
		txtNumber.setText(String.valueOf(maxSize - StringUtils.strLen(oldSignature)) + "/" + "20");
		etxtSignature.setText(oldSignature);

		Editable etext = etxtSignature.getText();
		// Puts the cursor after the last character so typing continues at the end.
		Selection.setSelection(etext, etext.length());
	}

	private void showTextNumber() {
		etxtSignature.addTextChangedListener(new TextWatcher() {
			// onTextChanged receives the text as it is after the edit, so this holds the current
			// text that afterTextChanged checks against the limit.
			private CharSequence beforeText;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				beforeText = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				int num = StringUtils.strLen(etxtSignature.getText()
						.toString());
				int k = maxSize - num;
				txtNumber.setText(String.valueOf(k) + "/" + maxSize);
				int selectionStart = etxtSignature.getSelectionStart();
				int selectionEnd = etxtSignature.getSelectionEnd();
				// When the text exceeds maxSize, the character just before the cursor is removed
				// and the cursor moved back one; at 20 characters, typing a 21st removes that
				// character again.
				if (StringUtils.strLen(String.valueOf(beforeText)) > maxSize) {
					s.delete(selectionStart - 1, selectionEnd);
					etxtSignature.setText(s);
					etxtSignature.setSelection(Math.min(selectionStart - 1, etxtSignature.length()));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

		});
	}

	public void onSetGroupName() {
		nameGC = etxtSignature.getText().toString();
		// An unchanged name closes the screen at once with no request and no dialog.
		if (nameGC.equals(oldSignature)) {
			finish();
		} else {
			sendGroupNameCmd(nameGC);
			createProgressDialog();
		}
	}

	private void sendGroupNameCmd(String name) {
		Intent intent = new Intent(Consts.Action.SERVICE);
		// Command 1603 with the room id as text, e.g. room 57 becomes "chatroom@57".
		intent.putExtra("command", 1603);
		intent.putExtra("room_id", "chatroom@" + roomid);
		intent.putExtra("name", name);
		sendBroadcast(intent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that reach the activity hide the soft keyboard before normal handling.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etxtSignature.getWindowToken(), 0);
		return super.onTouchEvent(event);
	}

	class DataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A status of 0, or a missing extra, means failure; any other value means success.
			if (intent.getAction().equals(Consts.Action.CHATROOM_INFO_MODI)) {
				byte status = intent.getByteExtra("status", (byte) 0);
				if (status == 0)
					handler.sendEmptyMessage(MODIFY_FAIL);
				else
					handler.sendEmptyMessage(MODIFY_OK);
			}
		}
	}

	/**
	 * MHandler keeps only a weak reference to the activity; if the activity has been collected,
	 * queued messages are dropped.
	 */
	private MHandler handler = new MHandler(this);

	/**
	 * @Description:增加静态handle类,防止内存泄露
	 */
	private static class MHandler extends Handler {

		@SuppressWarnings("rawtypes")
		WeakReference bindClass;

		@SuppressWarnings("unchecked")
		MHandler(GroupChatInfoSetActivity activity) {
			bindClass = new WeakReference<GroupChatInfoSetActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			GroupChatInfoSetActivity activity = (GroupChatInfoSetActivity) bindClass
					.get();
			if (activity == null)
				return;
			// The dialog is cancelled for both outcomes before the result is acted on.
			activity.progressDialogCancel();
			switch (msg.what) {
			case MODIFY_FAIL:
				ToastUtils.show(R.string.group_modify_fail);
				break;
			case MODIFY_OK:
				activity.modifyGroupInfo();
				break;
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xx_gc_info_bt:
			onSetGroupName();
			break;
		case R.id.xx_gc_info_ret:
			finish();
			break;
		}
	}
}
