/*
 * Shows the stored blacklist and keeps it current. onCreate wires the list and starts one sync,
 * and onResume reloads from the provider. A receiver registered from onStart to onStop reloads the
 * list again when a sync, add or remove action is broadcast. A tap on a row opens UserInfoActivity
 * with the user's id under the key user_id.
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
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.adapter.BlackListAdapter;
import com.cytelor.abm.data.provider.BlacklistDataProvider;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.service.ActivityName;
import com.cytelor.abm.sync.SyncBlacklist;
import com.cytelor.abm.util.Consts;

import java.util.List;

/**
 * 黑名单：本地黑名单列表（BlacklistDataProvider），需要时同步（SyncBlacklist）；点击打开用户资料。
 */
public class BlackListActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private ListView listBlack;
	private TextView txtEmpty;
	private BlackListAdapter adapter;
	private BlacklistDataProvider blacklistData;
	private DataReceiver dataReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_black_list);
		findViewById(R.id.a_btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		txtEmpty = (TextView) findViewById(R.id.a_txtEmpty);
		listBlack = (ListView) findViewById(R.id.a_listBlack);
		blacklistData = new BlacklistDataProvider(this);
		adapter = new BlackListAdapter(this);
		listBlack.setAdapter(adapter);
		listBlack.setOnItemClickListener(this);
		// The sync starts only at creation, so returning to the page reloads the stored list
		// without syncing again.
		new SyncBlacklist(this).sync();
	}

	@Override
	protected void onStart() {
		super.onStart();
		registerDataReceiver();
	}

	@Override
	protected void onResume() {
		setCurrentActivity(ActivityName.BLACK_LIST);
		// Reloading on every resume picks up any changes broadcast while the activity was stopped
		// and the receiver was unregistered.
		loadData();
		super.onResume();
	}

	@Override
	protected void onStop() {
		unregisterDataReceiver();
		super.onStop();
	}

	private void loadData() {
		List<UserInfo> data = blacklistData.list();
		adapter.setData(data);
		adapter.notifyDataSetChanged();
		// The empty label shows both for a null list and for an empty one.
		txtEmpty.setVisibility(data == null || data.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UserInfo userInfo = adapter.getItem(position);
		// A null item leaves the tap without effect.
		if (userInfo == null) {
			return;
		}
		Intent intent = new Intent(this, UserInfoActivity.class);
		intent.putExtra("user_id", userInfo.getUserId());
		startActivity(intent);
	}

	private void registerDataReceiver() {
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Consts.Action.BLACK_LIST);
		filter.addAction(Consts.Action.ADD_BLACKLIST);
		filter.addAction(Consts.Action.REMOVE_BLACKLIST);
		// From API 33 a receiver must state whether it is exported; marking it not exported keeps
		// other apps' broadcasts of these actions out.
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
	 * 黑名单同步、加入或移出后刷新列表
	 */
	class DataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			loadData();
		}
	}
}
