package com.cytelor.abm.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseMenuActivity;
import com.cytelor.abm.activity.setting.CheckUpdateActivity;
import com.cytelor.abm.activity.setting.MyInfoXXActivity;
import com.cytelor.abm.activity.share.RealizeActivity;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.provider.MsgDataProvider;
import com.cytelor.abm.enumeration.WebShareType;
import com.cytelor.abm.pojo.BaseShare;
import com.cytelor.abm.service.BottomMenus;
import com.cytelor.abm.service.CurrentActivity;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.util.UIHelper;
import com.cytelor.abm.util.WebViewCookieSetUtils;
import com.cytelor.abm.util.easypermission.EasyPermission;
import com.cytelor.abm.util.easypermission.GrantResult;
import com.cytelor.abm.util.easypermission.PermissionRequestListener;
import com.cytelor.abm.widget.BottomView;
import com.cytelor.util.AppInstall;
import com.cytelor.util.GetAlertDialog;
import com.cytelor.util.JSInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

public class RecommendActivity extends BaseMenuActivity implements View.OnClickListener{
    private LinearLayout ll_qzone, ll_qq, ll_sinawebo, ll_wechat, ll_wechatmoment, ll_friends, ll_share;

    private Button bt_cancle;

    private String titleStr;
    private String imageUrlStr;
    private String contentStr;
    private String webShareID;

    // 分享类型
    private int webShareType = 0;
    //定义显示弹出窗口的View
    private View showView;

    /**
     * If Consts.site contains "hbzhan", the path segment is the site itself, otherwise "app2020";
     * e.g. with site "hbzhan" this gives <httpSite>://m.<domain>/app/hbzhan/index.html.
     */
    private String url = Consts.httpSite + "://m." + Consts.site_Domain + "/app/" + (Consts.site.contains("hbzhan") ? Consts.site : "app2020") + "/index.html";
    private WebView vv;
    private TextView txtNewMsg;


    private NewsCountReceiver newsCountReceiver; //更新tab数量广播

    private void initView() {
        txtNewMsg = (TextView)findViewById(R.id.txtNewMsg);
        vv = (WebView) findViewById(R.id.vv);
        vv.getSettings().setJavaScriptEnabled(true);

        showView = View.inflate(this, R.layout.bottom_view,null);
        //定义控件
        ll_qzone = (LinearLayout)showView.findViewById(R.id.ll_qqzone);
        ll_qq = (LinearLayout)showView.findViewById(R.id.ll_qq);
        ll_sinawebo = (LinearLayout)showView.findViewById(R.id.ll_sinaweibo);
        ll_wechat = (LinearLayout)showView.findViewById(R.id.ll_wechat);
        bt_cancle = (Button)showView.findViewById(R.id.bt_cancle);
        ll_wechatmoment = (LinearLayout)showView.findViewById(R.id.ll_wechatmoment);
        ll_friends = (LinearLayout)showView.findViewById(R.id.ll_friends);
        ll_share = (LinearLayout)showView.findViewById(R.id.ll_share);

        // Page scripts reach JSInterface under the name chosen here, "photo" for quickBuy pages
        // and "util" otherwise, so the page and this name must agree.
        if (url!=null && url.contains("member/quickBuy")){
            vv.addJavascriptInterface(new JSInterface(this.vv.getContext()), "photo");
        }
        else if (url != null) {
            vv.addJavascriptInterface(new JSInterface(this.vv.getContext()), "util");
        }
        vv.setHorizontalScrollBarEnabled(false); //水平不显示滚动条
        vv.setVerticalScrollBarEnabled(false); //垂直不显示滚动条
        // Cookies are synced before loadUrl so the first request already carries them.
        WebViewCookieSetUtils.synCookies(vv, url);
        vv.loadUrl(url);
        UIHelper.initDetailWebView2(vv, this);
        ll_wechat.setOnClickListener(this);
        ll_sinawebo.setOnClickListener(this);
        ll_qq.setOnClickListener(this);
        ll_qzone.setOnClickListener(this);
        ll_wechatmoment.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_friends.setOnClickListener(this);
        bt_cancle.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme must be set before setContentView inflates the layout, or the inflated views
        // will not use it.
        setTheme(R.style.theme_1);

        setContentView(R.layout.xx_recommend_tab);
        menu = BottomMenus.News;
        // Runs before initView, so CheckUpdateActivity is started before the WebView begins
        // loading.
        getParams_2();
        super.onCreate(savedInstanceState);
        initView();
    }

