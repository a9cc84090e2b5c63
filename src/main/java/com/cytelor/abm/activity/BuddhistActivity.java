/*
 * Shows two lists read from local storage: sutras, and the rooms of the channel given by FLAG.
 * When Config.Sync says a list is due, it sends a Consts.Action.SERVICE broadcast with a command
 * number to ask for that list's first page. The receiver, registered from onStart to onStop,
 * reloads whichever list was updated. On a room-join reply it hides the adapter's progress and
 * opens the room.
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

import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.activity.room.RoomVideoActivity;
import com.cytelor.abm.adapter.BuddhistAdapter;
import com.cytelor.abm.adapter.SutraAdapter;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.provider.ChannelRoomDataProvider;
import com.cytelor.abm.data.provider.SutraListDataProvider;
import com.cytelor.abm.util.Consts;

/**
 * 功课与直播间：经文列表（SutraAdapter，1401），点击打开 SutraActivity；频道直播间列表（BuddhistAdapter，
 * 1005），点击封面进入房间（701），进入成功后打开 RoomVideoActivity。
 */
public class BuddhistActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	/** 频道类型标志，ChannelRoomCmdSend 的默认值 */
	private static final byte FLAG = 1;

	private SutraAdapter sutraAdapter;
	private BuddhistAdapter roomAdapter;
	private DataReceiver dataReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_buddhist);
		sutraAdapter = new SutraAdapter(this);
		roomAdapter = new BuddhistAdapter(this);
		// Only the sutra list gets an item listener here.
		ListView listSutra = (ListView) findViewById(R.id.a_listSutra);
		listSutra.setAdapter(sutraAdapter);
		listSutra.setOnItemClickListener(this);
		((ListView) findViewById(R.id.a_listRoom)).setAdapter(roomAdapter);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The receiver is registered before any request is sent, so a quick reply is not missed.
		registerDataReceiver();
		// The stored lists show first (again on return, with the reading counts); the server is
		// asked for the first page only when Config.Sync says a list is due.
		loadSutras();
		loadRooms();
		if (Config.Sync.refreshSutraData(this)) {
			sendBroadcast(new Intent(Consts.Action.SERVICE).putExtra("command", 1401));
		}
		if (Config.Sync.refreshRoomData(this, FLAG)) {
			// The flag extra names the channel, and loadRooms filters the stored rooms by the same
			// FLAG, so a reply fills the list this page reads.
			sendBroadcast(new Intent(Consts.Action.SERVICE).putExtra("command", 1005).putExtra("flag", FLAG));
		}
	}

	@Override
	protected void onStop() {
		unregisterReceiver(dataReceiver);
		super.onStop();
	}

	private void loadSutras() {
		// Reads the first page only: Consts.GET_DATA_NUM items from offset 0.
		sutraAdapter.setData(new SutraListDataProvider(this).list(Consts.GET_DATA_NUM, 0));
		sutraAdapter.notifyDataSetChanged();
	}

	private void loadRooms() {
		roomAdapter.setData(new ChannelRoomDataProvider(this).list(FLAG, Consts.BUDDHIST_GET_DATA_NUM, 0));
		roomAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, SutraActivity.class);
		intent.putExtra("sutra_id", sutraAdapter.getItem(position).getSutraId());
		startActivity(intent);
	}

	private void registerDataReceiver() {
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Consts.Action.SUTRA_LIST);
		filter.addAction(Consts.Action.CHANNEL_ROOM);
		filter.addAction(Consts.Action.ROOM_JOIN_RESULT);
		// From API 33 the exported flag is required; these app-internal actions are registered as
		// not exported.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(dataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(dataReceiver, filter);
		}
	}

	/**
	 * 列表更新后刷新；进入房间成功（status 1）后以回复的 room_id、act_status 和 stream_url_live 打开房间
	 */
	class DataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Only the three filtered actions arrive here, so any action other than the two list
			// actions is the room-join reply.
			if (action.equals(Consts.Action.SUTRA_LIST)) {
				loadSutras();
			} else if (action.equals(Consts.Action.CHANNEL_ROOM)) {
				loadRooms();
			} else {
				// The joining progress is hidden on every reply, whether the join succeeded or
				// not.
				roomAdapter.hidePorcess();
				if (intent.getByteExtra("status", (byte) 0) == 1) {
					// All of the reply's extras are copied into the new intent, not just chosen
					// keys.
					startActivity(new Intent(BuddhistActivity.this, RoomVideoActivity.class).putExtras(intent));
				}
			}
		}
	}
}
