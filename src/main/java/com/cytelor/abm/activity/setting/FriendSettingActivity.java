/*
 * Shows the settings screen for one chat partner: avatar, name and sex, switches for blacklisting,
 * pinning the chat to the top and do-not-disturb, and rows for clearing or searching history and
 * filing a report. onCreate reads the partner id, message type and time from the launching Intent,
 * and onResume loads the profile and redraws every switch from the local providers. A switch tap
 * shows a progress dialog and sends a request through ShareOperate. The outcome comes back as a
 * broadcast to DataReceiver, which is registered only between onStart and onStop and posts ids to
 * MHandler so the dialog and switches are updated on the main thread.
 */
package com.cytelor.abm.activity.setting;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.garrilix.lib.utils.ToastUtils;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.PictureHandleActivity;
import com.cytelor.abm.activity.base.BaseGiftActivity;
import com.cytelor.abm.activity.share.ShareOfUserActivity;
import com.cytelor.abm.data.enumeration.BumpStatus;
import com.cytelor.abm.data.enumeration.SexTypes;
import com.cytelor.abm.data.provider.BlacklistDataProvider;
import com.cytelor.abm.data.provider.ChatDataProvider;
import com.cytelor.abm.data.provider.FriendDataProvider;
import com.cytelor.abm.data.provider.MessageManagerDataProvider;
import com.cytelor.abm.data.provider.MsgDataProvider;
import com.cytelor.abm.data.provider.ShareOfUsreDataProvider;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.file.FileManager2;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.pojo.FriendMsg;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.bitmap.BitmapManager;
import com.cytelor.abm.widget.MyProgressDialog;
import com.cytelor.abm.widget.OnSwitchListener;
import com.cytelor.abm.widget.WiperSwitch;

import java.lang.ref.WeakReference;

/**
 * 好友设置
 */
