/*
 * Screen for finding other users by ID, name or product, with a panel of recommended friends shown
 * when a search finds nothing. A query typed here goes to LoadSearchData, and results come back as
 * broadcasts. DataReceiver turns those broadcasts into Handler messages that rebind the paged
 * result list or show the recommendation panel. Both adapters are filled from static lists held by
 * LoadSearchData and RecomendFriendData. Scrolling to the loading footer while more pages may
 * exist requests the next page. The flag field is shared by onStart, the recommendation broadcast,
 * the item clicks and showRecomendFriend, and decides when recommendations are fetched and shown.
 */
package com.cytelor.abm.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.garrilix.lib.utils.ToastUtils;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.activity.friend.RecomendFriendActivity;
import com.cytelor.abm.adapter.FriendAddAdapter;
import com.cytelor.abm.adapter.RecomendFsAdapter;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.enumeration.SearchTypes;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.sync.LoadSearchData;
import com.cytelor.abm.sync.RecomendFriendData;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.widget.MyProgressDialog;

import java.util.List;

/**
 * 查找好友
 */
@SuppressLint("HandlerLeak")
public class SearchUserActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		AbsListView.OnScrollListener, View.OnTouchListener {

	/**
	 * Request code handled as a user search; initUiStatus compares the "flag" extra against it,
	 * and incoming search broadcasts must carry the same "type" byte.
	 */
	public static final byte USER_CODE = 1;

	/**
	 * Adapter position of the last visible row, updated by onScroll; it equals the adapter count
	 * when the loading footer is the last visible row.
	 */
	private int lastItem = 0;

	/**
	 * Set once a page shorter than 36 arrives and the footer is removed; it blocks further
	 * next-page requests until bindView again sees a non-empty list whose size is a multiple of
	 * 36.
	 */
	private boolean isloadOver = false;
	private DataReceiver dataReceiver;
	private RecomendFriendData recomendFriendData;
	private LoadSearchData loadSearchData;
	private TextView txtTitle, tv_search_null;
	private EditText etxtAccount;
	private ListView listView;
	private FriendAddAdapter userAdapter;// 输入ID申请 查找好友
	private View loadingView;

	private UserDataProvider userData;

	private ListView list_recomend;
	private RecomendFsAdapter recomendFsAdapter;

	private RadioGroup rg_serach;
	private RadioButton id_serach, name_serach, product_serach;

	/**
	 * Search mode byte sent with each query; the radio group changes it.
	 */
	private byte searchType = SearchTypes.ID.getValue();

	private MyProgressDialog progressDialog;
	private LinearLayout ll_recomend_friend;
	private TextView more_recomend;

	/**
	 * Selects which LoadSearchData result list this screen reads and clears; it is taken from the
	 * launching intent.
	 */
	private byte currentCode = USER_CODE;

	private final int CANCLEL_PROGRESSDIALOG_HANDLER_ID = 1;
	private final int SEARCH_UPDATA_HANDLER_ID = 2;
	private final int SHOW_RECOMEND_FRIEND = 3;

	/**
	 * True means recommendations are fetched in onStart and may be shown as the empty-result
	 * panel; it is cleared when leaving for a user's profile, so coming back does not refetch.
	 */
	private boolean flag = true;

	/**
	 * Mode of the previous search, -1 before the first one; a change of mode resets the paging
	 * start id.
	 */
	private byte lastSearchType = (byte) -1;

	private String inputStr;

