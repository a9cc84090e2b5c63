/*
 * Runs a friend search screen: the user picks a province then a city, and a classification, from
 * two choice panels, and each final pick calls RecomendFriendData.search with both current ids.
 * Results arrive as broadcasts to DataReceiver, which posts to handler so bindView redraws the
 * list from the shared static RecomendFriendData user list. Paging works in pages of 36: a footer
 * is added when the list size is a whole multiple of 36, and scrolling onto it calls nextData. A
 * reply with fewer than 36 rows removes the footer and stops further loads. The same receiver
 * takes in the classification list requested at creation and handles add-friend results, limiting
 * adds with a count kept per user in Config.Global.
 */
package com.cytelor.abm.activity.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.garrilix.lib.utils.ToastUtils;

import com.google.gson.Gson;
import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.UserInfoActivity;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.adapter.FriendAddAdapter;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.provider.AreaDataProvider;
import com.cytelor.abm.pojo.Classification;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.sync.RecomendFriendData;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.widget.MultiLineChooseLayout;

import java.util.ArrayList;
import java.util.List;

// 查找好友
@SuppressWarnings("deprecation")
public class RecomendFriendActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener {

	private RecomendFriendData recomendFriendData;
	private FriendAddAdapter userAdapter;
	AreaDataProvider areaDataProvider;
	private ListView lv_recomend_friend;
	private ImageView imgReturn;
	private MultiLineChooseLayout chooseArea, chooseClassify;
	private TextView recomend_clear, txtArea, txtClassify, txtClear;
	private View loadingView;
	/**
	 * Classification entries parsed in getClassify; empty until that reply arrives or when parsing
	 * fails.
	 */
	private List<Classification.DetailBean> detail;
	private List<AreaDataProvider.Area> listProvinceData,
			listCityData;
	private ArrayList<String> classifyList, areaList;
	private DataReceiver dataReceiver;
	/**
	 * Message code that handler matches; the receiver sends it so bindView runs from the handler's
	 * queue.
	 */
	private final int SEARCH_UPDATA_HANDLER_ID = 1;
	/**
	 * Current search filters passed to every search call; 0 is their value before any pick and
	 * after resetChoose.
	 */
	private int cityId = 0, classifyID = 0;
	/**
	 * Stays false until the first RECOMEND_FRIEND broadcast, so only later results switch the
	 * empty-state text to recomend_noticet.
	 */
	private boolean flag = false;
	/**
	 * Index of the last visible row, set in onScroll and compared with the adapter count to tell
	 * when the footer is on screen.
	 */
	private int lastItem = 0;
	/**
	 * isloadOver becomes true once a short page arrived and blocks nextData until bindView sees
	 * another whole multiple of 36 and clears it.
	 */
	private boolean isloadOver = false, isFlag = true;

	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the activity,
	 * the main thread, and bindView runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SEARCH_UPDATA_HANDLER_ID)
				bindView();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.theme_1);
		setContentView(R.layout.activity_recomend_friend);

		// findView must run first, since initCommon attaches the adapter and listeners to the
		// views it looks up; bindView then shows the empty state or whatever the shared list
		// already holds.
		findView();
		initCommon();
		bindView();
		// txtClassify has no click listener until the classification data reaches getClassify.
		sendGetListClassify();
	}

	@Override
	protected void onStart() {
		registerDataReceiver();
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		unregisterDataReceiver();
		super.onDestroy();
	}

	private void findView() {
		imgReturn = (ImageView) findViewById(R.id.imgReturn);
		txtArea = (TextView) findViewById(R.id.txtArea);
		txtClassify = (TextView) findViewById(R.id.txtClassify);
		txtClear = (TextView) findViewById(R.id.txtClear);

		lv_recomend_friend = (ListView) findViewById(R.id.lv_recomend_friend);
		chooseArea = (MultiLineChooseLayout) findViewById(R.id.chooseArea);
		chooseClassify = (MultiLineChooseLayout) findViewById(R.id.chooseClassify);
		recomend_clear = (TextView) findViewById(R.id.recomend_clear);
	}

	// 初始化所有需要的变量等
	private void initCommon() {

		recomendFriendData = new RecomendFriendData(this);
		userAdapter = new FriendAddAdapter(this);

		areaDataProvider = new AreaDataProvider(this);
		// Provinces are loaded once here; cities are fetched per province when a province is
		// picked.
		listProvinceData = areaDataProvider.listProvince();

		// 设置适配器等
		lv_recomend_friend.setAdapter(userAdapter);

		// 事件监听
		txtArea.setOnClickListener(this);
		txtClear.setOnClickListener(this);
		imgReturn.setOnClickListener(this);
		lv_recomend_friend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				int myId = PacketDigest.instance().getUserId();
				// Guards against positions past the shared list, such as a tap on the loading
				// footer, whose position equals the list size.
				if (position >= RecomendFriendData.getUserList().size()) {
					return;
				}
				int newUserId = RecomendFriendData.getUserList().get(position)
						.getUserId();
				// Tapping one's own entry shows a toast instead of opening a profile.
				if (newUserId == myId) {
					ToastUtils.show(R.string.is_my_id);
				} else {
					Intent intent = new Intent(RecomendFriendActivity.this,
							UserInfoActivity.class);
					intent.putExtra("user_id", newUserId);
					startActivity(intent);
				}
			}
		});
	}

	private void bindView() {
		List<UserInfo> userList = RecomendFriendData.getUserList();
		if (userList != null && userList.size() > 0) {
			// A non-empty bind adds the loading footer only when the list size is a whole
			// multiple of 36, the page size, e.g. 72 rows means another page may follow.
			if (isFlag) {
				isFlag = false;
			}
			if (userList.size() != 0 && userList.size() % 36 == 0) {
				isloadOver = false;
				addListFooter();
			}
			lv_recomend_friend.setVisibility(View.VISIBLE);
			userAdapter.setData(userList, (byte) 1);
			userAdapter.notifyDataSetChanged();
			recomend_clear.setVisibility(View.GONE);
		} else {
			recomend_clear.setVisibility(View.VISIBLE);
			lv_recomend_friend.setVisibility(View.GONE);
		}
	}

	/**
	 * The null check keeps at most one footer; removeListFooter nulls the view so a later full
	 * page can add a fresh one.
	 */
	private void addListFooter() {
		if (loadingView == null) {
			loadingView = LayoutInflater.from(this).inflate(
					R.layout.list_item_loading, null);
			lv_recomend_friend.addFooterView(loadingView);
		}
	}

	/**
	 * Only the first call after a footer was added acts: it sets isloadOver, which stops
	 * onScrollStateChanged from paging. The receiver passes 0, so the length test passes whenever
	 * it calls this.
	 */
	private void removeListFooter(int length) {
		if (length < 36 && (false == isloadOver)) {
			isloadOver = true;
			if (null != loadingView) {
				lv_recomend_friend.removeFooterView(loadingView);
				loadingView = null;
			}
		}
	}

	private void registerDataReceiver() {
		// onStart can run several times; register only once
		if (dataReceiver != null) {
			return;
		}
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Consts.Action.RECOMEND_FRIEND);
		filter.addAction(Consts.Action.LIST_CLASSIFICATION);
		filter.addAction(Consts.Action.ADD_FRIENDS);
		registerReceiver(dataReceiver, filter);
	}

	private void unregisterDataReceiver() {
		unregisterReceiver(dataReceiver);
	}

	/**
	 * Registered without a handler, so onReceive runs on the main thread; search results are still
	 * handed to handler rather than bound here.
	 */
	class DataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Consts.Action.LIST_CLASSIFICATION)) {
				String classfiy = intent
						.getStringExtra("classification");
				getClassify(classfiy);
			} else if (action.equals(Consts.Action.RECOMEND_FRIEND)) {
				if (flag) {
					recomend_clear.setText(R.string.recomend_noticet);
				} else {
					flag = true;
				}
				// A missing count reads as 0 and counts as a last page: num 20 removes the footer
				// and sets isloadOver, while num 36 leaves paging on.
				int num = intent.getIntExtra("num", 0);
				if (num < 36) {
					removeListFooter(0);
				}
				handler.sendEmptyMessage(SEARCH_UPDATA_HANDLER_ID);
			} else if (action.equals(Consts.Action.ADD_FRIENDS)) {
				addFriendResult(intent);
			}
		}

		private void showTip(int resId) {
			ToastUtils.show(resId);
		}

		private void addFriendResult(Intent intent) {

			// The add count and last add time are stored per target user id; a missing id reads as
			// 0.
			int userId = intent.getIntExtra("user_id", 0);
			int num = Config.Global.getFriendAddNum(
					RecomendFriendActivity.this, userId);
			long addLastestTime = Config.Global.getFriendAddLastestTime(
					RecomendFriendActivity.this, userId);
			byte status = intent.getByteExtra("status", (byte) 0);
			switch (status) {
			case 0:
				showMessage(R.string.apply_add_friend_fail);
				break;
			case 1:/* 添加成功 */
				num++;
				long currentTime = System.currentTimeMillis();
				// A day after the last recorded add, the count starts again.
				if (currentTime - addLastestTime >= Consts.FRIEND_ADD_TIME) {
					num = 1;
				}
				// Example: a stored count of 3 becomes 4 within FRIEND_ADD_TIME of the last add;
				// if 4 exceeds FRIEND_ADD_MAX_NUM the limit toast shows and neither count nor time
				// is saved, so the stored count stays 3.
				if ((currentTime - addLastestTime < Consts.FRIEND_ADD_TIME)
						&& (num > Consts.FRIEND_ADD_MAX_NUM)) {
					// 今天发送时间在上次加粉时间往后算一天之内
					showMessage(R.string.apply_add_friend_num_fail);
					break;
				}
				showMessage(R.string.apply_add_friend_success);
				// Saving this add's time restarts the window from now.
				Config.Global.setFriendAddNum(RecomendFriendActivity.this,
						userId, num);
				Config.Global.setFriendAddLastestTime(RecomendFriendActivity.this,
						userId, System.currentTimeMillis());

				// Marks a successful add in the result returned to the calling activity.
				RecomendFriendActivity.this.setResult(RESULT_OK);
				break;
			case 2:
				// 好友不存在
				showMessage(R.string.user_not_exits);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgReturn:
			finish();
			break;
		case R.id.txtArea:
			// Hiding the other panel keeps only one chooser open at a time.
			chooseClassify.setVisibility(View.GONE);
			showProvinceLayout();
			break;
		case R.id.txtClassify:
			chooseArea.setVisibility(View.GONE);
			showClassifyLayout();
			break;
		case R.id.txtClear:
			resetChoose();
			break;
		}
	}

	/**
	 * Clears both filters and selections and hides the list without searching again, so the next
	 * pick searches with the other filter back at 0.
	 */
	private void resetChoose() {
		cityId = 0;
		classifyID = 0;
		chooseArea.cancelAllSelectedItems();
		chooseClassify.cancelAllSelectedItems();

		txtArea.setText(R.string.recomend_area);
		txtArea.setTextColor(getResources().getColor(R.color.master_name));

		txtClassify.setText(R.string.recomend_classfy);
		txtClassify.setTextColor(getResources().getColor(R.color.master_name));

		recomend_clear.setText(R.string.recomend_notice);
		recomend_clear.setVisibility(View.VISIBLE);

		chooseArea.setVisibility(View.GONE);
		chooseClassify.setVisibility(View.GONE);
		lv_recomend_friend.setVisibility(View.GONE);
	}

	private void showClassifyLayout() {
		chooseClassify.setVisibility(View.VISIBLE);
		// Names are added in the same order as detail, so a clicked position indexes straight into
		// detail.
		classifyList = new ArrayList<String>();
		classifyList.clear();
		if (detail != null && detail.size() > 0) {
			for (Classification.DetailBean detail : detail)
				classifyList.add(detail.getName());
		}
		chooseClassify.setList(classifyList);
		chooseClassify
				.setOnItemClickListener(new MultiLineChooseLayout.onItemClickListener() {
					@Override
					public void onItemClick(int position, String content) {
						Classification.DetailBean detail = RecomendFriendActivity.this.detail
								.get(position);
						classifyID = detail.getID();
						txtClassify.setTextColor(getResources().getColor(
								R.color.titlebar));
						txtClassify.setText(detail.getName());
						chooseClassify.setVisibility(View.GONE);
						// Scroll paging is switched on only from the first search onward, so
						// scrolling before any search never calls nextData.
						registerScrollListener();
						// Searches with the city already chosen, so a classification pick keeps
						// the area filter.
						recomendFriendData.search(cityId, classifyID);
					}
				});
	}

	// 显示吐司
	private void showMessage(int id) {
		ToastUtils.show(id);
	}

	private void registerScrollListener() {
		lv_recomend_friend.setOnScrollListener(RecomendFriendActivity.this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Example: with 36 rows plus the footer, first visible 30 and 7 visible give lastItem 36,
		// equal to the adapter's 36, so stopping on the footer loads the next page.
		if (lastItem == userAdapter.getCount() && scrollState == SCROLL_STATE_IDLE) {
			if (false == isloadOver) {
				recomendFriendData.nextData();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The result equals the adapter count only while the footer row is visible.
		lastItem = firstVisibleItem + visibleItemCount - 1;// 减掉一个footer
	}

	private void getClassify(String classfiy) {
		// Empty text and JSON that Gson cannot parse both leave an empty list, so the classify
		// panel opens with no items instead of failing.
		if (TextUtils.isEmpty(classfiy)) {
			detail = new ArrayList<Classification.DetailBean>();
		} else {
			Gson gson = new Gson();
			try {
				Classification classification = gson.fromJson(classfiy,
						Classification.class);
				detail = classification.getDetail();
			} catch (Exception exp) {
				detail = new ArrayList<Classification.DetailBean>();
			}
		}
		// From here on, tapping txtClassify opens the classify panel.
		txtClassify.setOnClickListener(this);
	}

	private void sendGetListClassify() {
		// Sends command 1627 to the service action by broadcast; classification data is taken in
		// by DataReceiver's LIST_CLASSIFICATION branch.
		Intent intent = new Intent(Consts.Action.SERVICE);
		intent.putExtra("command", 1627);
		sendBroadcast(intent);
	}

	private void showProvinceLayout() {
		chooseArea.setVisibility(View.VISIBLE);
		areaList = new ArrayList<String>();
		areaList.clear();
		if (listProvinceData.size() > 0) {
			for (AreaDataProvider.Area area : listProvinceData) {
				areaList.add(area.getName());
			}
		}
		chooseArea.setList(areaList);
		chooseArea
				.setOnItemClickListener(new MultiLineChooseLayout.onItemClickListener() {
					@Override
					public void onItemClick(int position, String content) {
						// A province pick doesn't search; it swaps the same panel to that
						// province's cities, replacing both its list and its listener.
						listCityData = areaDataProvider
								.listCity(listProvinceData.get(position)
										.getId());
						showCityLayout();
					}
				});
	}

	private void showCityLayout() {
		areaList = new ArrayList<String>();
		areaList.clear();
		if (listCityData.size() > 0) {
			for (AreaDataProvider.Area cityArea : listCityData) {
				areaList.add(cityArea.getName());
			}
		}
		chooseArea.setList(areaList);
		chooseArea
				.setOnItemClickListener(new MultiLineChooseLayout.onItemClickListener() {
					@Override
					public void onItemClick(int position, String content) {
						// Only a city pick sets cityId and runs the search, together with the
						// current classification.
						cityId = listCityData.get(position).getId();
						txtArea.setTextColor(getResources().getColor(
								R.color.titlebar));
						txtArea.setText(listCityData.get(position).getName());
						chooseArea.setVisibility(View.GONE);
						registerScrollListener();
						recomendFriendData.search(cityId, classifyID);
					}
				});
	}
}
