/*
 * Lists live broadcasts fetched page by page from the server into a pull-to-refresh list, and
 * offers public methods such as startLive, stopLive, deleteLive and shareLive that act on a given
 * list position. Every successful page load schedules two polling chains on the shared Handler:
 * one re-fetches entries whose start time has passed, and the other re-fetches entries the adapter
 * still marks incomplete, one request every 8 seconds. Both chains write into adapter items by
 * position and skip that write while isLoading is set during a refresh or load-more. Screen
 * capture goes through the overlay permission, then the system screen-capture consent, then a
 * streaming service, and the consent is kept across recreation in saved state. Sharing reuses one
 * inflated bottom sheet whose buttons route into ShareSDK or an in-app chat share.
 */
package com.cytelor.abm.activity.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garrilix.lib.utils.ToastUtils;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.Gson;
import com.syrario.core.PacketDigest;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.ChatSelectActivity;
import com.cytelor.abm.activity.adapter.CourseInfo;
import com.cytelor.abm.activity.adapter.RecyclerViewAdapter;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.activity.live.LiveActivity;
import com.cytelor.abm.activity.live.ReleaseLiveActivity;
import com.cytelor.abm.activity.live.ScreenStreamingService;
import com.cytelor.abm.pojo.BaseShare;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.HttpParamUtils;
import com.cytelor.abm.util.download.customview.ConfirmDialog;
import com.cytelor.abm.util.download.feature.Callback;
import com.cytelor.abm.util.okhttputils.OkHttpUtils;
import com.cytelor.abm.util.okhttputils.callback.StringCallback;
import com.cytelor.abm.widget.BottomView;
import com.cytelor.abm.widget.PullLoadMoreRecyclerView;
import com.cytelor.util.AppInstall;
import com.cytelor.util.GetAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * onClick dispatches by view id for the back button, the quick-start button and every share-sheet
 * button, while onRefresh and onLoadMore from the pull-to-refresh listener drive paging.
 */
public class MyLiveCenterActivity extends BaseActivity implements View.OnClickListener, PullLoadMoreRecyclerView.PullLoadMoreListener{


    /**
     * Holds only the items parsed from the most recent page response; the adapter keeps the
     * accumulated list.
     */
    private List<CourseInfo> dataList;
    private PullLoadMoreRecyclerView mPullLoadMoreRecyclerView;
    private RecyclerViewAdapter mRecyclerViewAdapter;
    private String imgUrl;
    private String title;
    /**
     * Main-thread Handler that runs both polling chains and the staggered per-item requests;
     * onDestroy clears everything queued on it.
     */
    private Handler handler = new Handler();
    /**
     * Created once by toUpDateDate and reused for every later post of the start-time check.
     */
    private Runnable runnable;
    /**
     * Lets the first onResume skip its refresh, because onCreate has already requested page 1.
     */
    private boolean isFirst = true;
    /**
     * Same reuse pattern as runnable, for the incomplete-entry chain in toUpCompleteDate.
     */
    private Runnable runnable1;
    /**
     * True while a refresh or load-more is in flight; the per-item callbacks and the delete
     * handler check it so they don't write by index into a list that is being cleared and
     * refilled.
     */
    private boolean isLoading;
    private TextView tv_release;
    /**
     * One share sheet inflated once in initRecyclerView and reattached to each new BottomView, so
     * the button fields below stay bound to the same views for the activity's lifetime.
     */
    private View showView;
    //分享相关的数据
    private LinearLayout ll_wechat;//微信
    private LinearLayout ll_qq;//qq
    private LinearLayout ll_wechatmoment;//朋友圈
    private LinearLayout ll_qzone;//qq空间
    private LinearLayout ll_sinawebo;//新浪
    private LinearLayout ll_share;//更多
    private Button bt_cancle;//取消按钮
    private LinearLayout ll_friends;//推荐给好友
    /**
     * titleStr, imageUrlStr and url are set by shareLive and read by showShare, setImage and the
     * in-app chat share.
     */
    private String titleStr;
    private String imageUrlStr;
    private String url;
    private String contentStr;
    /**
     * Push address stored by startScreencapLive and handed to ScreenStreamingService when the user
     * picks the start entry of the capture dialog.
     */
    private String pushurl;
    /**
     * The sheet currently shown, or null before the first share; showShareView detaches showView
     * from it before building a new one.
     */
    private BottomView bottomView;
    private TextView tv_no_data;
    private RelativeLayout rl_no_data;
    /**
     * One-based page index sent as pageIndex; onLoadMore increments it and setRefresh resets it to
     * 1, so after two load-mores the next request asks for page 3 with pageSize 15.
     */
    private int count=1;
    private int pageSize=15;
    private RelativeLayout rl_start_simple_live;
    /**
     * Read from the launch intent's isFree extra, false when absent; when true, the release and
     * quick-start buttons only show a toast.
     */
    private boolean isFree;
    /**
     * Bundle keys for the screen-capture consent, also reused as extra keys in the intent given to
     * ScreenStreamingService.
     */
    private static final String STATE_RESULT_CODE = "result_code";
    private static final String STATE_RESULT_DATA = "result_data";
    /**
     * Result code and data from the screen-capture consent; mResultCode stays 0 until a result
     * arrives, and startMediaProjection treats a nonzero code with non-null data as a usable
     * grant.
     */
    private int mResultCode;
    private Intent mResultData;
    private String webShareID;
    /**
     * Copied into the BaseShare for the chat share; nothing in this class changes it from 0.
     */
    private int webShareType=0;
    /**
     * Created anew in each onStart and unregistered in onStop, so registration and unregistration
     * stay paired per visible period.
     */
    private LiveDataReceiver dataReceiver;
    /**
     * Request codes that onActivityResult tells apart; the overlay code is public and static.
     */
    private static final int REQUEST_MEDIA_PROJECTION = 1;
    public static int OVERLAY_PERMISSION_REQ_CODE = 1234;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores a consent granted before the activity was recreated, so startMediaProjection
        // can skip asking again; a fresh start leaves mResultCode 0 and mResultData null.
        if (savedInstanceState != null) {
            mResultCode = savedInstanceState.getInt(STATE_RESULT_CODE);
            mResultData = savedInstanceState.getParcelable(STATE_RESULT_DATA);
        }
        setContentView(R.layout.xx_my_live);