	/** 获取到的数据量 **/
	private int getNum = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_add_activity);

		// Views must be found before initUiStatus uses them; the footer is added before
		// initCommond sets the adapter because older ListView versions reject addFooterView after
		// setAdapter.
		findViews();
		initUiStatus();
		addListFooter();
		initCommond();

		bindView();
		registerScrollListener();
		ShareOperate.friendRequestSend(this);
	}

	@Override
	protected void onStart() {
		// The receiver is registered here and unregistered in onStop, so broadcasts that arrive
		// while the screen is stopped are not seen.
		registerDataReceiver();
		// The reply arrives later as a RECOMEND_FRIEND broadcast.
		if (flag)
			recomendFriendData.search(0, 0);
		super.onStart();
	}

	@Override
	protected void onStop() {
		unregisterDataReceiver();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		cancelSearching();
		super.onDestroy();
		// Empties the shared LoadSearchData lists so a later search screen does not start with
		// stale results.
		LoadSearchData.clear();
	}

	private void findViews() {
		listView = (ListView) findViewById(R.id.list);
		etxtAccount = (EditText) findViewById(R.id.etxtAccount);
		txtTitle = (TextView) findViewById(R.id.txtTitle);

		ll_recomend_friend = (LinearLayout) findViewById(R.id.ll_recomend_friend);
		more_recomend = (TextView) findViewById(R.id.more_recomend);
		list_recomend = (ListView) findViewById(R.id.list_recomend);

		rg_serach = (RadioGroup) findViewById(R.id.rg_serach);
		id_serach = (RadioButton) findViewById(R.id.id_serach);
		name_serach = (RadioButton) findViewById(R.id.name_serach);
		product_serach = (RadioButton) findViewById(R.id.product_serach);

		tv_search_null = (TextView) findViewById(R.id.tv_search_null);

	}

	private void initUiStatus() {
		// The default 0 matches no code, so with the extra missing bindView never loads data and
		// every search broadcast is ignored.
		currentCode = getIntent().getByteExtra("flag", (byte) 0);

		if (currentCode == 1) {
			txtTitle.setText(R.string.search_friend_add);
			etxtAccount.setHint(R.string.friend_add_hint);
		}

	}

	private void initCommond() {
		recomendFriendData = new RecomendFriendData(this);
		userAdapter = new FriendAddAdapter(this);
		recomendFsAdapter = new RecomendFsAdapter(this);
		listView.setOnItemClickListener(this);
		loadSearchData = new LoadSearchData(this);
		userData = new UserDataProvider(this);
		list_recomend.setAdapter(recomendFsAdapter);
		listView.setAdapter(userAdapter);
		listView.setOnTouchListener(this);
		/**
		 * 推荐好友中点击跳转到好友信息页面
		 */
		list_recomend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int userId = PacketDigest.instance().getUserId();
				// The position indexes the static recommendation list directly, because this list
				// has no header or footer.
				int fid = RecomendFriendData.getUserList().get(position).getUserId();
				if (fid == userId) {
					ToastUtils.show(R.string.is_my_id);
				} else {
					// Cleared so that returning from the profile does not request recommendations
					// again in onStart.
					flag = false;
					Intent intent = new Intent(SearchUserActivity.this, UserInfoActivity.class);
					intent.putExtra("user_id", fid);
					startActivity(intent);
				}
			}

		});
		/**
		 * 显示更多推荐字符串点击跳转展示所有推荐好友
		 */
		more_recomend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Set so that returning from the full recommendation list makes onStart fetch
				// again.
				flag = true;
				ll_recomend_friend.setVisibility(View.GONE);
				Intent intent = new Intent(SearchUserActivity.this, RecomendFriendActivity.class);
				startActivity(intent);
			}
		});

		/***
		 * 设置radioGroup的点击监听
		 */
		rg_serach.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch (checkedId) {
				case R.id.id_serach:
					etxtAccount.setHint(R.string.friend_add_hint);
					searchType = SearchTypes.ID.getValue();
					break;
				case R.id.name_serach:
					etxtAccount.setHint(R.string.name_serach);
					searchType = SearchTypes.NAME.getValue();

					break;
				case R.id.product_serach:
					etxtAccount.setHint(R.string.product_serach);
					searchType = SearchTypes.PRUDUCT.getValue();

					break;

				default:
					break;
				}
			}
		});

	}

	private void createProgressDialog(int resId) {
		// The dialog is built once and reused; later calls only replace its message.
		if (null == progressDialog) {
			progressDialog = new MyProgressDialog(this, 30000,
					getString(R.string.net_instability), getString(R.string.progress_tip),
					getString(resId));
		} else {
			progressDialog.setMessage(getString(resId));
		}
		progressDialog.show();
	}

	private void bindView() {

		if (currentCode == USER_CODE) {
			List<UserInfo> list = LoadSearchData.getUserList();
			// A non-empty size that is an exact multiple of 36 means the last page was full and
			// more may follow, so loading is re-enabled and the footer added back; for example 72
			// keeps the footer, 40 does not.
			if (list.size() != 0 && list.size() % 36 == 0) {
				isloadOver = false;
				addListFooter();
			}
			userAdapter.setData(list, currentCode);
		}

		// Notified even when currentCode is not USER_CODE and no data was set.
		userAdapter.notifyDataSetChanged();
	}

	private void registerScrollListener() {
		listView.setOnScrollListener(this);
	}

	/**
	 * 加入底部进度条
	 */
	private void addListFooter() {
		// Keeps a single footer; removeListFooter nulls the view so it can be inflated again.
		if (loadingView == null) {
			LayoutInflater inflater = LayoutInflater.from(this);
			loadingView = inflater.inflate(R.layout.list_item_loading, null);

			listView.addFooterView(loadingView);
		}
	}

	/**
	 * 去除底部进度条
	 */
	private void removeListFooter(int length) {
		// Acts only the first time a short page is seen; every caller here passes 0, so the footer
		// goes whenever loading is not already over.
		if (length < 36 && !isloadOver) {
			isloadOver = true;
			if (loadingView != null) {
				listView.removeFooterView(loadingView);
				loadingView = null;
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// For example, first 30 with 7 visible gives 36, which is the footer's position when 36
		// items are loaded.
		lastItem = firstVisibleItem + visibleItemCount - 1;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Asks for the next page when scrolling stops (state 0 is idle) with the footer in view
		// and more pages still possible.
		if (lastItem == userAdapter.getCount() && scrollState == 0 && !isloadOver) {
			loadSearchData.nextData(currentCode, searchType);
		}
	}

	public void onReturnBtnClick(View view) {
		finish();
	}

	public void onFriendSearchClick(View view) {
		inputStr = etxtAccount.getText().toString().trim();
		try {
			// In ID mode the input must parse as an int that passes CommonUtil.isUserId; empty or
			// non-numeric text throws and lands in the catch, so ID mode shows the input error
			// rather than the empty-input message.
			if (rg_serach.getCheckedRadioButtonId() == R.id.id_serach) {
				if (!CommonUtil.isUserId(Integer.parseInt(inputStr))) {
					showMessage(R.string.find_user_input_error);
					return;
				}
			}
		} catch (Exception e) {
			showMessage(R.string.find_user_input_error);
			return;
		}
		if (StringUtils.isNotEmpty(inputStr)) {
			createProgressDialog(R.string.find_friend_tip);
			// Old results are cleared and the empty list bound before the new request, so stale
			// rows are not shown while waiting.
			initViewFlow();
			LoadSearchData.clear(currentCode);
			bindView();

			/**
			 * 判断是否按了跳转后的radioBtn查询
			 */
			if (lastSearchType != -1 && lastSearchType != searchType) {
				LoadSearchData.setStartId(currentCode, (long) 0);
			}

			loadSearchData.search(currentCode, inputStr, searchType);

			lastSearchType = searchType;
		} else {
			showMessage(R.string.find_user_input_empty);
		}
	}

	private void initViewFlow() {
		if (listView != null && listView.getChildCount() > 0)
			listView.setSelection(0);
	}

	/**
	 * Runs the receiver's follow-up work as queued messages: closing the progress dialog, showing
	 * and rebinding the result list, or showing recommendations.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CANCLEL_PROGRESSDIALOG_HANDLER_ID:
				cancelSearching();
				break;
			case SEARCH_UPDATA_HANDLER_ID:
				ll_recomend_friend.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
				bindView();
				break;
			case SHOW_RECOMEND_FRIEND:
				showRecomendFriend();
				break;
			}
		}
	};

	private void registerDataReceiver() {
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Consts.Action.USER_SEARCH);
		filter.addAction(Consts.Action.ADD_FRIENDS);
		filter.addAction(Consts.Action.TCP_NET_ERROR);
		filter.addAction(Consts.Action.TCP_SEND_FAIL);
		filter.addAction(Consts.Action.RECOMEND_FRIEND);
		filter.addAction(Consts.Action.FRIEND_REQUEST_YET);
		registerReceiver(dataReceiver, filter);
	}

	private void unregisterDataReceiver() {
		unregisterReceiver(dataReceiver);
	}

	class DataReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Every filtered broadcast closes the progress dialog, including network errors and
			// the ignored FRIEND_REQUEST_YET.
			handler.sendEmptyMessage(CANCLEL_PROGRESSDIALOG_HANDLER_ID);
			if (action.equals(Consts.Action.USER_SEARCH)) {
				int getDataType = intent.getByteExtra("type", (byte) 0);
				// Ignores results meant for a different list code.
				if (getDataType != currentCode) {
					return;
				}

				getNum = intent.getIntExtra("num", 0);

				// Fewer than 36 marks the last page. An empty page with start id 0 means the first
				// page had no hits, so the recommendation panel replaces the list and the list is
				// not rebound. An empty later page only shows a toast.
				if (getNum < 36) {
					removeListFooter(0);
					if (getNum == 0) {
						if (LoadSearchData.getStartId(currentCode) == 0) {
							flag = true;
							showRecomendFriend();
							return;
						}
						showMessage(R.string.not_find_more);
					}
				}
				handler.sendEmptyMessage(SEARCH_UPDATA_HANDLER_ID);
			} else if (action.equals(Consts.Action.ADD_FRIENDS)) {
				ShareOperate.friendRequestSend(SearchUserActivity.this);
				addFriendResult(intent);
			} else if (action.equals(Consts.Action.TCP_NET_ERROR)
					|| action.equals(Consts.Action.TCP_SEND_FAIL)) {
				showMessage(R.string.net_error);
			} else if (action.equals(Consts.Action.RECOMEND_FRIEND)) {
				handler.sendEmptyMessage(SHOW_RECOMEND_FRIEND);
				// Broadcasts registered without a handler arrive on the main thread, so flag is
				// cleared here before the queued SHOW_RECOMEND_FRIEND runs; on this path
				// showRecomendFriend therefore hides the empty-result text.
				if (flag) {
					more_recomend.setVisibility(View.VISIBLE);
					flag = false;
				}

			} else if (action.equals(Consts.Action.FRIEND_REQUEST_YET)) {

			}

		}

		/**
		 * Status 0 is failure, 1 is success subject to a per-user limit, and 2 is an unknown user;
		 * other values do nothing.
		 */
		private void addFriendResult(Intent intent) {
			int add_friend_failurer = R.string.apply_add_friend_fail;
			int addedUserId = intent.getIntExtra("user_id", 0);
			int addFriendNum = Config.Global.getFriendAddNum(SearchUserActivity.this, addedUserId);
			long addFriendTime = Config.Global.getFriendAddLastestTime(SearchUserActivity.this,
					addedUserId);
			byte addStatus = intent.getByteExtra("status", (byte) 0);
			switch (addStatus) {
			case 0:
				showMessage(add_friend_failurer);
				break;
			case 1:
				ShareOperate.friendRequestSend(SearchUserActivity.this);

				// Count and time are stored per target user. Within FRIEND_ADD_TIME of the last
				// stored success, the incremented count must not exceed FRIEND_ADD_MAX_NUM;
				// outside that window the count restarts at 1. With a maximum of 3, a stored 3
				// inside the window becomes 4 and is rejected without saving. Because the time is
				// saved on each success, the window runs from the latest success.
				addFriendNum++;

				// 一天之内最多申请3次
				if (System.currentTimeMillis() - addFriendTime < Consts.FRIEND_ADD_TIME) {
					if (addFriendNum > Consts.FRIEND_ADD_MAX_NUM) {
						showMessage(R.string.apply_add_friend_num_fail);
						return;
					}
				} else {
					addFriendNum = 1;
				}
				showMessage(R.string.apply_add_friend_success);
				Config.Global.setFriendAddNum(SearchUserActivity.this, addedUserId, addFriendNum);
				Config.Global.setFriendAddLastestTime(SearchUserActivity.this, addedUserId,
						System.currentTimeMillis());
				// RESULT_OK tells the calling screen that a request was accepted.
				SearchUserActivity.this.setResult(RESULT_OK);
				break;
			case 2:
				add_friend_failurer = R.string.user_not_exits;
				showMessage(add_friend_failurer);
				break;
			}
		}
	}

	/**
	 * 展示推荐好友
	 */
	private void showRecomendFriend() {
		// flag decides whether the panel replaces the result list. The adapter is refilled only
		// when the static list is non-empty, so an empty fetch keeps the previous rows.
		if (flag) {
			tv_search_null.setVisibility(View.VISIBLE);
			ll_recomend_friend.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			tv_search_null.setVisibility(View.GONE);
		}

		List<UserInfo> list = RecomendFriendData.getUserList();
		if (list.size() > 0) {
			recomendFsAdapter.setData(list);
			recomendFsAdapter.notifyDataSetChanged();
		}
	}

	private void showMessage(int resId) {
		ToastUtils.show(resId);
	}

	private void cancelSearching() {
		if (progressDialog != null)
			progressDialog.cancel();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cancels any progress dialog before finishing; super is never called and every key
		// is reported as unhandled.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			cancelSearching();
			finish();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		hideSoftGone();
		return super.onTouchEvent(event);
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftGone() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(etxtAccount.getWindowToken(), 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int userId = PacketDigest.instance().getUserId();
		// A tap on the footer row has a position past the data and is ignored.
		if (position >= LoadSearchData.getUserList().size()) {
			return;
		}
		int fid = LoadSearchData.getUserList().get(position).getUserId();
		if (fid == userId) {
			ToastUtils.show(R.string.is_my_id);
		} else {
			flag = false;
			Intent intent = new Intent(SearchUserActivity.this, UserInfoActivity.class);
			intent.putExtra("user_id", fid);
			startActivity(intent);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		hideSoftGone();
		// Returning false lets the list still handle the touch for scrolling and clicks.
		return false;
	}
}
