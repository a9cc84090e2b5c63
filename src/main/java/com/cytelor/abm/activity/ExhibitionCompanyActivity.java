/*
 * Loads the page from the "url" intent extra into a WebView with a JavaScript bridge named "util",
 * and offers a bottom sheet for sharing that page to social platforms or to an in-app chat. Share
 * title, text, image and id come from setShareInfo if it was called; otherwise the code falls back
 * to the page title or a bundled icon. showShare builds a OnekeyShare request per platform, and
 * the friends option serializes the same data to JSON for ChatSelectActivity. On the "求购" page the
 * menu button opens a popup instead of the sheet.
 */
package com.cytelor.abm.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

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
import com.mob.MobSDK;
import com.syrario.core.PacketDigest;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebView;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.activity.setting.WebXxActivity;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.enumeration.WebShareType;
import com.cytelor.abm.pojo.BaseShare;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.UIHelper;
import com.cytelor.abm.util.WebViewCookieSetUtils;
import com.cytelor.abm.widget.BottomView;
import com.cytelor.util.AppInstall;
import com.cytelor.util.GetAlertDialog;
import com.cytelor.util.JSInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ExhibitionCompanyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created in onCreate and set to null in onDestroy; the share code reads its title and current
     * URL as fallbacks.
     */
    private WebView vv;
    private BottomView bottomView;
    private LinearLayout ll_qzone,ll_qq,ll_wechat,ll_sinawebo,ll_wechatmoment,ll_friends,ll_share;
    private Button bt_cancle;
    private View conentView;
    /**
     * Share sheet content, inflated once and reused; each ShowShareView call moves it into a new
     * BottomView.
     */
    private View showView;
    /**
     * Holds the "求购" menu popup while it exists; onClick uses null-or-showing to decide whether to
     * open or close it.
     */
    private PopupWindow popupWindow=null;
    private String url;
    private Bitmap mOriginalBitmap;
    /**
     * Share overrides set by setShareInfo; while null or empty, the page title stands in.
     */
    private String titleStr,imageUrlStr,contentStr,webShareID;
    /**
     * Share category sent with the chat share; stays 0 until setShareInfo finds a "false" or
     * "true" marker in the id.
     */
    private int webShareType=0;
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        MobSDK.init(this,"YOUR_MOB_APP_KEY","YOUR_MOB_APP_SECRET");
        setContentView(R.layout.activity_exhibition_company);
        Intent intent=getIntent();
        url=intent.getStringExtra("url");
        vv = (WebView) findViewById(R.id.xx_webid);
        if (url!=null){
            vv.addJavascriptInterface(new JSInterface(vv.getContext()), "util");
        }
        vv.addJavascriptInterface(new JSInterface(vv.getContext()), "util");
        initShare();
        WebViewCookieSetUtils.synCookies(vv,url);
        vv.loadUrl(url);
        UIHelper.initWebView2(vv);



    }

    @Override
    protected void onDestroy() {
        // The teardown is wrapped so that any failure while destroying the WebView still lets
        // super.onDestroy run in the finally block.
        try {
            if (vv != null) {
                vv.stopLoading();
                vv.removeAllViewsInLayout();
                vv.removeAllViews();
                vv.setWebViewClient(null);
                CookieSyncManager.getInstance().stopSync();
                vv.destroy();
                vv = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            super.onDestroy();
        }
    }
    private void initShare(){
        // Listeners are attached once here, because the same view object is shown by every later
        // share sheet.
        showView = View.inflate(this, R.layout.bottom_view, null);
        ll_qzone=(LinearLayout) showView.findViewById(R.id.ll_qqzone);
        ll_qq=(LinearLayout) showView.findViewById(R.id.ll_qq);
        ll_sinawebo=(LinearLayout) showView.findViewById(R.id.ll_sinaweibo);
        ll_wechat=(LinearLayout) showView.findViewById(R.id.ll_wechat);
        bt_cancle=(Button) showView.findViewById(R.id.bt_cancle);
        ll_wechatmoment=(LinearLayout) showView.findViewById(R.id.ll_wechatmoment);
        ll_friends=(LinearLayout) showView.findViewById(R.id.ll_friends);
        ll_share=(LinearLayout) showView.findViewById(R.id.ll_share);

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
    public void onClick(View v) {

        switch(v.getId()){

            case R.id.bt_cancle:
                if(bottomView!=null){
                    bottomView.dismissBottomView();
                }
                break;
            case R.id.iv_menu://分享
                // The page title picks the behaviour: on the "求购" page the button toggles a popup
                // with buy, favourite and share items; elsewhere it opens the share sheet
                // directly.
                String title=vv.getTitle();
                if (!TextUtils.isEmpty(title)&&title.equals("求购")){
                    if(popupWindow!=null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow=null ;
                    } else {
                        // A fresh PopupWindow is built on each open because dismissing drops the
                        // reference; showPopup relies on it being non-null.
                        popupWindow = new PopupWindow(this) ;
                        showPopup();
                        popupWindow.showAsDropDown(v);
                    }
                }else {
                    ShowShareView();
                }

                break;
            case R.id.ll_friends:

                // Sharing to chat requires a login; without one, only a login dialog is shown.
                boolean login = checkIsLogin();
                if (!login){
                    GetAlertDialog.GetLoginAlertDialog(ExhibitionCompanyActivity.this);
                    return;
                }
                BaseShare baseShare=new BaseShare();
                if(titleStr!=null&&!titleStr.isEmpty()){
                    baseShare.setTitle(titleStr);
                }else{
                    baseShare.setTitle(vv.getTitle());
                }
                if(contentStr!=null&&!contentStr.isEmpty()){
                    baseShare.setText(contentStr);
                }else{
                    baseShare.setText(vv.getTitle());
                }
                // Strips "_u" plus any following digits from the URL, e.g. "detail_u42.html"
                // becomes "detail.html".
                baseShare.setUrl(url.replaceAll("_u\\d*", ""));
                baseShare.setImageUrl(imageUrlStr);
                baseShare.setType(webShareType);
                baseShare.setId(webShareID);
                Gson gson = new Gson();
                // The share reaches ChatSelectActivity as a JSON string under the "share_id"
                // extra.
                String share_info = gson.toJson(baseShare);
                Intent intentShare = new Intent(this, ChatSelectActivity.class);
                intentShare.putExtra("share_id", share_info);
                startActivity(intentShare);
                break;

            case R.id.ll_qq:
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                // QQ and QZone check the same installed package; if it is missing, only a toast
                // appears.
                if(AppInstall.isInstalled(this, "com.tencent.mobileqq")){
                    showShare(qq.getName());
                }else{
                    ToastUtils.show("请安装手机QQ客户端");
                }
                break;
            case R.id.ll_qqzone:
                Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                if(AppInstall.isInstalled(this, "com.tencent.mobileqq")){
                    showShare(qzone.getName());
                }else{
                    ToastUtils.show("请安装手机QQ客户端");
                }

                break;
            case R.id.ll_sinaweibo:
                Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
                if(AppInstall.isInstalled(this, "com.sina.weibo")){
                    showShare( sinaWeibo.getName());
                }else{
                    ToastUtils.show("请安装新浪微博客户端");
                }
                break;
            case R.id.ll_wechat:
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                showShare(wechat.getName());
                break;
            case R.id.ll_wechatmoment:
                Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
                if(AppInstall.isInstalled(this, "com.tencent.mm")){
                    showShare(wechatMoments.getName());
                }else{
                    ToastUtils.show("请安装微信客户端");
                }
                break;
        }
    }

    private void ShowShareView(){
        if(bottomView!=null){
            // showView is reused, and a view can have only one parent, so it is detached from the
            // previous sheet's container before a new BottomView takes it.
            ViewGroup parent = (ViewGroup) bottomView.getView().getParent();
            parent.removeAllViews();
        }
        bottomView = new BottomView(ExhibitionCompanyActivity.this, R.style.BottomViewTheme_Transparent, showView);
        bottomView.setAnimation(R.style.BottomToTopAnim);
        bottomView.showBottomView(true);
    }
    /**
     * Fills the popupWindow that onClick creates, so it must not run while that field is null; the
     * transparent background, focus and outside-touch settings let a tap outside close the popup.
     */
    public void showPopup() {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.xx_topmenu_more, null);
        popupWindow.setContentView(conentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        ColorDrawable dw = new ColorDrawable(0);
        popupWindow.setBackgroundDrawable(dw);

        RelativeLayout memberbuyBt =(RelativeLayout)conentView.findViewById(R.id.memberbuyBt);
        RelativeLayout collectBt =(RelativeLayout)conentView.findViewById(R.id.collectBt);
        RelativeLayout shareBt =(RelativeLayout)conentView.findViewById(R.id.shareBt);
        memberbuyBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logged-in users get the quick-buy page in WebXxActivity; otherwise the popup
                // closes and a login dialog is shown.
                if(PacketDigest.instance().isLogined()){
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(),WebXxActivity.class);
                    Config.BindId.getBindId(view.getContext());
                    String url = Consts.httpSite + "://m." +Consts.site_Domain+"/app/member/quickBuy.html";
                    intent.putExtra("url",url);
                    intent.putExtra("ftitle","快速发布求购");
                    popupWindow.dismiss();
                    startActivity(intent);
                }else{
                    popupWindow.dismiss();
                    GetAlertDialog.GetLoginAlertDialog(ExhibitionCompanyActivity.this);
                }
            }
        });

        collectBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs the page's own DoFavorite script function instead of handling the favourite
                // natively.
                vv.loadUrl("javascript:DoFavorite()");
                popupWindow.dismiss();
            }
        });
        shareBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                ShowShareView();
            }
        });


    }
    private boolean checkIsLogin(){
        boolean isLogin = PacketDigest.instance().isLogined();
        return isLogin;
    }
    /**
     * Targets one platform name, or leaves the choice to the user when the name is null. The title
     * falls back from titleStr to the page title, then to the app name plus "分享"; the text falls
     * back from contentStr to the page title.
     */
    public void showShare(String platformname) {

        OnekeyShare oks = new OnekeyShare();
        if (platformname != null) {
            oks.setPlatform(platformname);
        }
        oks.disableSSOWhenAuthorize();
        if(titleStr!=null&&!titleStr.isEmpty()){
            oks.setTitle(titleStr);
        }else {
            String site_Title =vv.getTitle();
            if(site_Title==null||site_Title.isEmpty()){
                oks.setTitle(getString(R.string.app_name)+"分享");
            }else {
                oks.setTitle(site_Title);
            }
        }
        // text是分享文本，所有平台都需要这个字段
        if(contentStr!=null&&!contentStr.isEmpty()) {
            oks.setText(contentStr);
        }else {
            oks.setText(vv.getTitle());
        }

        String isSiteMobile="";
        // Per-platform link and image fields are added only when a URL was passed in; the link is
        // the WebView's current address with the same "_u" digit stripping as the chat share.
        if(url.length()!=0){
            // siteUrl是分享此内容的网站地址，仅在QQ空间使用
            isSiteMobile = vv.getUrl().replaceAll("_u\\d*", "");

            // Branches match on the platform name string; a name not listed here gets only the
            // title and text.
            if("Wechat".equals(platformname)){
                setImage(oks, "ic_launcher.png");
                oks.setUrl(isSiteMobile);

            } else if("QQ".equals(platformname)){
                setImage(oks, "ic_launcher.png");
                oks.setTitleUrl(isSiteMobile);

            } else if ("QZone".equals(platformname)){
                oks.setTitleUrl(isSiteMobile);
                if(titleStr!=null&&!titleStr.isEmpty()){
                    oks.setSite(titleStr);
                }else {
                    oks.setSite(vv.getTitle());
                }
                oks.setSiteUrl(isSiteMobile);
                // QZone uses a remote icon URL built from Consts values instead of going through
                // setImage.
                String iconUrl=Consts.httpSite + "://"+Consts.SERVER_LOGIN_IP[0]+":8090"+"/file/"+Consts.site+".png";
                oks.setImageUrl(iconUrl);
            }
            else if ("SinaWeibo".equals(platformname)) {
                // Weibo gets the link appended to its text, which replaces the text set above.
                if(titleStr!=null&&!titleStr.isEmpty()){
                    oks.setText(titleStr+isSiteMobile);
                }else if(contentStr!=null&&!contentStr.isEmpty()){
                    oks.setText(contentStr+isSiteMobile);
                }else {
                    oks.setText(vv.getTitle()+isSiteMobile);
                }
                setImage(oks, "ic_launcher.png");

            } else if ("WechatMoments".equals(platformname)) {
                setImage(oks, "ic_launcher.png");
                oks.setUrl(isSiteMobile);

            }
        }

        // 启动分享GUI
        oks.show(this);
    }
    /**
     * Uses the remote imageUrlStr unless it is null, empty or contains ".gif"; otherwise it copies
     * the named asset into the cache directory and shares that file path.
     */
    private void setImage(OnekeyShare oks,String defaultImgName){
        String iconUrl;
        if(imageUrlStr!=null && !imageUrlStr.isEmpty() && !imageUrlStr.contains(".gif")){
            iconUrl = imageUrlStr;
            oks.setImageUrl(iconUrl);
        }else {
            String iconPath = getAssetsCacheFile(this, defaultImgName);
            oks.setImagePath(iconPath);
        }
    }
    /**
     * Copies an asset into the app cache under the same name in 1 KB chunks and returns the cache
     * path. On an IOException the error is only printed and the path is still returned, so the
     * file may be missing or partial.
     */
    public String getAssetsCacheFile(Context context, String fileName) {
        File cacheFile = new File(context.getCacheDir(), fileName);
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            try {
                FileOutputStream outputStream = new FileOutputStream(cacheFile);
                try {
                    byte[] buf = new byte[1024];
                    int len;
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
        return cacheFile.getAbsolutePath();
    }
    /**
     * Stores overrides that showShare and the chat share read later; a null or empty title or
     * content keeps the page-title fallback.
     */
    public void setShareInfo(String title,String imageUrl,String content){
        titleStr=title;
        imageUrlStr=imageUrl;
        contentStr=content;
    }
    /**
     * shareId must not be null. A "false" marker sets MT_News_Industry and a "true" marker sets
     * MT_News_Story, and the marker is removed, e.g. "88true" stores id "88" with MT_News_Story.
     * If both markers appear, the "true" check runs last and wins.
     */
    public void setShareInfo(String title,String imageUrl,String content,String shareId){
        titleStr=title;
        imageUrlStr=imageUrl;
        contentStr=content;
        if (shareId.toLowerCase().indexOf("false")>=0){
            shareId=shareId.replace("false","");
            webShareType = WebShareType.MT_News_Industry.getValue();
        }
        if (shareId.toLowerCase().indexOf("true")>=0){
            shareId=shareId.replace("true","");
            webShareType = WebShareType.MT_News_Story.getValue();
        }
        this.webShareID=shareId;
    }

}
