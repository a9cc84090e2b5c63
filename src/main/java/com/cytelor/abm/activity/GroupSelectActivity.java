/*
 * Lets the user tick friends from a paged local friend list, then acts on the selection according
 * to the "act_id" extra: mode 1 opens a one-to-one chat or creates a group, mode 2 invites into an
 * existing room, and mode 3 removes members from it. Friends are read from FriendDataProvider 36
 * rows at a time. When local rows run out or a refresh is requested, a command broadcast asks the
 * service for more. Service replies arrive at DataReceiver, which forwards them as MHandler
 * messages. mCheckedFriendIds drives the top button and is sent as a comma-joined id list; on
 * success the room record is rewritten and the activity hands off and finishes.
 */
package com.cytelor.abm.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.garrilix.lib.utils.ToastUtils;

import com.syrario.core.PacketDigest;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.setting.GroupSettingActivity;
import com.cytelor.abm.adapter.GFriendAdapter;
import com.cytelor.abm.adapter.MyAdapterListener;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.enumeration.UserTypes;
import com.cytelor.abm.data.provider.FriendDataProvider;
import com.cytelor.abm.data.provider.GroupChatInfoDataProvider;
import com.cytelor.abm.data.provider.MsgDataProvider;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.widget.IndexView;
import com.cytelor.abm.widget.MyProgressDialog;
import com.cytelor.abm.widget.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GroupSelectActivity extends FragmentActivity implements
		MyAdapterListener, AdapterView.OnItemClickListener, PullToRefreshListView.PullToRefreshListViewListener,
		View.OnClickListener {

	/**
	 * Message codes for MHandler; DataReceiver maps the service's status bytes onto these.
	 */
	private static final int CREATE_OK = 2;
	private static final int CREATE_FAIL = 3;
	private static final int INVIATE_OK = 4;
	private static final int INVIATE_FAIL = 5;
	
	private static final int DEL_OK = 6;
	private static final int DEl_FAIL = 7;

	/**
	 * Message code for a friend-list reply; arg1 carries the reply status as 1 or 0.
	 */
	private static final int UPDATE_HANDLER_FRIEND_ID = 1;
	private static final int MAX_SELECTED_SIZE = 200;

	private PullToRefreshListView listViewFriend;
	private IndexView mIndexView;
	private TextView tv_title;

	private TextView mTopRightButton;
	private GFriendAdapter adapter;
	private FriendDataProvider friendProvider;
	private List<UserInfo> data;
	private Handler handler = new MHandler(this);

	private DataReceiver dataReceiver;
	private long time;

	private MyProgressDialog progressDialog;
	/**
	 * Mode taken from "act_id": 1 chat or create (the default), 2 invite, 3 remove members.
	 */
	private int crtorivt = 1;
	
	/**
	 * Ids currently ticked, kept free of duplicates by itemClick; after a successful invite or
	 * removal it is refilled to hold the room's full member list.
	 */
	private List<Integer> mCheckedFriendIds = new ArrayList<Integer>();
    private UserTypes userType = UserTypes.User;
    
    private int myId;
    private GroupChatInfoDataProvider gcInfo;
    /**
     * Static, so it is shared by every instance; each onCreate overwrites it, and the static
     * MHandler reads it.
     */
    private static int fromChatSelect=0;
    private int roomid;
    
    /**
     * Room member ids parsed in init for modes 2 and 3; stays null in mode 1.
     */
    private List<Integer> exitMember = null;
    /**
     * Rows read from the provider so far, used as the offset of the next page; it counts rows
     * before bindViews filters them, so the offset stays aligned with the provider.
     */
    private int readCount = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.theme_1);
		setContentView(R.layout.xx_groupchat_sel);

		SystemBarTintManager tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setTintColor(ContextCompat.getColor(this, R.color.titlebar));

		// 版本兼容适配
		if (Build.VERSION.SDK_INT > 23) {
			Window window = this.getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		}
		
		// Order matters: getParams_2 sets crtorivt and roomid that init reads; findviews must run
		// before init, which uses tv_title and listViewFriend; bindData needs the adapter and
		// provider built by init.
		getParams_2();
		findviews();
		init();
		bindData();

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered in onStart and removed in onStop, so replies that arrive while the activity
		// is stopped are not received.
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

	private void getParams_2() {
		userType = UserTypes.User;
		crtorivt = getIntent().getIntExtra("act_id", 1);
		roomid = getIntent().getIntExtra("room_id", 0);
		fromChatSelect = getIntent().getIntExtra("chatselect", 0);
	}

	private void findviews() {
		findViewById(R.id.gc_imgReturn).setOnClickListener(this);
		
		tv_title = (TextView) findViewById(R.id.tv_title);

		mTopRightButton = (TextView) findViewById(R.id.gc_add_group);
		mTopRightButton.setOnClickListener(this);
		listViewFriend = (PullToRefreshListView) findViewById(R.id.gc_list);
		listViewFriend.setOnItemClickListener(this);

		mIndexView = (IndexView) findViewById(R.id.gc_indexview);
		mIndexView.setOnIndexTouchListener(new IndexView.OnIndexTouchListener() {

			@Override
			public void onIndexTouchMove(char c) {
				int position;
				// The star index jumps to the top; any other letter is looked up in the adapter,
				// where -1 means no entry.
				if (c == '\u2606') {
					position = 0;
				} else {
					position = adapter.getPositionByIndex(c);
				}
				if (position != -1) {
					listViewFriend.setSelection(position);
				}
			}

			@Override
			public void onIndexTouchUp() {
			}

		});
	}

	private void init() {
		data = new ArrayList<UserInfo>();
		friendProvider = new FriendDataProvider(this);
		adapter = new GFriendAdapter(this);
		gcInfo = new GroupChatInfoDataProvider(this);
		if (crtorivt == 2){
			tv_title.setText("选择联系人");
			// Mode 2: the room's current members are read so bindViews can hide them from the
			// list.
			exitMember=StringUtils.stringToList(gcInfo.find(roomid).getMasterId());
			adapter.setExitMember(exitMember);
		}
		if (crtorivt == 3){
			tv_title.setText("请勾掉要踢出的人");
			// Mode 3: the same member list is read, but bindViews keeps only these users.
			exitMember=StringUtils.stringToList(gcInfo.find(roomid).getMasterId());
		}
		myId = PacketDigest.instance().getUserId();
		listViewFriend.setAdapter(adapter);
		listViewFriend.setPullToRefreshListViewListener(this);
		listViewFriend.setPullLoadEnable(true);
	}

	private void bindData() {
		// The last refresh time is shown only when one has been saved.
		time = Config.Friend.getTime(this, userType);
		if (time > 0) {
			listViewFriend.setRefreshTime(CommonUtil.getTimeFormatContainToday(time));
		}
		initViewFlow();
		// First page of 36 rows; a null or short page means no further local rows, so pull-to-load
		// is turned off.
		data = friendProvider.list(userType.getValue(), 36, 0);
		readCount = data == null ? 0 : data.size();
		if (data == null || data.size() < 36) {
			listViewFriend.setPullLoadEnable(false);
		}
		bindViews();
		// Config.Sync decides whether to also ask the service for the list from start id 0.
		if (Config.Sync.refreshFriendData(this, userType.getValue())) {
			loadFriendList(0);
		}
	}

	/**
	 * Type 1 (a successful reply) reloads the first page and resets readCount; any other type
	 * appends the next page at offset readCount. The refresh time is saved in both cases.
	 */
	private void refreshData(int type) {
		if (type == 1) {
			data = friendProvider.list(userType.getValue(), 36, 0);
			readCount = data == null ? 0 : data.size();
			initViewFlow();
		} else {
			List<UserInfo> needAddList = friendProvider.list(userType.getValue(),
					36, readCount);
			if (needAddList != null && needAddList.size() > 0) {
				readCount += needAddList.size();
				data.addAll(needAddList);
			}
		}
		bindViews();
		Config.Friend.saveTime(this, userType, System.currentTimeMillis());
		listViewFriend.setRefreshTime(CommonUtil
				.getTimeFormatContainToday(System.currentTimeMillis()));
	}

	/**
	 * Filters by mode before handing data to the adapter; the loops walk backward so a removal
	 * never shifts an index still to be visited. For example, in mode 2 with rows [A,B,C] where B
	 * is a member, index 1 is removed and index 0 is unaffected.
	 */
	private void bindViews() {
		stopLoad();
		if (crtorivt == 2){
			for (int i = data.size() - 1; i >= 0; i--) {
				if (exitMember.contains(data.get(i).getUserId())) {
					data.remove(i);
				}
			}
		}else if(crtorivt == 3){
			for (int i = data.size() - 1; i >= 0; i--) {
				if (!exitMember.contains(data.get(i).getUserId())) {
					data.remove(i);
				}
			}
		}
		adapter.setData(data);
		adapter.notifyDataSetChanged();
	}

	private void stopLoad() {
		listViewFriend.stopRefresh();
		listViewFriend.stopLoadMore();
	}

	private void initViewFlow() {
		// Scrolls to the top only when the list already has rows.
		if (listViewFriend != null && listViewFriend.getChildCount() > 0) {
			listViewFriend.setSelection(0);
		}
	}

	//添加联系人成功
	private void inviteSuccess() {
		// Merges the previous members into the selection so the saved member list covers both. For
		// example, members [1,2] plus invited [5] become [5,1,2], with a count of 3.
		if (exitMember != null){
			for (int i = 0; i < exitMember.size(); i++) {
				mCheckedFriendIds.add(exitMember.get(i));
			}
		}
		jumpGroupSeeting();
	}
	
	//删除联系人成功
	private void DelSuccess() {
		// The cast to Integer makes remove drop the id value rather than an index. The selection
		// is then replaced by the remaining members; for example, members [1,2,3] with 2 ticked
		// leave [1,3] and a count of 2.
		for (int contactId : mCheckedFriendIds) {
			exitMember.remove((Integer)contactId);
		}
		mCheckedFriendIds.clear();
		if (exitMember != null){
			for (int i = 0; i < exitMember.size(); i++) {
				mCheckedFriendIds.add(exitMember.get(i));
			}
		}
		jumpGroupSeeting();
	}
	
	//跳到群设置
	private void jumpGroupSeeting(){
		// Stores the new member count and the comma-joined ids for the room, then opens its
		// settings screen.
		gcInfo.updateRoomInfo(roomid, mCheckedFriendIds.size(), StringUtils.listToString(mCheckedFriendIds, ","));
		Intent intent = new Intent(GroupSelectActivity.this, GroupSettingActivity.class);
		intent.putExtra("room_id", roomid);
		startActivity(intent);
		finish();
	}
	
	private void jumpToChat(int roomId) {
		// The user's own id is added so the new room record lists every participant.
		mCheckedFriendIds.add(myId);
		gcInfo.insert(roomId, mCheckedFriendIds.size(), StringUtils.listToString(mCheckedFriendIds, ","));
		new MsgDataProvider(this).updateMessage(roomId, myId, (byte)2, (byte)1, "", (byte)0);
		ShareOperate.jumpChatActivity(this, roomId, (byte) 2);
		finish();
	}

	private void registerDataReceiver() {
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Consts.Action.FRIENDS_LIST);
		filter.addAction(Consts.Action.CHATROOM_CREATE);
		filter.addAction(Consts.Action.CHATROOM_INVITE);

		registerReceiver(dataReceiver, filter);
	}

	private void unregisterDataReceiver() {
		unregisterReceiver(dataReceiver);
	}

	@Override
	public void loadNextData() {
		List<UserInfo> needAddList = friendProvider.list(userType.getValue(),
				36, readCount);
		if (needAddList != null && needAddList.size() > 0) {
			readCount += needAddList.size();
			data.addAll(needAddList);
			bindViews();
		} else {
			loadFriendList(Config.Sync.getFriendStart(this, userType.getValue()));
		}
	}

	private void loadFriendList(long startId) {
		// Command 401 goes to the app's own service action, limited to this package by setPackage;
		// the reply comes back as FRIENDS_LIST.
		Intent intent = new Intent(Consts.Action.SERVICE);
		intent.putExtra("command", 401);
		intent.putExtra("type", userType.getValue());
		intent.putExtra("start_id", startId);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list position is one ahead of the adapter index; a null item is ignored.
		UserInfo info = adapter.getFriendItem(position - 1);
		if (info == null) {
			return;
		}
		// The user cannot select their own id.
		if (info.getUserId() == PacketDigest.instance().getUserId()) {
			ToastUtils.show(R.string.is_my_id);
			return;
		}
		itemClick(info);
	}

	private void itemClick(UserInfo info) {
		// Toggles the row: an id is added only when absent, and every copy is removed on deselect.
		// The adapter refreshes only when the state really changes, but the button is always
		// updated.
		boolean newState = !info.getIsSelect();
		int userId = info.getUserId();
		boolean isContains = mCheckedFriendIds.contains(userId);
		if (newState) {
			if (!isContains) {
				mCheckedFriendIds.add(userId);
				info.setIsSelect(true);
				adapter.notifyDataSetChanged();
			}
		} else {
			if (isContains) {
				Iterator<Integer> iter = mCheckedFriendIds.iterator();
				while (iter.hasNext()) {
					int id = iter.next();
					if (id == userId) {
						iter.remove();
					}
				}
				info.setIsSelect(false);
				adapter.notifyDataSetChanged();
			}
		}
		updateTopButton();
	}

	private void updateTopButton() {
		String buttonLabel = getString(R.string.ok);
		// An empty selection hides and disables the button; otherwise the label shows the count,
		// e.g. 3 ticked gives the OK text followed by "(3)".
		if (mCheckedFriendIds.isEmpty()) {
			mTopRightButton.setVisibility(View.INVISIBLE);
			mTopRightButton.setEnabled(false);
			mTopRightButton.setText(buttonLabel);
			return;
		}
		mTopRightButton.setVisibility(View.VISIBLE);
		mTopRightButton.setEnabled(true);
		mTopRightButton.setText(buttonLabel + "(" + mCheckedFriendIds.size() + ")");
	}

	@Override
	public void onRefresh() {
		// Resets sync state, clears the selection and requests the whole list again from start id
		// 0.
		Config.Sync.initFriendConfig(this, userType.getValue());
		mCheckedFriendIds.clear();
		updateTopButton();
		loadFriendList(0);
	}

	@Override
	public void onLoadMore() {
		loadNextData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gc_add_group:
			crtOrIvt();
			break;
		case R.id.gc_imgReturn:
			finish();
			break;
		}

	}

	private void sendGroupCreateCmd() {

		Intent intent = new Intent(Consts.Action.SERVICE);
		// Command 1609 with the ticked ids; the result returns as CHATROOM_CREATE.
		intent.putExtra("command", 1609);
		intent.putExtra("user_id", StringUtils.listToString(mCheckedFriendIds, ","));
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	private void sendGroupInviteCmd(int invitetype) {

		Intent intent = new Intent(Consts.Action.SERVICE);
		intent.putExtra("command", 1611);
		// Room and invite type are sent with prefixes, e.g. "chatroom@12" and "invitetype@1";
		// crtOrIvt passes 1 to invite and 2 to remove. The result returns as CHATROOM_INVITE.
		intent.putExtra("room_id", "chatroom@" + roomid);
		intent.putExtra("user_id", StringUtils.listToString(mCheckedFriendIds, ","));
		intent.putExtra("invitetype", "invitetype@" + invitetype);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	private void crtOrIvt() {
		if (crtorivt == 1) {
			// Exactly one ticked user opens a one-to-one chat (type 1) with no room created; any
			// other count sends a create command.
			if (mCheckedFriendIds.size() == 1) {
				ShareOperate.jumpChatActivity(this, mCheckedFriendIds.get(0), (byte) 1);
			} else {
				// 创建群
				sendGroupCreateCmd();
				createProgressDialog();
			}
		} else if(crtorivt == 3)
		{
			// Builds a confirmation text from the ticked users' names, each followed by "、"; the
			// substring drops the trailing separator, so A and B give "A、B".
			StringBuffer buffer = new StringBuffer();
			for (int k = 0; k < mCheckedFriendIds.size(); k++) {
				for (int j = 0; j < data.size(); j++) {
					if (mCheckedFriendIds.get(k) == data.get(j).getUserId()) {
						buffer.append(data.get(j).getName()+"、");
					}
				}
			}	
			
			AlertDialog.Builder builder =  new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
			builder.setTitle(R.string.dialog_tip)
				.setIcon(android.R.drawable.ic_dialog_info)
				.setMessage(buffer.substring(0, buffer.length()-1))
				.setNegativeButton(R.string.cancel, null);
			// Only confirming sends the removal command (type 2).
			builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					sendGroupInviteCmd(2);
					createProgressDialog();
				}
			});
			builder.show();
		}
		else if (crtorivt == 2) {
			// 邀请入群
			sendGroupInviteCmd(1);
			createProgressDialog();
		}
	}

	private void createProgressDialog() {
		// The dialog is built once and reused afterwards, with only its message reset.
		if (progressDialog == null) {
			progressDialog = new MyProgressDialog(this, 120000,
					getString(R.string.login_timeout_error),
					getString(R.string.progress_tip),
					getString(R.string.progress_invite));
		} else {
			progressDialog.setMessage(getString(R.string.progress_invite));
		}
		progressDialog.show();
	}

	private void progressDialogCancel() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

	class DataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Any received action, including a friend-list reply, dismisses the progress dialog.
			progressDialogCancel();
			if (action.equals(Consts.Action.FRIENDS_LIST)) {
				byte type = intent.getByteExtra("flag", (byte) 0);
				// Lists for other user types are ignored.
				if (type != userType.getValue()) {
					return;
				}
				int num = intent.getIntExtra("num", 0);
				// A reply with fewer than 36 entries is the last page, so pull-to-load is
				// disabled.
				if (num < 36) {
					listViewFriend.setPullLoadEnable(false);
				} else {
					listViewFriend.setPullLoadEnable(true);
				}
				boolean state = intent.getBooleanExtra("status", false);
				handler.obtainMessage(UPDATE_HANDLER_FRIEND_ID, state ? 1 : 0, 0).sendToTarget();

			} else if (action.equals(Consts.Action.CHATROOM_CREATE)) {
				// Status 0 is a failure; any other value succeeds, and the room id string is
				// converted by chatroomToId into arg1.
				byte stats = intent.getByteExtra("status", (byte) 0);
				String room_id = intent.getStringExtra("id");
				if (stats == 0) {
					handler.sendEmptyMessage(CREATE_FAIL);
				} else {
					Message msg = new Message();
					msg.what = CREATE_OK;
					msg.arg1 = StringUtils.chatroomToId(room_id);
					handler.sendMessage(msg);
				}

			} else if (action.equals(Consts.Action.CHATROOM_INVITE)) {
				// Status 0 to 3 map to invite fail, invite ok, delete fail and delete ok; other
				// values send nothing.
				byte stats = intent.getByteExtra("status", (byte) 0);
				if (stats == 0) {
					handler.sendEmptyMessage(INVIATE_FAIL);
				} else if (stats == 1){
					handler.sendEmptyMessage(INVIATE_OK);
				}
				else if (stats == 2){
					handler.sendEmptyMessage(DEl_FAIL);
				}
				else if (stats == 3){
					handler.sendEmptyMessage(DEL_OK);
				}
			}
		}

	}

	/**
	 * Holds the activity only weakly, so queued messages do not keep a finished activity alive;
	 * messages that arrive after it is collected are dropped.
	 */
	private static class MHandler extends Handler {

		WeakReference<GroupSelectActivity> activityRef;

		public MHandler(GroupSelectActivity activity) {
			activityRef = new WeakReference<GroupSelectActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			GroupSelectActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case UPDATE_HANDLER_FRIEND_ID:
				activity.refreshData(msg.arg1);
				break;
			case CREATE_OK:
				if (fromChatSelect == 1) {//从联系人选择进入时，建群成功后通知服务器添加联系人并返回结果
					activity.sendAddContactCmd(msg.arg1);
					activity.setResult(RESULT_OK);
					activity.finish();
				}
				else{
					activity.jumpToChat(msg.arg1);
				}
				break;
			case CREATE_FAIL:
				ToastUtils.show(R.string.group_create_fail);
				break;
			case INVIATE_OK:
				activity.inviteSuccess();
				break;
			case INVIATE_FAIL:
				ToastUtils.show(R.string.group_invate_fail);
				break;
			case DEL_OK:
				activity.DelSuccess();
				break;
			case DEl_FAIL:
				ToastUtils.show(R.string.group_del_fail);
				break;
			default:
				break;
			}
		}
	}

	private void sendAddContactCmd(int targetId) {
		Intent intent = new Intent(Consts.Action.SERVICE);
		// Command 1619 for the newly created room, with the flag byte 1.
		intent.putExtra("command", 1619);
		intent.putExtra("room_id", "chatroom@" + targetId);
		intent.putExtra("flag", (byte) 1);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}
}
