/*
 * Sets up the app's embedded web views and the clients that decide where each tapped link goes:
 * load in place, open another activity, or pass to the system. Each init method applies settings
 * and attaches a WebViewClient from one of the get*Client factories. Each client's
 * shouldOverrideUrlLoading unwraps the "selftab:" links that its own onPageFinished script
 * creates, and sends everything else to a show*Redirect router. Requests pass through hasAd, and
 * some clients replace one stylesheet with a copy cached through WGet, readCss, writeCss and
 * PtyApplication.needDownCss. Upload callbacks sit in static fields shared by every configured
 * view and are handed to WebXxActivity.
 */
package com.cytelor.abm.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import cn.garrilix.lib.utils.ToastUtils;

import com.syrario.core.PacketDigest;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.cytelor.abm.PtyApplication;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.ExhibitionActivity;
import com.cytelor.abm.activity.MenuShoppingActivity;
import com.cytelor.abm.activity.setting.WebClassLiveActivity;
import com.cytelor.abm.activity.setting.WebHyperMarketActivity;
import com.cytelor.abm.activity.setting.WebLiveActivity;
import com.cytelor.abm.activity.setting.WebNewCompanyActivity;
import com.cytelor.abm.activity.setting.WebXxActivity;
import com.cytelor.abm.activity.setting.WebXxLocalActivity;
import com.cytelor.abm.activity.setting.WebXxWebkitActivity;
import com.cytelor.abm.adapter.UrlHistoryDataProvider;
import com.cytelor.abm.data.provider.BindInfoDataProvider;
import com.cytelor.abm.pojo.UrlHistory;
import com.cytelor.abm.util.okhttputils.OkHttpUtils;
import com.cytelor.abm.util.okhttputils.callback.StringCallback;
import com.cytelor.util.GetAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

public class UIHelper {
    /**
     * Single-Uri upload callback stored by the openFileChooser overloads. It is static, so every
     * web view set up here shares it, and a newer chooser request overwrites an older one before
     * the activity answers.
     */
    private static ValueCallback<Uri> uploadFile;
    /**
     * Uri-array upload callback stored by onShowFileChooser. Both upload fields are always passed
     * together to WebXxActivity, which must work out which of the two the current request filled.
     */
    private static ValueCallback<Uri[]> uploadFileAboveL;
    /**
     * Text of the last stylesheet that WGet received. It survives between calls, so a failed
     * download returns the value from an earlier success, or null if none has succeeded yet.
     */
    private static String cssString;
    private static ByteArrayOutputStream baos;


