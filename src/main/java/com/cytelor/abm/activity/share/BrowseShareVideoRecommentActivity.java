/*
 * Shows a pull-to-refresh list of share entries for category -1, read from a local
 * ShareListDataProvider in pages of 12 rows. When the local rows are not enough, it sends a
 * broadcast to the service action with command 1317. The reply comes back as a SHARE_LIST
 * broadcast caught by DataReceiver, which posts to MHandler, which calls refreshData to query the
 * store again. The receiver is registered in onStart and removed in onStop, so replies that arrive
 * while the screen is stopped are not seen. The loadingMore flag links onLoadMore to refreshData,
 * so a reply to a load-more request appends rows instead of replacing them.
 */
package com.cytelor.abm.activity.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import cn.garrilix.lib.utils.ToastUtils;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.adapter.RecommentAdapter;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.provider.ShareListDataProvider;
import com.cytelor.abm.pojo.ShareInfo;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.widget.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BrowseShareVideoRecommentActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshListView.PullToRefreshListViewListener{
	private final static int UPTADE_HANDLER_ID = 1;
	private DataReceiver dataReceiver;
	private PullToRefreshListView listRecomment;
	private RecommentAdapter adapter;
	private List<ShareInfo> data;
	private ShareListDataProvider shareListData;
	
	private long time;
	/**
	 * Set when onLoadMore had to ask the server. Cleared by refreshData and onRefresh, so only one
	 * reply is treated as a load-more.
	 */
	private boolean loadingMore;
	/**
	 * Holds the activity only weakly, through MHandler.
	 */
	private Handler handler = new MHandler(this);
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.browse_share_video_recomment);
		findViews();
		initCommon();
		bindData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		registerDataReceiver();
	}

	@Override
	protected void onResume() {
		setCurrentActivity(18);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterDataReceiver();
	}
	
	private void findViews(){
		listRecomment = (PullToRefreshListView) findViewById(R.id.list);
		listRecomment.setOnItemClickListener(this);
	}
	
	private void initCommon(){
		adapter = new RecommentAdapter(this);
		listRecomment.setAdapter(adapter);
		data = new ArrayList<ShareInfo>();
		shareListData = new ShareListDataProvider(this);
		listRecomment.setPullToRefreshListViewListener(this);
		listRecomment.setPullLoadEnable(true);
	}
	
	private void bindData(){
		time = Config.Recomment.getTime(this);
		if(time > 0){
			listRecomment.setRefreshTime(CommonUtil.getTimeFormatContainToday(time));
		}
		
		// Takes the first page from the local store: 12 rows at offset 0.
		data = shareListData.list((byte) -1, 12, 0);
		//list为空或者数目小于最大数目时就不再允许加载更多
		if(data == null || data.size() < 12) {
			listRecomment.setPullLoadEnable(false);
		}
		bindViews();
		
		// The cached rows are already bound at this point. The network is asked only when
		// Config.Sync.refreshShareData returns true for category -1.
		if(com.cytelor.abm.data.Config.Sync.refreshShareData(this, (byte) -1)) {
			loadShareList(-1, 0);
		}
	}
	
	/**
	 * num comes from the broadcast status: 1 reloads the first 12 rows unless a load-more request
	 * is pending, and anything else appends the next 12 rows starting at the current size.
	 */
	private void refreshData(int num){
		if(num == 1 && !loadingMore){
			data = shareListData.list((byte) -1, 12, 0);
		}else{
			// The offset is the current row count. For example, with 24 rows shown this asks for
			// rows 24 to 35.
			List<ShareInfo> nextList = shareListData.list((byte) -1, 12, data.size());
			if(nextList != null && nextList.size() > 0){
				data.addAll(nextList);
			}
		}
		// Cleared after every reply, so the next status-1 broadcast reloads from the top.
		loadingMore = false;
		bindViews();
	}
	
	private void bindViews(){
		stopLoad();
		adapter.setData(data);
		adapter.notifyDataSetChanged();
	}
	
	private void stopLoad(){
		listRecomment.stopRefresh();
		listRecomment.stopLoadMore();
		// Every bind stores the current time, and bindData reads it back the next time the screen
		// is created.
		Config.Recomment.saveTime(this, System.currentTimeMillis());
		listRecomment.setRefreshTime(CommonUtil.getTimeFormatContainToday(System.currentTimeMillis()));
	}
	
	private void registerDataReceiver(){
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Consts.Action.SHARE_LIST);
		filter.addAction(Consts.Action.TCP_NET_ERROR);
		filter.addAction(Consts.Action.TCP_SEND_FAIL);
		registerReceiver(dataReceiver, filter);
	}
	
	private void unregisterDataReceiver(){
		unregisterReceiver(dataReceiver);
	}

	public void onReturnBtnClick(View view){
		finish();
	}
	
	private void loadShareList(int type, long startId){
		Intent i = new Intent(Consts.Action.SERVICE);
		i.putExtra("command", 1317);
		i.putExtra("category_id", type);
		i.putExtra("start_id", startId);
		sendBroadcast(i);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Subtracts one from the list position to index data, so position 1 maps to the first
		// ShareInfo.
		int shareId = data.get(pos - 1).getShareId();
		Intent i = new Intent(this, BrowseShareVideoActivity.class);
		i.putExtra("share_id", shareId);
		startActivity(i);
	}
	
	@Override
	public void onRefresh() {
		// Resets the sync state for category -1 before asking again from start id 0.
		Config.Sync.initShareInfoConfig(this, (byte) -1);
		loadingMore = false;
		loadShareList(-1, 0);
	}

	@Override
	public void onLoadMore() {
		// Tries the next 12 cached rows first. Only when none are left does it ask the server,
		// starting from the id kept by Config.Sync.
		List<ShareInfo> list = shareListData.list((byte) -1, 12, data.size());
		if(list != null && list.size() > 0){
			data.addAll(list);
			bindViews();
		}else{
			loadingMore = true;
			loadShareList(-1, Config.Sync.getShareStart(this, (byte) -1));
		}
	}
	
	class DataReceiver extends BroadcastReceiver {

		private void showTip(int resId) {
			ToastUtils.show(resId);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(Consts.Action.SHARE_LIST)){
				byte category = intent.getByteExtra("flag", (byte) -1);
				// Ignores replies for other categories. A broadcast with no flag defaults to -1
				// and is accepted.
				if(category != -1){
					return;
				}
				int num = intent.getIntExtra("num", 0);
				// A reply with fewer than 12 items is treated as the last page, and load-more is
				// turned off.
				if(num < 12){
					listRecomment.setPullLoadEnable(false);
				}else{
					listRecomment.setPullLoadEnable(true);
				}
				boolean status = intent.getBooleanExtra("status", false);
				// A true status becomes arg1 1, and refreshData reloads the first page. A false
				// status becomes 0, and refreshData appends the next cached page.
				handler.obtainMessage(UPTADE_HANDLER_ID, status ? 1 : 0, 0).sendToTarget();
			}else if(action.equals(Consts.Action.TCP_NET_ERROR) || action.equals(Consts.Action.TCP_SEND_FAIL)){
				showTip(R.string.net_error);
			}
		}
	}

	/**
	 * Static and weakly referenced, so pending messages do not keep a finished activity reachable.
	 * If the activity is gone, the message is dropped.
	 */
	private static class MHandler extends Handler{
		WeakReference<BrowseShareVideoRecommentActivity> shareClass;
		
		public MHandler(BrowseShareVideoRecommentActivity activity){
			shareClass = new WeakReference<BrowseShareVideoRecommentActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg) {
			BrowseShareVideoRecommentActivity activity = shareClass.get();
			if(activity == null){
				return;
			}
			switch (msg.what) {
			case UPTADE_HANDLER_ID:
				activity.refreshData(msg.arg1);
				break;
			default:
				break;
			}
		}
	}
}
