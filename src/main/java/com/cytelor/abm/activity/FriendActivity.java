/*
 * Shows the user's friends in a pull-to-refresh list with a search box and a letter index. Friends
 * are loaded in pages of 36 from a local provider, and more are requested by broadcasting a
 * command intent. That request is sent with start 0 on every resume and on pull-down, and when the
 * provider runs out of rows while loading more. A FRIENDS_LIST broadcast comes back to
 * DataReceiver, which posts a handler message; refreshData then either reloads the first page or
 * appends the next one. Typing in the header field filters the loaded friends into a separate list
 * that the same adapter shows, and clearing the field restores the full list.
 */
package com.cytelor.abm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garrilix.lib.utils.LogUtils;
import cn.garrilix.lib.utils.ToastUtils;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.activity.friend.FriendAddActivity;
import com.cytelor.abm.activity.invite.InviteActivity;
import com.cytelor.abm.adapter.FriendAdapter;
import com.cytelor.abm.adapter.MyAdapterListener;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.enumeration.UserTypes;
import com.cytelor.abm.data.provider.FriendDataProvider;
import com.cytelor.abm.data.provider.FriendRequestDataProvider;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.spell.PinYinUtil;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.widget.ClearEditText;
import com.cytelor.abm.widget.IndexView;
import com.cytelor.abm.widget.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FriendActivity extends BaseActivity implements MyAdapterListener,
		AdapterView.OnItemClickListener, PullToRefreshListView.PullToRefreshListViewListener {
	/**
	 * Message code that DataReceiver posts to MHandler; arg1 carries the sync status, 1 or 0.
	 */
	private static final int UPDATE_HANDLER_FRIEND_ID = 3;

	/**
	 * Saved time of the last friend refresh, read in bindData and used only for the list's refresh
	 * label.
	 */
	private long time;
	private PullToRefreshListView listViewFriend;

	private UserTypes userType = UserTypes.User;
	private IndexView mIndexView;

	private ClearEditText clearEditText;
	private View mChildOfContent;
	/**
	 * Visible window height seen at the last layout pass; it starts at 0, so the first layout
	 * always counts as a change.
	 */
	private int usableHeightPrevious;
	private int screenHeight;
	private FriendAdapter adapter;
	/**
	 * All friends loaded so far, growing by pages of 36; searchData holds the filtered results and
	 * is rebuilt on every search.
	 */
	private List<UserInfo> data;
	private List<UserInfo> searchData;
	private DataReceiver dataReceiver;
	private FriendDataProvider friendProvider;
	private TextView tv_news;
	private TextView tv_friend_counts;
	/**
	 * Footer showing the contact count; refreshData hides it when the count is 0 or less.
	 */
	View foot;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.theme_1);
		setContentView(R.layout.friend_activity);
		initParams();
		findviews();
		init();
		bindData();
		ShareOperate.friendRequestSync(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered here and unregistered in onStop, so refresh broadcasts are handled only while
		// the activity is visible; a new receiver is built on each start.
		registerDataReceiver();
	}

	@Override
	protected void onResume() {
		super.setCurrentActivity(6);
		// Requests a fresh sync from start 0 on every resume, then updates the request badge.
		this.onRefresh();
		showNewCount();
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterDataReceiver();
	}

	private void initParams() {
		userType = UserTypes.User;
	}

	private void findviews() {
		listViewFriend = (PullToRefreshListView) super.findViewById(R.id.list);
		listViewFriend.setOnItemClickListener(this);
		mIndexView = (IndexView) findViewById(R.id.indexview);
		// 设置滑动监听
		mIndexView.setOnIndexTouchListener(new IndexView.OnIndexTouchListener() {

			@Override
			public void onIndexTouchUp() {
			}

			@Override
			public void onIndexTouchMove(char index) {
				int selectedIndex;
				// The star character maps to position 0, the top of the list; for a letter, the
				// adapter returns -1 when no entry matches, and the list is then not scrolled.
				if (index == '\u2606') {
					selectedIndex = 0;
				} else {
					selectedIndex = adapter.getPositionByIndex(index);
				}
				if (selectedIndex != -1) {
					listViewFriend.setSelection(selectedIndex);
				}
			}
		});
	}

	private void init() {
		data = new ArrayList<UserInfo>();
		searchData = new ArrayList<UserInfo>();
		friendProvider = new FriendDataProvider(this);
		adapter = new FriendAdapter(this);

		View headerView = getLayoutInflater().inflate(R.layout.invite_record_header,
				null, false);
		// The header is not selectable; together with rows before the adapter's data, it is why
		// onItemClick subtracts 2 from the position.
		listViewFriend.addHeaderView(headerView, null, false);
		foot=getLayoutInflater().inflate(R.layout.list_friend_footer, null, false);
		tv_friend_counts=(TextView) foot.findViewById(R.id.tv_friend_counts);
		listViewFriend.addFooterView(foot);
		
		LinearLayout chatRoomInfo = (LinearLayout) headerView.findViewById(R.id.chatroominfo);
		LinearLayout addFriend = (LinearLayout) headerView.findViewById(R.id.addfriendBt);
		LinearLayout chatRoom = (LinearLayout) headerView.findViewById(R.id.chatroomBt);
		LinearLayout addFriendRequest = (LinearLayout) headerView.findViewById(R.id.addfriendrequesBt);
		tv_news =(TextView) headerView.findViewById(R.id.iv_news);
		clearEditText = (ClearEditText) headerView.findViewById(R.id.user_name);
		addFriendRequest.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(FriendActivity.this,FriendAddActivity.class));
			}
		});
		addFriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FriendActivity.this,
						SearchUserActivity.class);
				// Same byte flag 1 as onFriendAddClick sends to SearchUserActivity.
				intent.putExtra("flag", (byte) 1);
				startActivity(intent);
			}
		});
		chatRoom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(FriendActivity.this,GroupSelectActivity.class));
			}
		});
		chatRoomInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(FriendActivity.this,ChatRoomInfoActivity.class));
			}
		});
		clearEditText.mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Blank text restores the full list through shouldClear; any other text filters
				// only the pages already loaded into data.
				if (TextUtils.isEmpty(clearEditText.mEditText.getText()
						.toString().trim())) {
					shouldClear();
				} else {
					searchContact(data,
							clearEditText.mEditText.getText().toString().trim());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				clearEditText.refreshClearButtonState();
			}
		});

		mChildOfContent = ((FrameLayout) findViewById(android.R.id.content))
				.getChildAt(0);
		// Runs on every layout pass, so possiblyResizeChildOfContent compares heights and acts
		// only when the visible height changes.
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						possiblyResizeChildOfContent();
					}
				});

		listViewFriend.setAdapter(adapter);
		listViewFriend.setPullToRefreshListViewListener(this);
		// Enabled at first; bindData turns it off when the first local page is short.
		listViewFriend.setPullLoadEnable(true);
	}

	private void showNewCount() {
		int count = new FriendRequestDataProvider(FriendActivity.this)
				.hasReaded();
		if (count == 0) {
			tv_news.setVisibility(View.GONE);
		} else {
			tv_news.setVisibility(View.VISIBLE);
			tv_news.setText(String.valueOf(count));
		}
		
	}

	/**
	 * Builds the union of up to three searches into searchData. The initials search runs only for
	 * keys shorter than 6 characters and runs first on the cleared list, so it adds each friend at
	 * most once. The later passes skip friends already present, which depends on UserInfo's
	 * equals. Empty data or an empty key shows an empty list.
	 */
	private void searchContact(List<UserInfo> data, String key) {
		searchData.clear();
		if (data.size() != 0 && !TextUtils.isEmpty(key)) {
			if (key.length() < 6) {
				searchEase(data, key);
			}
			searchPinYin(data, key);
			searchFullPinYin(data, key);
		}
		adapter.setData(searchData);
		adapter.notifyDataSetChanged();
	}

	private void searchPinYin(List<UserInfo> data, String key) {
		String keyPinYin = PinYinUtil.getPingYin(key);
		// Pattern.quote makes every key character literal; the match is case-insensitive and can
		// occur anywhere in the name's pinyin.
		Pattern pattern = Pattern.compile(Pattern.quote(keyPinYin), Pattern.CASE_INSENSITIVE);
		for (int i = 0; i < data.size(); i++) {
			Matcher matcher = pattern.matcher(PinYinUtil.getPingYin(CommonUtil
					.displayName(data.get(i))));
			if (matcher.find()) {
				if (searchData.indexOf(data.get(i)) == -1) {
					searchData.add(data.get(i));
				}
			}
		}
	}

	private void searchFullPinYin(List<UserInfo> data, String key) {
		// The key is converted with getFullSpell, but names are still matched through getPingYin,
		// as in searchPinYin.
		String keyfullSpell = PinYinUtil.getFullSpell(key);
		Pattern pattern = Pattern.compile(Pattern.quote(keyfullSpell), Pattern.CASE_INSENSITIVE);
		for (int i = 0; i < data.size(); i++) {
			Matcher matcher = pattern.matcher(PinYinUtil.getPingYin(CommonUtil
					.displayName(data.get(i))));
			if (matcher.find()) {
				if (searchData.indexOf(data.get(i)) == -1) {
					searchData.add(data.get(i));
				}
			}
		}
	}

	private void searchEase(List<UserInfo> data, String key) {
		for (int i = 0; i < data.size(); i++) {
			String ease = PinYinUtil.getFirstSpell(CommonUtil
					.displayName(data.get(i)));
			// Anchored with ^, so a name's initials must start with the key: key "zs" matches
			// initials "zsf" but not "azs".
			Pattern pattern = Pattern.compile("^" + Pattern.quote(key),
					Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(ease);
			if (matcher.find()) {
				searchData.add(data.get(i));
			}
		}
	}

	private void bindData() {
		time = Config.Friend.getTime(this, userType);
		// A time of 0 or less means none was saved, and the refresh label is left unset.
		if (time > 0) {
			listViewFriend.setRefreshTime(CommonUtil
					.getTimeFormatContainToday(time));
		}
		initViewFlow();
		data = friendProvider.list(userType.getValue(),
				36, 0);

		// A null or short first page means the provider has no further local rows, so load-more is
		// switched off.
		if (data == null || data.size() < 36) {
			listViewFriend.setPullLoadEnable(false);
		}

		bindViews();
		// Config decides whether to request a sync right away; onResume also requests one soon
		// after.
		boolean isRefresh = Config.Sync.refreshFriendData(this,
				userType.getValue());
		if (isRefresh) {
			long start = 0;
			loadFriendList(start);
		}
	}

	private void refreshData(int friendSyncStatus) {
		// Clearing the text fires the text watcher, which restores the full list before bindViews
		// rebinds it.
		clearEditText.mEditText.setText("");
		clearEditText.clearFocus();

		// Status 1 reloads the first page and scrolls to the top, which drops any appended pages.
		// Status 0 appends the next page at offset data.size(); with 36 rows loaded, it asks for
		// rows 37 to 72.
		if (friendSyncStatus == 1) {
			data = friendProvider.list(userType.getValue(),
					36, 0);
			initViewFlow();
		} else {
			if (data == null) {
				data = new ArrayList<UserInfo>();
			}
			List<UserInfo> list = friendProvider.list(userType.getValue(),
					36, data.size());
			if (list != null && list.size() > 0) {
				data.addAll(list);
			}
		}
		bindViews();
		Config.Friend.saveTime(this, userType, System.currentTimeMillis());
		listViewFriend.setRefreshTime(CommonUtil
				.getTimeFormatContainToday(System.currentTimeMillis()));
		// The shown count is the provider's number less one: 5 gives "4位联系人", and 1 or less hides
		// the footer.
		int friendCount=friendProvider.getFriendsNum()-1;
		if(friendCount>0){
			foot.setVisibility(View.VISIBLE);
			tv_friend_counts.setText(friendCount+"位联系人");
		}else{
			foot.setVisibility(View.GONE);
		}
	}
	private void bindViews() {
		// Both the refresh and load-more indicators are stopped before the adapter is rebound.
		stopLoad();
		adapter.setData(data);
		adapter.notifyDataSetChanged();
	}
	private void stopLoad() {
		listViewFriend.stopRefresh();
		listViewFriend.stopLoadMore();
	}

	private void initViewFlow() {
		if (listViewFriend != null) {
			// setSelection is called only once the list has child views.
			if (listViewFriend.getChildCount() > 0) {
				listViewFriend.setSelection(0);
			}
		}
	}

	private void registerDataReceiver() {
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Consts.Action.FRIENDS_LIST);
		filter.addAction(Consts.Action.FRIEND_REQUEST_SYNC);
		registerReceiver(dataReceiver, filter);
	}

	private void unregisterDataReceiver() {
		unregisterReceiver(dataReceiver);
	}

	@Override
	public void loadNextData() {
		if (data == null) {
			data = new ArrayList<UserInfo>();
		}
		List<UserInfo> list = friendProvider.list(userType.getValue(),
				36, data.size());
		if (list != null && list.size() > 0) {
			data.addAll(list);
			bindViews();
		} else {
			loadFriendList(Config.Sync.getFriendStart(this, userType.getValue()));
		}
	}

	private void loadFriendList(long start) {
		// Command 401, the user type and the start id go out as a broadcast; the result comes back
		// asynchronously and is not returned here.
		Intent intent = new Intent(Consts.Action.SERVICE);
		intent.putExtra("command", 401);
		intent.putExtra("type", userType.getValue());
		intent.putExtra("start_id", start);
		sendBroadcast(intent);
	}

	public void onFriendAddClick(View view) {
		Intent intent = new Intent(this, SearchUserActivity.class);
		intent.putExtra("flag", (byte) 1);
		startActivity(intent);
	}

	public void onInviteClick(View view) {
		startActivity(new Intent(this, InviteActivity.class));
	}

	public void onFriendsBtnClick(View view) {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Converts the list position to a data index; a null item, as for rows outside the data,
		// is ignored.
		UserInfo user = adapter.getFriendItem(position - 2);
		if (user == null)
			return;
		int userId = user.getUserId();
		// Tapping the user's own entry shows a toast instead of opening a profile.
		if (userId == PacketDigest.instance().getUserId()) {
			ToastUtils.show(R.string.is_my_id);
		} else {
			Intent intent = new Intent(this, UserInfoActivity.class);
			intent.putExtra("user_id", userId);
			startActivity(intent);
		}
	}

	@Override
	public void onRefresh() {
		// Resets the sync configuration before requesting the list again from start 0.
		Config.Sync.initFriendConfig(this, userType.getValue());
		long start = 0;
		loadFriendList(start);
	}

	@Override
	public void onLoadMore() {
		loadNextData();
	}

	private void possiblyResizeChildOfContent() {
		int usableHeightNow = computeUsableHeight();
		if (usableHeightNow != usableHeightPrevious) {
			int rootViewHeight = mChildOfContent.getRootView().getHeight();
			// The keyboard counts as closed when the hidden height, less 50, is at most a quarter
			// of the root height. With a root of 1920 and 1800 visible, 70 ≤ 480 means closed;
			// with 1000 visible, 870 > 480 means open.
			int heightDifference = rootViewHeight - usableHeightNow - 50;
			LogUtils.e("heightDifference", heightDifference + "");
			if (heightDifference <= (rootViewHeight / 4)
					&& clearEditText.mEditText.hasFocus()) {
				// 键盘收起
				clearEditText.clearFocus();
				// Restores the full list only when the field is empty; a non-empty search keeps
				// its results after focus is lost.
				shouldClear();
			}
			usableHeightPrevious = usableHeightNow;
		}
	}

	private void shouldClear() {
		if (TextUtils.isEmpty(clearEditText.mEditText.getText().toString()
				.trim())) {
			adapter.setData(data);
			adapter.notifyDataSetChanged();
		}
	}

	private int computeUsableHeight() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		// Height of the visible window frame, which shrinks while the soft keyboard covers part of
		// the window.
		return (r.bottom - r.top);
	}

	/**
	 * Holds the activity through a WeakReference, so a queued message does not keep it alive; once
	 * the activity is collected, messages are dropped.
	 */
	private static class MHandler extends Handler {
		WeakReference<FriendActivity> friendClass;

		MHandler(FriendActivity activity) {
			friendClass = new WeakReference<FriendActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			FriendActivity activity = friendClass.get();
			if (activity == null) {
				return;
			}
			switch (msg.what) {
			case UPDATE_HANDLER_FRIEND_ID:
				activity.refreshData(msg.arg1);
				break;
			}
		}

	}

	/**
	 * Created with the activity, so refreshData runs on the thread that built the activity rather
	 * than inside the receiver.
	 */
	private Handler handler = new MHandler(this);

	class DataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Consts.Action.FRIENDS_LIST)) {
				// Broadcasts for another user type are ignored; fewer than 36 rows (num < 36)
				// marks the last page, and a status of true becomes sync status 1.
				byte userType = intent.getByteExtra("flag", (byte) 0);
				if (userType != FriendActivity.this.userType.getValue())
					return;
				int num = intent.getIntExtra("num", 0);
				if (num < 36) {
					listViewFriend.setPullLoadEnable(false);
				} else {
					listViewFriend.setPullLoadEnable(true);
				}
				boolean status = intent
						.getBooleanExtra("status", false);
				int friendSyncStatus = status ? 1 : 0;
				handler.obtainMessage(UPDATE_HANDLER_FRIEND_ID,
						friendSyncStatus, 0).sendToTarget();
			}else if(action.equals(Consts.Action.FRIEND_REQUEST_SYNC)){
				// A friend-request sync broadcast only refreshes the unread badge.
				showNewCount();
			}
		}
	}
}
