/*
 * Lists the stored bindings in a pull-to-refresh list and asks the service to resync them. Each
 * onResume rebuilds the adapter and reloads rows from BindInfoDataProvider. A sync command is
 * broadcast when Config.Sync reports stale data or the user pulls down. The XX_BIND_LIST result,
 * received only between onStart and onStop, goes through MHandler to refreshBlackData, which
 * reloads, redraws and saves the refresh time. Tapping a row opens MemberBindDetailActivity with
 * that row's uid, status, entry and flag=true, then finishes this list.
 */
package com.cytelor.abm.activity.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garrilix.lib.utils.ToastUtils;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.adapter.BindListAdapter;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.provider.BindInfoDataProvider;
import com.cytelor.abm.pojo.BindInfo;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.widget.PullToRefreshListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MemberBindListActivity extends BaseActivity implements
        AdapterView.OnItemClickListener, PullToRefreshListView.PullToRefreshListViewListener,
        View.OnClickListener {
    private PullToRefreshListView bindList;
    private BindInfoDataProvider  bindProvider;
    private BindListAdapter       adapter;
    private List<BindInfo>        data;
    /**
     * Time of the last completed refresh, used for the list header only when above 0.
     */
    private long                  time;
    private DataReceiver          dataReceiver;
    private static final int      UPDATE_HANDLER_BINDLIST_ID = 0x01;
    /**
     * Created on the main thread in the field initializer, so its messages run on the main thread.
     */
    private Handler               handler                    = new MHandler(this);
    private LinearLayout          tip;
    private TextView              btnAddBindTop;
    private LinearLayout          tipyes;
    /**
     * Latest "status" extra of the list result; true asks refreshBlackData to show the login_out
     * toast.
     */
    private boolean               loginOut;
    // 标记是否不断弹出登录失败toast
    private boolean               flag                       = true;
    /**
     * Passed on unchanged to the add and detail screens.
     */
    private int                   entry;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xx_member_bind);
        findviews();
        getParams_2();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the add or detail screen gets a new adapter
        // filled from storage.
        init();
        bindData();
    }

    private void getParams_2() {
        entry = getIntent().getIntExtra("entry", 0);
    }

    private void init() {
        data = new ArrayList<>();
        bindProvider = new BindInfoDataProvider(this);
        adapter = new BindListAdapter(this);
        bindList.setAdapter(adapter);
        bindList.setPullToRefreshListViewListener(this);
        // Load-more stays off; onLoadMore does nothing.
        bindList.setPullLoadEnable(false);
    }

    private void bindData() {
        time = Config.BindInfoList.getTime(this);
        if (time > 0) {
            bindList.setRefreshTime(CommonUtil.getTimeFormatContainToday(time));
        }
        initViewFlow();
        // bindViews calls data.size(), so this list must not be null.
        data = bindProvider.list();
        bindViews();

        // 是否需要刷新
        boolean needRefresh = Config.Sync.refreshBindInfoData(this);
        // With fresh data no command is sent; fewer than 36 rows keep load-more off.
        if (needRefresh) {
            sendBindListCmd();
        } else {
            if (data == null || data.size() < 36) {
                bindList.setPullLoadEnable(false);
            }
        }
    }

    private void refreshBlackData() {
        // The toast shows at most once per activity instance, since flag is never set back to
        // true.
        if (loginOut && flag) {
            ToastUtils.show(R.string.login_out);
            flag = false;
        }
        data = bindProvider.list();
        bindViews();
        // Records the refresh both as the header time and in the sync config that bindData reads.
        Config.BindInfoList.saveTime(this, System.currentTimeMillis());
        Config.Sync.saveBindInfoTime(this);
        bindList.setRefreshTime(CommonUtil.getTimeFormatContainToday(System
                .currentTimeMillis()));
    }

    private void bindViews() {
        // An empty list hides the top add button and shows the empty tip panel; either way the
        // refresh spinners stop.
        if (data.size() == 0) {
            btnAddBindTop.setVisibility(View.GONE);
            tip.setVisibility(View.VISIBLE);
        } else {
            btnAddBindTop.setVisibility(View.VISIBLE);
            tip.setVisibility(View.GONE);
        }
        stopLoad();
        adapter.setData(data);
        adapter.notifyDataSetChanged();
    }

    private void stopLoad() {
        bindList.stopRefresh();
        bindList.stopLoadMore();
    }

    private void initViewFlow() {
        // Scrolls back to the top only when rows are already laid out.
        if (bindList != null && bindList.getChildCount() > 0) {
            bindList.setSelection(0);
        }
    }

    private void findviews() {
        findViewById(R.id.rtset_bind).setOnClickListener(this);
        findViewById(R.id.btnAddBind).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        bindList = (PullToRefreshListView) findViewById(R.id.list_bind);
        bindList.setOnItemClickListener(this);
        tip = (LinearLayout) findViewById(R.id.mem_list_no);
        btnAddBindTop = (TextView) findViewById(R.id.btnAddBindTop);
        btnAddBindTop.setOnClickListener(this);
        TextView addBindText1 = (TextView) findViewById(R.id.mem_list_text1);
        String str = getString(R.string.is_member);
        // Fills the empty-list text's format placeholder with the is_member string.
        addBindText1.setText(String.format(getString(R.string.xx_empty_mem_list1),
                str));

    }

    @Override
    protected void onStart() {
        super.onStart();
        registerDataReceiver();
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

    private void registerDataReceiver() {
        dataReceiver = new DataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Consts.Action.XX_BIND_LIST);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(dataReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(dataReceiver, filter);
        }
    }

    private void unregisterDataReceiver() {
        unregisterReceiver(dataReceiver);
    }

    private void sendBindListCmd() {
        Intent intent = new Intent(Consts.Action.SERVICE);
        // Command 1501 carries no id, unlike the detail screen's commands.
        intent.putExtra("command", 1501);

        sendBroadcast(intent);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rtset_bind:
                finish();
                break;
            case R.id.btnAddBind:
                startActivity(new Intent(MemberBindListActivity.this,
                        MemberBindActivity.class).putExtra("entry", entry));
                break;
            case R.id.btnAddBindTop:
                startActivity(new Intent(MemberBindListActivity.this,
                        MemberBindActivity.class).putExtra("entry", entry));
                break;
            case R.id.btn_register:
                // The register page address is built as httpSite + "://m." + site_Domain +
                // "/app/my/register.html".
                startActivity(new Intent(this, WebXxActivity.class).putExtra("url", Consts.httpSite
                        + "://m." + Consts.site_Domain + "/app/my/register.html"));
                break;
        }
    }

    public void onRefresh() {
        // Resets the sync config first, then requests the list; the reply ends the spinner through
        // refreshBlackData.
        Config.Sync.initBindInfoConfig(this);
        sendBindListCmd();
    }

    public void onLoadMore() {
    }

    /**
     * Static, holding only a WeakReference, so a queued message does not keep a finished activity
     * alive; such a message is dropped.
     */
    private static class MHandler extends Handler {
        WeakReference<MemberBindListActivity> bindClass;

        MHandler(MemberBindListActivity activity) {
            bindClass = new WeakReference<MemberBindListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MemberBindListActivity activity = bindClass.get();
            if (activity == null)
                return;
            switch (msg.what) {
                case UPDATE_HANDLER_BINDLIST_ID:
                    activity.refreshBlackData();
                    break;
                default:
                    break;
            }
        }

    }

    class DataReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Consts.Action.XX_BIND_LIST)) {
                intent.getIntExtra("num", 0);
                loginOut = intent.getBooleanExtra("status", false);
                // The reload is posted to the handler rather than done in onReceive.
                handler.sendEmptyMessage(UPDATE_HANDLER_BINDLIST_ID);
            }
        }

    }

    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The adapter index is position minus one, so a tap at position 1 reads item 0; a null
        // item opens nothing.
        BindInfo info = adapter.getItem(position - 1);
        if (info == null) {
            return;
        }
        String uid = info.getUid();
        int status = info.getStatus();

        Intent intent = new Intent(this, MemberBindDetailActivity.class);
        intent.putExtra("id", uid);
        intent.putExtra("entry", entry);
        intent.putExtra("status", status);
        intent.putExtra("flag", true);
        startActivity(intent);
        // The detail screen starts this list again on its back view because flag is true.
        finish();

    }
}