        findViewById(R.id.rtset_mem).setOnClickListener(this);
        isFree = getIntent().getBooleanExtra("isFree",false);
        // Binds the views and sends the first page request, which is why onResume skips its first
        // call.
        initRecyclerView();
    }

    private void initRecyclerView() {
        mRecyclerViewAdapter = new RecyclerViewAdapter(this);
        mPullLoadMoreRecyclerView = (PullLoadMoreRecyclerView)this.findViewById(R.id.pm_recycler);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        rl_no_data = (RelativeLayout) findViewById(R.id.rl_no_data);
        tv_release = (TextView) findViewById(R.id.tv_release);
        rl_start_simple_live = (RelativeLayout) findViewById(R.id.rl_start_simple_live);
        // Inflated with no parent because BottomView attaches it later in showShareView.
        showView = View.inflate(this, R.layout.bottom_view, null);
        ll_qzone = (LinearLayout) showView.findViewById(R.id.ll_qqzone);
        ll_qq = (LinearLayout) showView.findViewById(R.id.ll_qq);
        ll_sinawebo = (LinearLayout) showView.findViewById(R.id.ll_sinaweibo);
        ll_wechat = (LinearLayout) showView.findViewById(R.id.ll_wechat);
        bt_cancle = (Button) showView.findViewById(R.id.bt_cancle);

        ll_wechatmoment = (LinearLayout) showView.findViewById(R.id.ll_wechatmoment);
        ll_friends = (LinearLayout) showView.findViewById(R.id.ll_friends);
        ll_share = (LinearLayout) showView.findViewById(R.id.ll_share);

        ll_wechat.setOnClickListener(this);
        ll_sinawebo.setOnClickListener(this);
        ll_qq.setOnClickListener(this);
        ll_qzone.setOnClickListener(this);
        ll_wechatmoment.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_friends.setOnClickListener(this);
        bt_cancle.setOnClickListener(this);
        rl_start_simple_live.setOnClickListener(this);
        tv_release.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Free members only get a toast; others open the release screen.
                if(isFree){
                    ToastUtils.show("很遗憾，您目前是免费会员，无法进行直播，请升级为收费会员可畅享直播喔！");
                }else{
                    startActivity(new Intent(MyLiveCenterActivity.this,ReleaseLiveActivity.class));
                }

            }
        });

        mPullLoadMoreRecyclerView.getRecyclerView().setVerticalScrollBarEnabled(true);
        // Shows the refreshing indicator until a response or an error calls
        // setPullLoadMoreCompleted.
        mPullLoadMoreRecyclerView.setRefreshing(true);
        mPullLoadMoreRecyclerView.setFooterViewText(R.string.load_more_info);
        mPullLoadMoreRecyclerView.setLinearLayout();
        mPullLoadMoreRecyclerView.setOnPullLoadMoreListener(this);
        mPullLoadMoreRecyclerView.setAdapter(mRecyclerViewAdapter);
        // The first request goes out with count 1 and without setting isLoading.
        getData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rtset_mem:
                finish();
                break;
            // WeChat is shared without an installed check, while the QQ, Weibo, Moments and QZone
            // branches below test a package name before calling showShare.
            case R.id.ll_wechat:
                Platform weChatPlatform = ShareSDK.getPlatform(Wechat.NAME);
                String weChatName = weChatPlatform.getName();
                showShare(weChatName);
                break;
            case R.id.ll_qq:
                Platform qqPlatform = ShareSDK.getPlatform(QQ.NAME);
                // QQ and QZone both require the com.tencent.mobileqq package; without it only a
                // toast is shown.
                if(AppInstall.isInstalled(this,"com.tencent.mobileqq")){
                    showShare(qqPlatform.getName());
                }else{
                    ToastUtils.show("请安装手机QQ客户端");
                }

                break;
            case R.id.ll_sinaweibo:
                Platform sinaWeBoPlatform = ShareSDK.getPlatform(SinaWeibo.NAME);
                if(AppInstall.isInstalled(this,"com.sina.weibo")){
                    showShare(sinaWeBoPlatform.getName());
                }else{
                    ToastUtils.show("请安装新浪微博客户端");
                }

                break;
            case R.id.ll_wechatmoment:
                Platform wechatmomentPlatform = ShareSDK.getPlatform(WechatMoments.NAME);
                if(AppInstall.isInstalled(this,"com.tencent.mm")){
                    showShare(wechatmomentPlatform.getName());
                }else{
                    ToastUtils.show("请安装微信客户端");
                }

                break;
            case R.id.ll_qqzone:
                Platform qzonePlatform = ShareSDK.getPlatform(QZone.NAME);
                if(AppInstall.isInstalled(this,"com.tencent.mobileqq")){
                    showShare(qzonePlatform.getName());
                }else{
                    ToastUtils.show("请安装手机QQ客户端");
                }

                break;
            case R.id.ll_share:
                break;
            case R.id.bt_cancle:
                // Null until the sheet has been shown once.
                if (bottomView != null) {
                    bottomView.dismissBottomView();
                }
                break;
            case R.id.ll_friends:
                // In-app sharing needs a login; without one a login prompt opens and nothing is
                // sent.
                if (!checkIsLogin()) {
                    GetAlertDialog.GetLoginAlertDialog(this);
                    return;
                }
                BaseShare share=new BaseShare();
                share.setText(titleStr);
                share.setUrl(url);
                share.setImageUrl(imageUrlStr);
                share.setType(webShareType);
                share.setId(webShareID);

                // The share is serialized to JSON with Gson and passed as the share_id extra;
                // title, URL and image come from the last shareLive call.
                String postContent = new Gson().toJson(share);
                Intent intent = new Intent(this, ChatSelectActivity.class);
                intent.putExtra("share_id", postContent);
                startActivity(intent);
                break;
            case R.id.rl_start_simple_live:
                // Same free-member gate as the release button.
                if(isFree){
                    ToastUtils.show("很遗憾，您目前是免费会员，无法进行直播，请升级为收费会员可畅享直播喔！");
                }else{
                    startLiveForSimple();
                }

                break;
        }
    }
    @Override
    public void onRefresh() {
        // Marks loading before clearing the adapter so pending per-item callbacks stop writing by
        // position, then resets to page 1 and refetches.
        isLoading = true;
        setRefresh();
        getData();

    }

    @Override
    public void onLoadMore() {
        isLoading = true;
        // count is incremented before the request, and the response handler appends the new page
        // with addAllData.
        count ++ ;
        getData();
    }

    private void setRefresh() {
        // Clearing first makes the next response's addAllData fill an empty list instead of
        // appending to the old one.
        mRecyclerViewAdapter.clearData();
        count=1;
    }

    /**
     * Same checks and flow as startScreenLive.
     */
    public void onClickScreenCapture() {

        // Drawing over other apps is a runtime grant from API 23 on; without it the settings
        // screen for this package opens, and onActivityResult continues with
        // OVERLAY_PERMISSION_REQ_CODE.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Toast.makeText(this, "需要开启悬浮窗权限", Toast.LENGTH_SHORT).show();
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())), OVERLAY_PERMISSION_REQ_CODE);

        } else {
            startMediaProjection();
        }
    }

    public void startScreenLive() {
        // Below API 23, or once the grant exists, it goes straight to the capture consent step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) {
            Toast.makeText(this, "需要开启悬浮窗权限", Toast.LENGTH_SHORT).show();
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())), OVERLAY_PERMISSION_REQ_CODE);

        } else {
            startMediaProjection();
        }
    }

    /**
     * Works in two phases: without a stored consent it asks the system and returns, then
     * onActivityResult stores the result and calls back here, this time reaching the dialog. Below
     * API 21 it does nothing.
     */
    private void startMediaProjection() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mResultCode != 0 && mResultData != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setItems(new String[]{"开始录屏", "结束录屏"}, new DialogInterface.OnClickListener() {
                    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 starts the streaming service with the push URL and consent and
                        // then finishes this screen; item 1 stops the service.
                        if (which == 0) {
                            Intent intent = new Intent();
                            intent.putExtra("url_push", pushurl);
                            intent.putExtra(STATE_RESULT_CODE, mResultCode);
                            intent.putExtra(STATE_RESULT_DATA, mResultData);
                            ScreenStreamingService.start(MyLiveCenterActivity.this, intent);
                            finish();
                        } else if (which == 1) {
                            MyLiveCenterActivity.this.stopService(new Intent(MyLiveCenterActivity.this, ScreenStreamingService.class));
                        }

                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                MediaProjectionManager mediaProjectionManager = (MediaProjectionManager)
                        getSystemService(Context.MEDIA_PROJECTION_SERVICE);
                // getSystemService can return null, in which case no consent request is made.
                if (mediaProjectionManager != null) {
                    Intent intent = mediaProjectionManager.createScreenCaptureIntent();

                    startActivityForResult(intent, REQUEST_MEDIA_PROJECTION);
                }
            }
        }
    }


    /**
     * Opens LiveActivity for a camera stream to pushurl with fixed 720×1280 resolution, 20 frames
     * per second, a bitrate value of 4000000 and landscape set; id, position and pushDomain are
     * passed on as extras.
     */
    public void startLive(String pushurl, String liveId, int position, String pushDomain) {
        Intent intent = new Intent(this, LiveActivity.class);
        intent.putExtra("push_url", pushurl);
        int res_w = 720, res_h = 1280, frame_rate = 20, bitrate = 4000000;
        intent.putExtra("res_w", res_w);
        intent.putExtra("res_h", res_h);
        intent.putExtra("frame_rate", frame_rate);
        intent.putExtra("bitrate", bitrate);
        intent.putExtra("oritation_landscape", true);
        intent.putExtra("id", liveId);
        intent.putExtra("position", position);
        intent.putExtra("pushDomain", pushDomain);
        startActivity(intent);
    }
    //录屏
    public void startScreencapLive(String pushurl, String liveId, int position, String pushDomain) {
        // Kept in a field because the address has to survive the round trips through the
        // permission and consent screens before the service starts.
        this.pushurl = pushurl;
        startScreenLive();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes, e.g. returning from LiveActivity or ReleaseLiveActivity, reload from page
        // 1.
        if(isFirst){
            isFirst = false;
        }else {
            onRefresh();
        }
    }

    /**
     * Requests page count of pageSize items and, on success, shows either the list or the
     * empty-state hint, appends the items and schedules both polling chains.
     */
    private void getData() {
        // LinkedHashMap keeps the keys in insertion order when HttpParamUtils formats them.
        LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();
        paramsMap.put("pageSize",pageSize);
        paramsMap.put("pageIndex",count);
        paramsMap.put("Keys", "");
        paramsMap.put("IsShow", 999);
        paramsMap.put("ClassID", "");
        paramsMap.put("IsBackJson", "true");
        String param = HttpParamUtils.paramFormat(paramsMap);
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(Consts.urlHead + "ReCompanyVideoListForApp")
                .content(param)
                .build().
                execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Clears the loading flag and stops the pull indicator, leaving the list
                        // as it was.
                        isLoading = false;
                        mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty body returns before the try block, so the finally that clears
                        // isLoading does not run for it.
                        if (response.length() == 0) {
                            return;
                        }
                        try {
                            // Drops the first and last character before parsing, so the JSON
                            // object must arrive wrapped in exactly one character on each side; a
                            // malformed body lands in the catch before anything is added to the
                            // list.
                            JSONObject object = new JSONObject(response.substring(1, response.length() - 1));
                            JSONArray detailArray = object.getJSONArray("Detail");
                            Gson gson = new Gson();
                            dataList = new ArrayList<>();
                            // Each element of the Detail array is parsed into a CourseInfo by
                            // Gson.
                            if (detailArray.length() > 0) {
                                for (int i = 0; i < detailArray.length(); i++) {
                                    String jRecord = detailArray.get(i).toString();
                                    CourseInfo classContent = gson.fromJson(jRecord, CourseInfo.class);
                                    dataList.add(classContent);

                                }
                            }
                            // The hint replaces the list only when page 1 comes back empty; an
                            // empty later page keeps the list shown.
                            if (count == 1 && dataList.size() == 0) {
                                mPullLoadMoreRecyclerView.setVisibility(View.GONE);
                                String dontUaUrl = Consts.DONGUA_URL;
                                String tv_not_one = "1、点“新建" + "我的直播" + "”马上开播；若直播结束，务必在列表页操作“结束直播“按钮；\n2、点右上角“发布”按钮，进行直播预告发布；\n3、目前还没做好直播准备，可到本站会员后台发布之前录制好的视频作为直播内容喔！" + "\n" + dontUaUrl;
                                SpannableString spannableString=new SpannableString(tv_not_one);

                                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.RED);
                                // The offsets are absolute character indices into tv_not_one:
                                // characters 16 to 38 and 46 to 50 are drawn red and bold, so
                                // editing the text before them moves the highlight.
                                spannableString.setSpan(colorSpan,16,38,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                StyleSpan style =new StyleSpan(android.graphics.Typeface.BOLD);
                                spannableString.setSpan(style,16,38,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(Color.RED);
                                spannableString.setSpan(colorSpan1,46,50,Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                StyleSpan style1 =new StyleSpan(android.graphics.Typeface.BOLD);
                                spannableString.setSpan(style1,46,50,Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                                tv_no_data.setText(spannableString);
                                rl_no_data.setVisibility(View.VISIBLE);
                            } else {
                                rl_no_data.setVisibility(View.GONE);
                                mPullLoadMoreRecyclerView.setVisibility(View.VISIBLE);
                            }
                            // Appends the page, relying on a refresh having cleared the adapter
                            // beforehand.
                            mRecyclerViewAdapter.addAllData(dataList);
                            mRecyclerViewAdapter.notifyDataSetChanged();
                            mPullLoadMoreRecyclerView.setPullLoadMoreCompleted();
                            // Each successful response posts both checks again; they read the
                            // adapter's maps only when they run.
                            toUpDateDate();
                            toUpCompleteDate();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            isLoading = false;
                        }
                    }
                });
        }

    public void stopLive(final int position, final String id) {
        // Only callback value 1 sends the end request; any other value closes the dialog without a
        // request.
        ConfirmDialog confirmDialog = new ConfirmDialog(this, new Callback() {
            @Override
            public void callback(int which) {
                switch (which){
                    case 1:
                        toStopLive(position,id);
                        break;
                }
            }
        });
        confirmDialog.setContent("请确定该直播"+"已经结束！",false,"");
        confirmDialog.setCancelable(true);
        confirmDialog.show();
    }

    /**
     * Posts the id to SetLiveEnd. Success > 0 shows a toast and re-fetches the entry with
     * upDataByID to refresh its state at position. A missing Success key, an empty Detail array
     * (getJSONObject(0) then throws JSONException) or bad JSON shows the failure toast, and
     * Success of 0 or less shows nothing.
     */
    private void toStopLive(final int position, final String id) {
        LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();
        paramsMap.put("id",id);
        String param = HttpParamUtils.paramFormat(paramsMap);
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(Consts.urlHead + "SetLiveEnd")
                .content(param)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // Network errors give no feedback.
                        e.toString();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0) {
                            return;
                        }
                        String jsonString = response.substring(1, response.length() - 1);
                        try {
                            JSONObject jsonObject=new JSONObject(jsonString);
                            JSONArray detailArray=jsonObject.getJSONArray("Detail");
                            if(detailArray.getJSONObject(0).has("Success")){
                                int isSuccess=detailArray.getJSONObject(0).getInt("Success");
                                if(isSuccess>0){
                                    ToastUtils.show("成功关闭直播");
                                    upDataByID(id,position);
                                }
                            }else{
                                ToastUtils.show("关闭直播失败,请稍候重试");
                            }
                        } catch (JSONException e) {
                            ToastUtils.show("关闭直播失败,请稍候重试");
                        }

                    }
                });
    }

    public void watchBack(String r_url) {
        // Opens WebLiveActivity with the recording address as its url extra.
        Intent i=new Intent(MyLiveCenterActivity.this,WebLiveActivity.class);
        i.putExtra("url",r_url);
        startActivity(i);
    }

    public void showLiveState(String title) {
        // Uses the app's own AlertDialog widget, not the support-library AlertDialog imported
        // above.
        new com.cytelor.abm.widget.AlertDialog(this).builder().setMsg(title).show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration here is undone in onStop, so broadcasts are only handled while the screen
        // is started.
        registerBaseDataReceiver();
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Removes every pending callback, which stops both polling chains and any staggered
            // requests still queued, so none runs after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        unregisterBaseDataReceiver();
        super.onStop();
    }
    private void registerBaseDataReceiver() {
        dataReceiver = new LiveDataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Consts.Action.DATA_REFERSH);
        registerReceiver(dataReceiver, filter);
    }

    private void unregisterBaseDataReceiver() {
        unregisterReceiver(dataReceiver);
    }
    public void shareLive(String titleStr, String imageUrlStr, String url) {
        // Stores the share data before the sheet opens, because the sheet's buttons read these
        // fields later in onClick.
        this.titleStr = titleStr;
        this.imageUrlStr = imageUrlStr;
        this.url = url;
        showShareView();

    }

    //每15秒检查一次，开始时间已到的直播重新获取其状态
    public void toUpDateDate() {
        // The check is created once and posted 15 seconds out. When it runs, it walks the
        // adapter's id-to-position map and re-fetches with upDataByID each entry whose start time,
        // parsed as yyyy/MM/dd HH:mm:ss, is at or before now; an unparsable time is skipped.
        if (runnable == null) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    Map<String, Integer> map = mRecyclerViewAdapter.getUpDateMap();

                    if (map.size() > 0) {
                        for (String id : map.keySet()) {
                            int position = map.get(id);
                            CourseInfo courseInfo = mRecyclerViewAdapter.getDataList().get(position);
                            Date curDate = new Date();
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                            try {
                                Date startDate = sdf.parse(courseInfo.getStartTime());
                                long startLong = startDate.getTime();
                                long curLong = curDate.getTime();
                                if (startLong <= curLong) {
                                    upDataByID(id, position);
                                }
                            } catch (ParseException e) {
                            }
                        }
                        // The check reposts itself only while the map is non-empty; when the map
                        // is found empty the chain stops until the next successful page load calls
                        // toUpDateDate again.
                        toUpDateDate();
                    }

                }
            };
        }
        handler.postDelayed(runnable, 15*1000L);
    }

    /**
     * Runs 8 seconds after being called. Each run schedules one upDataByCompleteID per map entry
     * at 8-second steps and then the next round: with three entries, requests go out 8, 16 and 24
     * seconds after the run, toUpCompleteDate is called at 32 seconds, and the following run comes
     * 40 seconds after the previous one. An empty map ends the chain.
     */
    public void toUpCompleteDate(){
        if (runnable1 == null) {
            runnable1 = new Runnable() {
                @Override
                public void run() {
                    Map<String, Integer> map = mRecyclerViewAdapter.getUpCompletMap();
                    if (map.size() > 0) {
                        //每个请求依次间隔8秒执行
                        int position1 = 1;
                        for (final String id : map.keySet()) {

                            // Final copies, so each delayed request uses its own id and position.
                            final int position = map.get(id);

                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    upDataByCompleteID(id, position);
                                }
                            },8*1000L*position1);
                            position1++;
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                toUpCompleteDate();
                            }
                        },8*1000L*position1);
                    }

                }
            };
        }
        handler.postDelayed(runnable1, 8*1000L);
    }
    /**
     * Re-fetches one broadcast by ID and copies only its live state and OnPlay flag onto the
     * adapter item at position, then drops the id from the start-time map so the 15-second check
     * stops polling it.
     */
    private void upDataByID(final String id, final int position) {
        LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();
        paramsMap.put("ID", id);
        String param = HttpParamUtils.paramFormat(paramsMap);
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(Consts.urlHead + "ReCompanyVideoByID")
                .content(param)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        e.toString();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0) {
                            return;
                        }
                        String jsonString = response.substring(1, response.length() - 1);
                        try {
                            JSONObject jsonObject=new JSONObject(jsonString);
                            JSONArray jsonArray=jsonObject.getJSONArray("Detail");
                            Gson gson=new Gson();
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String jRecord = jsonArray.get(i).toString();
                                    // Skipped while a refresh or load-more is replacing the list,
                                    // or when the position no longer exists, because the stored
                                    // position could then point to another item.
                                    if (isLoading || mRecyclerViewAdapter.getDataList().size() <= position) {
                                        continue;
                                    }
                                    CourseInfo classContent = gson.fromJson(jRecord, CourseInfo.class);
                                    CourseInfo oldInfo =mRecyclerViewAdapter.getDataList().get(position);
                                    oldInfo.setLiveStates(classContent.getLiveStates());
                                    oldInfo.setOnPlay(classContent.getOnPlay());
                                    if(mRecyclerViewAdapter.getUpDateMap().containsKey(id)){
                                        mRecyclerViewAdapter.getUpDateMap().remove(id);
                                    }
                                    // notifyDataSetChanged is posted to the UI thread.
                                    MyLiveCenterActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mRecyclerViewAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }

                        } catch (Exception e) {
                        }
                    }
                });
    }
    /**
     * Uses the same request as upDataByID but copies the address, foreign link, status and OnPlay,
     * and clears the entry from the incomplete map instead.
     */
    private void upDataByCompleteID(final String id, final int position) {
        LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();
        paramsMap.put("ID", id);
        String param = HttpParamUtils.paramFormat(paramsMap);
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(Consts.urlHead + "ReCompanyVideoByID")
                .content(param)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        e.toString();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0) {
                            return;
                        }
                        String jsonString = response.substring(1, response.length() - 1);
                        try {
                            JSONObject jsonObject=new JSONObject(jsonString);
                            JSONArray jsonArray=jsonObject.getJSONArray("Detail");
                            Gson gson=new Gson();
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    String jRecord = jsonArray.get(i).toString();
                                    // Same guard as in upDataByID, for the same reason.
                                    if (isLoading || mRecyclerViewAdapter.getDataList().size() <= position) {
                                        continue;
                                    }
                                    CourseInfo classContent =  gson.fromJson(jRecord, CourseInfo.class);
                                    CourseInfo  oldInfo = mRecyclerViewAdapter.getDataList().get(position);
                                    oldInfo.setAddress(classContent.getAddress());
                                    oldInfo.setForeignLink(classContent.getForeignLink());
                                    oldInfo.setStatus(classContent.getStatus());
                                    oldInfo.setOnPlay(classContent.getOnPlay());
                                    // The id leaves the incomplete map once the foreign link is
                                    // non-empty and doesn't contain "mda", or the status is
                                    // non-empty and doesn't contain "OTHER"; otherwise the next
                                    // round polls it again.
                                    if((!TextUtils.isEmpty(classContent.getForeignLink()) && !classContent.getForeignLink().contains("mda")) || (!TextUtils.isEmpty(classContent.getStatus()) && !classContent.getStatus().contains("OTHER"))){
                                        if(mRecyclerViewAdapter.getUpCompletMap().containsKey(id)){
                                            mRecyclerViewAdapter.getUpCompletMap().remove(id);
                                        }
                                    }
                                    MyLiveCenterActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mRecyclerViewAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }

                        } catch (Exception e) {
                        }
                    }
                });
    }





    /**
     * On a DATA_REFERSH broadcast, marks the item at the position extra as playing by setting
     * OnPlay to "1" and redraws.
     */
    class LiveDataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(Consts.Action.DATA_REFERSH)){
                int position=intent.getIntExtra("position",-1);
                // A position at or beyond the current list size is ignored.
                if(mRecyclerViewAdapter.getDataList().size()>position){
                    CourseInfo courseInfo=mRecyclerViewAdapter.getDataList().get(position);
                    courseInfo.setOnPlay("1");
                    mRecyclerViewAdapter.notifyDataSetChanged();
                }

            }

        }

    }

    //分享相关的代码
    //显示底部弹框
    private void showShareView() {
        // showView is a single inflated view, and an Android view can have only one parent, so its
        // previous container is emptied before a new BottomView adopts it.
        if (bottomView != null) {
            ViewGroup vg = (ViewGroup) bottomView.getView().getParent();
            vg.removeAllViews();
        }
        bottomView = new BottomView(this, R.style.BottomViewTheme_Transparent, showView);
        bottomView.setAnimation(R.style.BottomToTopAnim);
        bottomView.showBottomView(true);
    }

    private boolean checkIsLogin() {
        // Login state comes from the PacketDigest singleton.
        PacketDigest digest = PacketDigest.instance();
        return digest.isLogined();
    }

    public void showShare(String platform) {
        final OnekeyShare oks = new OnekeyShare();
        // A null platform leaves the choice to OnekeyShare's own platform list.
        if (platform != null) {
            oks.setPlatform(platform);
        }

        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        if (titleStr != null && !titleStr.isEmpty()) {
            oks.setTitle(titleStr);
        }
        if (contentStr != null && !contentStr.isEmpty()) {
            oks.setText(contentStr);
        }
        //网址分享
        if (url.length() != 0) {
            // Removes every "_u" followed by optional digits, e.g. live_u123.html becomes
            // live.html, before the link is shared.
            String url1 = url.replaceAll("_u\\d*", "");
            // Branches on the platform names ShareSDK returns; an unmatched name gets title and
            // text but no link or image.
            if ("Wechat".equals(platform)) {
                setImage(oks, "ic_launcher.png");
                oks.setUrl(url1);
            } else if ("QQ".equals(platform)) {
                setImage(oks, "ic_launcher.png");
                oks.setTitleUrl(url1);
            } else if ("QZone".equals(platform)) {
                oks.setTitleUrl(url1);//网址
                if (titleStr != null && !titleStr.isEmpty()) {
                    oks.setSite(titleStr);//来源
                }
                oks.setSiteUrl(url1);
                // QZone gets a fixed image address built from Consts: protocol, first server host,
                // port 8090, then /file/ and the site name with .png.
                oks.setImageUrl(Consts.httpSite + "://" + Consts.SERVER_LOGIN_IP[0] + ":8090/file/" + Consts.site + ".png");

            } else if ("SinaWeibo".equals(platform)) {

                // Weibo has no separate link field here, so the link is appended to the title, or
                // to contentStr when there is no title.
                if (titleStr != null && !titleStr.isEmpty()) {
                    oks.setText(titleStr + url1);
                } else if (contentStr != null && !contentStr.isEmpty()) {
                    oks.setText(contentStr + url1);
                }

                setImage(oks, "ic_launcher.png");
            } else if ("WechatMoments".equals(platform)) {
                setImage(oks, "ic_launcher.png");
                oks.setUrl(url1);
            }
        }
        oks.show(this);
    }

    //设置图片,如果有指定的图片则用指定的图片，如果没有则用默认的图片(此处是本地图片)
    private void setImage(OnekeyShare oks, String imageName) {
        // A remote image is used when it is set and its address has no ".gif"; otherwise the
        // bundled asset is copied to the cache and shared by file path.
        if (imageUrlStr != null && !imageUrlStr.isEmpty() && !imageUrlStr.contains(".gif")) {
            oks.setImageUrl(imageUrlStr);
        } else {
            String path = getAssetsCacheFile(this, imageName);
            oks.setImagePath(path);
        }
    }

    //将assets中的文件复制到缓存目录并返回其路径
    public String getAssetsCacheFile(Context context, String fileName) {
        // The cache file is overwritten on every call.
        File cacheFile = new File(context.getCacheDir(), fileName);
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            try {
                FileOutputStream outputStream = new FileOutputStream(cacheFile);
                try {
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at end of stream, which ends the loop.
                    while ((len = inputStream.read(buf)) > 0) {
                        outputStream.write(buf, 0, len);
                    }
                } finally {
                    // The nested finally blocks close both streams even when a read or write
                    // throws.
                    outputStream.close();
                }
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The path is returned even when the copy failed, in which case the file may be missing or
        // partial.
        return cacheFile.getAbsolutePath();
    }

    public void startLiveForSimple() {
        // Same stream settings as startLive, but with no push URL, id or position; isSimpleLive
        // marks quick-start mode.
        Intent intent = new Intent(this, LiveActivity.class);
        int res_w = 720, res_h = 1280, frame_rate = 20, bitrate = 4000000;
        intent.putExtra("res_w", res_w);
        intent.putExtra("res_h", res_h);
        intent.putExtra("frame_rate", frame_rate);
        intent.putExtra("bitrate", bitrate);
        intent.putExtra("oritation_landscape", true);
        intent.putExtra("isSimpleLive", true);
        startActivity(intent);
    }


    public void deleteLive(final int position, final String id) {
        // As in stopLive, only callback value 1 sends the delete request.
        ConfirmDialog confirmDialog = new ConfirmDialog(this, new Callback() {
            @Override
            public void callback(int which) {
                switch (which){
                    case 1:
                        toDeleteLive(position,id);
                        break;
                }
            }
        });
        confirmDialog.setContent("确定删除该直播吗？",false,"");
        confirmDialog.setCancelable(true);
        confirmDialog.show();
    }

    /**
     * Posts the id as NewsIDs to DelCompanyliveForApp; the response is read the same way as in
     * toStopLive.
     */
    private void toDeleteLive(final int position, final String id) {
        LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();
        paramsMap.put("NewsIDs", id);
        String param = HttpParamUtils.paramFormat(paramsMap);
        OkHttpUtils
                .postString()
                .mediaType(MediaType.parse("text/plain;charset=UTF-8"))
                .url(Consts.urlHead + "DelCompanyliveForApp")
                .content(param)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        e.toString();
                    }

                    @Override
                    public void onResponse(String response) {
                        if (response.length() == 0) {
                            return;
                        }
                        String jsonString = response.substring(1, response.length() - 1);
                        try {
                            JSONObject jsonObject=new JSONObject(jsonString);
                            JSONArray detailArray=jsonObject.getJSONArray("Detail");
                            if(detailArray.getJSONObject(0).has("Success")){
                                int isSuccess=detailArray.getJSONObject(0).getInt("Success");
                                if(isSuccess>0){
                                    ToastUtils.show("成功删除直播");
                                    // After a successful delete the toast still shows, but the
                                    // local removal is skipped while the list is reloading or the
                                    // position is gone.
                                    if(isLoading || mRecyclerViewAdapter.getDataList().size() <= position){
                                        return;
                                    }
                                    // Removes the item from the adapter's list by index and
                                    // redraws.
                                    mRecyclerViewAdapter.getDataList().remove(position);
                                    mRecyclerViewAdapter.notifyDataSetChanged();
                                }
                            }else{
                                ToastUtils.show("删除直播失败,请稍候重试");
                            }
                        } catch (JSONException e) {
                            ToastUtils.show("删除直播失败,请稍候重试");
                        }

                    }
                });
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only after a consent has arrived, so onCreate restores both values or neither.
        if (mResultData != null) {
            outState.putInt(STATE_RESULT_CODE, mResultCode);
            outState.putParcelable(STATE_RESULT_DATA, mResultData);
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The user can return from settings without granting, so the grant is checked
                // again; only a granted overlay continues to the capture consent.
                if (!Settings.canDrawOverlays(this)) {
                    Toast.makeText(this, "权限授予失败，无法开启悬浮窗", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, "悬浮窗权限授予成功", Toast.LENGTH_SHORT).show();
                    startMediaProjection();
                }
            }
        } else if (requestCode == REQUEST_MEDIA_PROJECTION) {
            // Declining the system capture prompt closes this screen as well.
            if (resultCode != Activity.RESULT_OK) {
                Toast.makeText(this, "User cancelled", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // Activity.RESULT_OK is -1, which is nonzero, so the second startMediaProjection call
            // takes the dialog branch.
            mResultCode = resultCode;
            mResultData = data;
            startMediaProjection();
        }
    }
}
