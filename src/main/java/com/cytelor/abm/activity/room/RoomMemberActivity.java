/*
 * Shows the member list of the chat room whose id arrives as the "room_id" extra, with
 * pull-to-refresh and load-more paging. Pages are requested by broadcasting commands to the
 * Consts.Action.SERVICE action. Replies come back as broadcasts to DataReceiver, which is
 * registered in onStart and unregistered in onStop. The receiver only records paging state and
 * posts a Handler message. The handler then rereads members from RoomMemberDataProvider and the
 * room totals from RoomDataProvider, and refreshes the list and the "参与人(n/max)" label.
 */
package com.cytelor.abm.activity.room;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.garrilix.lib.utils.ToastUtils;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.UserInfoActivity;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.adapter.MyAdapterListener;
import com.cytelor.abm.adapter.RoomMemberAdapter;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.provider.RoomDataProvider;
import com.cytelor.abm.data.provider.RoomMemberDataProvider;
import com.cytelor.abm.pojo.RoomInfo;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室成员列表
 * 
 */
@SuppressLint("HandlerLeak")
public class RoomMemberActivity extends BaseActivity implements MyAdapterListener, AdapterView.OnItemClickListener,
        PullToRefreshListView.PullToRefreshListViewListener {

    /**
     * Message ids for the handler below; handleMessage switches on msg.what cast to byte, so these
     * values must stay within byte range to match their cases.
     */
    private final int UPTADE_HANDLER_ID = 2, STATUS_HANDLER_ID = 3;
    private PullToRefreshListView listViewMember;
    private RoomMemberAdapter adapter;
    private List<UserInfo> data;
    private RoomMemberDataProvider roommemberData;
    private DataReceiver dataReceiver;
    /**
     * Paging cursor taken from the last matching ROOM_MEMBER broadcast; loadNextData sends it back
     * as start_id, while bindData and onRefresh send 0 to ask for the first page.
     */
    private long startId;
    private TextView txtMember;
    private int currentRoomId;
    private RoomDataProvider roomData;
    private RoomInfo roomInfo;
    private long time;
    /**
     * Static, so it is shared by every instance of this activity, and it is set back to true each
     * time one is created.
     */
    public static boolean FIRST_LOAD = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FIRST_LOAD = true;
        setContentView(R.layout.room_member);
        // Order matters: currentRoomId must be set before bindData uses it, and findviews must run
        // before initCommon attaches the listener and adapter to the list view.
        getParams_2();
        findviews();
        initCommon();
        bindData();
    }

    protected void onStart() {
        super.onStart();
        // Each onStart registers a fresh receiver, and onStop unregisters that same instance, so
        // broadcasts are only handled while the activity is started.
        registerDataReceiver();
    }

    protected void onResume() {
        super.onResume();
        // Asks for the room's activity status on every resume; the reply is handled as
        // ROOM_ACT_STATUS in DataReceiver.refreshStatus.
        sendRoomActStatusCmd();
    }

    protected void onStop() {
        unregisterDataReceiver();

        super.onStop();
    }

    private void findviews() {

        txtMember = (TextView) findViewById(R.id.txtMember);
        listViewMember = (PullToRefreshListView) findViewById(R.id.list);

    }

    private void getParams_2() {

        currentRoomId = getIntent().getIntExtra("room_id", 0);
        // finish() only schedules closing; the rest of onCreate still runs with this id.
        if (CommonUtil.isNotRoomId(currentRoomId)) {
            finish();
        }

    }

    private void initCommon() {
        listViewMember.setOnItemClickListener(this);
        data = new ArrayList<UserInfo>();
        roommemberData = new RoomMemberDataProvider(this);
        adapter = new RoomMemberAdapter(this);
        listViewMember.setAdapter(adapter);
        roomData = new RoomDataProvider(this);

        listViewMember.setPullToRefreshListViewListener(this);
        listViewMember.setPullLoadEnable(true);
    }

    private void bindData() {

        // The stored time is read before bindViews, because bindViews calls stopLoad, which
        // overwrites it with the current time. The header therefore first shows the previous
        // refresh time.
        time = Config.RoomMember.getTime(this);

        if (time > 0) {
            listViewMember.setRefreshTime(CommonUtil.getTimeFormatContainToday(time));
        }

        initViewFlow();
        bindViews(null);
        loadRoomMemberList(currentRoomId, 0);

    }

    private void bindViews(String keyWord) {
        stopLoad();

        // Members are always reread from the local provider, never from the broadcast intent; a
        // null keyword is passed for the full list.
        data = roommemberData.list(currentRoomId, keyWord);
       
        // Load-more is switched off when the local list is null or has fewer than 36 rows. For
        // example, 20 rows disable it. It is only turned back on by a ROOM_MEMBER reply with a
        // non-zero "num" or by a pull-to-refresh.
        if (data == null || data.size() < 36) {
            listViewMember.setPullLoadEnable(false);
        }
        adapter.setData(data);
        adapter.notifyDataSetChanged();

        showRoomMemberInfo();

    }

    private void sendRoomActStatusCmd() { // 请求当前聊天室的活动状态
        int[] ids = { currentRoomId };
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 718);
        intent.putExtra("room_id", ids);
        sendBroadcast(intent);
    }

    private void stopLoad() {
        listViewMember.stopRefresh();
        listViewMember.stopLoadMore();

        // Every bind stamps the current time as the last refresh, including the bind done on
        // creation.
        Config.RoomMember.saveTime(this, System.currentTimeMillis());
        listViewMember.setRefreshTime(CommonUtil.getTimeFormatContainToday(System.currentTimeMillis()));
    }

    private void showRoomMemberInfo() {
        roomInfo = roomData.find(currentRoomId);
        // The shown count is the larger of the local row count and the room's in-number. For
        // example, 10 rows, in-number 12 and max 50 give "参与人(12/50)". A null list counts as 0.
        txtMember.setText("参与人(" + Math.max(data == null ? 0 : data.size(), roomInfo.getInNum()) + "/" + roomInfo.getMaxNum() + ")");
    }

    /**
     * 列表已有内容时滚动到顶部
     */
    private void initViewFlow() {
        if (listViewMember != null) {
            // Only scrolls when the list already has child views; on an empty list there is
            // nothing to reposition.
            if (listViewMember.getChildCount() > 0) {
                listViewMember.setSelection(0);
            }
        }

    }

    // 注册广播接收器
    private void registerDataReceiver() {

        dataReceiver = new DataReceiver();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Consts.Action.ROOM_MEMBER);
        intentFilter.addAction(Consts.Action.TCP_NET_ERROR);
        intentFilter.addAction(Consts.Action.TCP_SEND_FAIL);
        intentFilter.addAction(Consts.Action.ROOM_ACT_STATUS);

        registerReceiver(dataReceiver, intentFilter);
    }

    private void unregisterDataReceiver() {
        unregisterReceiver(dataReceiver);
    }

    /**
     * 广播接收器
     * 
     */
    class DataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Replies for other rooms are ignored through isCurrentRoomId, so a reply for a
            // different room id changes neither paging nor the list.
            if (action.equals(Consts.Action.ROOM_MEMBER)) { // 聊天室用户列表

                if (isCurrentRoomId(intent)) {
                    // A reply with "num" 0 disables load-more; any other value enables it.
                    if (intent.getIntExtra("num", 0) == 0) {
                        listViewMember.setPullLoadEnable(false);
                    } else {
                        listViewMember.setPullLoadEnable(true);
                    }
                    startId = intent.getLongExtra("start_id", 0);
                    // Posting to the handler defers the rebind to the handler's next message.
                    handler.sendEmptyMessage(UPTADE_HANDLER_ID);

                }
            } else if (action.equals(Consts.Action.TCP_NET_ERROR) || action.equals(Consts.Action.TCP_SEND_FAIL)) { // 网络错误

                showTip(R.string.net_error);
            } else if (action.equals(Consts.Action.ROOM_ACT_STATUS)) {
                refreshStatus(intent);
            }

        }

        private boolean isCurrentRoomId(Intent intent) {
            int roomId = intent.getIntExtra("room_id", 0);
            if (currentRoomId == roomId) {
                return true;
            }
            return false;
        }

        /**
         * 状态列表包含当前聊天室时刷新成员人数显示
         * 
         * @param intent
         */
        private void refreshStatus(Intent intent) {
            int[] roomIds = intent.getIntArrayExtra("room_id");
            byte[] status = intent.getByteArrayExtra("status");
            int[] num = intent.getIntArrayExtra("num");

            // Any missing array drops the broadcast.
            if (roomIds == null || status == null || num == null) {
                return;
            }
            // The three arrays must be parallel; differing lengths drop the whole broadcast.
            if (roomIds.length != status.length || status.length != num.length) {
                return;
            }

            for (int i = 0; i < roomIds.length; i++) {
                // Only membership of currentRoomId is checked; a match posts STATUS_HANDLER_ID so
                // the label is rebuilt from RoomDataProvider, and break sends the message at most
                // once.
                if (currentRoomId == roomIds[i]) {
                    handler.sendEmptyMessage(STATUS_HANDLER_ID);
                    break;

                }
            }

        }

        private void showTip(int id) {
            ToastUtils.show(id);
        }

    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch ((byte) msg.what) {

            case UPTADE_HANDLER_ID:
                bindViews(null);
                break;
            case STATUS_HANDLER_ID:
                showRoomMemberInfo();

                break;
            }

        }
    };

    public void onReturnBtnClick(View v) {
        finish();
    }

    public void loadNextData() {
        loadRoomMemberList(currentRoomId, startId);

    }

    // 发送聊天室成员获取聊天室用户
    private void loadRoomMemberList(int roomId, long startId) {
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 713);
        intent.putExtra("room_id", roomId);
        intent.putExtra("start_id", startId);
        sendBroadcast(intent);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 减去列表头
        int userId = data.get(position - 1).getUserId();
        // Tapping one's own entry shows a toast instead of opening the profile.
        if (userId == PacketDigest.instance().getUserId()) {
            ToastUtils.show(R.string.is_my_id);
        } else {
            Intent intent = new Intent(this, UserInfoActivity.class);
            intent.putExtra("user_id", userId);
            startActivity(intent);
        }

    }

    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public void onRefresh() {
        // Refresh re-enables load-more and restarts paging at start id 0; startId is replaced when
        // the reply arrives.
        listViewMember.setPullLoadEnable(true);
        loadRoomMemberList(currentRoomId, 0);
    }

    @Override
    public void onLoadMore() {
        loadNextData();
    }
}