    /**
     * Smallest setup here: JavaScript on, high render priority and the getWebViewClient routing.
     * No WebChromeClient is attached, so file choosers and fullscreen video get no handling from
     * this class.
     */
    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
    public static void initWebView(WebView mWebView)
    {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.setWebViewClient(getWebViewClient());
    }

    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
    public static void initWebView2(WebView mWebView) {
        WebSettings settings = mWebView.getSettings();
        // Plugins are switched on through the pre-API-8 boolean call or through setPluginState,
        // depending on the running SDK level.
        if(Build.VERSION.SDK_INT < 8){
            settings.setPluginsEnabled(true);
        }else{
            settings.setPluginState(WebSettings.PluginState.ON);
        }
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示
        mWebView.setVerticalScrollBarEnabled(false); //垂直不显示

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //支持内容重新布局
        // A text zoom of 100 keeps page text at its CSS size whatever font scale the system uses.
        mWebView.getSettings().setTextZoom(100);
        settings.setBuiltInZoomControls(true);

        settings.setPluginsEnabled(true);
        settings.setJavaScriptEnabled(true);

        //web内容支持访问本地存储
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);//开启本地DOM存储
        settings.setSupportZoom(true);//支持缩放
        settings.setBuiltInZoomControls(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Mode 0 and cache mode 2 match the named constants MIXED_CONTENT_ALWAYS_ALLOW and
        // LOAD_NO_CACHE that initLocalWebView passes to the platform settings.
        settings.setMixedContentMode(0);
        settings.setCacheMode(2); //不使用缓存
        settings.setDisplayZoomControls(false); //不显示缩放按钮
        settings.setUseWideViewPort(true); // 使用另一个viewport
        // The video parameters depend on getUrl() at the moment of setup. If nothing has loaded
        // yet the URL is null, TextUtils.isEmpty is true and the else branch sends
        // DefaultVideoScreen 1.
        Bundle data = new Bundle();
        String mWebUrl = mWebView.getUrl();
        // There are three outcomes. An empty URL or a product-detail URL sends screen 1. A URL
        // with "/video/detail" sends screen 2. Any other URL sends no video params. For example
        // "…/video/detail/5" gives screen 2, while "…/news/1" leaves the extension untouched.
        if (!TextUtils.isEmpty(mWebUrl) && !mWebUrl.contains("/product/detail")) {
            if(mWebUrl.contains("/video/detail")) {
                data.putBoolean("supportLiteWnd", false);
                data.putBoolean("standardFullScreen", true);
                data.putInt("DefaultVideoScreen", 2);
                try {
                    // The extension is used only when non-null, and any exception from
                    // invokeMiscMethod is logged so that the rest of the setup still runs.
                    if (mWebView.getX5WebViewExtension() != null) {
                        mWebView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
                    }
                }catch (Exception e){
                    Log.e("invokeMiscMethod",e.getMessage()+ e.getStackTrace());
                }
            }
        } else {
            data.putBoolean("supportLiteWnd", false);
            data.putBoolean("standardFullScreen", true);
            data.putInt("DefaultVideoScreen", 1);
            try {
                if (mWebView.getX5WebViewExtension() != null) {
                    mWebView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
                }
            }catch (Exception e){
                Log.e("invokeMiscMethod",e.getMessage()+ e.getStackTrace());
            }
            }
            // These calls sit outside both branches despite their indent, so every path gets
            // getWebViewClient2 and the chrome client below.
            mWebView.setWebViewClient(getWebViewClient2());
            // This chrome client swaps the web view for the player's fullscreen view and back, and
            // forwards upload requests to the hosting WebXxActivity.
            mWebView.setWebChromeClient(new WebChromeClient(){
                // The fullscreen view currently shown in the web view's place, or null when none
                // is shown. onHideCustomView reads it.
                private View customView;
                // Child index the web view had in its parent before the swap, so that
                // onHideCustomView can put it back in the same slot.
                private int webViewIndex;
                @Override
                public void onShowCustomView(View paramView, IX5WebChromeClient.CustomViewCallback paramCustomViewCallback) {
                    // The web view must have a ViewGroup parent. It is removed and the custom view
                    // is appended at the end of that parent with a transparent background.
                    super.onShowCustomView(paramView, paramCustomViewCallback);
                    ViewGroup parent = (ViewGroup) mWebView.getParent();
                    webViewIndex = parent.indexOfChild(mWebView);
                    parent.removeView(mWebView);
                    paramView.setBackgroundColor(mWebView.getContext().getResources().getColor(R.color.transparent));
                    parent.addView(paramView);
                    customView = paramView;
                }
                @Override
                public void onHideCustomView() {
                    // Runs only after a custom view was shown. The web view goes back into
                    // whatever now holds the custom view.
                    super.onHideCustomView();
                    if (customView != null) {
                        ViewGroup parent = (ViewGroup) customView.getParent();
                        if (parent != null) {
                            parent.removeView(customView);
                            // The index is clamped to the child count because the parent may have
                            // fewer children now. For example a saved index of 3 with 2 children
                            // inserts at 2, the end.
                            parent.addView(mWebView, Math.min(webViewIndex, parent.getChildCount()));
                        }
                        // Clearing the field makes a second hide call do nothing.
                        customView = null;
                    }
                }
                // The older one-, two- and three-argument chooser entry points store the
                // single-Uri callback and then ask the activity to open the chooser.
                public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                    uploadFile = uploadMsg;
                    openImageChooserActivity();
                }
                public void openFileChooser(ValueCallback valueCallback, String s) {
                    uploadFile = valueCallback;
                    openImageChooserActivity();
                }
                @Override
                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                    uploadFile = uploadMsg;
                    openImageChooserActivity();
                }
                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                    uploadFileAboveL = filePathCallback;
                    openImageChooserActivity();
                    return true;
                }
                // The hosting context must be a WebXxActivity. Any other host throws
                // ClassCastException as soon as a page asks for a file.
                private void openImageChooserActivity() {
                    ((WebXxActivity)mWebView.getContext()).openImageChooserActivity(uploadFile,uploadFileAboveL);
                }

            });
    }

    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
    public static void initLocalWebView(android.webkit.WebView mWebView) {
        android.webkit.WebSettings settings = mWebView.getSettings();
        //设置可以加载支持flash插件
        settings.setPluginState(android.webkit.WebSettings.PluginState.ON);
        settings.setJavaScriptEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示
        mWebView.setVerticalScrollBarEnabled(false); //垂直不显示
        settings.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //支持内容重新布局
        mWebView.getSettings().setTextZoom(100);
        settings.setBuiltInZoomControls(true);
        //web内容支持访问本地存储
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);//开启本地DOM存储
        settings.setSupportZoom(true);//支持缩放
        settings.setBuiltInZoomControls(true);
        settings.setRenderPriority(android.webkit.WebSettings.RenderPriority.HIGH) ;
        settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        settings.setCacheMode(android.webkit.WebSettings.LOAD_NO_CACHE); //不使用缓存
        settings.setDisplayZoomControls(false); //不显示缩放按钮
        settings.setUseWideViewPort(true); // 使用另一个viewport
        // Routing comes from getLoacalWebViewClient, the platform-WebView copy of
        // getWebViewClient2.
        mWebView.setWebViewClient(getLoacalWebViewClient());

        mWebView.setWebChromeClient(new android.webkit.WebChromeClient()) ;
    }

    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
    public static void initDetailWebView2(WebView mWebView, Context mcContext) {
        WebSettings settings = mWebView.getSettings();
        if(Build.VERSION.SDK_INT < 8){
            settings.setPluginsEnabled(true);
        }else{
            settings.setPluginState(WebSettings.PluginState.ON);
        }
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示
        mWebView.setVerticalScrollBarEnabled(false); //垂直不显示

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //支持内容重新布局
        mWebView.getSettings().setTextZoom(100);
        settings.setBuiltInZoomControls(true);

        settings.setPluginsEnabled(true);
        settings.setJavaScriptEnabled(true);

        //web内容支持访问本地存储
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);//开启本地DOM存储
        settings.setSupportZoom(true);//支持缩放
        settings.setBuiltInZoomControls(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH) ;
        settings.setMixedContentMode(0);
        settings.setCacheMode(2); //不使用缓存
        settings.setDisplayZoomControls(false); //不显示缩放按钮
        settings.setUseWideViewPort(true); // 使用另一个viewport

        // mcContext is captured by the client and used for every startActivity call in
        // showUrlRedirectDetail2.
        mWebView.setWebViewClient(getDetailWebViewClient2(mcContext));
        mWebView.setWebChromeClient(new WebChromeClient(){


            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadFile = uploadMsg;
                openImageChooserActivity();
            }
            public void openFileChooser(ValueCallback valueCallback, String s) {
                uploadFile = valueCallback;
                openImageChooserActivity();
            }
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

                uploadFile = uploadMsg;
                openImageChooserActivity();
            }
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                uploadFileAboveL = filePathCallback;
                openImageChooserActivity();
                return true;
            }
            private void openImageChooserActivity() {
                ((WebXxActivity)mWebView.getContext()).openImageChooserActivity(uploadFile,uploadFileAboveL);
            }
        });
    }
    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })

    public static void initWebLiveView(WebView mWebView ) {
        // Setup for live-video pages. Text is scaled to the screen through overview mode, app
        // cache is off, and video params are sent for both "/video/detail" and "/video/play" URLs.
        WebSettings settings = mWebView.getSettings();

        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示
        mWebView.setVerticalScrollBarEnabled(false); //垂直不显示
        if(Build.VERSION.SDK_INT < 8){
            settings.setPluginsEnabled(true);
        }else{
            settings.setPluginState(WebSettings.PluginState.ON);
        }

        settings.setSupportZoom(true);                 //支持缩放
        settings.setDisplayZoomControls(false);         //不显示webView缩放按钮
        settings.setBuiltInZoomControls(false);         //设置是否支持变焦
        settings.setUseWideViewPort(true);              //使用另一个viewport
        mWebView.getSettings().setTextZoom(100);
        settings.setLoadWithOverviewMode(true); //自适应屏幕
        // This later call is the one that takes effect, so built-in zoom ends up enabled even
        // though it was turned off a few lines above.
        settings.setBuiltInZoomControls(true);

        settings.setPluginsEnabled(true);
        settings.setJavaScriptEnabled(true);

        //web内容支持访问本地存储
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);//开启本地DOM存储
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setMixedContentMode(0);
        settings.setCacheMode(2); //不使用缓存
        settings.setAppCacheEnabled(false);//关闭webview中缓存

        Bundle data = new Bundle();
        String mWebUrl = mWebView.getUrl();
        if (!TextUtils.isEmpty(mWebUrl) && !mWebUrl.contains("/product/detail")) {
            // Here "/video/play" also selects screen 2 with standardFullScreen true. Other
            // non-empty, non-product URLs send nothing.
            if(mWebUrl.contains("/video/detail")||mWebUrl.contains("/video/play") ) {
                data.putBoolean("supportLiteWnd", false);
                data.putBoolean("standardFullScreen", true);
                data.putInt("DefaultVideoScreen", 2);
                try {
                    if (mWebView.getX5WebViewExtension() != null) {
                        mWebView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
                    }
                }catch (Exception e){
                    Log.e("invokeMiscMethod",e.getMessage()+ e.getStackTrace());
                }
            }
        } else {
            data.putBoolean("supportLiteWnd", false);
            data.putBoolean("standardFullScreen", true);
            data.putInt("DefaultVideoScreen", 1);
            try {
                if (mWebView.getX5WebViewExtension() != null) {
                    mWebView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
                }
            }catch (Exception e){
                Log.e("invokeMiscMethod",e.getMessage()+ e.getStackTrace());
            }
        }
        // The live client loads the fullscreen script after each page. The default chrome client
        // adds no custom-view or upload handling.
        mWebView.setWebViewClient(getWebViewLiveClient());

        mWebView.setWebChromeClient(new WebChromeClient() );
    }

    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })

    public static void initWebNewCompanyView(WebView mWebView) {
        // Same settings as initWebLiveView. The one change is standardFullScreen false for video
        // pages, and routing goes through getWebViewCompanyClient.
        WebSettings settings = mWebView.getSettings();
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示
        mWebView.setVerticalScrollBarEnabled(false); //垂直不显示

        if(Build.VERSION.SDK_INT < 8){
            settings.setPluginsEnabled(true);
        }else{
            settings.setPluginState(WebSettings.PluginState.ON);
        }

        settings.setSupportZoom(true);                 //支持缩放
        settings.setDisplayZoomControls(false);         //不显示webView缩放按钮
        settings.setBuiltInZoomControls(false);         //设置是否支持变焦
        settings.setUseWideViewPort(true);              //使用另一个viewport
        mWebView.getSettings().setTextZoom(100);
        settings.setLoadWithOverviewMode(true); //自适应屏幕
        settings.setBuiltInZoomControls(true);

        settings.setPluginsEnabled(true);
        settings.setJavaScriptEnabled(true);

        //web内容支持访问本地存储
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);//开启本地DOM存储
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setMixedContentMode(0);
        settings.setCacheMode(2); //不使用缓存
        settings.setAppCacheEnabled(false);//关闭webview中缓存

        Bundle data = new Bundle();
        String mWebUrl = mWebView.getUrl();
        if (!TextUtils.isEmpty(mWebUrl) && !mWebUrl.contains("/product/detail")) {
            if(mWebUrl.contains("/video/detail")||mWebUrl.contains("/video/play") ) {
                data.putBoolean("supportLiteWnd", false);
                // Unlike the live setup, video pages here ask for standardFullScreen false, with
                // DefaultVideoScreen 2.
                data.putBoolean("standardFullScreen", false);
                data.putInt("DefaultVideoScreen", 2);
                try {
                    if (mWebView.getX5WebViewExtension() != null) {
                        mWebView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
                    }
                }catch (Exception e){
                    Log.e("invokeMiscMethod",e.getMessage()+ e.getStackTrace());
                }
            }
        } else {
            data.putBoolean("supportLiteWnd", false);
            data.putBoolean("standardFullScreen", true);
            data.putInt("DefaultVideoScreen", 1);
            try {
                if (mWebView.getX5WebViewExtension() != null) {
                    mWebView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
                }
            }catch (Exception e){
                Log.e("invokeMiscMethod",e.getMessage()+ e.getStackTrace());
            }
        }
        mWebView.setWebViewClient(getWebViewCompanyClient());

        mWebView.setWebChromeClient(new WebChromeClient() );
    }



    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
    public static void initListWebview(WebView mWebView ) {
        // List-page setup. No layout algorithm is set and built-in zoom stays off. Routing and
        // stylesheet substitution come from getWebViewListClient.
        WebSettings settings = mWebView.getSettings();
        if(Build.VERSION.SDK_INT < 8){
            settings.setPluginsEnabled(true);
        }else{
            settings.setPluginState(WebSettings.PluginState.ON);
        }
            settings.setPluginsEnabled(true);
            settings.setJavaScriptEnabled(true);
            settings.setAllowFileAccess(true); //web内容支持访问本地存储
            settings.setDomStorageEnabled(true);  //开启本地DOM存储
            settings.setSupportZoom(true);         //支持缩放
            settings.setDisplayZoomControls(false); //不显示webView缩放按钮
            settings.setBuiltInZoomControls(false); //设置是否支持变焦
            settings.setUseWideViewPort(true); //使用另一个viewport
            mWebView.getSettings().setTextZoom(100);
            settings.setLoadWithOverviewMode(true); //自适应屏幕
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
            settings.setMixedContentMode(0);
            settings.setCacheMode(2); //不使用缓存
            Bundle data = new Bundle();
            String mWebUrl =  mWebView.getUrl();
            // The check uses "/product/detail/" with a trailing slash. A URL ending in
            // "/product/detail" with no slash therefore takes the inner branch, not the screen-1
            // branch.
            if (!TextUtils.isEmpty(mWebUrl) && !mWebUrl.contains("/product/detail/")) {
                if(mWebUrl.contains("/video/detail")) {
                    data.putBoolean("supportLiteWnd", false);
                    data.putBoolean("standardFullScreen", false);
                    data.putInt("DefaultVideoScreen", 2);
                    try {
                        if (mWebView.getX5WebViewExtension() != null) {
                            mWebView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
                        }
                    }catch (Exception e){
                        Log.e("invokeMiscMethod",e.getMessage()+ e.getStackTrace());
                    }
                }
            } else {
                data.putBoolean("supportLiteWnd", false);
                data.putBoolean("standardFullScreen", true);
                data.putInt("DefaultVideoScreen", 1);
                try {
                    if (mWebView.getX5WebViewExtension() != null) {
                        mWebView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
                    }
                }catch (Exception e){
                    Log.e("invokeMiscMethod",e.getMessage()+ e.getStackTrace());
                }
            }
            mWebView.setWebViewClient(getWebViewListClient());
            mWebView.setWebChromeClient(new WebChromeClient() );
    }
    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
    public static void initWebkitWebView(WebView mWebView) {
        // Same settings as initWebView2, but without video params or a chrome client. Routing goes
        // through getWebkitWebViewClient, which also reports product list requests to the
        // activity.
        WebSettings settings = mWebView.getSettings();
        if(Build.VERSION.SDK_INT < 8){
            //设置可以加载支持flash插件
            settings.setPluginsEnabled(true);
        }else{
            settings.setPluginState(WebSettings.PluginState.ON);
        }
        mWebView.setHorizontalScrollBarEnabled(false);//水平不显示
        mWebView.setVerticalScrollBarEnabled(false); //垂直不显示
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //支持内容重新布局
        mWebView.getSettings().setTextZoom(100);
        settings.setBuiltInZoomControls(true);

        settings.setPluginsEnabled(true);
        settings.setJavaScriptEnabled(true);

        //web内容支持访问本地存储
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);//开启本地DOM存储
        settings.setSupportZoom(true);//支持缩放
        settings.setBuiltInZoomControls(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH) ;
        settings.setMixedContentMode(0);
        settings.setCacheMode(2); //不使用缓存
        settings.setDisplayZoomControls(false); //不显示缩放按钮
        settings.setUseWideViewPort(true); // 使用另一个viewport
        mWebView.setWebViewClient(getWebkitWebViewClient());
    }

    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
    public static void initWebView3(WebView mWebView) {
        // Uses NARROW_COLUMNS layout, overview mode off and zoom by gesture only. Text zoom and
        // cache mode are left at their defaults. It shares getWebViewClient2 and the WebXxActivity
        // upload hand-off.
        WebSettings settings = mWebView.getSettings();
        if(Build.VERSION.SDK_INT < 8){
            //设置可以加载支持flash插件
            settings.setPluginsEnabled(true);
        }else{
            settings.setPluginState(WebSettings.PluginState.ON);
        }
        //设置支持js
        settings.setJavaScriptEnabled(true);
        //支持缩放操作
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        //使用另一个viewport
        settings.setUseWideViewPort(true);
        //重新布局
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //不启用该设置
        settings.setLoadWithOverviewMode(false);
        //可以加载支持flash插件
        settings.setPluginsEnabled(true);
        //web内容支持访问本地存储
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);//开启本地DOM存储
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setMixedContentMode(0);
        mWebView.setWebViewClient(getWebViewClient2());
        mWebView.setWebChromeClient(new WebChromeClient(){

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadFile = uploadMsg;
                openImageChooserActivity();
            }
            public void openFileChooser(ValueCallback valueCallback, String s) {
                uploadFile = valueCallback;
                openImageChooserActivity();
            }
            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {

                uploadFile = uploadMsg;
                openImageChooserActivity();
            }
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                uploadFileAboveL = filePathCallback;
                openImageChooserActivity();
                return true;
            }
            private void openImageChooserActivity() {
                ((WebXxActivity)mWebView.getContext()).openImageChooserActivity(uploadFile,uploadFileAboveL);
            }

        });
    }

    @SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
    public static void initWebView4(WebView mWebView) {
        WebSettings settings = mWebView.getSettings();

        if(Build.VERSION.SDK_INT < 8){
            //设置可以加载支持flash插件
            settings.setPluginsEnabled(true);
        }else{
            settings.setPluginState(WebSettings.PluginState.ON);
        }
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //支持内容重新布局
        settings.setBuiltInZoomControls(true);

        settings.setPluginsEnabled(true);
        settings.setJavaScriptEnabled(true);

        //web内容支持访问本地存储
        settings.setAllowFileAccess(true);
        settings.setDomStorageEnabled(true);//开启本地DOM存储
        settings.setSupportZoom(true);//支持缩放
        settings.setBuiltInZoomControls(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH) ;
        settings.setMixedContentMode(0);
        settings.setDisplayZoomControls(true); //显示缩放按钮
        settings.setUseWideViewPort(true); // 使用另一个viewport
    }

    /**
     * Each call returns a new client. Every navigation it sees is either unwrapped from "selftab:"
     * and loaded in place, or sent to showUrlRedirect.
     */
    public static WebViewClient getWebViewClient()
    {

        List<String> showUrls = new ArrayList<>();

        WebViewClient webViewClient = new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if(url.startsWith("selftab:") && url.contains("m."+Consts.site_Domain+"/app")) {
                    url = url.replace("selftab:","");
                    // Cookies are copied into the view only for URLs whose host is the site domain
                    // or one of its subdomains, before the load that needs them.
                    if(isSiteUrl(url))
                        WebViewCookieSetUtils.synCookies(view,url);
                    view.loadUrl(url);
                } else {
                    showUrlRedirect(view,url);
                }
                // Returning true in every case means the view never loads a URL on its own. Each
                // navigation happens only through the branches above.
                return true;
            }
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {

                // hasAd also copies cookies for site URLs, and it runs for every subresource. A
                // blocked request gets an empty response with null type, encoding and stream, so
                // it is never fetched.
                if (!hasAd(webView.getContext(), s)) {
                    return super.shouldInterceptRequest(webView, s);
                } else {
                    return new WebResourceResponse(null, null, null);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //网页加载后,加载这段js代码
                if(Build.VERSION.SDK_INT >= 19){
                    // The script prefixes the href of each target="_self" anchor with "selftab:".
                    // evaluateJavascript needs API 19, so older releases run it as a javascript:
                    // URL.
                    view.evaluateJavascript("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_self') {link.href = 'selftab:'+link.href;}}}", null);
                }else{
                    view.loadUrl("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_self') {link.href = 'selftab:'+link.href;}}}");
                }

                super.onPageFinished(view, url);
            }
        };
        return webViewClient;
    }

    /**
     * Adds stylesheet substitution and browsing history to the getWebViewClient routing.
     * initWebView2 and initWebView3 use it.
     */
    public static WebViewClient getWebViewClient2()
    {


        WebViewClient webViewClient = new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if(url.startsWith("selftab:") && url.contains("m."+Consts.site_Domain+"/app")) {
                    url = url.replace("selftab:","");
                    if(isSiteUrl(url))
                        WebViewCookieSetUtils.synCookies(view,url);
                    view.loadUrl(url);
                } else {
                    showUrlRedirect(view,url);
                }
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {
                if (!hasAd(webView.getContext(), s)) {
                    // Requests for the play stylesheet are answered with the text of the app
                    // stylesheet. With needDownCss true it is downloaded, served, written to the
                    // cache file and the flag is cleared. Otherwise the cached file is served, or
                    // downloaded again when the file can't be read.
                    if (s.contains("/mobile/css/play.css")) {

                        if (PtyApplication.needDownCss == true) {
                            String css = WGet("/mobile/css/playApp.css");
                            // When the download yields null, the original stylesheet request goes
                            // to the network unchanged and the flag stays set, so the next request
                            // tries again.
                            if (css == null)
                                return super.shouldInterceptRequest(webView, s);
                            WebResourceResponse r = new WebResourceResponse("text/css", "utf-8",
                                    new ByteArrayInputStream(css.getBytes()));

                            // The response reads from its own byte stream, so writing the cache
                            // file after building the response does not affect what is served.
                            writeCss(css, webView.getContext());
                            // The flag lives on PtyApplication, so clearing it here also stops
                            // downloads from every other client that checks it.
                            PtyApplication.needDownCss = false;
                            return r;
                        } else {
                            String css = readCss(webView.getContext());
                            if (css != null) {
                                return new WebResourceResponse("text/css", "utf-8",
                                        new ByteArrayInputStream(css.getBytes()));
                            } else {
                                css = WGet("/mobile/css/playApp.css");
                                WebResourceResponse r = new WebResourceResponse("text/css", "utf-8",
                                        new ByteArrayInputStream(css.getBytes()));

                                writeCss(css, webView.getContext());
                                return r;
                            }
                        }
                    }

                    return super.shouldInterceptRequest(webView, s);
                } else {
                    return new WebResourceResponse(null, null, null);
                }
            }


            @Override
            public void onPageFinished(WebView view, String url) {

                // WebShareHelp is a function the page is expected to define. The call runs before
                // the history entry is built.
                view.loadUrl("javascript:WebShareHelp()");
                String title = view.getTitle();
                if(title == null)
                    title = "";
                final UrlHistory historyItem = new UrlHistory();
                historyItem.setUrlTitle(title);
                String historyUrl = url;
                // Only site app URLs lose each "_u" followed by digits. For example
                // ".../app/st12_u345/index.html" is stored as ".../app/st12/index.html". A bare
                // "_u" with no digits is removed as well.
                if(url.contains("m."+Consts.site_Domain+"/app"))
                    historyUrl = url.replaceAll("_u\\d*", "");

                historyItem.setUrl(historyUrl);
                long time = System.currentTimeMillis();
                historyItem.setBrowseTime(time);

                // The history row is written on a new thread so the database work stays off the
                // calling thread. The final historyItem and the view's context are captured for
                // it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        UrlHistoryDataProvider.addUrlHistory(historyItem,view.getContext());
                    }
                }).start();

                //网页加载后,加载这段js代码
                if(Build.VERSION.SDK_INT >= 19){
                    view.evaluateJavascript("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_self') {link.href = 'selftab:'+link.href;}}}", null);

                }else{
                    view.loadUrl("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_self') {link.href = 'selftab:'+link.href;}}}");

                }
                super.onPageFinished(view, url);
            }
        };
        return webViewClient;
    }

    /**
     * Platform-WebView copy of getWebViewClient2: same selftab unwrapping, stylesheet cache and
     * history, but routing goes to showLocalUrlRedirect.
     */
    public static android.webkit.WebViewClient getLoacalWebViewClient()
    {


        android.webkit.WebViewClient webViewClient = new android.webkit.WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {

                if(url.startsWith("selftab:") && url.contains("m."+Consts.site_Domain+"/app")) {
                    url = url.replace("selftab:","");
                    if(isSiteUrl(url))
                        WebViewCookieSetUtils.synCookies(view,url);
                    view.loadUrl(url);

                } else {
                    showLocalUrlRedirect(view,url);
                }
                return true;
            }



            @Override
            public android.webkit.WebResourceResponse shouldInterceptRequest(android.webkit.WebView webView, String s) {

                if (!hasAd(webView.getContext(), s)) {
                    if (s.contains("/mobile/css/play.css")) {

                        // The stylesheet steps match the shared-flag flow in getWebViewClient2,
                        // building platform WebResourceResponse objects instead.
                        if (PtyApplication.needDownCss == true) {
                            String css = WGet("/mobile/css/playApp.css");
                            if (css == null)
                                return super.shouldInterceptRequest(webView, s);
                            android.webkit.WebResourceResponse r = new android.webkit.WebResourceResponse("text/css", "utf-8",
                                    new ByteArrayInputStream(css.getBytes()));

                            writeCss(css, webView.getContext());
                            PtyApplication.needDownCss = false;
                            return r;
                        } else {
                            String css = readCss(webView.getContext());
                             if (css != null) {
                                return new android.webkit.WebResourceResponse("text/css", "utf-8",
                                        new ByteArrayInputStream(css.getBytes()));
                            } else {
                                css = WGet("/mobile/css/playApp.css");
                                android.webkit.WebResourceResponse r = new android.webkit.WebResourceResponse("text/css", "utf-8",
                                        new ByteArrayInputStream(css.getBytes()));

                                writeCss(css, webView.getContext());
                                return r;
                            }
                        }
                    }

                    return super.shouldInterceptRequest(webView, s);
                } else {
                    return new android.webkit.WebResourceResponse(null, null, null);
                }
            }

            @Override
            public void onPageFinished(android.webkit.WebView view, String url) {
                view.loadUrl("javascript:WebShareHelp()");
                String title = view.getTitle();
                if(title == null)
                    title = "";
                final UrlHistory historyItem = new UrlHistory();
                historyItem.setUrlTitle(title);
                String historyUrl = url;
                if(url.contains("m."+Consts.site_Domain+"/app"))
                    historyUrl = url.replaceAll("_u\\d*", "");

                historyItem.setUrl(historyUrl);
                long time = System.currentTimeMillis();
                historyItem.setBrowseTime(time);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        UrlHistoryDataProvider.addUrlHistory(historyItem,view.getContext());
                    }
                }).start();

                //网页加载后,加载这段js代码
                if(Build.VERSION.SDK_INT >= 19){
                    view.evaluateJavascript("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_self') {link.href = 'selftab:'+link.href;}}}", null);

                }else{
                    view.loadUrl("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_self') {link.href = 'selftab:'+link.href;}}}");

                }
                super.onPageFinished(view, url);
            }
        };
        return webViewClient;
    }

    /**
     * Client for live pages. It has no stylesheet cache and keeps no history, and non-selftab
     * links go to showLiveUrlRedirect.
     */
    public static WebViewClient getWebViewLiveClient()
    {
        WebViewClient webViewClient = new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if(url.startsWith("selftab:") && url.contains("m."+Consts.site_Domain+"/app")) {
                    url = url.replace("selftab:","");
                    if(isSiteUrl(url))
                        WebViewCookieSetUtils.synCookies(view,url);
                    view.loadUrl(url);
                } else {
                    showLiveUrlRedirect(view,url);
                }
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {

                if (!hasAd(webView.getContext(), s)) {
                    return super.shouldInterceptRequest(webView, s);
                } else {
                    return new WebResourceResponse(null, null, null);
                }
            }
            
            @Override
            public void onPageFinished(WebView view, String url) {
                //网页加载后,加载这段js代码
                super.onPageFinished(view, url);

                if(Build.VERSION.SDK_INT >= 19){
                    view.evaluateJavascript("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_self') {link.href = 'selftab:'+link.href;}}}", null);
                }else{
                    view.loadUrl("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_self') {link.href = 'selftab:'+link.href;}}}");
                }

                view.loadUrl("javascript:WebShareHelp()");
                // BrowserJsInject builds a javascript: URL from the page URL, which is then run in
                // the page.
                view.loadUrl(BrowserJsInject.fullScreenByJs(url));



            }
        };
        return webViewClient;
    }

    /**
     * Client for company pages that routes inline instead of through a shared router. Site pages
     * are loaded in place or opened in WebLiveActivity or WebNewCompanyActivity, and other URLs go
     * to the system when their scheme is accepted.
     */
    public static WebViewClient getWebViewCompanyClient()
    {

        WebViewClient webViewClient = new WebViewClient(){
                //shouldOverrideUrlLoading 截获 javascript 中 location.href 请求
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if(url.startsWith("selftab:") && url.contains("m."+Consts.site_Domain+"/app")) {
                    url = url.replace("selftab:","");
                    if(isSiteUrl(url))
                        WebViewCookieSetUtils.synCookies(view,url);
                    view.loadUrl(url);
                } else if(url.contains(Consts.httpSite+"://m."+Consts.site_Domain)){
                    // find() accepts an "/app/st<digits>" segment anywhere in the URL, for example
                    // "<httpSite>://m.<domain>/app/st88/news.html".
                    Pattern pGs = Pattern.compile(Consts.httpSite+"://m."+Consts.site_Domain+"/app/st\\d+");
                    Matcher mGs = pGs.matcher(url);
                    if(mGs.find()){
                        // Section pages of the company site stay in this view. Any other company
                        // path opens a new activity: WebLiveActivity when it contains "/video",
                        // WebNewCompanyActivity otherwise.
                        if(url.contains("/index.html") ||url.contains("/intro.html")||url.contains("/product.html") ||url.contains("/news.html")||url.contains("/article.html")
                                ||url.contains("/down.html")||url.contains("/job.html")||url.contains("/catalog.html")||url.contains("/map.html")
                                ||url.contains("/video.html")||url.contains("/erlist")||url.contains("/used.html")) {
                            if(isSiteUrl(url))
                                WebViewCookieSetUtils.synCookies(url);
                            view.loadUrl(url);
                        }else{
                            Intent intent;
                            if(url.contains("/video")){
                                intent = new Intent(view.getContext(),WebLiveActivity.class);
                            }else{
                                intent = new Intent(view.getContext(),WebNewCompanyActivity.class);
                            }

                            intent.putExtra("url",url);
                            view.getContext().startActivity(intent);
                        }
                        } else    if(url.contains(Consts.site_Domain)){
                        if(url.contains("/index.html") ||url.contains("/intro.html")||url.contains("/product.html") ||url.contains("/news.html")||url.contains("/article.html")
                                ||url.contains("/down.html")||url.contains("/job.html")||url.contains("/catalog.html")||url.contains("/map.html")
                                ||url.contains("/video.html")||url.contains("/erlist")||url.contains("/down")    )    {
                            if(isSiteUrl(url))
                                WebViewCookieSetUtils.synCookies(url);
                            view.loadUrl(url);
                        }else if(url.contains("video")){
                            Intent intent = new Intent(view.getContext(),WebLiveActivity.class);
                            intent.putExtra("url",url);
                            view.getContext().startActivity(intent);
                        }else{
                            Intent intent = new Intent(view.getContext(),WebLiveActivity.class);
                            intent.putExtra("url",url);
                            view.getContext().startActivity(intent);
                        }
                    }

                } else{
                    // The whole URL must match: scheme http, https, ftp, file, tel or mqqwpa, an
                    // optional "//", then at least two allowed characters. "tel:123" matches and
                    // goes to ACTION_VIEW. "mailto:a@b" fails, and because true is returned it is
                    // simply ignored.
                    Pattern pp = Pattern.compile("(https?|ftp|file|tel|mqqwpa):(//)?[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]");
                    Matcher mp = pp.matcher(url);
                    if (mp.matches() || url.contains("mqqwpa://im/chat?chat_type=wpa&version=1&uin=")) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        view.getContext().startActivity(intent);
                    }
                }
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {

                if (!hasAd(webView.getContext(), s)) {
                    return super.shouldInterceptRequest(webView, s);
                } else {
                    return new WebResourceResponse(null, null, null);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //网页加载后,加载这段js代码
                super.onPageFinished(view, url);

                if(Build.VERSION.SDK_INT >= 19){
                    view.evaluateJavascript("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_self') {link.href = 'selftab:'+link.href;}}}", null);
                }else{
                    view.loadUrl("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_self') {link.href = 'selftab:'+link.href;}}}");
                }

                view.loadUrl("javascript:WebShareHelp()");
                view.loadUrl(BrowserJsInject.fullScreenByJs(url));
                // Only a WebNewCompanyActivity host receives the page title and URL after each
                // load.
                if(view.getContext() instanceof  WebNewCompanyActivity)
                    ((WebNewCompanyActivity)view.getContext()).setTitle(view.getTitle(),url);



            }
        };
        return webViewClient;
    }

    /**
     * List client with the same stylesheet substitution as getWebViewClient2 but no history.
     * Non-selftab links go to showListUrlRedirect, and WebShareHelp runs after super.
     */
    public static WebViewClient getWebViewListClient()
    {
        WebViewClient webViewClient = new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if(url.startsWith("selftab:") && url.contains("m."+Consts.site_Domain+"/app")) {
                    url = url.replace("selftab:","");
                    if(isSiteUrl(url))
                        WebViewCookieSetUtils.synCookies(view,url);
                    view.loadUrl(url);
                } else {
                    showListUrlRedirect(view,url);
                }
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {

                if (!hasAd(webView.getContext(), s)) {
                    if (s.contains("/mobile/css/play.css")) {

                        if (PtyApplication.needDownCss == true) {
                            String css = WGet("/mobile/css/playApp.css");
                            if (css == null)
                                return super.shouldInterceptRequest(webView, s);
                            WebResourceResponse r = new WebResourceResponse("text/css", "utf-8",
                                    new ByteArrayInputStream(css.getBytes()));

                            writeCss(css, webView.getContext());
                            PtyApplication.needDownCss = false;
                            return r;
                        } else {
                            String css = readCss(webView.getContext());
                            if (css != null) {
                                return new WebResourceResponse("text/css", "utf-8",
                                        new ByteArrayInputStream(css.getBytes()));
                            } else {
                                css = WGet("/mobile/css/playApp.css");
                                WebResourceResponse r = new WebResourceResponse("text/css", "utf-8",
                                        new ByteArrayInputStream(css.getBytes()));

                                writeCss(css, webView.getContext());
                                return r;
                            }
                        }
                    }

                    return super.shouldInterceptRequest(webView, s);
                } else {
                    return new WebResourceResponse(null, null, null);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                //网页加载后,加载这段js代码
                if(Build.VERSION.SDK_INT >= 19){
                    view.evaluateJavascript("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_self') {link.href = 'selftab:'+link.href;}}}", null);
                }else{
                    view.loadUrl("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_self') {link.href = 'selftab:'+link.href;}}}");
                }

                super.onPageFinished(view, url);

                view.loadUrl("javascript:WebShareHelp()");
            }
        };
        return webViewClient;
    }

    /**
     * Records history like getWebViewClient2 but does not call WebShareHelp or replace the
     * stylesheet. Non-selftab links go to showUrlRedirect.
     */
    public static WebViewClient getWebViewClient3()
    {
        WebViewClient webViewClient = new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if(url.startsWith("selftab:") && url.contains("m."+Consts.site_Domain+"/app")) {
                    url = url.replace("selftab:","");
                    if(isSiteUrl(url))
                        WebViewCookieSetUtils.synCookies(view,url);
                    view.loadUrl(url);
                } else {
                    showUrlRedirect(view,url);
                }
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {

                if (!hasAd(webView.getContext(), s)) {
                    return super.shouldInterceptRequest(webView, s);
                } else {
                    return new WebResourceResponse(null, null, null);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                String title = view.getTitle();
                if(title == null)
                    title = "";
                final UrlHistory historyItem = new UrlHistory();
                historyItem.setUrlTitle(title);
                String historyUrl = url;
                if(url.contains("m."+Consts.site_Domain+"/app"))
                    historyUrl = url.replaceAll("_u\\d*", "");

                historyItem.setUrl(historyUrl);
                long time = System.currentTimeMillis();
                historyItem.setBrowseTime(time);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        UrlHistoryDataProvider.addUrlHistory(historyItem,view.getContext());
                    }
                }).start();

                //网页加载后,加载这段js代码
                if(Build.VERSION.SDK_INT >= 19){
                    view.evaluateJavascript("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_self') {link.href = 'selftab:'+link.href;}}}", null);
                }else{
                    view.loadUrl("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_self') {link.href = 'selftab:'+link.href;}}}");
                }
                super.onPageFinished(view, url);
            }
        };
        return webViewClient;
    }


    /**
     * Client whose request hook also reports product list URLs to the hosting WebXxWebkitActivity
     * or MenuShoppingActivity. Links go to showWebkitUrlRedirect.
     */
    public static WebViewClient getWebkitWebViewClient()
    {
        WebViewClient webViewClient = new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if(url.startsWith("selftab:") && url.contains("m."+Consts.site_Domain+"/app")) {
                    url = url.replace("selftab:","");
                    if(isSiteUrl(url))
                        WebViewCookieSetUtils.synCookies(view,url);
                    view.loadUrl(url);
                } else {
                    UIHelper.showWebkitUrlRedirect(view,url);
                }

                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {

                try {
                    // Request strings that java.net.URL cannot parse are answered with an empty
                    // response through the catch below, so they are never fetched.
                    URL url = new URL(s);
                    String host = url.getHost();

                    Context context = webView.getContext();

                    if (!hasAd(webView.getContext(), s)) {
                        // Reporting happens only in these two hosts, and only when Consts.site
                        // does not contain "jc35". A match must be the whole URL, such as
                        // "<httpSite>://m.<domain>/app/product/t12/list.html".
                        if(context instanceof WebXxWebkitActivity || context instanceof MenuShoppingActivity) {
                            if(!Consts.site.contains("jc35")) {
                                String pattern = "";
                                Pattern pGs = null;
                                Matcher mGs = null;
                                if (context instanceof WebXxWebkitActivity) {
                                    // In WebXxWebkitActivity the report also needs the static
                                    // isFlag to be true. Either way the request then loads
                                    // normally.
                                    if (WebXxWebkitActivity.isFlag) {
                                        pattern = Consts.httpSite+"://m."+ Consts.site_Domain +"/app/product/t\\d+/list.html";
                                        pGs = Pattern.compile(pattern);
                                        mGs = pGs.matcher(s);
                                        if (mGs.matches()){
                                            ((WebXxWebkitActivity)context).onRes(s);
                                        }
                                        return super.shouldInterceptRequest(webView, s);
                                    }
                                } else {
                                    pattern = Consts.httpSite+"://m."+ Consts.site_Domain +"/app/product/t\\d+/list.html";
                                    pGs = Pattern.compile(pattern);
                                    mGs = pGs.matcher(s);
                                    if (mGs.matches()){
                                        ((MenuShoppingActivity)context).onRes(s);
                                    }
                                }
                            }
                        }
                        return super.shouldInterceptRequest(webView, s);
                    } else {
                        return new WebResourceResponse(null, null, null);
                    }

                } catch (MalformedURLException e) {
                    return new WebResourceResponse(null, null, null);
                }
            }

            

            @Override
            public void onPageFinished(WebView view, String url) {

                // WebShareHelp runs before the selftab script here, then the history entry is
                // built and written on a new thread, as in getWebViewClient2.
                view.loadUrl("javascript:WebShareHelp()");
                if(Build.VERSION.SDK_INT >= 19){
                    view.evaluateJavascript("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_self') {link.href = 'selftab:'+link.href;}}}", null);
                }else{
                    view.loadUrl("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_self') {link.href = 'selftab:'+link.href;}}}");
                }
                String title = view.getTitle();
                if(title == null)
                    title = "";
                final UrlHistory historyItem = new UrlHistory();
                historyItem.setUrlTitle(title);
                String historyUrl = url;
                if(url.contains("m."+Consts.site_Domain+"/app"))
                    historyUrl = url.replaceAll("_u\\d*", "");

                historyItem.setUrl(historyUrl);
                long time = System.currentTimeMillis();
                historyItem.setBrowseTime(time);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        UrlHistoryDataProvider.addUrlHistory(historyItem,view.getContext());
                    }
                }).start();

                super.onPageFinished(view, url);
            }
        };
        return webViewClient;
    }

    /**
     * True only when the whole string is one or more ASCII digits. "123" gives true, while "" and
     * "12a" give false. A null argument makes Pattern.matcher throw NullPointerException.
     */
    public static boolean isDigit(String article_id){
        Pattern pattern = Pattern.compile("[0-9]{1,}");
        Matcher matcher = pattern.matcher(article_id);
        return matcher.matches() ;
    }

    /**
     * Main router for getWebViewClient and getWebViewClient3. The branches are tested in order:
     * site chat links, the external chat host, mobile-site pages, webinar pages, then a scheme
     * check that hands other URLs to the system. A null URL does nothing.
     */
    public static void showUrlRedirect(WebView view, String url) {
        String webUrl = view.getUrl();
        Context context =  view.getContext();
        if(url == null)
            return;
        // Chat links need a signed-in user, otherwise a login dialog is shown. The query must give
        // AppID, Cid, IsKf and oCid as integers, and a missing or non-numeric one makes parseInt
        // throw NumberFormatException.
        if(url.contains("m."+Consts.site_Domain + "/default.aspx?app/Business/AppInfor&AppID=")){
            if(!PacketDigest.instance().isLogined()) {
                GetAlertDialog.GetLoginAlertDialog(context);
            } else {
                // For "…default.aspx?app/Business/AppInfor&AppID=7" URLRequest gives
                // {"app/Business/AppInfor":"", "AppID":"7"}, so the map is never empty for URLs
                // reaching this point.
                Map<String,String> params = URLRequest(url);
                if(params.size() <= 0)
                    return;
                int toAppId =  Integer.parseInt(params.get("AppID"));
                if(CommonUtil.isUserId(toAppId)) {
                    int fromAppId = PacketDigest.instance().getUserId();
                    // Opening a chat with one's own id shows a toast and stops before the page or
                    // chat screen is told anything.
                    if(fromAppId == toAppId) {
                        ToastUtils.show(R.string.is_my_id);
                        return;
                    }
                    int fromUserId = BindInfoDataProvider.GetUseridByAppid(context);
                    int cid = Integer.parseInt(params.get("Cid"));
                    // The page's InSertAppSession function receives the sender app id, target app
                    // id, bound user id and Cid before the chat screen opens.
                    view.loadUrl("javascript:InSertAppSession("+fromAppId+","+toAppId+","+fromUserId+","+cid+")");
                    int isKf = Integer.parseInt(params.get("IsKf"));
                    String toCompanyName = "";
                    String webTitle = "";
                    try {
                        // CName and webUrl are URL-decoded. A webUrl of "a%2Fb" becomes title
                        // "a/b.html". When webUrl is empty or decoding fails, the current page URL
                        // is used as the title instead.
                        toCompanyName = URLDecoder.decode( params.get("CName"),"utf-8");
                        webTitle = URLDecoder.decode( params.get("webUrl"),"utf-8");
                        if(StringUtils.isNotEmpty(webTitle)) {
                            webTitle = webTitle+".html";
                        } else {
                            webTitle = view.getUrl();
                        }
                    }catch (Exception e){
                        webTitle = view.getUrl();
                    }
                    int proId = Integer.parseInt(params.get("oCid"));
                    // With IsKf 1 the chat opens with the title, product id and company name. Any
                    // other value passes only the company name.
                    if(isKf == 1) {
                        ShareOperate.jumpChatActivity(context,toAppId,(byte)1,webTitle,proId,toCompanyName);
                    } else {
                        ShareOperate.jumpChatActivity(context,toAppId,(byte)1,toCompanyName);
                    }
                }
            }
        }
        else if(url.contains("ziker-talk.yun.pingan.com/appIm")){
            // A link to the page already shown reloads it. A different one opens WebXxActivity
            // with a fixed title.
            if(url.equals(view.getUrl())){
                view.reload();
            }else{
                Intent intent = new Intent(context,WebXxActivity.class);
                intent.putExtra("ftitle","分期购机");
                intent.putExtra("url",url);
                context.startActivity(intent);
            }
        }
        else if(url.contains("m."+Consts.site_Domain) && !Pattern.compile("m."+Consts.site_Domain+"/st\\d+").matcher(url).matches()) {
            if(url.equals(view.getUrl())){
                view.reload();
            }else{
                Intent intent;
                 // The activity is chosen by path: statistics pages go to WebXxWebkitActivity,
                 // "/app/video/" to WebLiveActivity, a full company-home URL to
                 // WebNewCompanyActivity, and anything else to WebXxActivity.
                 if(url.contains("/member/statistics")){
                    intent = new Intent(context,WebXxWebkitActivity.class);
                }else if(url.contains("/app/video/")){
                     intent = new Intent(context,WebLiveActivity.class);

                }
                else{
                    if(Pattern.compile(Consts.httpSite+"://m."+Consts.site_Domain+"/app/st\\d+/").matcher(url).matches())  {
                         intent = new Intent(context,WebNewCompanyActivity.class);
                        intent.putExtra("url",url);
                    } else{
                         intent = new Intent(context,WebXxActivity.class);
                    }
                }
                // The member "zxt" page is swapped for a fixed chat address with a fixed title.
                // The swapped URL is what goes into the intent below.
                if(url.contains("app/member/zxt.html") ){
                    url = "https://ziker-talk.yun.pingan.com/appIm/?channel=APPIM&authorizerAppid=YOUR_AUTHORIZER_APP_ID&eid=YOUR_EID";
                    intent.putExtra("ftitle","分期购机");
                }
                intent.putExtra("url",url);
                String pattern1 = Consts.httpSite+"://m."+Consts.site_Domain+"/app/expo/et\\d+_t\\d+_tid\\d+/";
                Pattern pGs = Pattern.compile(pattern1);
                Matcher mGs = pGs.matcher(url);

                // Expo pages of the form ".../app/expo/et1_t2_tid3/" load in place when the host
                // is already a WebXxActivity. The intent built above is then dropped without being
                // started.
                if(context instanceof WebXxActivity&&mGs.matches()) {
                    if(isSiteUrl(url))
                        WebViewCookieSetUtils.synCookies(view,url);
                    view.loadUrl(url);
                }else{
                    context.startActivity(intent);

                }




            }
        } else if(url.contains("webinar."+ Consts.site_Domain) ) {
            if(url.equals(view.getUrl())){
                view.reload();
            }else{
                // Webinar links stay in this view when the host is already WebLiveActivity, and
                // otherwise open one.
                if(context instanceof WebLiveActivity){
                    if(isSiteUrl(url))
                        WebViewCookieSetUtils.synCookies(view,url);
                    view.loadUrl(url);
                }else{
                    Intent intent = new Intent(context,WebLiveActivity.class);
                    intent.putExtra("url",url);
                    context.startActivity(intent);
                }

            }
        } else if(url.contains("m."+ Consts.site_Domain+"/app/video") ){
            Intent intent = new Intent(context,WebLiveActivity.class);
            intent.putExtra("url",url);
            context.startActivity(intent);
        }
        else{
            Pattern pp = Pattern.compile("(https?|ftp|file|tel|mqqwpa):(//)?[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]");
            Matcher mp = pp.matcher(url);
            if (mp.matches() || url.contains("mqqwpa://im/chat?chat_type=wpa&version=1&uin=")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        }
    }
    /**
     * Same branches and order as showUrlRedirect, for the platform WebView used by
     * getLoacalWebViewClient.
     */
    public static void showLocalUrlRedirect(android.webkit.WebView view, String url) {
        String webUrl = view.getUrl();
        Context context =  view.getContext();
        if(url == null)
            return;
        if(url.contains("m."+Consts.site_Domain + "/default.aspx?app/Business/AppInfor&AppID=")){
            if(!PacketDigest.instance().isLogined()) {
                GetAlertDialog.GetLoginAlertDialog(context);
            } else {
                Map<String,String> params = URLRequest(url);
                if(params.size() <= 0)
                    return;
                // The chat branch here follows the same integer-parameter and sign-in rules as
                // showUrlRedirect.
                int toAppId =  Integer.parseInt(params.get("AppID"));
                if(CommonUtil.isUserId(toAppId)) {
                    int fromAppId = PacketDigest.instance().getUserId();
                    if(fromAppId == toAppId) {
                        ToastUtils.show(R.string.is_my_id);
                        return;
                    }
                    int fromUserId = BindInfoDataProvider.GetUseridByAppid(context);
                    int cid = Integer.parseInt(params.get("Cid"));
                    view.loadUrl("javascript:InSertAppSession("+fromAppId+","+toAppId+","+fromUserId+","+cid+")");
                    int isKf = Integer.parseInt(params.get("IsKf"));
                    String toCompanyName = "";
                    String webTitle = "";
                    try {
                        toCompanyName = URLDecoder.decode( params.get("CName"),"utf-8");
                        webTitle = URLDecoder.decode( params.get("webUrl"),"utf-8");
                        if(StringUtils.isNotEmpty(webTitle)) {
                            webTitle = webTitle+".html";
                        } else {
                            webTitle = view.getUrl();
                        }
                    }catch (Exception e){
                        webTitle = view.getUrl();
                    }
                    int proId = Integer.parseInt(params.get("oCid"));
                    if(isKf == 1) {
                        ShareOperate.jumpChatActivity(context,toAppId,(byte)1,webTitle,proId,toCompanyName);
                    } else {
                        ShareOperate.jumpChatActivity(context,toAppId,(byte)1,toCompanyName);
                    }
                }
            }
        }
        else if(url.contains("ziker-talk.yun.pingan.com/appIm")){
            if(url.equals(view.getUrl())){
                view.reload();
            }else{
                Intent intent = new Intent(context,WebXxActivity.class);
                intent.putExtra("ftitle","分期购机");
                intent.putExtra("url",url);
                context.startActivity(intent);
            }
        }
        else if(url.contains("m."+Consts.site_Domain) && !Pattern.compile("m."+Consts.site_Domain+"/st\\d+").matcher(url).matches()) {
            if(url.equals(view.getUrl())){
                view.reload();
            }else{
                Intent intent;
                if(url.contains("/member/statistics")){
                    intent = new Intent(context,WebXxWebkitActivity.class);
                }else if(url.contains("/app/video/")){
                    intent = new Intent(context,WebLiveActivity.class);

                }
                else{
                    if(Pattern.compile(Consts.httpSite+"://m."+Consts.site_Domain+"/app/st\\d+/").matcher(url).matches())  {
                        intent = new Intent(context,WebNewCompanyActivity.class);
                        intent.putExtra("url",url);
                    } else{
                        intent = new Intent(context,WebXxActivity.class);
                    }
                }
                if(url.contains("app/member/zxt.html") ){
                    url = "https://ziker-talk.yun.pingan.com/appIm/?channel=APPIM&authorizerAppid=YOUR_AUTHORIZER_APP_ID&eid=YOUR_EID";
                    intent.putExtra("ftitle","分期购机");
                }
                intent.putExtra("url",url);
                String pattern1 = Consts.httpSite+"://m."+Consts.site_Domain+"/app/expo/et\\d+_t\\d+_tid\\d+/";
                Pattern pGs = Pattern.compile(pattern1);
                Matcher mGs = pGs.matcher(url);

                // As in showUrlRedirect, matching expo pages load in place only inside a
                // WebXxActivity.
                if(context instanceof WebXxActivity&&mGs.matches()) {
                    if(isSiteUrl(url))
                        WebViewCookieSetUtils.synCookies(view,url);
                    view.loadUrl(url);
                }else{
                    context.startActivity(intent);

                }




            }
        } else if(url.contains("webinar."+ Consts.site_Domain) ) {
            if(url.equals(view.getUrl())){
                view.reload();
            }else{
                if(context instanceof WebLiveActivity){
                    if(isSiteUrl(url))
                        WebViewCookieSetUtils.synCookies(view,url);
                    view.loadUrl(url);
                }else{
                    Intent intent = new Intent(context,WebLiveActivity.class);
                    intent.putExtra("url",url);
                    context.startActivity(intent);
                }

            }
        } else if(url.contains("m."+ Consts.site_Domain+"/app/video") ){
            Intent intent = new Intent(context,WebLiveActivity.class);
            intent.putExtra("url",url);
            context.startActivity(intent);
        }
        else{
            Pattern pp = Pattern.compile("(https?|ftp|file|tel|mqqwpa):(//)?[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]");
            Matcher mp = pp.matcher(url);
            if (mp.matches() || url.contains("mqqwpa://im/chat?chat_type=wpa&version=1&uin=")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        }
    }
   /*
   直播
   */
    public static void showLiveUrlRedirect(WebView view, String url) {
        // Router for getWebViewLiveClient. Its site checks use the lowercased URL, while launches
        // and loads keep the original case. Only site app and webinar URLs are routed by host
        // activity, and others take the scheme check.
        Context  context =  view.getContext();
        if(url == null)
            return;
        String lowerCaseUrl =  url.toLowerCase();
        if(lowerCaseUrl.contains("m."+Consts.site_Domain+"/app")
                ||lowerCaseUrl.contains(Consts.httpSite+"://webinar."+ Consts.site_Domain)
        ){
            // The page already shown is reloaded rather than opened again.
            if(url.equals(view.getUrl())){
                view.reload();
            }else{
                // Inside WebLiveActivity a fixed set of course lists and webinar pages load in
                // place. Product details open in WebXxWebkitActivity, company homes in
                // WebNewCompanyActivity, and anything else in a new WebLiveActivity.
                if(context instanceof WebLiveActivity){
                    if(lowerCaseUrl.contains("course/list_tid23")){
                        if(isSiteUrl(url))
                            WebViewCookieSetUtils.synCookies(view,url);
                        view.loadUrl(url);
                    }else if(lowerCaseUrl.contains("/course/list_chid0_tid2_t3_fid0_ch0_fldsort00")){
                        if(isSiteUrl(url))
                            WebViewCookieSetUtils.synCookies(view,url);
                        view.loadUrl(url);
                    }else if(lowerCaseUrl.contains("/course/list_chid0_tid2_t1_fid0_ch0_fldsort00")){
                        if(isSiteUrl(url))
                            WebViewCookieSetUtils.synCookies(view,url);
                        view.loadUrl(url);
                    }
                    else if(lowerCaseUrl.contains("course/list_chid0_tid3_t0_fid0_ch0_fldsort00")){
                        if(isSiteUrl(url))
                            WebViewCookieSetUtils.synCookies(view,url);
                        view.loadUrl(url);
                    }
                    else if(lowerCaseUrl.contains("course/list_Kasdsad")){
                        if(isSiteUrl(url))
                            WebViewCookieSetUtils.synCookies(view,url);
                        view.loadUrl(url);
                    }
                    else if(lowerCaseUrl.equals(Consts.httpSite+"://webinar."+ Consts.site_Domain)){
                        if(isSiteUrl(url))
                            WebViewCookieSetUtils.synCookies(view,url);
                        view.loadUrl(url);
                    }else if(lowerCaseUrl.contains(Consts.httpSite+"://webinar."+ Consts.site_Domain+"/videomanage")){
                        if(isSiteUrl(url))
                            WebViewCookieSetUtils.synCookies(view,url);
                        view.loadUrl(url);
                    }else if(lowerCaseUrl.contains("app/product/detail")){
                        Intent intent = new Intent(context,WebXxWebkitActivity.class);
                        intent.putExtra("url",url);
                        context.startActivity(intent);
                    }else if(Pattern.compile(Consts.httpSite+"://m."+Consts.site_Domain+"/app/st\\d+/").matcher(url).matches()) {
                        Intent intent = new Intent(context,WebNewCompanyActivity.class);
                        intent.putExtra("url",url);
                        context.startActivity(intent);
                    }
                    else{
                        Intent intent = new Intent(context,WebLiveActivity.class);
                        intent.putExtra("url",url);
                        context.startActivity(intent);
                    }
                }else if(context instanceof WebClassLiveActivity){
                    // In the class-live activity download pages go to the system viewer.
                    // Everything else reopens WebClassLiveActivity.
                    if(url.contains("/download/index")){
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    }else {
                        if(url.contains("VideoManage/logout.aspx")){
                            // Logout URLs get "?backUrl=" pointing at the live classes page added
                            // to the end, even when the URL already has a query.
                            url += "?backUrl=//m." + Consts.site_Domain + "/app/live/classes.html";
                        }
                        Intent intent = new Intent(context,WebClassLiveActivity.class);
                        intent.putExtra("url",url);
                        context.startActivity(intent);
                    }
                }else{
                    Intent intent = new Intent(context,WebLiveActivity.class);
                    intent.putExtra("url",url);
                    context.startActivity(intent);
                }

            }
        }else {
            Pattern pp = Pattern.compile("(https?|ftp|file|tel|mqqwpa):(//)?[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]");
            Matcher mp = pp.matcher(url);
            if (mp.matches() || url.contains("mqqwpa://im/chat?chat_type=wpa&version=1&uin=")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        }
    }

    //商城列表
    public static void showListUrlRedirect(WebView view, String url) {
        // Router for getWebViewListClient. Chat links are handled as in showUrlRedirect. Other
        // mobile-site links are acted on only inside WebHyperMarketActivity, so in any other host
        // a new site URL does nothing.
        Context  context =  view.getContext();
        if(url == null)
            return;
        String lowerCaseUrl =  url.toLowerCase();

        if(url.contains("m."+Consts.site_Domain + "/default.aspx?app/Business/AppInfor&AppID=")){
            if(!PacketDigest.instance().isLogined()) {
                GetAlertDialog.GetLoginAlertDialog(context);
            } else {
                Map<String,String> params = URLRequest(url);
                if(params.size() <= 0)
                    return;
                int toAppId =  Integer.parseInt(params.get("AppID"));
                if(CommonUtil.isUserId(toAppId)) {
                    int fromAppId = PacketDigest.instance().getUserId();
                    if(fromAppId == toAppId) {
                        ToastUtils.show(R.string.is_my_id);
                        return;
                    }
                    int fromUserId = BindInfoDataProvider.GetUseridByAppid(context);
                    int cid = Integer.parseInt(params.get("Cid"));
                    view.loadUrl("javascript:InSertAppSession("+fromAppId+","+toAppId+","+fromUserId+","+cid+")");
                    int isKf = Integer.parseInt(params.get("IsKf"));
                    String toCompanyName = "";
                    String webTitle = "";
                    try {
                        toCompanyName = URLDecoder.decode( params.get("CName"),"utf-8");
                        webTitle = URLDecoder.decode( params.get("webUrl"),"utf-8");
                        if(StringUtils.isNotEmpty(webTitle)) {
                            webTitle = webTitle+".html";
                        } else {
                            webTitle = view.getUrl();
                        }
                    }catch (Exception e){
                        webTitle = view.getUrl();
                    }
                    int proId = Integer.parseInt(params.get("oCid"));
                    if(isKf == 1) {
                        ShareOperate.jumpChatActivity(context,toAppId,(byte)1,webTitle,proId,toCompanyName);
                    } else {
                        ShareOperate.jumpChatActivity(context,toAppId,(byte)1,toCompanyName);
                    }
                }
            }
        } else 	if(lowerCaseUrl.contains("m."+Consts.site_Domain)){
            if(url.equals(view.getUrl())){
                view.reload();
            }else{
                if(context instanceof WebHyperMarketActivity){
                    // Shop product and shop index pages stay in the market view. Company homes,
                    // used-item details and other pages each open their own activity.
                    if(lowerCaseUrl.contains("m."+Consts.site_Domain+"/app/shop/product.html")||lowerCaseUrl.contains("m."+ Consts.site_Domain+"/app/shop/index.html") ) {
                        if(isSiteUrl(url))
                            WebViewCookieSetUtils.synCookies(view, url);
                        view.loadUrl(url);
                    }else if(Pattern.compile(Consts.httpSite+"://m."+Consts.site_Domain+"/app/st\\d+/").matcher(url).matches()) {
                        Intent intent = new Intent(context,WebNewCompanyActivity.class);
                        intent.putExtra("url",url);
                        context.startActivity(intent);
                    }  else if(url.contains("app/shop/used/detail/")){
                        Intent intent = new Intent(context,WebXxLocalActivity.class);
                        intent.putExtra("url",url);
                        context.startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent(context,WebXxActivity.class);
                        intent.putExtra("url",url);
                        context.startActivity(intent);
                    }
                }

            }
        } else{
            Pattern pp = Pattern.compile("(https?|ftp|file|tel|mqqwpa):(//)?[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]");
            Matcher mp = pp.matcher(url);
            if (mp.matches() || url.contains("mqqwpa://im/chat?chat_type=wpa&version=1&uin=")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        }
    }
    //WebKit 页面打开
    public static void showWebkitUrlRedirect(WebView view, String url) {
        // Router for getWebkitWebViewClient. A link to the current page reloads. Product category
        // pages load in place. Other URLs go through chat, site-app and scheme checks much like
        // showUrlRedirect.
        Context context =  view.getContext();
        if(url == null)
            return;
         if(url.equals(view.getUrl())){
            view.reload();
        }else{
            String pattern1 = Consts.httpSite+"://m."+ Consts.site_Domain +"/app/product/t\\d+/";
            Pattern pGs = Pattern.compile(pattern1);
            Matcher mGs = pGs.matcher(url);
            String pattern2 = Consts.httpSite+"://m."+ Consts.site_Domain +"/app/product/t\\d+/stid\\d+/";
            Pattern pGs2 = Pattern.compile(pattern2);
            Matcher mGs2 = pGs2.matcher(url);
            // Both patterns need a whole match, for example
            // "<httpSite>://m.<domain>/app/product/t5/" or ".../app/product/t5/stid9/". Only these
            // load inside the current view.
            if(mGs2.matches()||mGs.matches()){
                if(isSiteUrl(url))
                    WebViewCookieSetUtils.synCookies(view, url);
                view.loadUrl(url);
            }else {
                if(url.contains("m."+Consts.site_Domain + "/default.aspx?app/Business/AppInfor&AppID=")){
                    if(!PacketDigest.instance().isLogined()) {
                        GetAlertDialog.GetLoginAlertDialog(context);
                    } else {
                        Map<String,String> params = URLRequest(url);
                        if(params.size() <= 0)
                            return;
                        int toAppId =  Integer.parseInt(params.get("AppID"));
                        if(CommonUtil.isUserId(toAppId)) {
                            int fromAppId = PacketDigest.instance().getUserId();
                            if(fromAppId == toAppId) {
                                ToastUtils.show(R.string.is_my_id);
                                return;
                            }
                            int fromUserId = BindInfoDataProvider.GetUseridByAppid(context);
                            int cid = Integer.parseInt(params.get("Cid"));
                            view.loadUrl("javascript:InSertAppSession("+fromAppId+","+toAppId+","+fromUserId+","+cid+")");
                            int isKf = Integer.parseInt(params.get("IsKf"));
                            String toCompanyName = "";
                            String webTitle = "";
                            try {
                                toCompanyName = URLDecoder.decode( params.get("CName"),"utf-8");
                                webTitle = URLDecoder.decode( params.get("webUrl"),"utf-8");
                                if(StringUtils.isNotEmpty(webTitle)) {
                                    webTitle = webTitle+".html";
                                } else {
                                    webTitle = view.getUrl();
                                }
                            }catch (Exception e){
                                webTitle = view.getUrl();
                            }
                            int proId = Integer.parseInt(params.get("oCid"));
                            if(isKf == 1) {
                                ShareOperate.jumpChatActivity(context,toAppId,(byte)1,webTitle,proId,toCompanyName);
                            } else {
                                ShareOperate.jumpChatActivity(context,toAppId,(byte)1,toCompanyName);
                            }
                        }
                    }
                }else if(url.contains("m."+Consts.site_Domain+"/app")) {
                    // The fixed news list pages stay in this view. Other app pages open an
                    // activity or, for the offer lists, also load in place.
                    if(url.contains("/news/news.html") ||url.contains("/news/t14/list.html")||url.contains("/news/t2638/list.html")
                            ||url.contains("/news/t11/list.html")||url.contains("/news/t16/list.html")||url.contains("/news/t1358/list.html")
                            ||url.contains("/news/t2637/list.html")) {
                        if(isSiteUrl(url))
                            WebViewCookieSetUtils.synCookies(view,url);
                        view.loadUrl(url);
                    }else{
                        Intent intent ;
                        if(url.contains("/member/statistics")){
                            // Statistics pages open WebXxWebkitActivity with isFlag true, which
                            // the webkit client's request hook checks before reporting list URLs.
                            intent = new Intent(context,WebXxWebkitActivity.class)
                             .putExtra("isFlag", true) ;
                            intent.putExtra("url",url);
                            context.startActivity(intent);
                        }else if(url.contains("video")){
                            intent = new Intent(view.getContext(),WebLiveActivity.class);
                            intent.putExtra("url",url);
                            context.startActivity(intent);
                        }else{
                            if(Pattern.compile(Consts.httpSite+"://m."+Consts.site_Domain+"/app/st\\d+/").matcher(url).matches())  {
                                intent = new Intent(context,WebNewCompanyActivity.class);
                                intent.putExtra("url",url);
                                context.startActivity(intent);
                            }else if(url.contains(Consts.httpSite+"://m."+Consts.site_Domain+"/app/offer_buy/t0/list.html")||url.contains(Consts.httpSite+"://m."+Consts.site_Domain+"/app/offer_sale/t0/list.html")){
                                if(isSiteUrl(url))
                                    WebViewCookieSetUtils.synCookies(view,url);
                                view.loadUrl(url);
                            }
                            else{
                                intent = new Intent(context,WebXxActivity.class);
                                intent.putExtra("url",url);
                                context.startActivity(intent);
                            }

                        }


                    }
                } else{
                    Pattern pp = Pattern.compile("(https?|ftp|file|tel|mqqwpa):(//)?[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]");
                    Matcher mp = pp.matcher(url);
                    if (mp.matches() || url.contains("mqqwpa://im/chat?chat_type=wpa&version=1&uin=")) {
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        context.startActivity(intent);
                    }
                }
            }
        }
    }
    /**
     * Decides, for any request, whether to block it. A substring from the adBlockUrl array always
     * blocks, even if an allowed token is also present. Otherwise a URL with none of the allowed
     * tokens is blocked, except on two sites that also let through three more video-related
     * tokens.
     */
    public static boolean hasAd(Context context,String currentUrl) {
        // The array is read from resources on every call, and this method runs for every request
        // made by every client.
        String[] adWebUrls = context.getResources().getStringArray(R.array.adBlockUrl);

        for (String adUrl : adWebUrls) {
            if (currentUrl.contains(adUrl)) {
                return true;
            }
        }
        if( !currentUrl .contains("mtnets")&& !currentUrl .contains("hbzhan")
                &&!currentUrl .contains("jc35") && !currentUrl .contains("ybzhan")
                && !currentUrl .contains("nongjx") && !currentUrl .contains("zyzhan")
                && !currentUrl .contains("afzhan") && !currentUrl .contains("86pla")
                && !currentUrl .contains("foodjx") && !currentUrl .contains("chem17")
                && !currentUrl .contains("gkzhan") && !currentUrl .contains("a-bm")
                &&!currentUrl .contains("alicdn")&&!currentUrl .contains("player")&&!currentUrl .contains("push")
                &&!currentUrl.contains("youku")&&!currentUrl.contains("mmstat")
                &&!currentUrl.contains("ykimg.com")&&!currentUrl.contains("unpkg.com")
                &&!currentUrl.contains("hm.baidu.com")&&!currentUrl.contains("bcevod.com")
                &&!currentUrl.contains("baidubce.com")&&!currentUrl.contains(Consts.site_Domain)
        ){
            // The exception applies only when Consts.site contains "86pla" or "nongjx". There, a
            // URL with none of the site tokens is still allowed if it contains one of the three
            // tokens in the inner check.
            if(!Consts.site.contains("86pla")&&!Consts.site.contains("nongjx")) {
                return true;
            }else{
                //这两个站点放行腾讯视频相关请求
                if(!((currentUrl .contains("qq.com/") )||currentUrl .contains("vm.gtimg.cn")||currentUrl .contains("qqvideo"))){
                    return true;
                }
            }

              }

        // Allowed mobile-site requests also get cookies copied in, so hasAd has a side effect even
        // when it returns false.
        if(currentUrl.contains("m."+Consts.site_Domain) && isSiteUrl(currentUrl))
            WebViewCookieSetUtils.synCookies(currentUrl);
        return false;
    }

    /**
     * Case-insensitive host match on the site domain or any subdomain. With domain "example.com",
     * host "M.Example.com" gives true, while "badexample.com" gives false because a "." must come
     * before the domain. A null URL, empty domain or missing host gives false.
     */
    private static boolean isSiteUrl(String url) {
        if (url == null || TextUtils.isEmpty(Consts.site_Domain))
            return false;
        String host = Uri.parse(url).getHost();
        if (host == null)
            return false;
        host = host.toLowerCase();
        String domain = Consts.site_Domain.toLowerCase();
        return host.equals(domain) || host.endsWith("." + domain);
    }
    /**
     * Parses only the text between the first and second "?" into a map without URL-decoding.
     * "a?x=1&y&z=2=3" gives {x:1, y:"", z:2}: a key without "=" maps to "", text after a second
     * "=" is dropped, empty segments are skipped and a later duplicate key overwrites.
     */
    public static Map<String,String> URLRequest(String URL) {
        Map<String,String> mapRequest = new HashMap<String,String>();
        String[] arrSplit=null;
        arrSplit=URL.split("[?]");
        if(arrSplit.length<=1){
            return mapRequest;
        } else{
            String strUrlParam=arrSplit[1];
            if(strUrlParam==null){
                return mapRequest;
            }
            //每个键值为一组
            arrSplit=strUrlParam.split("[&]");
            for(String strSplit:arrSplit){
                String[] arrSplitEqual=null;
                arrSplitEqual=strSplit.split("[=]");
                //解析出键值
                if(arrSplitEqual.length>1){
                    //正确解析
                    mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);
                }else{
                    if(!"".equals(arrSplitEqual[0])){
                        //只有参数没有值，值记为空串
                        mapRequest.put(arrSplitEqual[0], "");
                    }
                }
            }
            return mapRequest;
        }
    }

   //缓存离线css文件的方法开始
    public static  String readCss(Context context){
        try {
            FileInputStream fis = context.openFileInput("playCss.txt");
            byte[] buf = new byte[1024];
            StringBuilder sb = new StringBuilder();


            while (true) {
                int len = fis.read(buf);
                if (len == -1) {
                    break;
                }
                sb.append(new String(buf, 0, len));
            }

            fis.close();
            return sb.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null stylesheet is ignored. MODE_PRIVATE replaces the whole file each time, so readCss
     * always sees the last text written. Write failures are only printed.
     */
    public static void writeCss(String css,Context context){
        if(css == null) {
            return;
        }
        FileOutputStream fos;

        try {
            //MODE_APPEND :追加模式
            //MODE_PRIVATE :私有（可以覆盖）
            //MODE_WORLD_READABLE : 表示当前文件可以被其他应用读取；
            //MODE_WORLD_WRITEABLE :  表示当前文件可以被其他应用写入。
            fos = context.openFileOutput("playCss.txt", context.MODE_PRIVATE);
            fos.write(css.getBytes());
            fos.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //缓存离线css文件的方法结束

    public  static WebViewClient getDetailWebViewClient2(Context mcContext)
    {

        List<String> showUrls = new ArrayList<>();

        // Detail-page client: selftab links load in place and every other link goes to
        // showUrlRedirectDetail2 with the captured context. No history or stylesheet substitution
        // is done.
        WebViewClient webViewClient = new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if(url.startsWith("selftab:") && url.contains("m."+Consts.site_Domain+"/app")) {
                    url = url.replace("selftab:","");
                    if(isSiteUrl(url))
                        WebViewCookieSetUtils.synCookies(view,url);
                    view.loadUrl(url);
                } else {
                    showUrlRedirectDetail2(mcContext,view,url);
                }
                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, String s) {

                if (!hasAd(webView.getContext(), s)) {
                        return super.shouldInterceptRequest(webView, s);
                } else {
                    return new WebResourceResponse(null, null, null);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            if (Build.VERSION.SDK_INT >= 19) {
                view.evaluateJavascript("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_self') {link.href = 'selftab:'+link.href;}}}", null);
            } else {
                view.loadUrl("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_self') {link.href = 'selftab:'+link.href;}}}");
            }
                view.loadUrl("javascript:WebShareHelp()");
                // The progress indicator is dismissed after every finished page, including pages
                // loaded in place by selftab links.
                ProgressUtil.dismiss();



            }
        };
        return webViewClient;
    }
    /**
     * Routes detail-page links from the context given by the caller, not from the view. The checks
     * run in order: live or expo video pages, the news list, shop or engineering pages, quick buy,
     * the expo area on one site, any other site app page, then the scheme check. A null URL does
     * nothing.
     */
    public static void showUrlRedirectDetail2(Context mcContext ,WebView mWebView, String url) {
        if(url == null)
            return;
        Context context = mcContext;
        String lowerCaseUrl =  url.toLowerCase();
        // One of these video conditions joins Consts.site into the path: "m.<domain>/app" + site +
        // "/video/".
        if(lowerCaseUrl.contains("m."+Consts.site_Domain+"/app/live")
                ||lowerCaseUrl.contains(Consts.site_Domain+"/video/play"  )
                ||lowerCaseUrl.contains("m."+Consts.site_Domain+"/app/expo/expo")
                ||lowerCaseUrl.contains("m."+ Consts.site_Domain +"/app/video/")
                ||lowerCaseUrl.contains("m."+ Consts.site_Domain +"/app"+ Consts.site +"/video/")  )  {
            Intent intent;
            // Live class pages open WebClassLiveActivity, the expo index opens ExhibitionActivity,
            // and the other matches open WebLiveActivity, all with the "url" extra.
            if(lowerCaseUrl.contains("m."+Consts.site_Domain+"/app/live/classes")){
                intent = new Intent(context,WebClassLiveActivity.class);
            } else if(lowerCaseUrl.contains("m."+Consts.site_Domain+"/app/expo/expo.html")) {
                intent = new Intent(context,ExhibitionActivity.class);
            } else{
                intent = new Intent(context,WebLiveActivity.class);

            }
            intent.putExtra("url",url);
            context.startActivity(intent);
        } else if(lowerCaseUrl.contains(Consts.httpSite+"://m."+ Consts.site_Domain +"/app/news/t0/list.html")){
            Intent     intent = new Intent(context,WebXxWebkitActivity.class);
            intent.putExtra("url",url);
            intent.putExtra("title","资讯");
            context.startActivity(intent);

        }else if(lowerCaseUrl.contains("m."+ Consts.site_Domain +"/app/shop")
                ||lowerCaseUrl.contains("m."+ Consts.site_Domain +"/app/engineering/engineering")
        ){
            Intent intent = new Intent(context,WebHyperMarketActivity.class);
            intent.putExtra("url",url);
            context.startActivity(intent);
         }else if(lowerCaseUrl.contains("m."+Consts.site_Domain+"/app/member/quickbuy")){
            Intent intent = new Intent(context,WebXxActivity.class);
            intent.putExtra("ftitle","快速发布求购");
            intent.putExtra("url",url);
            context.startActivity(intent);

        }else if(Consts.site_Domain.contains("hbzhan") &&lowerCaseUrl.contains("m."+ Consts.site_Domain +"/app/expo/")){
            Intent intent = new Intent(context,ExhibitionActivity.class);
            intent.putExtra("exhibition_url",url);
            context.startActivity(intent);
        }else if(url.contains("m."+Consts.site_Domain+"/app")) {
            Intent   intent = new Intent(context,WebXxWebkitActivity.class);
            intent.putExtra("url",url);
            Pattern pp = Pattern.compile(Consts.httpSite+"://m."+Consts.site_Domain+"/app/product/t\\d+/");
            Matcher mp = pp.matcher(url);
            Pattern pp2 = Pattern.compile(Consts.httpSite+"://m."+Consts.site_Domain+"/app/product/t\\d+/stid\\d+/");
            Matcher mp2 = pp2.matcher(url);
            // Product category URLs, whole-matched as in showWebkitUrlRedirect, set isFlag so the
            // opened activity reports list requests.
            if (mp2.matches()||mp.matches() ) {
                intent.putExtra("isFlag", true);
            }
            context.startActivity(intent);
        } else{
            Pattern pp = Pattern.compile("(https?|ftp|file|tel|mqqwpa):(//)?[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]");
            Matcher mp = pp.matcher(url);

            if (mp.matches() || url.contains("mqqwpa://im/chat?chat_type=wpa&version=1&uin=")) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent);
            }
        }
    }
    //同步下载css内容，失败时返回上次的结果
    private static String WGet(String url){
        // Blocks the calling thread until the request's error or response callback counts the
        // latch down. The request hooks call it from their own request thread. Without the latch
        // it would return before cssString is set.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        try {
        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        countDownLatch.countDown();
                    }

                    @Override
                    public void onResponse(String response) {
                        cssString = response;
                        countDownLatch.countDown();
                    }
                });
        } catch (Exception e) {
            // If building or starting the request throws, the last stored text is returned at once
            // without waiting.
            return cssString;
        }

                try {
                    // The wait has no timeout. An interrupt is swallowed and whatever cssString
                    // holds is returned.
                    countDownLatch.await();
                } catch (InterruptedException e) {
                }
        return  cssString;
        }


        public static boolean checkHostName(String hostName, String urlHost) {
        return true;
        }

}
