/*
 * Builds the conversation list from MsgDataProvider, taking at most MSG_LIST_LIMIT rows from
 * offset 0. It rebuilds the list on each resume, and also when a notification or
 * notification-count broadcast arrives while the activity is started. Each load also calls
 * showNewMsgCount. The more button creates one FriendMorePopup the first time and then toggles it.
 */
package com.cytelor.abm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseMenuActivity;
import com.cytelor.abm.adapter.MsgAdapter;
import com.cytelor.abm.data.provider.MsgDataProvider;
import com.cytelor.abm.pojo.Msg;
import com.cytelor.abm.service.ActivityName;
import com.cytelor.abm.service.BottomMenus;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.widget.FriendMorePopup;

import java.util.List;

/**
 * 会话列表（新消息通知打开的页面）。
 * Lists the conversations stored by MsgDataProvider; a tap opens the chat, the title button opens
 * FriendMorePopup (add friend, group chat, friends list, scan).
 */
public class MessageActivity extends BaseMenuActivity implements AdapterView.OnItemClickListener {

	/**
	 * Rows past the first 100 that the provider returns are not shown or paged in.
	 */
	private static final int MSG_LIST_LIMIT = 100;

	private ListView listMsg;
	private TextView txtEmpty;
	private MsgAdapter adapter;
	private MsgDataProvider msgData;
	private FriendMorePopup morePopup;
	private DataReceiver dataReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before the layout is inflated, so the views take theme_1's styles.
		setTheme(R.style.theme_1);
		setContentView(R.layout.a_message);
		menu = BottomMenus.Friend;
		findviews();
		super.onCreate(savedInstanceState);
	}

	private void findviews() {
		listMsg = (ListView) findViewById(R.id.a_listMsg);
		txtEmpty = (TextView) findViewById(R.id.a_txtEmpty);
		msgData = new MsgDataProvider(this);
		adapter = new MsgAdapter(this);
		listMsg.setAdapter(adapter);
		listMsg.setOnItemClickListener(this);
		findViewById(R.id.a_btnMore).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is built on the first tap and reused, so the same button opens and
				// closes it.
				if (morePopup == null) {
					morePopup = new FriendMorePopup(MessageActivity.this);
				}
				if (morePopup.isShowing()) {
					morePopup.dismiss();
				} else {
					morePopup.showAsDropDown(v);
				}
			}
		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		registerDataReceiver();
	}

	@Override
	protected void onResume() {
		setCurrentActivity(ActivityName.MSG);
		// Reloading on resume covers messages that arrived while the activity was stopped and no
		// receiver was registered.
		loadData();
		super.onResume();
	}

	@Override
	protected void onStop() {
		unregisterDataReceiver();
		super.onStop();
	}

	/**
	 * 从数据库读取会话列表
	 */
	private void loadData() {
		List<Msg> data = msgData.list(MSG_LIST_LIMIT, 0);
		adapter.setData(data);
		adapter.notifyDataSetChanged();
		// isEmpty is called directly here, so list must return an empty list rather than null when
		// there are no conversations.
		txtEmpty.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
		showNewMsgCount();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Msg msg = adapter.getItem(position);
		// ShareOperate chooses the chat from the row's id and message type.
		if (msg == null) {
			return;
		}
		ShareOperate.jumpChatActivity(this, msg.getMsgId(), msg.getMsgType());
	}

	private void registerDataReceiver() {
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Consts.Action.NOTIFICATION);
		filter.addAction(Consts.Action.NOTIFICATIONCOUNT);
		// From API 33 the receiver must be marked; not exported keeps these actions to this app.
		if (Build.VERSION.SDK_INT >= 33)
			registerReceiver(dataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		else
			registerReceiver(dataReceiver, filter);
	}

	private void unregisterDataReceiver() {
		// The null check makes a second unregister harmless, and clearing the field lets the next
		// onStart register a new receiver.
		if (dataReceiver != null) {
			unregisterReceiver(dataReceiver);
			dataReceiver = null;
		}
	}

	/**
	 * 收到新消息时刷新列表
	 */
	class DataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadData();
		}
	}
}
