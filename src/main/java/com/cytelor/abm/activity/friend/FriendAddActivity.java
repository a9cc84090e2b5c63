/*
 * Lists friend requests from FriendRequestDataProvider in pages of 6. bindView reloads the first
 * page on each resume. Stopping a scroll with the footer in view fetches the next page, using the
 * current list size as the offset, and appends it; removeListFooter ends paging when a page comes
 * back short. Tapping a row opens FriendAddDetailActivity with the requester's id and remark and,
 * for an unread request, updates its stored state and sends a modify command with flag 0. A long
 * press confirms a delete, which removes the request from storage, sends flag 1 and drops the row
 * from the list.
 */
package com.cytelor.abm.activity.friend;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import cn.garrilix.lib.utils.ToastUtils;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.adapter.FriendRequestAdapter;
import com.cytelor.abm.data.provider.FriendRequestDataProvider;
import com.cytelor.abm.pojo.FriendRequest;
import com.cytelor.abm.util.ShareOperate;

import java.util.ArrayList;
import java.util.List;

public class FriendAddActivity extends BaseActivity implements
        AbsListView.OnScrollListener {

    /**
     * Holds the rows loaded so far. It is replaced by each bindView and grown by paging, and click
     * and long-press positions are used as indexes into it.
     */
    private List<FriendRequest> friendRequestList;
    private FriendRequestAdapter friendRequestAdapter;
    private FriendRequestDataProvider friendRequestDataProvider;
    private ListView lv_friend_add;
    private View loadingView;
    private ImageView imgReturn;
    private DataReceiver dataReceiver;
    /**
     * 刷新View列表Handler消息ID
     */
    private final int SEARCH_UPDATA_HANDLER_ID = 1;
    /**
     * listview滚到到指定位置
     */
    private int lastItem = 0;
    /**
     * 是否加载完毕
     */
    private boolean isloadOver = false;
    /**
     * 是否需要显示listfooter
     */
    private boolean isFlag = true;

    /**
     * 刷新View列表Handler
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SEARCH_UPDATA_HANDLER_ID) {
                bindView();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout inflates with it.
        setTheme(R.style.theme_1);
        setContentView(R.layout.activity_friend_add);
        // Order matters: initCommon and registerScrollListener dereference the views that findView
        // looks up.
        findView();
        initCommon();
        registerScrollListener();
    }

    @Override
    protected void onStart() {
        // onStart can run many times, but registerDataReceiver returns early once a receiver
        // exists; it is unregistered only in onDestroy.
        registerDataReceiver();
        super.onStart();
    }

    @Override
    protected void onResume() {

        // Every resume reloads from offset 0, so pages appended earlier are replaced by the first
        // page again.
        bindView();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        unregisterDataReceiver();
        super.onDestroy();
    }

    private void findView() {
        imgReturn = (ImageView) findViewById(R.id.imgReturn);
        lv_friend_add = (ListView) findViewById(R.id.lv_friend_add);
    }

    private void initCommon() {
        friendRequestDataProvider = new FriendRequestDataProvider(this);
        friendRequestAdapter = new FriendRequestAdapter(this);
        friendRequestList = new ArrayList<FriendRequest>();
        lv_friend_add.setAdapter(friendRequestAdapter);
        imgReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_friend_add.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Tapping a request whose id equals the logged-in user's id only shows a toast and
                // opens nothing.
                int userId = PacketDigest.instance().getUserId();
                int friendId = friendRequestList.get(position).getUserId();
                if (friendId == userId) {
                    ToastUtils.show(R.string.is_my_id);
                    return;
                }
                Intent intent = new Intent(FriendAddActivity.this,
                        FriendAddDetailActivity.class);
                intent.putExtra("user_id", friendId);
                intent.putExtra("remark", friendRequestList.get(position)
                        .getRemark());
                startActivity(intent);
                // Runs after the detail screen has been started, and only for a request whose
                // getReaded() is 0. The row in friendRequestList itself is not changed here.
                if(friendRequestList.get(position).getReaded() == 0){
                	friendRequestDataProvider.updateState(friendId);
                    ShareOperate.sendFriendRequestModifyCmd(FriendAddActivity.this, friendId, (byte)0);
                }
            }
        });
        lv_friend_add.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // The id and position are captured at long-press time; the confirm button later
                // removes the row by that same position.
                final int userId = friendRequestList.get(position).getUserId();
                deleteDialog(userId, position);
                return true;
            }
        });
    }

    public void deleteDialog(final int userId, final int position) {
        new AlertDialog.Builder(this, 5)
                .setTitle(R.string.progress_tip)
                .setMessage(R.string.ensure_delete_request)
                .setPositiveButton(R.string.ensure,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Deletion happens in three steps: storage first, then the modify
                                // command with flag 1, then the in-memory row and an adapter
                                // refresh.
                                FriendRequestDataProvider friendRequestDataProvider = new FriendRequestDataProvider(
                                        FriendAddActivity.this);
                                friendRequestDataProvider.delete(userId);
                                ShareOperate.sendFriendRequestModifyCmd(FriendAddActivity.this, userId, (byte)1);
                                friendRequestList.remove(position);
                                friendRequestAdapter.notifyDataSetChanged();
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                            }
                        }).create().show();
    }

    private void bindView() {
        // The first page is always fetched from offset 0 with a page size of 6, matching the
        // paging calls in onScrollStateChanged.
        friendRequestList = friendRequestDataProvider.list(6, 0);
        if (friendRequestList != null && friendRequestList.size() > 0) {
            // The first non-empty bind also clears isFlag. Every bind adds the footer and reopens
            // loading when the first page is full: 6 rows add it, 4 do not.
            if (isFlag) {
                isFlag = false;
            }
            if (friendRequestList.size() != 0
                    && friendRequestList.size() % 6 == 0) {
                isloadOver = false;
                addListFooter();
            }
            lv_friend_add.setVisibility(View.VISIBLE);
            friendRequestAdapter.setData(friendRequestList, (byte) 1);
            friendRequestAdapter.notifyDataSetChanged();        
        } else {
            // A null or empty result hides the list entirely, leaving the footer and paging state
            // untouched.
            lv_friend_add.setVisibility(View.GONE);
        }
    }

    /**
     * 添加listView的footer
     */
    private void addListFooter() {
        // The footer is added at most once. A later bindView after removeListFooter has cleared
        // loadingView inflates a fresh one.
        if (loadingView == null) {
            loadingView = LayoutInflater.from(this).inflate(
                    R.layout.list_item_loading, null);
            lv_friend_add.addFooterView(loadingView);
        }
    }

    /**
     * 删除listView的footer
     */
    private void removeListFooter(int size) {
        // A page shorter than 6 rows ends loading once and removes the footer. A page of 2 after
        // 12 rows closes it, and so does a null page, counted as 0.
        if (size < 6 && isloadOver != true) {
            isloadOver = true;
            if (loadingView != null) {
                lv_friend_add.removeFooterView(loadingView);
                loadingView = null;
            }
        }
    }

    /**
     * 注册广播监听器
     */
    private void registerDataReceiver() {
        // Returns early because onStart can call this again while a receiver is still registered.
        if (dataReceiver != null) {
            return;
        }
        dataReceiver = new DataReceiver();
        IntentFilter filter = new IntentFilter();
        registerReceiver(dataReceiver, filter);
    }

    /***
     * 反注册广播监听器
     */
    private void unregisterDataReceiver() {
        unregisterReceiver(dataReceiver);
    }

    /**
     * 消息广播接收器
     */
    class DataReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction();
        }

        /**
         * 显示提示信息
         */
        private void showTip(int strId) {
            ToastUtils.show(strId);
        }
    }

    private void showMessage(int id) {
        ToastUtils.show(id);
    }

    /**
     * 注册listview滚动监听器
     */
    private void registerScrollListener() {
        lv_friend_add.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // lastItem equals getCount() only when the row after the last request, the footer, is
        // visible. With 12 rows, first 6 and 7 visible, lastItem is 12. Without a footer this
        // never fires.
        if (lastItem == friendRequestAdapter.getCount()
                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (!isloadOver) {
                // The offset is the number of rows already held; with 6 rows loaded this asks for
                // list(6, 6).
                List<FriendRequest> list = friendRequestDataProvider.list(
                        6, friendRequestList.size());
                if (list != null) {
                    friendRequestList.addAll(list);
                }
                removeListFooter(list == null ? 0 : list.size());
                friendRequestAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

        // This index counts the footer row too, which is what lets the check in
        // onScrollStateChanged match getCount() when the footer is on screen.
        lastItem = firstVisibleItem + visibleItemCount - 1;
    }

}
