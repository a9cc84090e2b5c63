/*
 * Builds the "me" tab screen: it shows the signed-in user's cached profile, bind details, unread
 * badges, a membership-expiry banner and a live-center entry, and it routes taps to other screens.
 * onCreate binds views and draws cached data, and it may launch the update screen from intent
 * extras. onStart registers two broadcast receivers and starts the marquee, and onStop undoes
 * both. onResume sends the bind-list command, refreshes the message count, checks the live badge
 * over HTTP and schedules permission prompts. Broadcasts reach the UI either directly or through
 * MHandler. The fields userInfo and myUserId are filled by showData, and the other members read
 * them from there.
 */
package com.cytelor.abm.activity.setting;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garrilix.lib.utils.ToastUtils;

import com.dtr.zxing.activity.CaptureActivity;
import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.PersonalInfoActivity;
import com.cytelor.abm.activity.UserInfoActivity;
import com.cytelor.abm.activity.base.BaseMenuActivity;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.enumeration.SexTypes;
import com.cytelor.abm.data.provider.BindInfoDataProvider;
import com.cytelor.abm.data.provider.MsgDataProvider;
import com.cytelor.abm.data.provider.NoticeMessageDataProvider;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.packet.server.RefreshCompanyRspMsg;
import com.cytelor.abm.pojo.BindInfo;
import com.cytelor.abm.pojo.NoticeMessage;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.service.BottomMenus;
import com.cytelor.abm.service.PtyService;
import com.cytelor.abm.util.CommonUtil;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.HttpParamUtils;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.util.bitmap.BitmapManager;
import com.cytelor.abm.util.easypermission.EasyPermission;
import com.cytelor.abm.util.easypermission.GrantResult;
import com.cytelor.abm.util.easypermission.PermissionRequestListener;
import com.cytelor.abm.util.okhttputils.OkHttpUtils;
import com.cytelor.abm.util.okhttputils.callback.StringCallback;
import com.cytelor.abm.widget.MarqueeFactory;
import com.cytelor.abm.widget.MarqueeView;
import com.cytelor.abm.widget.MyProgressDialog;
import com.cytelor.abm.widget.NoticeMF;
import com.cytelor.util.GetAlertDialog;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyInfoXXActivity extends BaseMenuActivity implements View.OnClickListener {
    private RelativeLayout rl_live;
    private TextView tv_sign;
    private ImageView imgMyAvatar, imgMySex, imgRefresh;
    private TextView txtMyName, txtNewMsg, xxNum, xxUserName;
    private TextView newIndent, newNotice, liveNotice;
    /**
     * Filled from PacketDigest in showData. DataReceiver compares the "user_id" extra of incoming
     * USER_INFO broadcasts against it, so updates for other users are ignored.
     */
    private int myUserId;
    /**
     * Stays null until the local store holds the own record. showAvatar and showMySex dereference
     * it, but they are reached only through showData after its null check. The live-check methods
     * test it before use.
     */
    private UserInfo userInfo;
    private UserDataProvider userData;
    private MyProgressDialog progressDialog;
    private DataReceiver dataReceiver;
    /**
     * Together with version, installurl and description below, holds the update extras that
     * getParams_2 reads from the launch intent and forwards to CheckUpdateActivity.
     */
    private boolean mustUpdate;
    private String version;
    private String installurl;
    private String description;
    private NewsCountReceiver newsCountReceiver;

    private final static int PERSONAL_INDENT_COUNT = 3;
    /**
     * Message codes dispatched by MHandler.handleMessage. They must stay distinct, because the
     * handler branches on msg.what alone.
     */
    private final static int NEWS_COUNT = 0;
    private final static int PERSONAL_INFO_HANDLER = 2;
    private final static int CANCLEL_PROGRESSDIALOG_HANDLER_ID = 1;
    private NoticeMessageDataProvider noticeMessageDataProvider;
    private MarqueeView marqueeView;
    private List<String> datas;
    private MarqueeFactory<TextView, String> marqueeFactory;
    private LinearLayout ll_effective;

    /**
     * The full array is requested when scanning a QR code. checkCamera uses only index 2, the
     * CAMERA entry, so reordering this array changes which permission that check asks for.
     */
    private static String[] PERMISSIONS_CAMERA = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    private static String[] PERMISSIONS_RECORD = {
            Manifest.permission.RECORD_AUDIO
    };
    //存储权限
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    //拍照权限
    private static String[] PERMISSIONS_CAMERA1 = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * Holds the delayed permission runnables posted by checkPermissions. onStop clears all of
     * them, so a prompt scheduled while the screen was visible does not fire after it stops.
     */
    Handler checkhandler = new Handler();

    //初始化视图和成员属性
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before setContentView so that the inflated layout resolves its
        // attributes against it.
        setTheme(R.style.theme_1);
        setContentView(R.layout.xx_my_tab);
        // Must run before initCommon, because initCommon hands the factory to marqueeView and
        // showData writes into the cached text and image views.
        findviews();
        initCommon();
        // Runs once per activity creation. It may open CheckUpdateActivity on top of this screen.
        getParams_2();
        // The base class onCreate runs after the views are bound and the cached data is drawn.
        super.onCreate(savedInstanceState);
    }

    /**
     * Guard against repeated taps on the live row. onClick sets it before checkLivePower. Each
     * failure path of checkLivePower and every completion of checkIsHaveLive clears it, so a
     * second tap while a request chain is in flight starts nothing.
     */
    private boolean isClickRl_live = false;
    private TextView myLive;

    /**
     * Silent check run from onResume: it verifies the login with the server and, on success, lets
     * CountLiveVideo decide whether liveNotice is shown. Every rejected or unparsable answer hides
     * the badge. The token sent is the stored login password when the third-party login type is 0.
     * Otherwise it is the stored third-party user id, sent with the stored type.
     */
    private void checkLivePower1() {
        String url2 = "CheckLoginForApp";
        LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
        if (userInfo == null) {
            liveNotice.setVisibility(View.GONE);
            return;
        }
        if (Config.ThirdLogin.getType(this) == 0) {
            linkedHashMap.put("appID", userInfo.getUserId());
            linkedHashMap.put("token", Config.Login.getPassword(MyInfoXXActivity.this));
            linkedHashMap.put("type", 0);
        } else {
            linkedHashMap.put("appID", userInfo.getUserId());
            linkedHashMap.put("token", Config.ThirdLogin.getCUserId(MyInfoXXActivity.this));
            linkedHashMap.put("type", Config.ThirdLogin.getType(MyInfoXXActivity.this));
        }
        // LinkedHashMap keeps the insertion order appID, token, type, and paramFormat receives the
        // entries in that order.
        final String paramFormat = HttpParamUtils.paramFormat(linkedHashMap);
        OkHttpUtils.postString().
                mediaType(MediaType.parse("text/plain;charset=UTF-8")).
                url(Consts.urlHead + url2).
                content(paramFormat).
                build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // On a transport failure the exception is only turned into a string, and
                        // liveNotice keeps whatever visibility it had.
                        String message = e.toString();
                    }

                    @Override
                    public void onResponse(String response) {
                        String substring;
                        // Returning here avoids substring(1, -1), which would throw on an empty
                        // body.
                        if (response.length() == 0) {
                            return;
                        }
                        // One character is dropped from each end, and the rest must parse as a
                        // JSON object holding a "Detail" array. For example, a three-character
                        // body "[1]" leaves "1", which fails to parse and lands in the catch that
                        // hides the badge.
                        substring = response.substring(1, response.length() - 1);
                        try {
                            JSONObject json = new JSONObject(substring);
                            JSONArray detail = json.getJSONArray("Detail");
                            // Only the first element of Detail is inspected. An empty Detail array
                            // makes getJSONObject(0) throw JSONException, which also ends in the
                            // catch.
                            if (detail.getJSONObject(0).has("Success")) {
                                int success = detail.getJSONObject(0).getInt("Success");
                                if (success > 0) {
                                    // The badge decision is chained: CountLiveVideo is called only
                                    // when Success is positive, and it then sets liveNotice
                                    // itself.
                                    CountLiveVideo();
                                } else {
                                    liveNotice.setVisibility(View.GONE);
                                }
                            } else {
                                liveNotice.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            liveNotice.setVisibility(View.GONE);
                        }

                    }
                });

    }

    //验证登录，再检查直播权限
    private void checkLivePower() {
        // Tap-triggered form of the same login check. A positive Success goes on to
        // checkIsHaveLive and leaves the guard set until that call finishes. A negative Error code
        // picks a toast or a bind screen. Every other outcome clears isClickRl_live so the row can
        // be tapped again.
        String url2 = "CheckLoginForApp";
        LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
        if (userInfo == null) {
            return;
        }
        if (Config.ThirdLogin.getType(this) == 0) {
            linkedHashMap.put("appID", userInfo.getUserId());
            linkedHashMap.put("token", Config.Login.getPassword(MyInfoXXActivity.this));
            linkedHashMap.put("type", 0);
        } else {
            linkedHashMap.put("appID", userInfo.getUserId());
            linkedHashMap.put("token", Config.ThirdLogin.getCUserId(MyInfoXXActivity.this));
            linkedHashMap.put("type", Config.ThirdLogin.getType(MyInfoXXActivity.this));
        }
        final String paramFormat = HttpParamUtils.paramFormat(linkedHashMap);
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(Consts.urlHead + url2)
                .content(paramFormat)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        isClickRl_live = false;
                    }

                    @Override
                    public void onResponse(String response) {
                        String substring;
                        if (response.length() == 0) {
                            isClickRl_live = false;
                            return;
                        }
                        // Same unwrapping as in checkLivePower1: the first and last characters are
                        // removed before the JSON parse.
                        substring = response.substring(1, response.length() - 1);
                        try {
                            JSONObject json = new JSONObject(substring);
                            JSONArray detail = json.getJSONArray("Detail");
                            if (detail.getJSONObject(0).has("Success")) {
                                int success = detail.getJSONObject(0).getInt("Success");
                                if (success > 0) {
                                    checkIsHaveLive();
                                } else {
                                    isClickRl_live = false;
                                }
                            } else if (detail.getJSONObject(0).has("Error")) {
                                isClickRl_live = false;
                                int error = detail.getJSONObject(0).getInt("Error");
                                if (error == -1) {

                                    if (PacketDigest.instance().isLogined()) {
                                        ToastUtils.show(R.string.system_busy);
                                    }
                                } else if (error == -2) {
                                    // The bind flow depends on the configured site domain. Domains
                                    // containing "jc35" get MemberBindAndLoginActivity, and all
                                    // others get the bind alert dialog.
                                    if (Consts.site_Domain.contains("jc35")) {
                                        Intent intent = new Intent(MyInfoXXActivity.this, MemberBindAndLoginActivity.class);
                                        startActivity(intent);
                                    } else {
                                        GetAlertDialog.GetBindAlertDialog(MyInfoXXActivity.this);
                                    }
                                } else if (error == -3) {
                                    ToastUtils.show(R.string.login_out);
                                }
                            } else {
                                isClickRl_live = false;
                            }
                        } catch (JSONException e) {
                            // A parse failure shows the network-error toast and releases the
                            // guard.
                            ToastUtils.show(R.string.net_error);
                            isClickRl_live = false;

                        }

                    }
                });

    }

    /**
     * Posts an empty body and only toggles liveNotice. A positive Success shows it, any other
     * parsed answer or a parse failure hides it, and a transport error or an empty body leaves it
     * as it was.
     */
    private void CountLiveVideo() {
        String url2 = "CountLiveVideo";
        String paramFormat = "";

        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(Consts.urlHead + url2)
                .content(paramFormat)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        String message = e.toString();

                    }

                    @Override
                    public void onResponse(String response) {
                        String substring;
                        if (response.length() == 0) {
                            return;
                        }
                        // The response is unwrapped by one character on each side, as in the other
                        // live requests.
                        substring = response.substring(1, response.length() - 1);
                        try {
                            JSONObject json = new JSONObject(substring);
                            JSONArray detail = json.getJSONArray("Detail");
                            if (detail.getJSONObject(0).has("Success")) {
                                int success = detail.getJSONObject(0).getInt("Success");
                                if (success > 0) {
                                    liveNotice.setVisibility(View.VISIBLE);

                                } else {
                                    liveNotice.setVisibility(View.GONE);
                                }
                            } else {
                                liveNotice.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            liveNotice.setVisibility(View.GONE);
                        }

                    }
                });

    }


    //检查直播权限
    private void checkIsHaveLive() {
        // Sends the stored bind id as "id". A positive Success opens MyLiveCenterActivity. An
        // "Error" of -3 opens the same screen with the extra isFree set to true. Every other
        // answer shows the live-permission tip toast.
        String url2 = "CheckIsHaveLive";
        String bindId = Config.BindId.getBindId(MyInfoXXActivity.this);
        LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("id", bindId);
        String paramFormat = HttpParamUtils.paramFormat(linkedHashMap);
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(Consts.urlHead + url2)
                .content(paramFormat)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        isClickRl_live = false;

                    }

                    @Override
                    public void onResponse(String response) {
                        String substring;
                        // An empty body releases the guard before the substring call, which would
                        // otherwise throw.
                        if (response.length() == 0) {
                            isClickRl_live = false;
                            return;
                        }
                        substring = response.substring(1, response.length() - 1);
                        try {
                            JSONObject jsonObject = new JSONObject(substring);
                            JSONArray detail = jsonObject.getJSONArray("Detail");
                            if (detail.getJSONObject(0).has("Success")) {
                                int success = detail.getJSONObject(0).getInt("Success");
                                if (success > 0) {
                                    startActivity(new Intent(MyInfoXXActivity.this, MyLiveCenterActivity.class));
                                } else {
                                    ToastUtils.show(R.string.livepower_tip);
                                }
                            } else if (detail.getJSONObject(0).has("Error")) {
                                int error = detail.getJSONObject(0).getInt("Error");
                                if (error == -3) {
                                    // This branch differs from the success branch only by the
                                    // boolean extra "isFree", which MyLiveCenterActivity can read.
                                    Intent intent = new Intent(MyInfoXXActivity.this, MyLiveCenterActivity.class);
                                    intent.putExtra("isFree", true);
                                    startActivity(intent);
                                } else {
                                    ToastUtils.show(R.string.livepower_tip);
                                }
                            } else {
                                ToastUtils.show(R.string.livepower_tip);
                            }
                        } catch (JSONException e) {
                            ToastUtils.show(R.string.net_error);
                        } finally {
                            // The finally block runs after every parse outcome, including the
                            // catch, so the tap guard is released whether a screen opened or a
                            // toast showed.
                            isClickRl_live = false;
                        }
                    }
                });

    }

    //刷新界面数据
    @Override
    protected void onResume() {
        // Restarts PtyService on each resume where isServiceWork reports that it is not running.
        if (!PtyService.isServiceWork(this)) {
            startService();
        }
        setCurrentActivity(22);
        // When logged in, the three refreshes run in turn. Otherwise the loading dialog is shown,
        // and it is dismissed by the first broadcast DataReceiver gets, because onReceive posts
        // the cancel message before looking at the action.
        if (PacketDigest.instance().isLogined()) {
            sendBindListCmd();
            showCount();
            checkLivePower1();
        } else {
            creatProgressDialog(R.string.get_myinfo, R.string.myinfo_load_fail);
        }
        //拍照存储权限检查
        try {
            // Wrapped in a catch-all, so an exception from the permission code cannot stop
            // super.onResume from running below.
            checkPermissions();
        } catch (Exception e) {

        }

        super.onResume();
    }

    @Override
    protected void onStart() {
        // Receivers are registered here and unregistered in onStop, which keeps them active only
        // while the screen is visible. The pairing must stay symmetric, because unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        registerNewsCountReceiver();
        registerDataReceiver();
        // Asks ShareOperate to sync the notice list with the current timestamp, then redraws the
        // unread-notice badge from the local store.
        noticeSYN();
        showNoticeCount();
        // The marquee starts on every start and stops in onStop, so it does not flip while the
        // screen is hidden.
        marqueeView.startFlipping();
        super.onStart();
    }

    private void getParams_2() {
        // Missing extras give false for must_update and null for the strings. The null check below
        // then skips the update screen.
        mustUpdate = getIntent().getBooleanExtra("must_update", false);
        version = getIntent().getStringExtra("version");
        installurl = getIntent().getStringExtra("installurl");
        description = getIntent().getStringExtra("description");
        if (version != null && !version.isEmpty()) {
            Intent intent = new Intent(this, CheckUpdateActivity.class);
            intent.putExtra("must_update", mustUpdate);
            intent.putExtra("version", version);
            intent.putExtra("installurl", installurl);
            intent.putExtra("description", description);
            // FLAG_ACTIVITY_NEW_TASK is set on the update intent before it is started from this
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.startActivity(intent);
            // Clears the field after the launch. The check runs only from onCreate, so a new
            // instance of this activity would launch the update screen again if the same extras
            // are present.
            version = null;
        }
    }

    private void noticeSYN() {
        ShareOperate.noticeListSync(this, System.currentTimeMillis());
    }

    /**
     * Reads the unread count from MsgDataProvider. Zero hides the badge and empties its text,
     * values up to 99 are shown as they are, and anything larger is capped, so 150 shows "99+".
     */
    private void showCount() {
        MsgDataProvider mdp = new MsgDataProvider(this);
        int count = mdp.newCount();
        if (count != 0) {
            txtNewMsg.setVisibility(View.VISIBLE);
            if (count > 99)
                txtNewMsg.setText("99+");
            else
                txtNewMsg.setText(count + "");
        } else {
            txtNewMsg.setVisibility(View.GONE);
            txtNewMsg.setText("");
        }
    }

    //停止界面数据刷新
    @Override
    protected void onStop() {
        unregisterNewsCountReceiver();
        // Releases both receivers registered in onStart. Calling this without a matching onStart
        // would throw.
        unregisterDataReceiver();
        marqueeView.stopFlipping();
        // Passing null removes every pending runnable and message on checkhandler, including the
        // 5-second and 10-second permission checks.
        if (checkhandler != null) checkhandler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    //界面点击操作监听
    private void findviews() {
        // Caches the views used by the other methods and wires this activity as the click listener
        // for each clickable id handled in onClick. The avatar gets its own listener in
        // showAvatar.
        ll_effective = (LinearLayout) this.findViewById(R.id.ll_effective);
        marqueeView = findViewById(R.id.marqueeView);
        newIndent = (TextView) findViewById(R.id.txtNewIdent);
        newNotice = (TextView) findViewById(R.id.txtNewNotice);
        imgMyAvatar = (ImageView) findViewById(R.id.imgAvatarXx);
        txtMyName = (TextView) findViewById(R.id.nameXX);
        imgMySex = (ImageView) findViewById(R.id.genderXx);
        xxNum = (TextView) findViewById(R.id.xxnumXx);
        txtNewMsg = (TextView) findViewById(R.id.txtNewMsg);
        xxUserName = (TextView) findViewById(R.id.xxUserName);
        imgRefresh = (ImageView) findViewById(R.id.refreshXx);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        rl_live = (RelativeLayout) findViewById(R.id.rl_live);
        myLive = (TextView) findViewById(R.id.myLive);
        liveNotice = (TextView) findViewById(R.id.liveNotice);
        rl_live.setOnClickListener(this);
        imgRefresh.setOnClickListener(this);
        ((TextView) findViewById(R.id.mySettingXx)).setOnClickListener(this);
        ((TextView) findViewById(R.id.mem_order)).setOnClickListener(this);
        findViewById(R.id.myMemberXx).setOnClickListener(this);
        findViewById(R.id.myPageXx).setOnClickListener(this);
        findViewById(R.id.myCollectXx).setOnClickListener(this);
        findViewById(R.id.tv_bind).setOnClickListener(this);
        findViewById(R.id.tv_announcement).setOnClickListener(this);
        findViewById(R.id.qrCodeXx).setOnClickListener(this);
        findViewById(R.id.captureQRCode).setOnClickListener(this);
        tv_sign.setOnClickListener(this);
    }

    private void initCommon() {
        noticeMessageDataProvider = new NoticeMessageDataProvider(this);
        // Sets the inherited menu field to BottomMenus.Me before showData runs.
        menu = BottomMenus.Me;
        userData = new UserDataProvider(this);
        marqueeFactory = new NoticeMF(this);
        marqueeView.setMarqueeFactory(marqueeFactory);
        // Called last, because it needs userData and marqueeView to be set up first.
        showData();
    }

    //显示进度条
    private void creatProgressDialog(int msg, int error_msg) {
        // The dialog is built once with the error text and reused. Later calls only replace its
        // message before showing it again.
        if (progressDialog == null) {
            progressDialog = new MyProgressDialog(this, 30000, getString(error_msg), getString(R.string.progress_tip), getString(msg));
        } else {
            progressDialog.setMessage(getString(msg));
        }
        progressDialog.show();
    }

    //取消进度条
    private void progressDialogCancel() {
        if (progressDialog != null)
            progressDialog.cancel();
    }

    //刷新界面数据
    private void showData() {
        // Flow: it reads the logged-in id and stops if the id is invalid. It then loads the cached
        // own profile, or requests a sync if none is cached. It draws the id, the bind user name,
        // the refresh button and the sign-in state, and finally the avatar, name and sex.
        myUserId = PacketDigest.instance().getUserId();
        if (CommonUtil.isNotUserId(myUserId)) {
            return;
        }
        userInfo = userData.getOwnInfo(myUserId);
        // With no cached profile, the dialog is shown and a sync requested. A later USER_INFO
        // broadcast carrying this user id posts PERSONAL_INFO_HANDLER, and that reruns showData.
        if (userInfo == null) {
            creatProgressDialog(R.string.get_myinfo, R.string.myinfo_load_fail);
            ShareOperate.ownInfoSync(this);   //同步服务器
            return;
        }
        xxNum.setText(getString(R.string.xx_info_xxnum) + ": " + myUserId);
        // Requests a background sync when the cached profile is older than 60000 ms (one minute).
        // For example, a record synced 90 seconds ago triggers a sync, and one synced 30 seconds
        // ago does not.
        if (System.currentTimeMillis() - userInfo.getLastSyncTime() > 60000) {
            ShareOperate.ownInfoSync(this);
        }
        String bind_id = Config.BindId.getBindId(this);
        // The power9 value decides the refresh button. With 0 the button is hidden and a refresh
        // with event 0 is sent. With 1 the button is shown, and its image depends on the stored
        // refresh time. Other values leave the button's visibility unchanged.
        int power9 = Config.BindId.getPower9(this);
        if (!StringUtils.isEmpty(bind_id)) {
            BindInfoDataProvider bindInfoDataProvider = new BindInfoDataProvider(this);
            BindInfo companyInfo = bindInfoDataProvider.findBindInfo(bind_id);
            // When a bind id is stored but no local BindInfo matches it, the user-name line and
            // the refresh button keep their previous state.
            if (companyInfo != null) {
                xxUserName.setText("用户名: " + companyInfo.getUserName());
                xxUserName.setVisibility(View.VISIBLE);
                //根据权限显示刷新按钮
                if (power9 == 0) { //power9 权限为0  隐藏刷新按钮
                    refreshCompany((byte) 0);
                    imgRefresh.setVisibility(View.GONE);
                } else if (power9 == 1) {  //如果权限为1 则显示刷新按钮
                    // The refresh image is enabled only when more than 21600000 ms (six hours)
                    // have passed since the stored refresh time. For example, a refresh seven
                    // hours ago gives refresh_show, and one two hours ago gives refresh_show_no.
                    if (System.currentTimeMillis() - Config.BindId.getRefreshTime(this) > 21600000L) {
                        imgRefresh.setImageResource(R.drawable.refresh_show); //刷新按钮可用
                    } else {
                        imgRefresh.setImageResource(R.drawable.refresh_show_no);
                    }
                    imgRefresh.setVisibility(View.VISIBLE);
                }
            }
        } else { //未绑定时隐藏用户名和刷新按钮
            xxUserName.setVisibility(View.GONE);
            imgRefresh.setVisibility(View.GONE); //强制隐藏刷新按钮
        }

        // Only switches the label to the signed-in text. A false flag leaves whatever text is
        // already set.
        if (Config.SignalIn.getIsSignal(this)) {
            tv_sign.setText("已签到");
        }
        showMyInfo();
    }

    private void showMyInfo() {
        showAvatar();
        showMyNameOrId();
        showMySex();
    }

    //刷新公司信息
    private void refreshCompany(byte status) {
        // Sends nothing when no bind id is stored. Otherwise it broadcasts the service action with
        // command 1615 and the given event byte, and DataReceiver handles XX_REFRESH_COMPANY
        // broadcasts with the refresh status.
        if (!StringUtils.isEmpty(Config.BindId.getBindId(this))) { //已绑定时发送刷新请求
            Intent xxrefresh = new Intent(Consts.Action.SERVICE);
            xxrefresh.putExtra("command", 1615);
            xxrefresh.putExtra("event", status);
            sendBroadcast(xxrefresh);
        }
    }

    //显示头像信息(头像、点击事件、头像下载)
    public void showAvatar() {
        // The avatar loads asynchronously, with BitmapManager's personal avatar as the default
        // image. The click listener is set again on every showData pass and opens UserInfoActivity
        // for myUserId.
        ImageLoader.instance().showImageAsyn(imgMyAvatar, userInfo.getAvatar(), BitmapManager.getPersonalAvatar(this), 25 * 1024);
        imgMyAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyInfoXXActivity.this, UserInfoActivity.class);
                intent.putExtra("user_id", myUserId);
                startActivity(intent);
            }
        });
    }

    //显示昵称信息
    private void showMyNameOrId() {
        String displayName = CommonUtil.displayName(userInfo);
        txtMyName.setText(displayName);
    }

    //显示性别
    private void showMySex() {
        // Any value other than the Male enum value, including an unset one, shows the female icon.
        if (userInfo.getSex() == SexTypes.Male.getValue()) {
            imgMySex.setBackgroundResource(R.drawable.xx_gender_male);
        } else {
            imgMySex.setBackgroundResource(R.drawable.xx_gender_female);
        }
    }

    //接收服务的广播
    private void registerNewsCountReceiver() {
        // A new receiver instance is created on every onStart, and the field keeps it so onStop
        // unregisters that same instance.
        newsCountReceiver = new NewsCountReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Consts.Action.NOTIFICATIONCOUNT);
        registerReceiver(newsCountReceiver, intentFilter);
    }

    private void unregisterNewsCountReceiver() {
        unregisterReceiver(newsCountReceiver);
    }

    private void registerDataReceiver() {
        dataReceiver = new DataReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Consts.Action.USER_INFO);  //用户信息接收
        intentFilter.addAction(Consts.Action.XX_REFRESH_COMPANY);
        intentFilter.addAction(Consts.Action.NOTICE_SYN);
        intentFilter.addAction(Consts.Action.LOGIN);
        intentFilter.addAction(Consts.Action.SIGNAL_IN);
        intentFilter.addAction(Consts.Action.XX_BIND_LIST);
        registerReceiver(dataReceiver, intentFilter);
    }

    private void unregisterDataReceiver() {
        unregisterReceiver(dataReceiver);
    }

    //公告消息读取
    private void showNoticeCount() {
        // Counts the stored notices whose read flag is 0. For example, five notices with two
        // unread show "2", and zero unread hides the badge. An empty list leaves the badge
        // unchanged.
        List<NoticeMessage> list = noticeMessageDataProvider.getNoticemessage();
        if (list.size() > 0) {
            int count = 0;
            for (NoticeMessage noticeMessage : list) {
                if (noticeMessage.getReaded() == 0) {
                    count++;
                }
            }
            if (count != 0) {
                newNotice.setText(count + "");
                newNotice.setVisibility(View.VISIBLE);
            } else {
                newNotice.setVisibility(View.GONE);
            }
        }
    }

    //取消进度条
    @Override
    protected void onDestroy() {
        // Dismisses the progress dialog so it does not outlive the activity's window.
        progressDialogCancel();
        super.onDestroy();
    }

    //界面点击操作业务
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The bind id is read on every click, but only the order entry uses it.
        String bind_id = Config.BindId.getBindId(view.getContext());
        switch (id) {
            case R.id.mySettingXx:  //进入设置界面
                startActivity(new Intent(this, MySettingXXActivity.class));
                break;
            case R.id.myMemberXx:  //进入会员中心
                startActivity(new Intent(this, MyMemberCenterActivity.class));
                break;
            case R.id.myPageXx:  //进入我的主页
                startActivity(new Intent(this, PersonalInfoActivity.class));
                break;
            case R.id.mem_order:  //进入订单管理
                if (StringUtils.isEmpty(bind_id)) {
                    bindXx(view);
                } else {
                    Intent intent = new Intent(this, WebXxActivity.class);
                    intent.putExtra("url", Consts.httpSite + "://m." + Consts.site_Domain + "/app/my/order.html");
                    intent.putExtra("ftitle", "订单管理");
                    startActivity(intent);
                }
                break;
            case R.id.myCollectXx:   //进入收藏页面
                Intent intent = new Intent(this, WebXxActivity.class);
                intent.putExtra("url", Consts.httpSite + "://m." + Consts.site_Domain + "/app/favorites/index.html");
                intent.putExtra("ftitle", "收藏");
                startActivity(intent);
                break;
            case R.id.refreshXx:
                // Manual refresh sends event byte 1, while the automatic call in showData for
                // power9 0 sends 0.
                refreshCompany((byte) 1);
                break;
            case R.id.qrCodeXx:
                startActivity(new Intent(this, QrCodeActivity.class));
                break;
            case R.id.tv_bind:
                startActivity(new Intent(this, MemberBindListActivity.class));
                break;
            case R.id.tv_announcement:
                startActivity(new Intent(this, AnnouncementActivity.class));
                break;
            case R.id.tv_sign:
                ShareOperate.signalInSend(this);
                break;
            case R.id.captureQRCode:
                //检查权限(CAMERA)
                if (EasyPermission.isPermissionGrant(MyInfoXXActivity.this, PERMISSIONS_CAMERA1)) {
                    startCapture(); //开启二维码扫码界面
                } else {
                    EasyPermission.with(MyInfoXXActivity.this)
                            .addPermissions(PERMISSIONS_CAMERA)       // 添加camera请求
                            .request(new PermissionRequestListener() {
                                @Override
                                public void onGrant(Map<String, GrantResult> permissions) {
                                    if (EasyPermission.isPermissionGrant(MyInfoXXActivity.this, PERMISSIONS_CAMERA)) {
                                        startCapture(); //开启二维码扫码界面
                                    }
                                }

                                @Override
                                public void onCancel(String permission) {
                                    ToastUtils.show("相机权限未开启应用无法正常使用相机功能");
                                    // After a denial the toast is shown and the app settings page
                                    // opens, so the user can enable the camera there.
                                    EasyPermission.openSettingPage(MyInfoXXActivity.this);  //权限被拒，则前往设置界面
                                }
                            });
                }
                break;
            case R.id.rl_live:
                // Starts the live-permission chain only when none is running. The guard is
                // released by the callbacks in checkLivePower and checkIsHaveLive.
                if (!isClickRl_live) {
                    isClickRl_live = true;
                    checkLivePower(); //检查直播权限
                }
                break;
            default:
                break;
        }
    }

    //打开二维码扫码活动界面
    private void startCapture() {
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivity(intent);
    }

    //绑定行信
    public void bindXx(View view) {
        GetAlertDialog.GetBindAlertDialog(this);
    }

    //数据广播接收
    class DataReceiver extends BroadcastReceiver {
        private boolean isNotCurrentUserId(Intent intent) {
            return !isCurrentUserId(intent);
        }

        private boolean isCurrentUserId(Intent intent) {
            // A missing "user_id" extra reads as 0, so such a broadcast matches only when myUserId
            // is also 0.
            return intent.getIntExtra("user_id", 0) == myUserId;
        }

        private void userInfoRefresh(Intent intent) {
            if (isNotCurrentUserId(intent)) {
                return;
            }
            handler.sendEmptyMessage(PERSONAL_INFO_HANDLER);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast first posts the dialog-cancel message through the handler, so any
            // registered action dismisses the loading dialog before the action itself is handled.
            handler.sendEmptyMessage(CANCLEL_PROGRESSDIALOG_HANDLER_ID);
            if (intent.getAction().equals(Consts.Action.USER_INFO)) {
                userInfoRefresh(intent);
            } else if (intent.getAction().equals(Consts.Action.XX_REFRESH_COMPANY)) {
                byte status = intent.getByteExtra("status", (byte) 0);
                // On Success, the current time becomes the stored refresh time, so showData keeps
                // the button disabled for the next six hours.
                if (status == RefreshCompanyRspMsg.RefreshStatuses.Success.value()) {
                    ToastUtils.show(R.string.refreshSuccess);
                    Config.BindId.saveRefreshTime(context, System.currentTimeMillis());  //有效刷新成功，自动同步时间
                    imgRefresh.setImageResource(R.drawable.refresh_show_no);
                } else if (status == RefreshCompanyRspMsg.RefreshStatuses.Refreshed.value()) {
                    Long costTime = intent.getLongExtra("time", 0L);
                    ToastUtils.show("您需要等待" + CommonUtil.getPartTimeFormat(costTime) + "以后才能刷新您的公司！");
                    // The stored time is set so that showData's "now minus stored time exceeds six
                    // hours" test becomes true exactly when the remaining wait has passed. With
                    // 7,200,000 ms (two hours) left, it stores now minus four hours, and two hours
                    // later the difference reaches six hours.
                    Config.BindId.saveRefreshTime(context, System.currentTimeMillis() + costTime - 21600000L);  //同步刷新时间戳=当前时间戳+剩余CD-6小时CD
                    imgRefresh.setImageResource(R.drawable.refresh_show_no);
                }
            } else if (intent.getAction().equals(Consts.Action.NOTICE_SYN)) {
                // Handles the notice sync result. The unread-notice badge is redrawn from the
                // store. An order count that is empty or "0" hides newIndent, and any other string
                // is shown as it is.
                String indentCount = intent.getStringExtra("indent_noread");
                String expiretime = intent.getStringExtra("time");
                int charge = intent.getIntExtra("charge", 0);
                showNoticeCount();
                if (!TextUtils.isEmpty(indentCount)) {
                    if (indentCount.equals("0")) {
                        newIndent.setVisibility(View.GONE);
                    } else {
                        newIndent.setText(indentCount);
                        newIndent.setVisibility(View.VISIBLE);
                    }
                } else {
                    newIndent.setVisibility(View.GONE);
                }
                // Only charge value 1 shows the expiry banner, and then the "time" extra is read
                // as a slash-separated date and a time separated by one space.
                if (charge == 1) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String[] split = expiretime.split(" ");
                    String[] split1 = split[0].split("/");
                    StringBuilder sb = new StringBuilder();
                    // Month and day below 10 get a leading zero, so "YYYY/3/5 hh:mm:ss" becomes
                    // "YYYY-03-05 hh:mm:ss", the form sdf expects.
                    sb.append(split1[0]).append("-");
                    if (Integer.parseInt(split1[1]) < 10) {
                        sb.append("0" + split1[1]);
                    } else {
                        sb.append(split1[1]);
                    }
                    if (Integer.parseInt(split1[2]) < 10) {
                        sb.append("-" + 0 + split1[2]);
                    } else {
                        sb.append("-" + split1[2]);
                    }
                    sb.append(" " + split[1]);
                    try {
                        Date date = sdf.parse(sb.toString());
                        long time = date.getTime();
                        // Days left come from integer division, which truncates toward zero. For
                        // example, 36 hours ahead gives 1, 12 hours ahead gives 0, and 36 hours
                        // past gives -1.
                        int time2 = (int) ((time - System.currentTimeMillis()) / 1000 / 60 / 60 / 24);
                        // The banner appears only when fewer than 30 whole days remain. At 30 or
                        // more days it is hidden.
                        if (time2 < 30) {
                            if (time2 < 0) {
                                ll_effective.setVisibility(View.VISIBLE);
                                // The shown count is the absolute value of time2 minus 1, so a
                                // time2 of -1 reads as two days overdue.
                                datas = Arrays.asList("你的会员已经过期" + Math.abs(time2 - 1) + "天,请赶快续费享受更多优质服务");
                                marqueeFactory.setData(datas);
                                marqueeView.startFlipping();
                            } else if (time2 == 0) {
                                ll_effective.setVisibility(View.VISIBLE);
                                datas = Arrays.asList("你的会员今天将过期,过期后无法享受更多优质服务");
                                marqueeFactory.setData(datas);
                                marqueeView.startFlipping();
                            } else {
                                ll_effective.setVisibility(View.VISIBLE);
                                datas = Arrays.asList("你的会员还有" + time2 + "天过期,过期后无法享受更多优质服务");
                                marqueeFactory.setData(datas);
                                marqueeView.startFlipping();
                            }

                        } else {
                            ll_effective.setVisibility(View.GONE);
                        }

                    } catch (ParseException e) {
                        // On a parse failure the trace is printed and the banner keeps its
                        // previous visibility.
                        e.printStackTrace();
                    }

                } else {
                    ll_effective.setVisibility(View.GONE);
                }

            } else if (intent.getAction().equals(Consts.Action.LOGIN)) {
                // After a login broadcast, the profile and the unread message badge are redrawn
                // from local data.
                showData();
                showCount();
            } else if (intent.getAction().equals(Consts.Action.SIGNAL_IN)) {
                // The "status" extra defaults to false, so a broadcast without it is reported as a
                // failed sign-in.
                boolean statusSIgn = intent.getBooleanExtra("status", false);
                if (statusSIgn) {
                    ToastUtils.show("签到成功");
                    tv_sign.setText("已签到");
                } else {
                    ToastUtils.show("签到失败");
                }
            } else if (intent.getAction().equals(Consts.Action.XX_BIND_LIST)) {
                // A bind-list broadcast reruns showData, which redraws the bind user name and the
                // refresh button.
                showData();
            }
        }
    }

    class NewsCountReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The count is not read here. A NEWS_COUNT message is posted instead, and MHandler
            // calls showCount on the handler's thread.
            if (intent.getAction().equals(Consts.Action.NOTIFICATIONCOUNT)) {
                Message msg = Message.obtain();
                msg.what = NEWS_COUNT;
                handler.sendMessage(msg);
            }
        }

    }

    /**
     * Created while the activity is constructed, so its messages run on the thread that built the
     * activity. Both receivers post to it.
     */
    private Handler handler = new MHandler(this);

    private static class MHandler extends Handler {
        /**
         * A weak reference, so queued messages do not keep a destroyed activity reachable. A
         * cleared reference makes handleMessage drop the message.
         */
        WeakReference<MyInfoXXActivity> outerClass;

        MHandler(MyInfoXXActivity activity) {
            outerClass = new WeakReference<MyInfoXXActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            MyInfoXXActivity activity = outerClass.get();
            if (activity == null) {
                return;
            }
            if (msg.what == CANCLEL_PROGRESSDIALOG_HANDLER_ID) {
                activity.progressDialogCancel();
            } else if (msg.what == PERSONAL_INFO_HANDLER) {
                activity.showData();
            } else if (msg.what == NEWS_COUNT) {
                activity.showCount();
            }
        }
    }

    private void startService() {
        // Explicit start of PtyService, called from onResume when isServiceWork reports that the
        // service is not running.
        Intent intent = new Intent(this, PtyService.class);
        startService(intent);
    }

    /**
     * Storage is checked at once, camera after 5000 ms and recording after 10000 ms. It runs on
     * every resume, and onStop removes the delayed checks that have not run yet.
     */
    private void checkPermissions() {
        checkhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkCamera();
            }
        }, 5000);
        checkhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkRecord();
            }
        }, 10000);
        if (!EasyPermission.isPermissionGrant(MyInfoXXActivity.this, PERMISSIONS_STORAGE)) {
            EasyPermission.with(MyInfoXXActivity.this)
                    .addPermissions(PERMISSIONS_STORAGE)       // 添加存储请求
                    .request(new PermissionRequestListener() {

                        @Override
                        public void onCancel(String permission) {
                            ToastUtils.show("存储权限未开启应用无法正常使用应用");
                        }

                        @Override
                        public void onGrant(Map<String, GrantResult> permissions) {
                            Set<Map.Entry<String, GrantResult>> entries = permissions.entrySet();
                            for (Map.Entry<String, GrantResult> entry : entries) {
                                // Any entry not marked GRANT shows the storage toast, so two
                                // denied entries show it twice.
                                if (entry.getValue() != GrantResult.GRANT) {
                                    ToastUtils.show("存储权限未开启应用无法正常使用应用");
                                }
                            }
                        }
                    });
        }
    }

    //检查录音权限
    private void checkRecord() {
        if (!EasyPermission.isPermissionGrant(MyInfoXXActivity.this, PERMISSIONS_RECORD)) {
            EasyPermission.with(MyInfoXXActivity.this)
                    .addPermissions(PERMISSIONS_RECORD)       // 添加录音请求
                    .request(new PermissionRequestListener() {

                        @Override
                        public void onCancel(String permission) {
                            MyInfoXXActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show("录音权限未开启应用无法正常使用录音功能");
                                }
                            });
                        }

                        @Override
                        public void onGrant(Map<String, GrantResult> permissions) {
                            Set<Map.Entry<String, GrantResult>> entries = permissions.entrySet();
                            for (Map.Entry<String, GrantResult> entry : entries) {
                                if (entry.getValue() != GrantResult.GRANT) {
                                    // The denied-entry toast is posted with runOnUiThread, as in
                                    // the cancel branch above.
                                    MyInfoXXActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.show("存储权限未开启应用无法正常使用应用");
                                        }
                                    });
                                }
                            }
                        }
                    });
        }
    }

    //检查拍照权限
    private void checkCamera() {
        // Checks and requests only PERMISSIONS_CAMERA[2], the CAMERA entry. The storage entries in
        // that array are handled by checkPermissions.
        if (!EasyPermission.isPermissionGrant(MyInfoXXActivity.this, PERMISSIONS_CAMERA[2])) {
            EasyPermission.with(MyInfoXXActivity.this)
                    .addPermissions(PERMISSIONS_CAMERA[2])       // 添加camera请求
                    .request(new PermissionRequestListener() {

                        @Override
                        public void onCancel(String permission) {
                            MyInfoXXActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show("拍照权限未开启应用无法正常使用拍照功能");
                                }
                            });
                        }

                        @Override
                        public void onGrant(Map<String, GrantResult> permissions) {
                            Set<Map.Entry<String, GrantResult>> entries = permissions.entrySet();
                            for (Map.Entry<String, GrantResult> entry : entries) {
                                if (entry.getValue() != GrantResult.GRANT) {
                                    MyInfoXXActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.show("拍照权限未开启应用无法正常使用拍照功能");
                                        }
                                    });
                                }
                            }
                        }
                    });
        }
    }


    //发送绑定列表请求
    private void sendBindListCmd() {
        // Broadcasts the service action with command 1501. It is sent from onResume only while
        // PacketDigest reports a login.
        Intent intent = new Intent(Consts.Action.SERVICE);
        intent.putExtra("command", 1501);
        sendBroadcast(intent);
    }
}
