/*
 * Shows the profile of the user named by the "user_id" intent extra and lets the viewer accept
 * their friend request or toggle that user's blacklist state. onResume loads the user through
 * ShareOperate and either displays it or shows a progress dialog until a USER_INFO broadcast
 * arrives. DataReceiver, registered only between onStart and onStop, handles blacklist results and
 * user-info updates, ignores those for other users, and hands UI work to MHandler. MHandler holds
 * the activity weakly and cancels the dialog, reloads the profile or relabels the blacklist
 * button.
 */
package com.cytelor.abm.activity.friend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.garrilix.lib.utils.ToastUtils;

import com.cytelor.abm.R;
import com.cytelor.abm.activity.PictureHandleActivity;
import com.cytelor.abm.activity.base.BaseGiftActivity;
import com.cytelor.abm.activity.share.ShareOfUserActivity;
import com.cytelor.abm.data.enumeration.SexTypes;
import com.cytelor.abm.data.provider.BlacklistDataProvider;
import com.cytelor.abm.data.provider.FriendRequestDataProvider;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.file.FileManager2;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.util.bitmap.BitmapManager;
import com.cytelor.abm.widget.MyProgressDialog;

import java.lang.ref.WeakReference;

public class FriendAddDetailActivity extends BaseGiftActivity implements View.OnTouchListener,
                                                                         AdapterView.OnItemClickListener {

    /**
     * Message codes dispatched by MHandler.handleMessage; the four values must stay distinct or
     * one action would trigger another.
     */
    private static final int  CANCLEL_PROGRESSDIALOG_HANDLER_ID   = 2;
    private static final int  FRIEND_INFO_HANDLER_ID              = 3;
    private static final int  BLACKLIST_ADD_SUCCESS_HANDLER_ID    = 6;
    private static final int  BLACKLIST_REMOVE_SUCCESS_HANDLER_ID = 7;

    private static final int  NUM                                 = 6;

    /**
     * Read once in getParams_2, defaulting to 0 when the extra is absent; ids rejected by
     * CommonUtil.isNotUserId close the screen on the next resume.
     */
    private int               userId;
    /**
     * Null until loadAndShowUserInfo succeeds; every showUser* method dereferences it, so they are
     * only reached after a non-null load.
     */
    private UserInfo          userInfo;

    private TextView          txtUserLocation;
    private ImageView         imgUserAvatar;
    private ImageView         imgUserSex;
    private TextView          txtUserName;
    private RelativeLayout    layoutLocation;
    private ScrollView        scrollview;

    private Button            agreeBtn;
    private Button            addblackBtn;

    private UserDataProvider  userData;

    private BlacklistDataProvider blacklistData;

    private MyProgressDialog  progressDialog;

    private DataReceiver      dataReceiver;

    /**
     * Created during construction, so it posts to the Looper of the thread building the activity,
     * the main thread.
     */
    private Handler          handler=new MHandler(FriendAddDetailActivity.this);


    private TextView txtRemark;

    /**
     * Optional extra; when absent txtRemark keeps its layout text.
     */
    private String remark;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.friend_add_detaile);
        // Order matters: findviews must run before getParams_2, which writes txtRemark, and
        // initCommon must create the data providers before onResume uses them.
        findviews();
        initCommon();

        getParams_2();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so broadcasts are handled only while the screen is started; a result
        // arriving while stopped is not seen here.
        registerDataReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCurrentActivity(14, userId);
        // Runs on every resume, so the profile and button label are re-read after returning from
        // other screens.
        loadAndShowUserInfo();
        intiBtnImage();
    }

    @Override
    protected void onStop() {
        unregisterDataReceiver();
        super.onStop();
    }

    private void getParams_2(){
        Intent intent=getIntent();
        userId=intent.getIntExtra("user_id",0);
        remark = intent.getStringExtra("remark");
        if(remark != null){
            txtRemark.setText(remark);
        }
    }

    private void findviews() {
        layoutLocation = (RelativeLayout) findViewById(R.id.layoutLocation);
        txtUserLocation = (TextView) findViewById(R.id.txtUserLocation);
        imgUserAvatar = (ImageView) findViewById(R.id.imgAvatar);
        imgUserSex = (ImageView) findViewById(R.id.imgSex);
        txtUserName = (TextView) findViewById(R.id.txtName);
        scrollview = (ScrollView) findViewById(R.id.scrollviewUser);

        agreeBtn= (Button) findViewById(R.id.agreeBtn);
        addblackBtn= (Button) findViewById(R.id.addblackBtn);
        txtRemark = (TextView)findViewById(R.id.txtRemark);

        addblackBtn.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                aaBlackList();
            }
        });
        //同意
        agreeBtn.setOnClickListener(new Button.OnClickListener() {
            public void onClick(View v) {
                // Accepting deletes the stored request for userId, calls sendFriendAddPassedCmd,
                // then opens chat; this activity is not finished, so Back returns here.
                FriendRequestDataProvider friendRequestData=new FriendRequestDataProvider(FriendAddDetailActivity.this);
                friendRequestData.delete(userId);
                ShareOperate.sendFriendAddPassedCmd(FriendAddDetailActivity.this,userId);
                //调转到聊天页
                ShareOperate.jumpChatActivity(FriendAddDetailActivity.this,userId,(byte)1);
            }
        });
    }

    private void initCommon() {
        userData = new UserDataProvider(this);
        blacklistData = new BlacklistDataProvider(this);

        scrollview.setOnTouchListener(this);
    }

    /**
     * One dialog is created lazily and reused; later calls only swap its message before showing it
     * again.
     */
    private void showProgress(int msgId) {
        if (progressDialog == null) {
            progressDialog = new MyProgressDialog(this,
                    30000,
                    getString(R.string.net_instability),
                    getString(R.string.progress_tip),
                    getString(msgId));
        }
        else {
            progressDialog.setMessage(getString(msgId));
        }
        progressDialog.show();
    }

    private void cancelProgressDialog() {
        // Does nothing when no dialog was ever created, so onDestroy and every broadcast can call
        // it unconditionally.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
    }

    private void loadAndShowUserInfo() {
        // Closes the screen for an invalid id before any lookup.
        if (CommonUtil.isNotUserId(userId)) {
            finish();
            return;
        }
        userInfo = ShareOperate.loadUserInfo(this, userData, userId, (byte) 1);
        // When no user info is available yet, the dialog stays up until a USER_INFO broadcast with
        // status 1 leads back here through refreshFriendInfo.
        if (userInfo == null) {
            showProgress(R.string.get_userinfo);
        }
        else {
            showUserInfo();
        }
    }

    private void showUserInfo() {
        showUserAvatar();
        showUserNameOrId();
        showUserSex();
        showLocation();
    }

    private void showUserAvatar() {
        // The fallback avatar is chosen from the user's id and sex, so it shows until the remote
        // image loads.
        ImageLoader.instance().showImageAsyn(imgUserAvatar, userInfo.getAvatar(),
              BitmapManager.getDefaultUserAvatar(this, userInfo.getUserId(),
                    userInfo.getSex()),
                    14400);
        // The listener is replaced on each display; a tap opens PictureHandleActivity with the
        // large avatar URL and entry 2.
        imgUserAvatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent it = new Intent(FriendAddDetailActivity.this, PictureHandleActivity.class);
                it.putExtra("picture_url", FileManager2.getBigAvatarUrl(userInfo.getAvatar()));

                it.putExtra("entry", 2);

                startActivity(it);
            }

        });
    }

    private void showUserNameOrId() {
        String name = CommonUtil.displayName(userInfo);
        txtUserName.setText(name);
    }

    private void showUserSex() {
        // Any sex value other than Male, including unset ones, gets the female icon.
        if (userInfo.getSex() == SexTypes.Male.getValue()) {
            imgUserSex.setBackgroundResource(R.drawable.male_img);
        }else{
            imgUserSex.setBackgroundResource(R.drawable.female_img);
        }
    }

    private void showLocation() {
        String haunt = userInfo.getHaunt();
        // Whitespace-only haunts count as empty and hide the whole location row.
        if (StringUtils.isEmpty(haunt.trim())) {
            layoutLocation.setVisibility(View.GONE);
        }
        else {
            txtUserLocation.setText(haunt);
        }
    }

    public void onReturnBtnClick(View v) {
        finish();
    }

    public void onRealizeMoreClick(View v) {
        Intent it = new Intent(FriendAddDetailActivity.this,
                ShareOfUserActivity.class);
        it.putExtra("user_id", userId);
        startActivity(it);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the scroll view still scrolls.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent it = new Intent(FriendAddDetailActivity.this,
                ShareOfUserActivity.class);
        it.putExtra("user_id", userId);
        startActivity(it);

    }

    private void aaBlackList(){
        // The dialog is shown before the request; the matching ADD_BLACKLIST or REMOVE_BLACKLIST
        // broadcast cancels it.
        showProgress(R.string.requesting);
        // The choice between remove and add follows the local blacklist store at the moment of the
        // click.
        if(blacklistData.isBlackList(userId)){
            ShareOperate.removeBlack(FriendAddDetailActivity.this, userId);
        }else{
            ShareOperate.addBlack(FriendAddDetailActivity.this, userId);
        }

    }

    @Override
    public void getPicturePath(String path, int width, int height) {
    }

    private void registerDataReceiver() {
        dataReceiver = new DataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Consts.Action.ADD_BLACKLIST);
        filter.addAction(Consts.Action.REMOVE_BLACKLIST);
        filter.addAction(Consts.Action.USER_INFO);

        registerReceiver(dataReceiver, filter);
    }

    private void unregisterDataReceiver() {
        unregisterReceiver(dataReceiver);
    }

    private void refreshFriendInfo() {
        loadAndShowUserInfo();
    }

    private void intiBtnImage(){
        changeBtnBlack();

    }

    protected void changeBtnBlack() {
        // Reads blacklistData afresh on each call, so the label follows the stored state rather
        // than the last button press.
        if(blacklistData.isBlackList(userId)){
            addblackBtn.setText("移出黑名单");
        }else{
            addblackBtn.setText("拉黑");
        }

    }

    class DataReceiver extends BroadcastReceiver {

        private void showTip(int resId) {
            ToastUtils.show(resId);
        }

        private boolean isNotCurrentUserId(Intent intent) {
            return !isCurrentUserId(intent);
        }

        private boolean isCurrentUserId(Intent intent) {
            // A broadcast without "user_id" compares as 0 and so is treated as belonging to
            // another user.
            return intent.getIntExtra("user_id", 0) == userId;
        }

        private void addBlackResult(Intent intent) {
            if (isNotCurrentUserId(intent)) {
                return;
            }
            // Result 0 shows a failure toast, 1 relabels the button and shows success; any other
            // value does nothing beyond the dialog already cancelled.
            switch (intent.getByteExtra("result", (byte) 0)) {
                case 0:
                    showTip(R.string.add_black_fail);
                    break;
                case 1:

                    handler.sendEmptyMessage(BLACKLIST_ADD_SUCCESS_HANDLER_ID);
                    showTip(R.string.add_black_success);
                    break;
            }
        }

        private void removeBlackResult(Intent intent) {
            if (isNotCurrentUserId(intent)) {
                return;
            }
            switch (intent.getByteExtra("result", (byte) 0)) {
                case 0:
                    showTip(R.string.remove_black_fail);
                    break;
                case 1:
                    handler.sendEmptyMessage(BLACKLIST_REMOVE_SUCCESS_HANDLER_ID);
                    showTip(R.string.remove_black_success);
                    break;
            }
        }

        private void userInfoRefresh(Intent intent) {
            if (isNotCurrentUserId(intent)) {
                return;
            }
            // Status 1 triggers a reload of the profile; any other value, including a missing
            // extra, toasts and closes the screen.
            if (intent.getByteExtra("status", (byte) 0) == 1) {
                handler.sendEmptyMessage(FRIEND_INFO_HANDLER_ID);
            }
            else {
                showTip(R.string.user_not_exits);
                finish();
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every handled action cancels the dialog first, even when the intent is later ignored
            // as belonging to another user.
            handler.sendEmptyMessage(CANCLEL_PROGRESSDIALOG_HANDLER_ID);
            String action = intent.getAction();
            if (action.equals(Consts.Action.ADD_BLACKLIST)) {
                addBlackResult(intent);
            }
            else if (action.equals(Consts.Action.REMOVE_BLACKLIST)) {
                removeBlackResult(intent);
            }
            else if (action.equals(Consts.Action.USER_INFO)) {
                userInfoRefresh(intent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels an open dialog while the activity still exists, so its window does not outlive
        // the activity.
        cancelProgressDialog();
        super.onDestroy();
    }

    private static class MHandler extends Handler {
        /**
         * A weak reference keeps queued messages from holding the activity; messages arriving
         * after it is collected are dropped.
         */
        WeakReference<FriendAddDetailActivity> outerClass;

        MHandler(FriendAddDetailActivity _activity) {
            outerClass = new WeakReference(_activity);
        }

        public void handleMessage(Message msg) {

            FriendAddDetailActivity innerClass = outerClass.get();
            if (innerClass == null) {
                return;
            }

            if (msg.what == CANCLEL_PROGRESSDIALOG_HANDLER_ID) {
                innerClass.cancelProgressDialog();
            }
            else if (msg.what == FRIEND_INFO_HANDLER_ID) {
                innerClass.refreshFriendInfo();
            }
            else if (msg.what == BLACKLIST_ADD_SUCCESS_HANDLER_ID) {
                // Add and remove success both only relabel the button, which re-reads the
                // blacklist store.
                innerClass.changeBtnBlack();
            }else if (msg.what == BLACKLIST_REMOVE_SUCCESS_HANDLER_ID) {
                innerClass.changeBtnBlack();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) { // 底部菜单按钮的keyCode
            // For the menu key super is never called: the key is consumed when userId is 10000 and
            // reported unhandled for any other id.
            return userId == 10000 ? true : false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