public class FriendSettingActivity extends BaseGiftActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Message ids for MHandler; DataReceiver posts these instead of touching views directly, so
     * the updates run on the looper the handler was created on.
     */
    private static final int BLACKLIST_REMOVE_SUCCESS_HANDLER_ID = 7;
    private static final int BLACKLIST_ADD_SUCCESS_HANDLER_ID = 6;
    private static final int FRIEND_INFO_HANDLER_ID = 3;
    private static final int CANCLEL_PROGRESSDIALOG_HANDLER_ID = 2;
    private static final int SHARE_UPDATE_HANDLER_ID = 9;
    private static final int ISTOP_MODIFY_SUCCESS_HANDLER_ID = 10;
    private static final int ISFREE_MODIFY_SUCCESS_HANDLER_ID = 11;

    private WiperSwitch mwiperSwitch;
    private WiperSwitch chat_switch;
    private WiperSwitch notice_switch;
    private ImageView imgUserAvatar;
    private TextView txtUserName;
    private ImageView imgUserSex;
    private int userId;
    /**
     * Creation time from the "time" extra, 0 when absent; it is copied into msg.
     */
    private long time;
    /**
     * Message type from the "msgtype" extra, 0 when absent; it is passed on by the delete, search
     * and return actions.
     */
    private byte type;
    private ScrollView scrollview;
    /**
     * Bundles the Intent's user id, type and time so the delete, search and return actions all
     * pass the same values.
     */
    private FriendMsg msg;
    private LinearLayout ll_complain, ll_delete_message, ll_search_message;
    private MyProgressDialog progressDialog;

    /**
     * Paging marker for SHARE_OF_USER broadcasts: while it is 0, a broadcast for this partner is
     * accepted and its ids are saved; after that it holds the broadcast's "start_id", or -1 when
     * that extra is absent.
     */
    private long startId = 0;

    private Handler handler = new MHandler(this);
    /**
     * Holds the activity only through a WeakReference, so a queued message does not keep a
     * finished activity alive; a message that arrives after the activity is collected is dropped
     * at the null check.
     */
    private static class MHandler extends Handler {
        WeakReference<FriendSettingActivity> outerClass;

        MHandler(FriendSettingActivity activity) {
            this.outerClass = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FriendSettingActivity activity = outerClass.get();
            if (activity == null) return;
            if (msg.what == CANCLEL_PROGRESSDIALOG_HANDLER_ID) {
                activity.cancelProgressDialog();
            } else if (msg.what == FRIEND_INFO_HANDLER_ID) {
                activity.refreshFriendInfo();
            } else if (msg.what == BLACKLIST_ADD_SUCCESS_HANDLER_ID) {
                activity.changeBtnBlack();
            } else if (msg.what == BLACKLIST_REMOVE_SUCCESS_HANDLER_ID) {
                activity.changeBtnBlack();
            } else if (msg.what == ISFREE_MODIFY_SUCCESS_HANDLER_ID) {
                activity.changeBtnNotice();
            } else if (msg.what == ISTOP_MODIFY_SUCCESS_HANDLER_ID) {
                activity.changeBtnChat();
            }
        }
    }

    private FriendDataProvider friendData;
    private BlacklistDataProvider blacklistData;
    private UserDataProvider userData;
    private UserInfo userInfo;

    private DataReceiver dataReceiver;
    private MsgDataProvider msgDataProvider;
    private MessageManagerDataProvider messageManagerDataProvider;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_setting_activity);
        // findviews must run before initCommon, because initCommon's changeBtnBlack writes to
        // mwiperSwitch, which is still null until the views are looked up.
        findviews();
        initCommon();
        getParams_2();
        addListener();
    }

    private void addListener() {
        // msg is read when the row is tapped, so these listeners depend on getParams_2 having
        // already filled it in onCreate.
        ll_delete_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 弹出对话框提示用户是否确定删除；
                createEnsureDialog("你确定要清空对话记录", msg.getUserId(), msg.getMsgType(),
                        System.currentTimeMillis());
            }
        });
        ll_search_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareOperate.jumpSearchMessageActivity(FriendSettingActivity.this, msg.getUserId(), msg.getMsgType());
            }
        });
        // None of the switch listeners sets its own state; each sends a request, and the displayed
        // state is reset from storage when the result broadcast arrives or on the next resume.
        mwiperSwitch.setOnSwitchListener(new OnSwitchListener() {
            @Override
            public void onSwitchChange() {
                aaBlackList();
            }
        });
        notice_switch.setOnSwitchListener(new OnSwitchListener() {
            @Override
            public void onSwitchChange() {
                keepClean();
            }
        });
        chat_switch.setOnSwitchListener(new OnSwitchListener() {
            @Override
            public void onSwitchChange() {
                chatToTop();
            }
        });
        ll_complain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                report();
            }
        });
    }

    /**
     * Requests the opposite of the locally stored top state for the chat with this user (type 1).
     * chat_switch is redrawn from the stored state when a FRIEND_ISTOP_MODIFY broadcast reports
     * success or failure.
     */
    private void chatToTop() {
        showProgress(R.string.requesting);
        // The first argument is the current user id from PacketDigest; conversation type 1 here
        // matches the only type that modifyIsTopResult accepts.
        if (messageManagerDataProvider.isTopList(PacketDigest.instance().getUserId(), userId,
                (byte) 1)) {
            ShareOperate.modifyIsTopStuts(this, userId, (byte) 1, BumpStatus.OFF.getValue());
        } else {
            ShareOperate.modifyIsTopStuts(this, userId, (byte) 1, BumpStatus.ON.getValue());
        }
    }

    /**
     * Same toggle pattern as chatToTop, but for do-not-disturb. notice_switch follows the stored
     * state once FRIEND_ISFREE_MODIFY reports success or failure.
     */
    private void keepClean() {
        showProgress(R.string.requesting);
        if (messageManagerDataProvider.isFreeList(PacketDigest.instance().getUserId(), userId, (byte) 1)) {
            ShareOperate.modifyIsFreeStuts(this, userId, (byte) 1, BumpStatus.OFF.getValue());
        } else {
            ShareOperate.modifyIsFreeStuts(this, userId, (byte) 1, BumpStatus.ON.getValue());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Created lazily and kept across stop and start; deleteChatMessage uses it, and it is
        // non-null from the first onStart onward.
        if (msgDataProvider == null) {
            msgDataProvider = new MsgDataProvider(this);
        }
        // Registered on every start and unregistered in onStop, so results that arrive while the
        // screen is stopped are not seen; onResume redraws the switches from storage to cover that
        // gap.
        registerDataReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCurrentActivity(14, this.userId);
        loadAndShowUserInfo();
        // Switches are redrawn on every resume, so changes stored while the screen was hidden show
        // up.
        intiBtnImage();
    }

    @Override
    protected void onStop() {
        unregisterDataReceiver();
        super.onStop();
    }

    private void getParams_2() {
        // Each missing extra falls back to 0.
        userId = getIntent().getIntExtra("user_id", 0);
        type = getIntent().getByteExtra("msgtype", (byte) 0);
        time = getIntent().getLongExtra("time", 0);
        msg = new FriendMsg();
        msg.setCreateTime(time);
        msg.setUserId(userId);
        msg.setMsgType(type);
    }

    private void findviews() {
        imgUserAvatar = findViewById(R.id.imgAvatar);
        imgUserSex = findViewById(R.id.imgSex);
        scrollview = findViewById(R.id.scrollviewUser);
        txtUserName = findViewById(R.id.txtName);
        ll_delete_message = findViewById(R.id.ll_delete_message);
        ll_search_message = findViewById(R.id.ll_search_message);
        mwiperSwitch = findViewById(R.id.wiperSwitch);
        notice_switch = findViewById(R.id.notice_switch);
        chat_switch = findViewById(R.id.chat_switch);
        ll_complain = findViewById(R.id.ll_complain);
    }

    private void initCommon() {
        friendData = new FriendDataProvider(this);
        userData = new UserDataProvider(this);
        messageManagerDataProvider = new MessageManagerDataProvider(this);
        blacklistData = new BlacklistDataProvider(this);
        changeBtnBlack();
    }

    private void showProgress(int resId) {
        if (progressDialog == null) {
            // The dialog is built on first use and reused afterwards, with only its message
            // replaced, so repeated requests show the same dialog.
            progressDialog = new MyProgressDialog(this, 30000,
                    getString(R.string.net_instability),
                    getString(R.string.progress_tip), getString(resId));
        } else {
            progressDialog.setMessage(getString(resId));
        }
        progressDialog.show();
    }

    @SuppressWarnings("deprecation")
    private void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    private void loadAndShowUserInfo() {
        // Leaves the screen when CommonUtil.isNotUserId rejects the partner id from the Intent.
        if (CommonUtil.isNotUserId(userId)) {
            finish();
            return;
        }

        // On null, the progress dialog stays up; a later USER_INFO broadcast with status 1 for
        // this partner calls refreshFriendInfo, which repeats this load, and any received
        // broadcast cancels the dialog.
        userInfo = ShareOperate.loadUserInfo(this, userData,
                userId, (byte) 1);
        if (userInfo == null) {
            showProgress(R.string.get_userinfo);
        } else {
            showUserInfo();
        }
    }

    private void showUserInfo() {
        showUserAvatar();
        showUserNameOrId();
        showUserSex();
    }

    private void showUserAvatar() {
        // The fallback avatar is picked from the partner's id and sex and is shown until the
        // remote image loads.
        ImageLoader.instance().showImageAsyn(
                imgUserAvatar,
                userInfo.getAvatar(),
                BitmapManager.getDefaultUserAvatar(this, userInfo.getUserId(),
                        userInfo.getSex()), 14400);
        imgUserAvatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the large version of the same avatar URL, with "entry" set to 2.
                Intent intent = new Intent(FriendSettingActivity.this,
                        PictureHandleActivity.class);
                intent.putExtra(
                        "picture_url",
                        FileManager2.getBigAvatarUrl(userInfo
                                .getAvatar()));
                intent.putExtra("entry", 2);
                startActivity(intent);
            }
        });

    }

    private void showUserNameOrId() {
        String name = CommonUtil.displayName(userInfo);
        txtUserName.setText(name);
    }

    private void showUserSex() {
        // Any sex value other than Male, including unrecognised ones, shows the female icon.
        if (userInfo.getSex() == SexTypes.Male.getValue()) {
            imgUserSex.setBackgroundResource(R.drawable.male_img);
        } else {
            imgUserSex.setBackgroundResource(R.drawable.female_img);
        }
    }

    /**
     * Decides add or remove from the local blacklist, not from the switch position: a listed user
     * gets a remove request, anyone else an add request.
     */
    private void aaBlackList() {
        showProgress(R.string.requesting);
        if (blacklistData.isBlackList(this.userId)) {
            ShareOperate.removeBlack(this, this.userId);
        } else {
            ShareOperate.addBlack(this, this.userId);
        }
    }

    public void report() {
        // Passes only the partner's display name to ReportActivity, not the id.
        Intent intent = new Intent(this, ReportActivity.class);
        intent.putExtra("name", CommonUtil.displayName(userInfo));
        startActivity(intent);
    }

    private void registerDataReceiver() {
        // A new receiver object is created on each start; the one from the previous start was
        // already unregistered in onStop.
        dataReceiver = new DataReceiver();
        IntentFilter filter = new IntentFilter();
        // The filter also lists friend, gift-status and share actions; the ones with no branch in
        // onReceive still cancel the progress dialog.
        filter.addAction(Consts.Action.ADD_BLACKLIST);
        filter.addAction(Consts.Action.REMOVE_BLACKLIST);
        filter.addAction(Consts.Action.DELETE_FRIEND);
        filter.addAction(Consts.Action.ADD_FRIENDS);
        filter.addAction(Consts.Action.USER_INFO);
        filter.addAction(Consts.Action.GIFT_SEND_STATUS);
        filter.addAction(Consts.Action.SHARE_OF_USER);
        filter.addAction(Consts.Action.FRIEND_ISTOP_MODIFY);
        filter.addAction(Consts.Action.FRIEND_ISFREE_MODIFY);
        registerReceiver(dataReceiver, filter);
    }

    private void unregisterDataReceiver() {
        // Pairs with registerDataReceiver in onStart; dataReceiver always refers to the most
        // recently registered instance.
        unregisterReceiver(this.dataReceiver);
    }

    private void refreshFriendInfo() {
        loadAndShowUserInfo();
    }

    private void intiBtnImage() {
        changeBtnBlack();
        changeBtnChat();
        changeBtnNotice();
    }

    protected void changeBtnBlack() {
        mwiperSwitch.setStatus(blacklistData.isBlackList(userId));
    }

    protected void changeBtnChat() {
        // Pinned and do-not-disturb states are keyed by the current user id, the partner id and
        // conversation type 1, the same key the toggle methods check.
        chat_switch.setStatus(messageManagerDataProvider.isTopList(PacketDigest.instance().getUserId(), userId, (byte) 1));
    }

    protected void changeBtnNotice() {
        notice_switch.setStatus(messageManagerDataProvider.isFreeList(PacketDigest.instance().getUserId(), userId, (byte) 1));
    }

    @Override
    protected void onDestroy() {
        // Cancels any dialog still showing so it is not left attached to the window of a destroyed
        // activity.
        cancelProgressDialog();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(FriendSettingActivity.this,
                ShareOfUserActivity.class);
        intent.putExtra("user_id", userId);
        startActivity(intent);
    }

    /**
     * Inner receiver that reads the activity's userId and handler; each result method first checks
     * the "user_id" extra, so broadcasts about other users are ignored.
     */
    class DataReceiver extends BroadcastReceiver {

        private void showTip(int resId) {
            ToastUtils.show(resId);
        }

        private boolean isNotCurrentUserId(Intent intent) {
            return !isCurrentUserId(intent);
        }

        private boolean isCurrentUserId(Intent intent) {
            // A missing extra reads as 0, so it matches only when this screen's userId is also 0.
            return intent.getIntExtra("user_id", 0) == FriendSettingActivity.this.userId;
        }

        private void addBlackResult(Intent intent) {
            if (isNotCurrentUserId(intent)) {
                return;
            }
            // A missing "result" extra defaults to 1 and is treated as success; any value other
            // than 0 or 1 causes no redraw and no toast.
            final byte result = intent.getByteExtra("result", (byte) 1);
            switch (result) {
                case 0:
                    // 黑名单添加失败;
                    handler.sendEmptyMessage(BLACKLIST_ADD_SUCCESS_HANDLER_ID);
                    showTip(R.string.add_black_fail);
                    break;
                case 1:
                    // 黑名单添加成功;
                    handler.sendEmptyMessage(BLACKLIST_ADD_SUCCESS_HANDLER_ID);
                    showTip(R.string.add_black_success);
                    break;
            }
        }

        private void removeBlackResult(Intent intent) {
            if (isNotCurrentUserId(intent)) {
                return;
            }
            final byte result = intent.getByteExtra("result", (byte) 1);
            switch (result) {
                case 0:
                    // 黑名单移除失败;
                    handler.sendEmptyMessage(BLACKLIST_REMOVE_SUCCESS_HANDLER_ID);
                    showTip(R.string.remove_black_fail);
                    break;
                case 1:
                    // 黑名单移除成功;
                    handler.sendEmptyMessage(BLACKLIST_REMOVE_SUCCESS_HANDLER_ID);
                    showTip(R.string.remove_black_success);
                    break;
            }
        }

        private void modifyIsTopResult(Intent intent) {
            if (isNotCurrentUserId(intent)) {
                return;
            }
            // Only conversation type 1 is handled, the type chatToTop sends; a missing "type"
            // extra also counts as 1.
            final byte type = intent.getByteExtra("type", (byte) 1);
            if (type != 1) {
                return;
            }
            final byte result = intent.getByteExtra("result", (byte) 1);
            switch (result) {
                case 0:
                    // 置顶设置失败;
                    handler.sendEmptyMessage(ISTOP_MODIFY_SUCCESS_HANDLER_ID);
                    showTip(R.string.modify_istop_fail);
                    break;
                case 1:
                    // 置顶设置成功;
                    handler.sendEmptyMessage(ISTOP_MODIFY_SUCCESS_HANDLER_ID);
                    showTip(R.string.modify_istop_success);
                    break;
            }
        }

        private void modifyIsFreeResult(Intent intent) {
            if (isNotCurrentUserId(intent)) {
                return;
            }
            // Same type-1 filter as modifyIsTopResult, matching the type keepClean sends.
            final byte type = intent.getByteExtra("type", (byte) 1);
            if (type != 1) {
                return;
            }
            final byte result = intent.getByteExtra("result", (byte) 1);
            switch (result) {
                case 0:
                    // 免打扰设置失败;
                    handler.sendEmptyMessage(ISFREE_MODIFY_SUCCESS_HANDLER_ID);
                    showTip(R.string.modify_istop_fail);
                    break;
                case 1:
                    // 免打扰设置成功;
                    handler.sendEmptyMessage(ISFREE_MODIFY_SUCCESS_HANDLER_ID);
                    showTip(R.string.modify_istop_success);
                    break;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // The dialog is cancelled for every action in the filter before the action is
            // examined, even for broadcasts about another user.
            FriendSettingActivity.this.handler
                    .sendEmptyMessage(CANCLEL_PROGRESSDIALOG_HANDLER_ID);
            String action = intent.getAction();
            if (action.equals(Consts.Action.ADD_BLACKLIST)) {
                addBlackResult(intent);
            } else if (action.equals(Consts.Action.REMOVE_BLACKLIST)) {
                removeBlackResult(intent);
            } else if (action.equals(Consts.Action.FRIEND_ISTOP_MODIFY)) {
                modifyIsTopResult(intent);
            } else if (action.equals(Consts.Action.FRIEND_ISFREE_MODIFY)) {
                modifyIsFreeResult(intent);
            } else if (action.equals(Consts.Action.USER_INFO)) {
                // Only a successful status of 1 for this partner reloads the profile; a missing
                // status reads as 0 and is ignored.
                if (intent.getIntExtra("user_id", 0) == userId
                        && intent.getByteExtra("status", (byte) 0) == 1) {
                    handler.sendEmptyMessage(FRIEND_INFO_HANDLER_ID);
                }
            } else if (intent.getAction().equals(Consts.Action.SHARE_OF_USER)) {
                final int result = intent.getIntExtra("user_id", 0);
                // Example: with startId 0 and a matching user, the ids are saved and startId
                // becomes the broadcast's start_id, say 50; every later SHARE_OF_USER broadcast
                // then returns here. Only a start_id of 0 keeps later broadcasts accepted.
                if (!(startId == 0 && result == userId)) {
                    return;
                }
                int[] ids = intent.getIntArrayExtra("id");
                if (ids != null && ids.length > 0 && startId == 0) {
                    save(ids);
                }
                startId = intent.getLongExtra("start_id", -1);
                handler.obtainMessage(SHARE_UPDATE_HANDLER_ID).sendToTarget();
            }
        }

        private void save(int[] ids) {
            // A new provider is made per call, and each id is inserted separately against this
            // partner's userId.
            ShareOfUsreDataProvider sou = new ShareOfUsreDataProvider(
                        FriendSettingActivity.this);
            for (int id : ids) {
                sou.insert(userId, id);
            }
        }
    }

    @Override
    public void getPicturePath(String path, int w, int h) {

    }

    /**
     * Returns through the chat screen for the same partner and type, then finishes this screen.
     */
    public void onReturnBtnClick(View view) {
        ShareOperate.jumpChatActivity(FriendSettingActivity.this, msg.getUserId(), msg.getMsgType());
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The menu key is consumed only when userId equals 10000; for other users false is
        // returned without calling super. A first back press opens the chat screen and finishes
        // this one, and still falls through to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return userId == 10000;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            ShareOperate.jumpChatActivity(FriendSettingActivity.this, msg.getUserId(), msg.getMsgType());
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    // 删除数据库消息记录;
    private void deleteChatMessage(int userId, byte msgType, long time) {
        // Deletes the stored chat rows first; msgDataProvider.update, with 0, type 1, an empty
        // string and the given time, runs only when deleteAllMessage returned nonzero.
        int ret = new ChatDataProvider(getApplicationContext()).deleteAllMessage(userId, msgType);
        if (ret == 0) {
            return;
        }
        msgDataProvider.update(userId, 0, (byte) 1, "", time);
    }

    /**
     *
     * @param title
     *            标题;
     * @param uid
     *            删除记录用户ID
     */
    private void createEnsureDialog(String title, final int uid,
                                    final byte msgType, final long createTime) {
        // Only the positive button acts. Its callback captures uid, msgType and createTime, so the
        // time used is the one taken when the row was tapped, not when deletion is confirmed.
        new AlertDialog.Builder(FriendSettingActivity.this,
                AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setTitle("提示").
                setMessage(title)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        // 删除聊天记录;
                        deleteChatMessage(uid, msgType, createTime);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        return;
                    }
                }).create().show();
    }
}
