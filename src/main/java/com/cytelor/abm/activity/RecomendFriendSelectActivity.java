/*
 * Lets the user pick one friend or group chat as the recipient of a shared contact card, which
 * arrives as JSON in the "recomend_friend" extra. Friends and groups are read from local providers
 * in pages of 36 and merged into one list, with the card's own account left out, and shown in a
 * pull-to-refresh list with a search header. Typing filters that list by spelling. Tapping a row
 * opens a confirmation dialog that opens the chat with the card and an optional message.
 * Contact-sync broadcasts are queued through a weak-reference Handler and reload or extend the
 * list, and a layout listener clears focus once the soft keyboard closes.
 */
package com.cytelor.abm.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garrilix.lib.utils.LogUtils;
import cn.garrilix.lib.utils.ToastUtils;

import com.google.gson.Gson;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.adapter.MyAdapterListener;
import com.cytelor.abm.adapter.RecomendFriendAdapter;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.enumeration.UserTypes;
import com.cytelor.abm.data.provider.FriendDataProvider;
import com.cytelor.abm.data.provider.GroupChatInfoDataProvider;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.pojo.ConcatAllInfo;
import com.cytelor.abm.pojo.GroupChatInfo;
import com.cytelor.abm.pojo.RecomentFriend;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.spell.PinYinUtil;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.bitmap.BitmapManager;
import com.cytelor.abm.widget.ClearEditText;
import com.cytelor.abm.widget.CustomDialog;
import com.cytelor.abm.widget.GroupFaceUtil;
import com.cytelor.abm.widget.MyProgressDialog;
import com.cytelor.abm.widget.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecomendFriendSelectActivity extends BaseActivity implements
		MyAdapterListener, AdapterView.OnItemClickListener,
		PullToRefreshListView.PullToRefreshListViewListener {
	private RelativeLayout rl_notice;
	private PullToRefreshListView listChatRmInfo;
	private RecomendFriendAdapter adapter;
	/**
	 * Full unfiltered list; searchData holds only the current filter's hits, and the adapter is
	 * switched between the two.
	 */
	private List<ConcatAllInfo> data;
	private List<ConcatAllInfo> searchData;
	private FriendDataProvider friendProvider;
	private GroupChatInfoDataProvider groupChatInfoDataProvider;
	private ClearEditText clearEditText;

	private UserTypes userType = UserTypes.User;
	/**
	 * Groups and friends loaded so far; their sizes are the offsets for the next page of 36.
	 */
	private List<GroupChatInfo> grouplist;
	private List<UserInfo> userlist;
	private DataReceiver dataReceiver;

	private static final int CHANGE_FAIL = 1;
	private static final int CHANGE_OK = 2;
	private static final int UPDATE_HANDLER_FRIEND_ID = 3;

	private long time;
	private Handler handler = new MyHandler(this);

	/**
	 * First child of the content frame, watched on every layout pass; usableHeightPrevious is its
	 * last visible height, so work runs only when that height changes.
	 */
	private View mChildOfContent;
	private int usableHeightPrevious;

	private MyProgressDialog progressDialog;
	/**
	 * Card being shared; it stays null when the extra is missing or empty.
	 */
	private RecomentFriend recomentFriend;

	/**
	 * Message field of the most recently opened dialog; null until the first row is tapped.
	 */
	private EditText et_blog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.theme_1);
		setContentView(R.layout.recomendfriendselect_activity);

		// Order matters: the card must be parsed before bindData builds rows from it, and views
		// must be found before init wires them; all of this runs before super.onCreate.
		getParams_2();
		findviews();
		init();
		bindData();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered in onStart and unregistered in onStop, so broadcasts sent while the screen is
		// stopped are not received; each start creates a new receiver.
		registerDataReceiver();
	}

	@Override
	protected void onResume() {
		setCurrentActivity(6);
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterDataReceiver();
	}

	private void getParams_2() {
		Intent intent = getIntent();
		String getExtra = intent.getStringExtra("recomend_friend");
		Gson gson = new Gson();
		if (!TextUtils.isEmpty(getExtra)) {
			recomentFriend = gson.fromJson(getExtra, RecomentFriend.class);
		}
		// The type is forced to User whatever the intent carries.
		userType = UserTypes.User;
	}

	private void findviews() {
		rl_notice = (RelativeLayout) findViewById(R.id.rl_notice);
		listChatRmInfo = (PullToRefreshListView) findViewById(R.id.list);
		listChatRmInfo.setOnItemClickListener(this);
	}

	private void init() {
		data = new ArrayList<ConcatAllInfo>();
		searchData = new ArrayList<ConcatAllInfo>();
		friendProvider = new FriendDataProvider(this);
		groupChatInfoDataProvider = new GroupChatInfoDataProvider(this);
		adapter = new RecomendFriendAdapter(this);

		View searchInfo = getLayoutInflater().inflate(R.layout.search_header,
				null, false);
		// Added as a non-selectable header, so it counts among the rows that onItemClick skips by
		// subtracting 2 from the position.
		listChatRmInfo.addHeaderView(searchInfo, null, false);
		clearEditText = (ClearEditText) searchInfo.findViewById(R.id.user_name);
		clearEditText.mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each keystroke reruns the whole search against the full data list.
				searchContactList(data,
						clearEditText.mEditText.getText().toString().trim());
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
		FrameLayout content = (FrameLayout) findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					public void onGlobalLayout() {
						possiblyResizeChildOfContent();
					}
				});
		listChatRmInfo.setAdapter(adapter);
		listChatRmInfo.setPullToRefreshListViewListener(this);
		// Starts enabled; bindData and the sync broadcast turn it off when a page comes back
		// short.
		listChatRmInfo.setPullLoadEnable(true);
	}

	private void searchContactList(List<ConcatAllInfo> list,
			String filterString) {
		searchData.clear();
		// An empty list or blank filter leaves searchData empty, so the list shows no rows until
		// the keyboard closes with blank text and possiblyResizeChildOfContent restores the full
		// data.
		if (list.size() == 0 || TextUtils.isEmpty(filterString)) {
		} else {
			// Order of hits is initial-spelling matches first, then pinyin, then full-spelling;
			// the later two skip rows already found via indexOf, so a row appears once.
			if (filterString.length() < 6) {
				searchEase(list, filterString);
			}
			searchPinYin(list, filterString);
			searchFullPinYin(list, filterString);
		}
		adapter.setData(searchData);
		listChatRmInfo.deferNotifyDataSetChanged();
	}

	private void searchPinYin(List<ConcatAllInfo> list, String filterString) {
		// The converted filter is matched literally and case-insensitively, anywhere in the
		// name's pinyin.
		Pattern p = Pattern.compile(Pattern.quote(PinYinUtil.getPingYin(filterString)),
				Pattern.CASE_INSENSITIVE);
		for (int i = 0; i < list.size(); i++) {
			String py = PinYinUtil.getPingYin(list.get(i).getName());
			Matcher m = p.matcher(py);
			if (m.find()) {
				if (searchData.indexOf(list.get(i)) == -1) {
					searchData.add(list.get(i));
				}

			}
		}
	}

	/**
	 * Adds rows whose name pinyin contains the full-spell form of the filter, skipping rows
	 * already collected.
	 */
	private void searchFullPinYin(List<ConcatAllInfo> list, String filterString) {
		Pattern p = Pattern.compile(Pattern.quote(PinYinUtil.getFullSpell(filterString)),
				Pattern.CASE_INSENSITIVE);
		for (int i = 0; i < list.size(); i++) {
			String py = PinYinUtil.getPingYin(list.get(i).getName());
			Matcher m = p.matcher(py);
			if (m.find()) {
				if (searchData.indexOf(list.get(i)) == -1) {
					searchData.add(list.get(i));
				}

			}
		}
	}

	/**
	 * Anchors the filter at the start of each name's first-spell string, case-insensitive, e.g.
	 * "zs" matches a name whose first-spell string starts with "ZS". It runs first on an empty
	 * searchData, so no duplicate check is needed.
	 */
	private void searchEase(List<ConcatAllInfo> list, String filterString) {
		for (int i = 0; i < list.size(); i++) {
			String fs = PinYinUtil.getFirstSpell(list.get(i).getName());
			Pattern p = Pattern.compile("^" + Pattern.quote(filterString),
					Pattern.CASE_INSENSITIVE);
			Matcher m = p.matcher(fs);
			if (m.find()) {
				searchData.add(list.get(i));
			}
		}
	}

	private void bindData() {
		time = Config.Friend.getTime(this, userType);
		// Shows the last sync time only if one has been recorded.
		if (time > 0) {
			listChatRmInfo.setRefreshTime(CommonUtil
					.getTimeFormatContainToday(time));
		}
		initViewFlow();
		// First page: up to 36 groups and 36 friends from offset 0.
		grouplist = groupChatInfoDataProvider.listContact(userType.getValue(),
				36, 0);
		userlist = friendProvider.list(userType.getValue(), 36, 0);
		List<ConcatAllInfo> reconmendAllinfo = getRecomendFriend(userlist,
				grouplist);
		if (reconmendAllinfo != null && reconmendAllinfo.size() > 0) {
			data.addAll(reconmendAllinfo);
		}
		// Load-more stays on unless both pages came back short, e.g. 36 friends and 10 groups
		// keeps it on, 20 and 10 turns it off.
		if (data == null || grouplist.size() < 36 && userlist.size() < 36) {
			listChatRmInfo.setPullLoadEnable(false);
		}
		bindViews();

		if (Config.Sync.refreshFriendData(this, userType.getValue())) {// 好友列表同步
			ShareOperate.contactListSync(this);
		}

	}

	/**
	 * An offset of 1 rebuilds from offset 0 and replaces data; any other value fetches the next
	 * page, using the current list sizes as offsets, and appends it.
	 */
	private void refreshData(int offset) {
		// Clearing the search fires onTextChanged, which points the adapter at an empty
		// searchData; bindViews below points it back at data when data has rows.
		clearEditText.mEditText.setText("");
		clearEditText.clearFocus();
		if (offset == 1) {
			grouplist = groupChatInfoDataProvider.listContact(
					userType.getValue(), 36, 0);
			userlist = friendProvider.list(userType.getValue(), 36, 0);
			data = getRecomendFriend(userlist, grouplist);
			initViewFlow();
		} else {
			List<GroupChatInfo> moreGroups = groupChatInfoDataProvider.listContact(
					userType.getValue(), 36, grouplist.size());
			List<UserInfo> moreUsers = friendProvider.list(userType.getValue(), 36,
					userlist.size());
			List<ConcatAllInfo> reconmendAllinfo = getRecomendFriend(moreUsers,
					moreGroups);
			// Copied into new ArrayLists, so the appends never go into a list the provider
			// returned.
			grouplist = new ArrayList<GroupChatInfo>(grouplist);
			grouplist.addAll(moreGroups);
			userlist = new ArrayList<UserInfo>(userlist);
			userlist.addAll(moreUsers);
			if (reconmendAllinfo != null && reconmendAllinfo.size() > 0) {
				data.addAll(reconmendAllinfo);
			}
		}
		bindViews();
		listChatRmInfo.setRefreshTime(CommonUtil
				.getTimeFormatContainToday(System.currentTimeMillis()));

	}

	private void bindViews() {

		// An empty list hides the list and shows the notice; the refresh and load-more indicators
		// are stopped in both cases.
		if (data.size() > 0) {
			listChatRmInfo.setVisibility(View.VISIBLE);
			rl_notice.setVisibility(View.GONE);
			adapter.setData(data);
			adapter.notifyDataSetChanged();
		} else {
			listChatRmInfo.setVisibility(View.GONE);
			rl_notice.setVisibility(View.VISIBLE);
		}
		stopLoad();
	}

	private void stopLoad() {
		listChatRmInfo.stopRefresh();
		listChatRmInfo.stopLoadMore();
	}

	private void initViewFlow() {
		// Scrolls to the top only once the list has child views.
		if (listChatRmInfo != null && listChatRmInfo.getChildCount() > 0) {
			listChatRmInfo.setSelection(0);
		}
	}

	private void deleteContact(int id) {
		// Walks backwards so removing an entry does not shift the one checked next; every group
		// entry with the id is removed.
		for (int i = data.size() - 1; i >= 0; i--) {
			// This matches the room id from a CHANG_CHATRM_CONTACT broadcast against group entry
			// ids only.
			if (data.get(i).getType() == 2 && data.get(i).getId() == id) {
				data.remove(i);
			}
		}
		bindViews();
	}

	private void registerDataReceiver() {
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Consts.Action.GROUP_CONTACT_LIST);
		filter.addAction(Consts.Action.CHANG_CHATRM_CONTACT);
		registerReceiver(dataReceiver, filter);
	}

	private void unregisterDataReceiver() {
		unregisterReceiver(dataReceiver);
	}

	class DataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Broadcasts whose flag differs from the user type's value are ignored. A count below
			// 36 marks the last page; status true means reload from the start (offset 1), false
			// means append.
			if (intent.getAction().equals(Consts.Action.GROUP_CONTACT_LIST)) {// 刷新好友
				byte flag = intent.getByteExtra("flag", (byte) 0);
				if (flag != userType.getValue()) {
					return;
				}
				int num = intent.getIntExtra("num", 0);
				if (num < 36) {
					// 不需要请求下一组数据了
					listChatRmInfo.setPullLoadEnable(false);
				} else {
					listChatRmInfo.setPullLoadEnable(true);
				}
				boolean status = intent.getBooleanExtra("status", false);
				int offset = status ? 1 : 0;
				handler.obtainMessage(UPDATE_HANDLER_FRIEND_ID, offset, 0)
						.sendToTarget();
			} else if (intent.getAction().equals(Consts.Action.CHANG_CHATRM_CONTACT)) {
				byte status = intent.getByteExtra("status", (byte) 0);
				// Status 0 shows a failure toast; any other value passes room_id in arg1 so that
				// group row is removed.
				if (status == 0x00) {// 操作失败
					handler.sendEmptyMessage(CHANGE_FAIL);
				} else {// 操作成功
					Message msg = Message.obtain();
					msg.arg1 = intent.getIntExtra("room_id", 0);// 操作对应的RoomId
					msg.what = CHANGE_OK;
					handler.sendMessage(msg);
				}
			}

		}
	}

	/**
	 * Holds the activity weakly so queued messages do not keep it alive; messages arriving after
	 * it is collected are dropped.
	 */
	private static class MyHandler extends Handler {
		WeakReference<RecomendFriendSelectActivity> friendClass;

		MyHandler(RecomendFriendSelectActivity activity) {
			friendClass = new WeakReference<RecomendFriendSelectActivity>(
					activity);
		}

		@Override
		public void handleMessage(Message msg) {
			RecomendFriendSelectActivity theClass = friendClass.get();
			if (theClass == null) {
				return;
			}

			switch (msg.what) {
			case CHANGE_FAIL:
				ToastUtils.show(R.string.group_change_fail);
				break;
			case UPDATE_HANDLER_FRIEND_ID:// 刷新好友列表
				theClass.refreshData(msg.arg1);
				break;
			case CHANGE_OK:
				theClass.deleteContact(msg.arg1);
				break;

			default:
				break;
			}
		}
	}

	public void onFriendsBtnClick(View v) {
		finish();
	}

	@Override
	public void loadNextData() {
		List<GroupChatInfo> groupList = groupChatInfoDataProvider.listContact(
				userType.getValue(), 36, grouplist.size());
		List<UserInfo> userList = friendProvider.list(userType.getValue(), 36,
				userlist.size());
		List<ConcatAllInfo> reconmendAllinfo = getRecomendFriend(
				userList, groupList);
		grouplist = new ArrayList<GroupChatInfo>(grouplist);
		grouplist.addAll(groupList);
		userlist = new ArrayList<UserInfo>(userlist);
		userlist.addAll(userList);
		if (reconmendAllinfo != null && reconmendAllinfo.size() > 0) {
			data.addAll(reconmendAllinfo);
			bindViews();
		}
	}

	/**
	 * Friends become type 1 rows, except the one whose id equals the card's account. Every group
	 * becomes a type 2 row, with the master id string stored as its avatar. Friends come before
	 * groups.
	 */
	private List<ConcatAllInfo> getRecomendFriend(List<UserInfo> friend_list,
			List<GroupChatInfo> group_list) {
		List<ConcatAllInfo> data_id = new ArrayList<ConcatAllInfo>();
		for (UserInfo userInfo : friend_list) {
			if (userInfo.getUserId() != recomentFriend.getAcount()) {
				ConcatAllInfo allinfo = new ConcatAllInfo();
				allinfo.setType((byte) 1);
				allinfo.setName(CommonUtil.displayName(userInfo));
				allinfo.setAvatar(userInfo.getAvatar());
				allinfo.setId(userInfo.getUserId());
				data_id.add(allinfo);
			}

		}
		for (GroupChatInfo groupInfo : group_list) {
			ConcatAllInfo allinfo = new ConcatAllInfo();
			allinfo.setType((byte) 2);
			allinfo.setName(groupInfo.getRoomName());
			allinfo.setAvatar(groupInfo.getMasterId());
			allinfo.setId(groupInfo.getRoomId());
			data_id.add(allinfo);
		}
		return data_id;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracting 2 turns the list position into an adapter index by skipping the header rows.
		final ConcatAllInfo item = adapter.getGroupChatInfoItem(position - 2);
		LinearLayout content = (LinearLayout) View.inflate(this,
				R.layout.recomend_to_friend_dialog, null);
		et_blog = (EditText) content.findViewById(R.id.et_blog);
		ImageView iv_avatar = (ImageView) content.findViewById(R.id.iv_avatar);
		TextView tv_name = (TextView) content.findViewById(R.id.tv_name);
		TextView tv_blog = (TextView) content.findViewById(R.id.tv_message);

		String avatar = item.getAvatar();
		// Friends get an async avatar load with the default user picture as the placeholder.
		if (item.getType() == 1) {// 好友
			ImageLoader.instance().showImageAsyn(
					iv_avatar,
					item.getAvatar(),
					item.getType() == 2 ? BitmapManager.getResource(this,
							"xx_chat_groups_icon") : BitmapManager
							.getResource(this, "no_setting_user_avatar_bg"),
					10000);
		} else {// 群聊
			// For groups the avatar string is a comma-separated list of user ids, e.g. "12,34,56"
			// gives three lookups. Each id must parse as an int. Users that resolve add their
			// cached bitmap, or the default avatar, to the face; bitmaps delivered later through
			// the callback are recycled, not shown.
			String[] figureUrls = avatar.split(",");
			List<Bitmap> figures = new ArrayList<Bitmap>();
			ImageLoader.ImageCallback imageCallback = new ImageLoader.ImageCallback() {
				@Override
				public void loadImage(String imageUrl, Bitmap bm) {
					if (bm != null && !bm.isRecycled()) {
						bm.recycle();
					}
				}
			};
			for (int i = 0; i < figureUrls.length; i++) {
				UserInfo userInfo = ShareOperate.loadUserInfo(this,
						Integer.parseInt(figureUrls[i]), (byte) 0);
				if (userInfo != null) {
					Bitmap bm = ImageLoader.instance().loadImageAsyn(
							userInfo.getAvatar(), 90000,
							imageCallback);
					if (bm == null) {
						BitmapDrawable bd = (BitmapDrawable) getResources()
								.getDrawable(
										R.drawable.no_setting_user_avatar_bg);
						bm = bd.getBitmap();
					}
					figures.add(bm);
				}
			}
			// If no member resolved, the default group icon is used.
			if (figures.size() != 0) {
				iv_avatar.setImageBitmap(GroupFaceUtil.createGroupFace(1, this,
						figures.toArray(new Bitmap[figures.size()])));
			} else {
				iv_avatar.setImageResource(R.drawable.xx_chat_groups_icon);// 默认的群头像
			}
		}
		tv_name.setText(item.getName());
		// The preview shows the card label followed by the shared contact's name.
		tv_blog.setText("[个人名片]" + recomentFriend.getName());
		showAlertDialog(content, item);
	}

	@Override
	public void onRefresh() {
		// Only starts a sync; the list changes when the GROUP_CONTACT_LIST broadcast arrives.
		ShareOperate.contactListSync(this);
	}

	@Override
	public void onLoadMore() {
		loadNextData();
	}

	/**
	 * Treats the keyboard as closed when root height minus visible height minus 50 is at most a
	 * quarter of the root height. E.g. root 1920 and visible 1800 give 70, which is at most 480,
	 * so closed; visible 1000 gives 870, so open and nothing is done.
	 */
	private void possiblyResizeChildOfContent() {
		int usableHeightNow = computeUsableHeight();
		if (usableHeightNow != usableHeightPrevious) {
			int usableHeightSansKeyboard = mChildOfContent.getRootView()
					.getHeight();
			int heightDifference = usableHeightSansKeyboard - usableHeightNow
					- 50;
			LogUtils.e("heightDifference", heightDifference + "");
			if (heightDifference <= (usableHeightSansKeyboard / 4)) {// 当不高于设备高度四分之一的时候
				if (et_blog != null && et_blog.hasFocus()) {
					et_blog.clearFocus();
				}
				if (clearEditText.mEditText.hasFocus()) {
					clearEditText.clearFocus();
					if (TextUtils.isEmpty(clearEditText.mEditText.getText()
							.toString().trim())) {
						// A blank search restores the full list when the keyboard closes.
						adapter.setData(data);
						listChatRmInfo.deferNotifyDataSetChanged();
					}
				}
			}
			usableHeightPrevious = usableHeightNow;
		}
	}

	/*********** 弹窗，是否发送给该好友 *****************/
	public void showAlertDialog(View content, final ConcatAllInfo item) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setContentView(content);
		builder.setTitle("发送到：");
		builder.setPositiveButton("发送",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Gson gson = new Gson();
						recomentFriend.setReciveName(item.getName());
						String recomend_friend = gson.toJson(recomentFriend);
						String blogContent = et_blog.getText().toString()
								.trim();
						ShareOperate.jumpChatActivity(
								RecomendFriendSelectActivity.this,
								item.getId(),
								item.getType(),
								recomend_friend,
								blogContent,
								(byte) 1);
						finish();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Height of the visible window frame, which shrinks while the soft keyboard is shown.
	 */
	private int computeUsableHeight() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		return (r.bottom - r.top);
	}

}
