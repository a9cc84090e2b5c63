/*
 * Shows one user's profile and lets the viewer act on that user: chat, add or remove as a friend,
 * edit the remark, blacklist, report or send a gift. onCreate binds views, reads the target user
 * id from the intent and hides actions for the 10000 account or for the viewer's own id. onResume
 * reloads the profile from ShareOperate's cache, fills each section and resets the button labels.
 * Actions send commands through ShareOperate and show a progress dialog. Results come back as
 * broadcasts to DataReceiver, which is registered only between onStart and onStop; it cancels the
 * dialog and posts message codes to MHandler, which calls back into the activity to refresh the
 * affected views.
 */
package com.cytelor.abm.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.garrilix.lib.utils.ToastUtils;

import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseGiftActivity;
import com.cytelor.abm.activity.setting.OperationFriendActivity;
import com.cytelor.abm.activity.setting.ReportActivity;
import com.cytelor.abm.activity.share.ShareOfUserActivity;
import com.cytelor.abm.adapter.UserInfoShareGridAdapter;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.enumeration.SexTypes;
import com.cytelor.abm.data.enumeration.UserTypes;
import com.cytelor.abm.data.provider.BlacklistDataProvider;
import com.cytelor.abm.data.provider.FriendDataProvider;
import com.cytelor.abm.data.provider.ShareOfUsreDataProvider;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.file.FileManager2;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.pojo.ShareInfo;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.util.bitmap.BitmapManager;
import com.cytelor.abm.widget.CustomDialog;
import com.cytelor.abm.widget.MyProgressDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The touch listener is attached to the scroll view so scrolling hides the gift panel, and the
 * item listener is attached to the share grid.
 */
public class UserInfoActivity extends BaseGiftActivity implements View.OnTouchListener, AdapterView.OnItemClickListener {

    /**
     * A new receiver is created in every onStart and unregistered in onStop, so broadcasts are
     * handled only while the screen is started.
     */
    private DataReceiver dataReceiver;
    /**
     * Message codes posted by DataReceiver; each value selects one branch in
     * MHandler.handleMessage.
     */
    private static final int CANCLEL_PROGRESSDIALOG_HANDLER_ID = 2;
    private static final int FRIEND_INFO_HANDLER_ID = 3;
    private static final int FRIEND_ADD_SUCCESS_HANDLER_ID = 4;
    private static final int FRIEND_DELETE_SUCCESS_HANDLER_ID = 5;
    private static final int BLACKLIST_ADD_SUCCESS_HANDLER_ID = 6;
    private static final int BLACKLIST_REMOVE_SUCCESS_HANDLER_ID = 7;
    private static final int SHARE_UPDATE_HANDLER_ID = 9;
    private static final int FRIEND_REMARK_MODIFY_SUCCESS_HANDLER_ID = 10;
    /**
     * Compared with the "type" intent extra in onChatBtnClick; when the screen was opened with
     * this value, the chat button finishes this screen instead of opening another chat, unless
     * recomendFlag is 1.
     */
    public static final int COME_CHAT_ACTIVITY = 1;

    /**
     * Label of the first options-menu item, set by changeBtnBlack to the add or remove text; it
     * stays empty until changeBtnBlack first runs in onResume.
     */
    private String blackMenu = "";

    private FriendDataProvider friendData;
    private UserDataProvider userData;
    private BlacklistDataProvider blacklistData;

    private ShareOfUsreDataProvider shareData;

    private UserInfoShareGridAdapter shareAdapter;
    private List<ShareInfo> shareList;
    /**
     * 0 means the first page of shares has not been received yet; SHARE_OF_USER broadcasts are
     * processed only while it is 0, and the first matching one replaces it with the "start_id"
     * extra (-1 when missing), so later pages are ignored here.
     */
    private long startId = 0;
    /**
     * Page size used both for the local share query and for the network request; a first-page
     * broadcast with more ids than this is dropped.
     */
    private static final int NUM = 6;

    private MyProgressDialog progressDialog;
    private UserInfo userInfo;

    /**
     * Read from the "recomend_friend_flag" extra; the value 1 makes the chat button always open a
     * chat.
     */
    private byte recomendFlag = 0;

    private int userId;
    private int comeActivityId;
    private ImageView lineSignature, lineRealize;
    private RelativeLayout layoutSignature, layoutRealize, layoutLocation, layoutSupport, layoutIntroduce;
    private ImageView imgUserAvatar, imgUserSex;
    private TextView txtUserName, txtUserMeritValue, txtAcount, txtModifyRemark, txtUserIntroduce, txtUserSignature, txtUserLocation;
    private GridView gridUserRealize;
    private Button btnAttention, btnSendMessage, btnSupport;
    private ScrollView scrollview;
    private EditText et_remark;
    private ImageView imgMenu;
    private ImageView friend_setting;