    private String version, description,   installurl;

    private boolean mustUpdate;

    @Override
    protected void onResume() {
        // Registered on every resume and unregistered in onPause, so at most one receiver is live
        // while visible.
        registerNewsCountReceiver();
        CurrentActivity.setCurrentActivity(23);
        showCount();

        // Any exception from the permission checks is dropped so onResume still reaches
        // super.onResume().
        try {
            checkPermissions();
        } catch (Exception e) {
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterNewsCountReceiver();
    }

    private void getParams_2() {
        mustUpdate = getIntent().getBooleanExtra("must_update", false);
        version = getIntent().getStringExtra("version");
        installurl = getIntent().getStringExtra("installurl");
        description = getIntent().getStringExtra("description");
        if (version != null && !(version.isEmpty())) {
            Intent intent = new Intent(this, CheckUpdateActivity.class);

            intent.putExtra("must_update", mustUpdate);
            intent.putExtra("version", version);
            intent.putExtra("installurl", installurl);
            intent.putExtra("description", description);

            this.startActivity(intent);
            //通知并跳过下次检查
            version = null;
        }
    }

    Handler checkhandler = new Handler();

    private void showCount() {
        int count = new MsgDataProvider(this).newCount();
        if (count != 0) {
            txtNewMsg.setVisibility(View.VISIBLE);
            // Counts above 99 are capped, e.g. 150 shows "99+"; zero hides the badge and clears
            // its text.
            if (count > 99) {
                txtNewMsg.setText("99+");
            } else {
                txtNewMsg.setText(count + "");
            }
        } else {
            txtNewMsg.setVisibility(View.GONE);
            txtNewMsg.setText("");
        }
    }


    class NewsCountReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Consts.Action.NOTIFICATIONCOUNT)) {
                // Goes through the handler so showCount runs on the main thread.
                handler.sendEmptyMessage(0);
            }
        }
    }

    private void registerNewsCountReceiver() {
        newsCountReceiver = new NewsCountReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Consts.Action.NOTIFICATIONCOUNT);
        registerReceiver(newsCountReceiver, filter);
    }

    private void unregisterNewsCountReceiver() {
        unregisterReceiver(newsCountReceiver);
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showCount();
        }
    };

    private BottomView bottomView;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //分享到微信
            case R.id.ll_wechat:
                showShare(ShareSDK.getPlatform(Wechat.NAME).getName());
                break;
            //分享到QQ
            case R.id.ll_qq:
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                // QQ and QZone both need the QQ app installed; WeChat sharing is not checked.
                if (AppInstall.isInstalled(this, "com.tencent.mobileqq")) {
                    showShare(qq.getName());
                } else {
                    ToastUtils.show("请安装手机QQ客户端");
                }
                break;
            //分享点到QQ空间
            case R.id.ll_qqzone:
                Platform qqZone = ShareSDK.getPlatform(QZone.NAME);
                if (AppInstall.isInstalled(this, "com.tencent.mobileqq")) {
                    showShare(qqZone.getName());
                } else {
                    ToastUtils.show("请安装手机QQ客户端");
                }
                break;
            //分享到朋友圈
            case R.id.ll_wechatmoment:
                Platform wechatMoment = ShareSDK.getPlatform(WechatMoments.NAME);
                if (AppInstall.isInstalled(this, "com.tencent.mm")) {
                    showShare(wechatMoment.getName());
                } else {
                    ToastUtils.show("请安装微信客户端");
                }
                break;
            //分享到微博
            case R.id.ll_sinaweibo:
                Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                if (AppInstall.isInstalled(this, "com.sina.weibo")) {
                    showShare(sinaWeibo.getName());
                } else {
                    ToastUtils.show("请安装新浪微博客户端");
                }
                break;
            //取消
            case R.id.bt_cancle:
                if (this.bottomView != null) this.bottomView.dismissBottomView();
                break;
            //发送给好友
            case R.id.ll_friends:
                // Sharing to a chat needs a login; the BaseShare goes to ChatSelectActivity as
                // JSON under "share_id".
                if (checkIsLogin()) {
                    BaseShare baseShare = new BaseShare();
                    if (titleStr != null && !titleStr.isEmpty()) {
                        baseShare.setTitle(titleStr);
                    }
                    else {
                        baseShare.setTitle(vv.getTitle());
                    }
                    if (contentStr != null && !contentStr.isEmpty()) {
                        baseShare.setText(contentStr);
                    } else {
                        baseShare.setText(vv.getTitle());
                    }
                    // Same stripping as in showShare, so chat shares and platform shares carry the
                    // same link.
                    baseShare.setUrl(url.replaceAll("_u\\d*", ""));
                    baseShare.setImageUrl(imageUrlStr);
                    baseShare.setType(webShareType);
                    baseShare.setId(webShareID);
                    Gson g = new Gson();
                    String shareObject = g.toJson(baseShare);
                    Intent intent = new Intent(this, ChatSelectActivity.class);
                    intent.putExtra("share_id", shareObject);
                    startActivity(intent);
                } else {
                    GetAlertDialog.GetLoginAlertDialog(this);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops the pending delayed camera and record checks; onResume posts them again on return.
        if (checkhandler != null) {
            checkhandler.removeCallbacksAndMessages(null);
        }
    }

    public void jumpUserDetailsActivity(int userId) {
        Intent intent = new Intent(this, UserInfoActivity.class);
        intent.putExtra("user_id", userId);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Stops loading and detaches children and the client before destroy; Throwable is caught
        // so super.onDestroy always runs in finally.
        try {
            if (vv != null) {
                vv.stopLoading();
                vv.removeAllViewsInLayout();
                vv.removeAllViews();
                vv.setWebViewClient(null);
                CookieSyncManager.getInstance().stopSync();
                vv.destroy();
                // Cleared so later calls see that the WebView is gone.
                vv = null;
            }
            if (bottomView != null) bottomView.dismissBottomView();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            super.onDestroy();
        }
    }

    /**
     * 实名认证Js交互方法
     */
    public void jumpRealize() {
        if (PacketDigest.instance().isLogined()) {

            Intent intent = new Intent(this, RealizeActivity.class);
            // NEW_TASK with CLEAR_TASK clears the task, so RealizeActivity becomes its only
            // activity and Back does not return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);

        } else {
            GetAlertDialog.GetLoginAlertDialog(this);
        }
    }


    /**
     * 已绑定时跳转到个人信息页的Js交互方法
     */
    public void jumptolive() {
        if (PacketDigest.instance().isLogined()) {

            // Needs both a login and a non-empty bind id; without the bind id only the bind dialog
            // is shown.
            if (StringUtils.isEmpty(Config.BindId.getBindId(RecommendActivity.this)))
                GetAlertDialog.GetBindAlertDialog(this);
            else {

                Intent intent = new Intent(this, MyInfoXXActivity.class);

                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);

            }

        } else {
            GetAlertDialog.GetLoginAlertDialog(this);
        }
    }



    private void checkPermissions() {
        // 延时检查拍照和录音权限，并检查读写权限
        checkhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkCamera();
            }
        }, 3000);

        checkhandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                checkRecord();
            }
        }, 3000*2);


        if (!EasyPermission.isPermissionGrant(this, PERMISSIONS_STORAGE)) {
            EasyPermission.with(this)
                    .addPermissions(PERMISSIONS_STORAGE)
                    .request(new PermissionRequestListener() {
                        @Override
                        public void onGrant(Map<String, GrantResult> map) {
                            // One toast per denied entry, so denying both storage permissions
                            // shows the message twice.
                            for (Map.Entry<String, GrantResult> entry : map.entrySet()) {
                                GrantResult grantResult = entry.getValue();
                                if (grantResult != GrantResult.GRANT) {
                                    ToastUtils.show("存储权限未开启应用无法正常使用应用");
                                }
                            }
                        }

                        @Override
                        public void onCancel(String toast) {
                            ToastUtils.show("存储权限未开启应用无法正常使用应用");
                        }
                    });
        }

    }



    private static String[] PERMISSIONS_RECORD = {
            Manifest.permission.RECORD_AUDIO
    };

    private void checkRecord() {
        // 检查录音权限
        if (!EasyPermission.isPermissionGrant(this, PERMISSIONS_RECORD)) {
            EasyPermission.with(this)
                    .addPermissions(PERMISSIONS_RECORD)
                    .request(new PermissionRequestListener() {
                        @Override
                        public void onGrant(Map<String, GrantResult> map) {
                            for (Map.Entry<String, GrantResult> entry : map.entrySet()) {
                                GrantResult grantResult = entry.getValue();
                                if (grantResult != GrantResult.GRANT) {
                                    // The toast is posted to the UI thread so it is shown there
                                    // whichever thread runs the listener.
                                    RecommendActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.show("录音权限未开启应用无法正常使用录音功能");
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onCancel(String toast) {
                            RecommendActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show("录音权限未开启应用无法正常使用录音功能");
                                }
                            });
                        }
                    });
        }
    }

    private static String[] PERMISSIONS_CAMERA = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    private void checkCamera() {
        // 检查拍照权限
        if (!EasyPermission.isPermissionGrant(this, PERMISSIONS_CAMERA[2])) {
            EasyPermission.with(this)
                    .addPermissions(PERMISSIONS_CAMERA[2])
                    .request(new PermissionRequestListener() {
                        @Override
                        public void onGrant(Map<String, GrantResult> map) {
                            for (Map.Entry<String, GrantResult> entry : map.entrySet()) {
                                GrantResult grantResult = entry.getValue();
                                if (grantResult != GrantResult.GRANT) {
                                    RecommendActivity.this.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtils.show("拍照权限未开启应用无法正常使用拍照功能");
                                        }
                                    });
                                }
                            }
                        }

                        @Override
                        public void onCancel(String toast) {
                            RecommendActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show("拍照权限未开启应用无法正常使用拍照功能");
                                }
                            });

                        }
                    });

        }
    }

    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * 获取页面传递的参数
     */
    public void setShareInfo(String title, String imgUrl, String subtitle, String shareID) {
        this.titleStr = title;
        this.imageUrlStr = imgUrl;
        this.contentStr = subtitle;
        // shareID must not be null. A lowercase "false" marks an industry item and "true" a story
        // item; e.g. "123false" gives id "123". "true" is tested second, so it wins when both
        // appear. With neither, the type keeps its last value, 0 at start.
        if (shareID.toLowerCase().indexOf("false") >= 0) {
            shareID = shareID.replace("false", "");
            webShareType = WebShareType.MT_News_Industry.getValue();
        }
        if (shareID.toLowerCase().indexOf("true") >= 0) {
            shareID = shareID.replace("true", "");
            webShareType = WebShareType.MT_News_Story.getValue();
        }

        this.webShareID = shareID;
    }

    /**
     * 判断是否登陆
     */
    private boolean checkIsLogin() {
        return PacketDigest.instance().isLogined();
    }


    public void showShare(String platform) {
        final OnekeyShare oks = new OnekeyShare();
        if (platform != null) {
            oks.setPlatform(platform);
        }
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        //判断是否传入标题，空显示当前H5的title
        if (titleStr != null && titleStr.isEmpty() == false) {
            oks.setTitle(titleStr);
        } else {
            String defaultTitle = vv.getTitle();
            if (defaultTitle != null && !defaultTitle.isEmpty())
                oks.setTitle(defaultTitle);
            else
                oks.setTitle(getString(R.string.app_name) + "分享");
        }
        // text是分享文本，所有平台都需要这个字段
        if (contentStr != null && contentStr.isEmpty() == false) {
            oks.setText(contentStr);
        }
        // url在微信、微博，Facebook等平台中使用
        if (url.length() != 0) {
            // Removes every "_u" with any trailing digits, e.g. ".../a_u42/index.html" becomes
            // ".../a/index.html"; a bare "_u" is removed too.
            String shareUrl = url.replaceAll("_u\\d*", "");
            // These literals must match the names ShareSDK returns from getName() for each
            // platform, as passed in by onClick.
            if ("Wechat".equals(platform)) {
                setImage(oks, "ic_launcher.png");

                oks.setUrl(shareUrl);
            } else if ("QQ".equals(platform)) {
                setImage(oks, "ic_launcher.png");
                oks.setTitleUrl(shareUrl);
            } else if ("QZone".equals(platform)) {
                oks.setTitleUrl(shareUrl);
                if (titleStr != null && titleStr.isEmpty() == false) {
                    oks.setSite(titleStr);
                } else {
                    oks.setSite(vv.getTitle());
                }
                oks.setSiteUrl(shareUrl);
                // QZone always uses the server-side site image, never imageUrlStr.
                oks.setImageUrl(Consts.httpSite + "://" + Consts.SERVER_LOGIN_IP[0] + ":8090/file/" + Consts.site + ".png");
            } else if ("SinaWeibo".equals(platform)) {

                if (titleStr != null && !titleStr.isEmpty()) {
                    // Replaces any text set above: Weibo gets title, else subtitle, else page
                    // title, with the link appended.
                    oks.setText(titleStr + shareUrl);
                } else if (contentStr != null && !contentStr.isEmpty()) {
                    oks.setText(contentStr + shareUrl);
                } else {
                    oks.setText(vv.getTitle() + shareUrl);    //指定话题、推荐、分享网址
                }

                setImage(oks, "ic_launcher.png");
            } else if ("WechatMoments".equals(platform)) {
                setImage(oks, "ic_launcher.png");
                oks.setUrl(shareUrl);
            }

        }
        // 启动分享GUI
        oks.show(this);

    }

    private void setImage(OnekeyShare oks, String imagePath) {
        // GIF URLs and empty URLs fall back to the bundled launcher icon, e.g. "a.gif" uses
        // "ic_launcher.png" from assets.
        if (imageUrlStr != null && !imageUrlStr.isEmpty() && !imageUrlStr.contains(".gif")) {
            oks.setImageUrl(imageUrlStr);
        } else {
            oks.setImagePath(this.getAssetsCacheFile(this, imagePath));
        }
    }

    public String getAssetsCacheFile(Context context, String fileName) {

        // The asset is copied into the cache dir on every call, overwriting any earlier copy.
        File cacheFile = new File(context.getCacheDir(), fileName);
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            try {

                FileOutputStream outputStream = new FileOutputStream(cacheFile);
                try {
                    byte[] buf = new byte[1024];
                    int len;
                    // read returns -1 at end of stream; the loop ends on any result not above
                    // zero.
                    while ((len = inputStream.read(buf)) > 0) {
                        outputStream.write(buf, 0, len);
                    }
                } finally {
                    outputStream.close();
                }
            } finally {
                inputStream.close();
            }
        } catch (IOException e) {

            e.printStackTrace();
        }

        // The path is returned even when the copy failed, since the IOException is only printed.
        return cacheFile.getAbsolutePath();
    }

    /**
     * 显示分享View
     */
    public void showShareView() {
        // showView is reused for every BottomView, and a View can have only one parent, so it is
        // detached from the previous one first; otherwise adding it again throws
        // IllegalStateException.
        if (bottomView != null)
            ((ViewGroup) this.bottomView.getView().getParent()).removeAllViews();
        this.bottomView = new BottomView(this, R.style.BottomViewTheme_Transparent, showView);
        this.bottomView.setAnimation(R.style.BottomToTopAnim);
        this.bottomView.showBottomView(true);
    }
}