    /**
     * Holds the activity only through a weak reference, so a queued message does not keep a
     * destroyed activity alive; if it has been collected, the message is dropped.
     */
    private static class MHandler extends Handler {
        WeakReference<UserInfoActivity> outerClass;

        MHandler(UserInfoActivity activity) {
            outerClass = new WeakReference<UserInfoActivity>(activity);
        }

        public void handleMessage(Message msg) {
            UserInfoActivity outer = outerClass.get();
            if (outer == null)
                return;

            if (msg.what == CANCLEL_PROGRESSDIALOG_HANDLER_ID) {
                outer.cancelProgressDialog();
            } else if (msg.what == FRIEND_INFO_HANDLER_ID) {
                outer.refreshFriendInfo();
            } else if (msg.what == FRIEND_ADD_SUCCESS_HANDLER_ID) {
                outer.changeBtnAttention();
            } else if (msg.what == FRIEND_DELETE_SUCCESS_HANDLER_ID) {
                outer.changeBtnAttention();
            } else if (msg.what == BLACKLIST_ADD_SUCCESS_HANDLER_ID) {
                outer.changeBtnBlack();
            } else if (msg.what == BLACKLIST_REMOVE_SUCCESS_HANDLER_ID) {
                outer.changeBtnBlack();
            } else if (msg.what == SHARE_UPDATE_HANDLER_ID) {
                outer.showShare(false);
                outer.displayDynamicView();
            } else if (msg.what == FRIEND_REMARK_MODIFY_SUCCESS_HANDLER_ID) {
                // A remark change reloads the whole profile, so the header name and the nickname
                // line both pick up the new remark.
                outer.loadAndShowUserInfo();
            }
        }
    }

    /**
     * Created during field initialisation, so it uses the looper of the thread that constructs the
     * activity.
     */
    private Handler handler = new MHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: findviews must run before initCommon, which attaches listeners to the
        // found views, and getParams_2 must run before userId is tested below.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_info_activity);
        findviews();
        initCommon();
        getParams_2();
        // 10000 为客服账号
        if (userId == 10000) {
            // Besides the buttons hidden by kefuInfo, the friend-settings icon is hidden for this
            // account.
            kefuInfo();
            friend_setting.setVisibility(View.GONE);
        } else if (userId == PacketDigest.instance().getUserId()) {
            selfInfo();
        }

    }

    @Override
    protected void onStart() {
        super.onStart();
        registerDataReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        setCurrentActivity(14, userId);
        // Runs on every return to this screen, so changes made elsewhere, such as in
        // OperationFriendActivity, appear without a broadcast; addListener can be repeated safely
        // because setOnClickListener replaces the previous listener.
        loadAndShowUserInfo();
        intiBtnImage();
        addListener();
    }

    private void addListener() {
        friend_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpOperationFriend();
            }
        });
        txtModifyRemark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is pre-filled with the name currently shown in the header.
                createInputDialog(CommonUtil.displayName(userInfo), R.string.friend_remark);
            }
        });
    }

    private void jumpOperationFriend() {
        // Only ids above 10000 open the friend operations screen; the 10000 account and lower ids
        // ignore the tap.
        if (userId > 10000) {
            Intent intent = new Intent(this, OperationFriendActivity.class);
            intent.putExtra("user_id", userId);
            startActivity(intent);
        }
    }

    /**
     * flag is the string resource used as the dialog title. The result of the remark command
     * arrives later as a FRIEND_REMARK_MODIFY broadcast.
     */
    private void createInputDialog(String name, int flag) {
        final EditText edit = new EditText(this);
        edit.setText(name);
        Editable etext = edit.getText();
        // Places the cursor at the end of the pre-filled text.
        Selection.setSelection(etext, etext.length());
        attachEditEvents(edit);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, 5)
                .setTitle(flag)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setView(edit)
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        builder.setPositiveButton(R.string.ensure, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String remark = edit.getText().toString();
                // An empty remark sends nothing; the dialog still closes because AlertDialog
                // buttons dismiss it by default.
                if (!TextUtils.isEmpty(remark)) {
                    showProgress(R.string.modify_remark_during);
                    ShareOperate.sendFriendRemarkModifyCmd(UserInfoActivity.this, userId, remark);
                }
            }
        });
        AlertDialog dialog = builder.show();
        // Set after show, so only the buttons or the back key close the dialog.
        dialog.setCanceledOnTouchOutside(false);
    }

    private void attachEditEvents(final EditText edit) {
        // beforeTextChanged keeps a snapshot of the text before every edit, and onTextChanged
        // restores that snapshot when StringUtils.strLen exceeds 14. Restoring calls the watcher
        // again, but the restored text already passed the check, so it is not reverted a second
        // time.
        edit.addTextChangedListener(new TextWatcher() {
            String beforeName;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 备注超长时恢复为修改前的内容
                if (StringUtils.strLen(s.toString()) > 14) {
                    edit.setText(beforeName);
                    Editable editable = edit.getText();
                    Selection.setSelection(editable, editable.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                beforeName = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void onStop() {
        // Unregistered before the superclass call, pairing the registration in onStart.
        unregisterDataReceiver();
        super.onStop();
    }

    /**
     * Missing extras default to 0, so the screen then behaves as if it was not opened from chat
     * and without the recommendation flag.
     */
    private void getParams_2() {
        Intent intent = getIntent();
        userId = intent.getIntExtra("user_id", 0);
        comeActivityId = intent.getIntExtra("type", 0);
        recomendFlag = intent.getByteExtra("recomend_friend_flag", (byte) 0);
    }

    private void findviews() {
        friend_setting = (ImageView) this.findViewById(R.id.friend_setting);
        layoutLocation = (RelativeLayout) this.findViewById(R.id.layoutLocation);
        txtUserLocation = (TextView) this.findViewById(R.id.txtUserLocation);

        imgUserAvatar = (ImageView) this.findViewById(R.id.imgAvatar);
        imgUserSex = (ImageView) this.findViewById(R.id.imgSex);
        txtUserSignature = (TextView) this.findViewById(R.id.txtUserSignature);
        txtUserName = (TextView) this.findViewById(R.id.txtName);
        txtUserMeritValue = (TextView) this.findViewById(R.id.txtMeritValue);
        txtAcount = (TextView) this.findViewById(R.id.txtAcount);
        txtModifyRemark = (TextView) this.findViewById(R.id.txtModifyRemark);
        txtUserIntroduce = (TextView) this.findViewById(R.id.txtIntroduce);
        gridUserRealize = (GridView) this.findViewById(R.id.gridRealize);

        btnSendMessage = (Button) this.findViewById(R.id.btnSendMessage);
        btnAttention = (Button) this.findViewById(R.id.btnAttention);
        btnSupport = (Button) this.findViewById(R.id.btnSupport);

        layoutSupport = (RelativeLayout) this.findViewById(R.id.layoutSupport);
        layoutIntroduce = (RelativeLayout) this.findViewById(R.id.layoutIntroduce);
        layoutSignature = (RelativeLayout) this.findViewById(R.id.layoutSignature);
        layoutRealize = (RelativeLayout) this.findViewById(R.id.layoutRealize);

        lineSignature = (ImageView) this.findViewById(R.id.lineSignature);
        lineRealize = (ImageView) this.findViewById(R.id.lineRealize);
        scrollview = (ScrollView) this.findViewById(R.id.scrollviewUser);
        imgMenu = (ImageView) this.findViewById(R.id.imgMenu);

    }

    /**
     * Data providers and the share adapter are created once per activity instance; the adapter is
     * attached to the grid later in showShare.
     */
    private void initCommon() {
        friendData = new FriendDataProvider(this);
        userData = new UserDataProvider(this);
        blacklistData = new BlacklistDataProvider(this);

        // Touches on the scroll view hide the gift panel; onTouch returns false so the scroll view
        // still scrolls.
        scrollview.setOnTouchListener(this);

        shareAdapter = new UserInfoShareGridAdapter(this);
        shareData = new ShareOfUsreDataProvider(this);
        shareList = new ArrayList<ShareInfo>();

        gridUserRealize.setOnItemClickListener(this);
    }

    private void kefuInfo() {

        btnAttention.setVisibility(View.GONE);
        imgMenu.setVisibility(View.GONE);
        btnSupport.setVisibility(View.GONE);
    }

    private void selfInfo() {

        btnSendMessage.setVisibility(View.GONE);
        btnAttention.setVisibility(View.GONE);
        imgMenu.setVisibility(View.GONE);
        btnSupport.setVisibility(View.GONE);
    }

    /**
     * 显示
     */
    private void showProgress(int id) {
        // The dialog is created on first use and then reused; later calls only change its message,
        // so the 30 * 1000 argument and the first two strings apply only at creation.
        if (progressDialog == null) {
            progressDialog = new MyProgressDialog(this, 30 * 1000,
                    getString(R.string.net_instability),
                    getString(R.string.progress_tip),
                    getString(id));
        } else {
            progressDialog.setMessage(getString(id));
        }
        progressDialog.show();
    }

    /**
     * Does nothing if no progress dialog has been created yet.
     */
    private void cancelProgressDialog() {
        if (progressDialog != null)
            progressDialog.cancel();
    }

    private void loadAndShowUserInfo() {
        // An invalid id closes the screen before any lookup.
        if (CommonUtil.isNotUserId(userId)) {
            finish();
            return;
        }
        // A null result leaves only the progress dialog on screen; the views are filled once a
        // matching USER_INFO broadcast with status 1 reaches refreshFriendInfo, which calls this
        // method again.
        userInfo = ShareOperate.loadUserInfo(this, userData, userId, (byte) 1);
        if (userInfo == null) {// 联网加载
            showProgress(R.string.get_userinfo);
            return;
        } else {// 显示加载到的用户信息
            showUserInfo();
        }
    }

    /**
     * initDynamicView hides the separators before the section methods set their visibilities, and
     * displayDynamicView runs last because it reads those visibilities. The location row is shown
     * or hidden but is not part of that grouping.
     */
    private void showUserInfo() {
        showUserAvatar();
        showUserNameOrId();
        showUserSex();
        showUserMeritValue();
        showUserAcount();
        initDynamicView();
        showIntroduce();

        showUserSignature();
        showLocation();
        showShare(true);
        displayDynamicView();

    }

    private void showUserAcount() {
        // For example, user 12345 shows as the hint text followed by ":12345".
        txtAcount.setText(getResources().getString(R.string.friend_add_hint) + ":" + userId);
    }

    private void initDynamicView() {
        lineSignature.setVisibility(View.GONE);
        lineRealize.setVisibility(View.GONE);
    }

    /**
     * Gives the introduce, signature and share rows rounded backgrounds that depend on which of
     * them are visible, and switches on the separator above each visible row that is not the
     * first. Example: only signature and share visible gives totalNumber 2; signature is first and
     * gets top_bg; share is last and gets bg_bottom, and lineRealize is shown. With all three
     * visible, introduce gets top_bg, signature gets white with lineSignature shown, and share
     * gets bg_bottom with lineRealize shown.
     */
    private void displayDynamicView() {
        RelativeLayout[] layouts = new RelativeLayout[]{
                layoutIntroduce, layoutSignature, layoutRealize};
        ImageView[] imgLines = new ImageView[]{lineSignature, lineRealize};
        boolean[] flags = new boolean[layouts.length];
        int totalNumber = 0;
        for (int i = 0; i < flags.length; i++) {
            flags[i] = layouts[i].getVisibility() == View.VISIBLE;
            if (flags[i]) {
                totalNumber = totalNumber + 1;
            }
        }
        int firstFlag = -1;
        for (int i = 0; i < flags.length; i++) {
            if (flags[i]) {
                if (firstFlag == -1) {
                    firstFlag = i;
                }
                // With a single visible row, the share row gets bg_single and either other row
                // gets bg.
                if (totalNumber == 1) {
                    if (i == flags.length - 1) {
                        layouts[i].setBackgroundResource(R.drawable.bg_single);
                        break;
                    }
                    layouts[i].setBackgroundResource(R.drawable.bg);
                } else {
                    if (i == flags.length - 1) {
                        layouts[i].setBackgroundResource(R.drawable.bg_bottom);
                    } else {
                        if (firstFlag == i) {
                            layouts[i].setBackgroundResource(R.drawable.top_bg);
                        } else if (totalNumber - 1 == i) {
                            layouts[i].setBackgroundResource(R.drawable.bottom_bg);
                        } else {
                            layouts[i].setBackgroundColor(Color.WHITE);
                        }
                    }
                    if (i > 0 && firstFlag != i) {
                        // Separators are only switched on here; showUserInfo resets them through
                        // initDynamicView before each full refresh.
                        imgLines[i - 1].setVisibility(View.VISIBLE);
                    }
                }
            }

        }
    }

    /**
     * 显示用户头像
     */
    private void showUserAvatar() {
        // While loading, a default avatar picked from the user's id and sex is shown as a
        // placeholder.
        ImageLoader.instance().showImageAsyn(imgUserAvatar, userInfo.getAvatar(),
                BitmapManager.getDefaultUserAvatar(this,
                        userInfo.getUserId(),
                        userInfo.getSex()),14400);

        imgUserAvatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(UserInfoActivity.this, PictureHandleActivity.class);
                // Tapping the avatar opens PictureHandleActivity with the large-avatar URL built
                // from the same avatar value.
                intent.putExtra("picture_url", FileManager2.getBigAvatarUrl(userInfo.getAvatar()));
                intent.putExtra("entry", 2);
                intent.putExtra("user_id", userInfo.getUserId());
                startActivity(intent);
            }
        });
    }

    /**
     * 显示用户姓名或用户ID
     */
    private void showUserNameOrId() {
        String name = CommonUtil.displayName(userInfo);

        txtUserName.setText(name);
    }

    /**
     * 显示用户性别
     */
    private void showUserSex() {
        // Any sex value other than Male, including an unset one, shows the female icon.
        if (userInfo.getSex() == SexTypes.Male.getValue()) {
            imgUserSex.setBackgroundResource(R.drawable.male_img);
        } else {
            imgUserSex.setBackgroundResource(R.drawable.female_img);
        }
    }

    /**
     * 好友有备注时显示昵称，否则显示修改备注入口
     */
    private void showUserMeritValue() {
        // For non-friends neither view's visibility is changed here, so both keep what the layout
        // defines.
        if (friendData.isFriend(userId)) {
            if (!TextUtils.isEmpty(userInfo.getRemark())) {
                txtUserMeritValue.setVisibility(View.VISIBLE);
                txtModifyRemark.setVisibility(View.INVISIBLE);
                // The nickname line is built from the raw name and id, not from the userInfo
                // overload used for the header.
                String name = CommonUtil.displayName(userInfo.getName(), userInfo.getUserId());
                txtUserMeritValue.setText("昵称：" + name);
            } else {
                txtUserMeritValue.setVisibility(View.GONE);
                txtModifyRemark.setVisibility(View.VISIBLE);
            }

        }
    }

    /**
     * 显示主播介绍
     */
    private void showIntroduce() {
        // Non-Master users lose both the intro row and the support button; for a Master the button
        // appears only when the user is neither the 10000 account nor the viewer.
        if (userInfo.getUserType() != UserTypes.Master.getValue()) {
            layoutIntroduce.setVisibility(View.GONE);
            btnSupport.setVisibility(View.GONE);
        } else {
            layoutIntroduce.setVisibility(View.VISIBLE);
            if (userId != 10000 && userId != PacketDigest.instance().getUserId()) {
                btnSupport.setVisibility(View.VISIBLE);
            }
            String intro = userInfo.getIntro();
            // An empty intro leaves whatever text the view already holds.
            if (StringUtils.isNotEmpty(intro)) {
                txtUserIntroduce.setText(intro);
            }
        }
    }

    /**
     * 显示个性签名
     */
    private void showUserSignature() {
        String signature = userInfo.getSignature();

        // A signature made only of spaces counts as empty and hides the row.
        if (StringUtils.isEmpty(signature.trim())) {
            layoutSignature.setVisibility(View.GONE);
        } else {
            layoutSignature.setVisibility(View.VISIBLE);
            txtUserSignature.setText(signature);
        }
    }

    /**
     * 显示出没地点
     */
    private void showLocation() {
        String loc = userInfo.getHaunt();
        // As with the signature, a location made only of spaces hides the row.
        if (StringUtils.isEmpty(loc.trim())) {
            layoutLocation.setVisibility(View.GONE);
        } else {
            layoutLocation.setVisibility(View.VISIBLE);
            txtUserLocation.setText(loc);
        }
    }

    /**
     * 显示分享内容
     */
    private void showShare(boolean isReq) {
        gridUserRealize.setAdapter(shareAdapter);

        // Reads up to NUM cached shares starting at offset 0 for this user.
        shareList = shareData.find(userId, NUM, 0);
        shareAdapter.setData(shareList);

        shareAdapter.notifyDataSetChanged();

        if (shareList == null || shareList.size() < 1) {
            layoutRealize.setVisibility(View.GONE);
        } else {
            layoutRealize.setVisibility(View.VISIBLE);
        }
        // Only the first call from showUserInfo requests the first page from the server. The reply
        // is stored by DataReceiver, which then posts SHARE_UPDATE, and that path calls this
        // method with false so the request is not repeated.
        if (isReq) {
            ShareOperate.sendShareOfUserCmd(this, userId, 0L, NUM);
        }
    }

    /**
     * 聊天
     */
    public void onChatBtnClick(View v) {

        // When this screen was opened from chat and not as a recommendation, finishing goes back
        // to that screen instead of opening another chat.
        if (recomendFlag == 1 || comeActivityId != COME_CHAT_ACTIVITY) {
            ShareOperate.jumpChatActivity(this, userId, (byte) 1);
        } else {
            finish();
        }

    }

    /**
     * 返回
     */
    public void onReturnBtnClick(View v) {
        finish();
    }

    /**
     * 加关注（未加为好友时,添加为好友）
     */
    public void onAttentionBtnClick(View v) {


        // Non-friends get an add-friend dialog with avatar, name and an optional remark; friends
        // get a confirmation to remove the friendship. The outcome arrives as an ADD_FRIENDS or
        // DELETE_FRIEND broadcast.
        if (friendData.isNotFriend(userId)) {// 未加好友
            LinearLayout layout = (LinearLayout) View.inflate(this, R.layout.add_friend_dialog, null);
            // Kept in a field so the send button's listener can read it; it is re-bound to a new
            // view each time the dialog is inflated.
            et_remark = (EditText) layout.findViewById(R.id.et_remark);
            ImageView iv_avatar = (ImageView) layout.findViewById(R.id.iv_avatar);
            TextView tv_name = (TextView) layout.findViewById(R.id.tv_name);

            ImageLoader.instance().showImageAsyn(iv_avatar, userInfo.getAvatar(),
                    BitmapManager.getDefaultUserAvatar(this,
                            userInfo.getUserId(),
                            userInfo.getSex()),14400);
            tv_name.setText(userInfo.getName());

            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setContentView(layout);
            builder.setTitle("添加好友：");
            builder.setPositiveButton("发送", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The remark is trimmed and sent even when empty.
                    String remark = et_remark.getText().toString().trim();
                    ShareOperate.sendAddAttentionCmd(UserInfoActivity.this, userId, remark);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                }
            });
            builder.create().show();
        } else {
            cancelAttentionDialog();
        }

    }

    public void onSupportBtnClick(View v) {
        // Toggles the gift panel; opening it also asks BaseGiftActivity to show gifts addressed to
        // this user under the name shown in the header.
        if (layoutSupport.getVisibility() == View.VISIBLE) {
            layoutSupport.setVisibility(View.GONE);
        } else {
            layoutSupport.setVisibility(View.VISIBLE);
            showGiftView(userId, GiftSendType.Personal, txtUserName.getText().toString());
        }
    }

    /**
     * 更多分享
     */
    public void onRealizeMoreClick(View v) {
        Intent intent = new Intent(this, ShareOfUserActivity.class);
        intent.putExtra("user_id", userId);
        startActivity(intent);
    }

    /**
     * 更多菜单
     *
     */
    public void onMenuClick(View view) {
        openOptionsMenu();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Rebuilding the menu on every open makes the first item show the current blackMenu text.
        menu.clear();
        onCreateOptionsMenu(menu);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Ids 1 to 3 are matched in onOptionsItemSelected; 3 falls to the default branch, so
        // choosing it only closes the menu.
        menu.add(0, 1, 0, blackMenu);
        menu.add(0, 2, 0, R.string.report);
        menu.add(0, 3, 0, R.string.cancel);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                aaBlackList();
                break;
            case 2:
                report();
                break;
            default:
                ;
        }

        return true;
    }


    /**
     * 加入或移出黑名单
     */
    private void aaBlackList() {
        // The choice between add and remove comes from the local blacklist; the result broadcast
        // later updates blackMenu through changeBtnBlack.
        showProgress(R.string.requesting);
        if (blacklistData.isBlackList(userId)) {
            ShareOperate.removeBlack(this, userId);
        } else {
            ShareOperate.addBlack(this, userId);
        }
    }

    public void report() {
        Intent intent = new Intent(this, ReportActivity.class);
        intent.putExtra("name", CommonUtil.displayName(userInfo));
        startActivity(intent);

    }

    /**
     * 注册广播
     */
    private void registerDataReceiver() {
        // Each of the eight actions added below is routed to its own branch in
        // DataReceiver.onReceive.
        dataReceiver = new DataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Consts.Action.ADD_BLACKLIST);
        filter.addAction(Consts.Action.REMOVE_BLACKLIST);
        filter.addAction(Consts.Action.DELETE_FRIEND);
        filter.addAction(Consts.Action.ADD_FRIENDS);
        filter.addAction(Consts.Action.USER_INFO);
        filter.addAction(Consts.Action.GIFT_SEND_STATUS);
        filter.addAction(Consts.Action.SHARE_OF_USER);
        filter.addAction(Consts.Action.FRIEND_REMARK_MODIFY);

        registerReceiver(dataReceiver, filter);
    }

    private void unregisterDataReceiver() {
        unregisterReceiver(dataReceiver);
    }

    private void refreshFriendInfo() {
        loadAndShowUserInfo();
    }

    /**
     * An inner class, so it reads the enclosing activity's userId, startId and handler directly.
     */
    class DataReceiver extends BroadcastReceiver {

        private void showTip(int msgId) {
            ToastUtils.show(msgId);
        }

        private boolean isNotCurrentUserId(Intent intent) {
            return !isCurrentUserId(intent);
        }

        private boolean isCurrentUserId(Intent intent) {
            // A broadcast without a "user_id" extra compares as 0.
            int userId_2 = intent.getIntExtra("user_id", 0);
            return userId_2 == userId;
        }

        //添加好友
        private void addFriendResult(Intent intent) {
            // Counters are stored per viewed user id. On status 1 the count is raised; if the last
            // recorded success lies within Consts.FRIEND_ADD_TIME and the count exceeds
            // Consts.FRIEND_ADD_MAX_NUM, the limit tip is shown and nothing is saved. Otherwise
            // the count is kept, or reset to 1 when the window has passed, and both count and time
            // are saved, so the window starts again from the latest success.
            int friendNum = Config.Global.getFriendAddNum(UserInfoActivity.this, userId);
            long friendLastesTime = Config.Global.getFriendAddLastestTime(UserInfoActivity.this, userId);
            if (isNotCurrentUserId(intent)) {
                return;
            }
            byte status = intent.getByteExtra("status", (byte) 0);
            switch (status) {
                case 1:
                    friendNum += 1;
                    // 一天内申请次数超过限制
                    if (System.currentTimeMillis() - friendLastesTime < Consts.FRIEND_ADD_TIME) {
                        if (friendNum > Consts.FRIEND_ADD_MAX_NUM) {
                            showTip(R.string.apply_add_friend_num_fail);
                            return;
                        }
                    } else {
                        friendNum = 1;
                    }

                    showTip(R.string.apply_add_friend_success);
                    Config.Global.setFriendAddNum(UserInfoActivity.this, userId, friendNum);
                    Config.Global.setFriendAddLastestTime(UserInfoActivity.this, userId, System.currentTimeMillis());
                    break;
                case 0:
                    showTip(R.string.apply_add_friend_fail);
                    break;
                case 2:
                    showTip(R.string.user_not_exits);
                    break;
            }
        }

        //删除好友
        private void deleteFriendResult(Intent intent) {
            if (isNotCurrentUserId(intent)) {
                return;
            }
            // Result values other than 0 and 1 show no tip.
            byte result = intent.getByteExtra("result", (byte) 0);
            switch (result) {
                case 0:
                    showTip(R.string.delete_friend_fail);
                    break;
                case 1:
                    // The message refreshes the attention button label from the friend data.
                    handler.sendEmptyMessage(FRIEND_DELETE_SUCCESS_HANDLER_ID);
                    showTip(R.string.delete_friend_success);
                    break;
            }
        }

        //添加黑名单
        private void addBlackResult(Intent intent) {
            if (isNotCurrentUserId(intent)) {
                return;
            }
            byte result = intent.getByteExtra("result", (byte) 0);
            switch (result) {
                case 0:
                    showTip(R.string.add_black_fail);
                    break;
                case 1:
                    // The message makes changeBtnBlack update the menu label.
                    handler.sendEmptyMessage(BLACKLIST_ADD_SUCCESS_HANDLER_ID);
                    showTip(R.string.add_black_success);
                    break;
            }
        }

        //移除黑名单
        private void removeBlackResult(Intent intent) {
            if (isNotCurrentUserId(intent)) {
                return;
            }
            byte result = intent.getByteExtra("result", (byte) 0);
            switch (result) {
                case 0:
                    showTip(R.string.remove_black_fail);
                    break;
                case 1:
                    handler.sendEmptyMessage(BLACKLIST_REMOVE_SUCCESS_HANDLER_ID);
                    showTip(R.string.remove_black_success);
                    break;
            }
        }

        //修改好友备注
        private void modifyFriendRemarkResult(Intent intent) {
            // A missing "result" extra counts as success. Unlike the other handlers, this one does
            // not filter on user_id.
            byte result = intent.getByteExtra("result", (byte) 1);
            switch (result) {
                case 0:
                    showTip(R.string.modify_remark_fail);
                    break;
                case 1:
                    handler.sendEmptyMessage(FRIEND_REMARK_MODIFY_SUCCESS_HANDLER_ID);
                    showTip(R.string.modify_remark_success);
                    break;
            }
        }

        //用户信息刷新
        private void userInfoRefresh(Intent intent) {
            if (isNotCurrentUserId(intent)) {
                return;
            }
            byte status = intent.getByteExtra("status", (byte) 0);
            // Any status other than 1 shows a tip and closes the screen.
            if (status == 1) {
                handler.sendEmptyMessage(FRIEND_INFO_HANDLER_ID);

            } else {
                showTip(R.string.user_not_exits);
                finish();
            }
        }

        //礼物状态
        private void giftSendStatus(Intent intent) {
            // The gift panel is hidden for every gift-status broadcast, before the user id is
            // checked.
            sendGiftGone();
            if (isNotCurrentUserId(intent)) {
                return;
            }
            byte status = intent.getByteExtra("status", (byte) 0);
            switch (status) {
                case 1:
                    showTip(R.string.send_gift_success);
                    // startSupportBell is inherited from BaseGiftActivity and runs only after a
                    // successful send.
                    startSupportBell();
                    break;
                case 0:
                    showTip(R.string.send_gift_fail);
                    break;
                case 2:
                    showTip(R.string.gift_not_exits);
                    break;
                case 3:
                    showTip(R.string.user_not_exits);
                    break;
                case 5:
                    showTip(R.string.not_gifts);
                    break;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            // Every broadcast matched by the filter cancels the progress dialog first, including
            // ones for another user.
            handler.sendEmptyMessage(CANCLEL_PROGRESSDIALOG_HANDLER_ID);

            String action = intent.getAction();
            if (action.equals(Consts.Action.ADD_BLACKLIST)) {

                addBlackResult(intent);
            } else if (action.equals(Consts.Action.REMOVE_BLACKLIST)) {
                removeBlackResult(intent);
            } else if (action.equals(Consts.Action.DELETE_FRIEND)) {
                deleteFriendResult(intent);
            } else if (action.equals(Consts.Action.ADD_FRIENDS)) {
                addFriendResult(intent);
            } else if (action.equals(Consts.Action.USER_INFO)) {
                userInfoRefresh(intent);
            } else if (action.equals(Consts.Action.FRIEND_REMARK_MODIFY)) {
                modifyFriendRemarkResult(intent);
            } else if (action.equals(Consts.Action.GIFT_SEND_STATUS)) {
                giftSendStatus(intent);
            } else if (intent.getAction().equals(Consts.Action.SHARE_OF_USER)) {
                int userId_2 = intent.getIntExtra("user_id", 0);
                if (startId == 0 && userId_2 == userId) {// 拉取第一页
                    int[] ids = intent.getIntArrayExtra("id");
                    // A first page with more than NUM ids is discarded without changing startId,
                    // so a later first-page broadcast can still be processed.
                    if (ids != null && ids.length > NUM) {
                        return;
                    }
                    if (ids != null && ids.length > 0) {
                        // 更新本地缓存
                        if (startId == 0) {
                            // The received ids are written to the local share cache, which
                            // showShare(false) then reads.
                            ShareOfUsreDataProvider shareData = new ShareOfUsreDataProvider(UserInfoActivity.this);
                            for (int tmpId : ids) {
                                shareData.insert(userId, tmpId);
                            }
                        }
                    }
                    // Set even when the page is empty, which stops further SHARE_OF_USER
                    // broadcasts from being processed on this screen.
                    startId = intent.getLongExtra("start_id", -1);

                    handler.obtainMessage(SHARE_UPDATE_HANDLER_ID).sendToTarget();
                }
            }

        }
    }


    protected void changeBtnFriendSetting() {
        // The friend-settings icon is shown only to friends.
        if (friendData.isFriend(userId)) {
            friend_setting.setVisibility(View.VISIBLE);
        } else {
            friend_setting.setVisibility(View.GONE);
        }
    }

    /**
     * The send-message button is shown only to friends.
     */
    protected void changeBtnSendMessage() {

        if (friendData.isFriend(userId)) {
            btnSendMessage.setVisibility(View.VISIBLE);
        } else {
            btnSendMessage.setVisibility(View.GONE);
        }
    }

    /**
     * 设置关注按钮显示
     */
    protected void changeBtnAttention() {

        // Only the label changes here; onAttentionBtnClick reads the same friend data to decide
        // between adding and removing.
        if (friendData.isFriend(userId)) {
            btnAttention.setText(R.string.cancel_attention);
        } else {
            btnAttention.setText(R.string.add_attention);
        }

    }

    /**
     * Only the string is changed; the menu picks it up on its next onPrepareOptionsMenu.
     */
    protected void changeBtnBlack() {

        if (blacklistData.isBlackList(userId)) {
            blackMenu = getString(R.string.blacklist_remove);
        } else {
            blackMenu = getString(R.string.blacklist_add);
        }
    }

    private void intiBtnImage() {
        changeBtnFriendSetting();
        changeBtnSendMessage();
        changeBtnAttention();
        changeBtnBlack();
    }

    /**
     * Confirming sends the cancel command and shows progress; the result comes back as a
     * DELETE_FRIEND broadcast handled by deleteFriendResult.
     */
    private void cancelAttentionDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this, 5);
        dialog.setTitle("提示").setMessage("确定解除与" + CommonUtil.displayName(userInfo) + "的好友关系？").
                setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showProgress(R.string.requesting);
                        ShareOperate.sendCancleAttentionCmd(UserInfoActivity.this, userId);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        }).create().show();
    }

    /**
     * Inherited picture-path callback; it does nothing on this screen.
     */
    @Override
    public void getPicturePath(String picPath, int state, int touxiangScale) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Touches that no child view consumes hide the gift panel.
        sendGiftGone();
        return super.onTouchEvent(event);
    }

    private void sendGiftGone() {

        if (layoutSupport.getVisibility() == View.VISIBLE) {
            layoutSupport.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling here ends the progress dialog together with the activity.
        cancelProgressDialog();
        super.onDestroy();
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        sendGiftGone();
        // Returning false lets the scroll view handle the event normally.
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ShareOfUserActivity.class);
        intent.putExtra("user_id", userId);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the 10000 account the menu key is consumed here; for others it returns false without
        // calling the superclass.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (userId == 10000) {
                return true;
            } else {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
