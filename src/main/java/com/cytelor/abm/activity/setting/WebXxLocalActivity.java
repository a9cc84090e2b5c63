/*
 * Hosts one site page in the WebView field vv, taking the start address from the "url" extra and
 * an optional header title from "ftitle". initTitle reads the address to pick the header bar, the
 * title text, whether the menu icon shows, and the share type. The page can be shared through a
 * bottom panel to social platforms or to in-app chat, using whatever title, image, text and id
 * setShareInfo last stored. Several public methods (uploads, saving a picture, product chat,
 * member registration) are never called from this class; they report back to the page by loading
 * javascript: URLs on the UI thread. A broadcast receiver is registered between onStart and
 * onStop, and its account-binding results reach the screen through MHandler.
 */
package com.cytelor.abm.activity.setting;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebView.HitTestResult;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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
import com.mob.MobSDK;
import com.syrario.core.PacketDigest;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.ChatSelectActivity;
import com.cytelor.abm.activity.PictureHandleActivity;
import com.cytelor.abm.activity.UserInfoActivity;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.provider.BindInfoDataProvider;
import com.cytelor.abm.data.provider.UserDataProvider;
import com.cytelor.abm.enumeration.BindCompanyJson;
import com.cytelor.abm.enumeration.WebShareType;
import com.cytelor.abm.file.FileManager;
import com.cytelor.abm.file.ImageLoader;
import com.cytelor.abm.pojo.BaseShare;
import com.cytelor.abm.pojo.UserInfo;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.HttpParamUtils;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.util.UIHelper;
import com.cytelor.abm.util.WebViewCookieSetUtils;
import com.cytelor.abm.util.bitmap.BitmapManager;
import com.cytelor.abm.util.easypermission.EasyPermission;
import com.cytelor.abm.util.easypermission.GrantResult;
import com.cytelor.abm.util.easypermission.PermissionRequestListener;
import com.cytelor.abm.util.okhttputils.OkHttpUtils;
import com.cytelor.abm.util.okhttputils.callback.StringCallback;
import com.cytelor.abm.widget.BottomView;
import com.cytelor.abm.widget.MyProgressDialog;
import com.cytelor.util.AppInstall;
import com.cytelor.util.GetAlertDialog;
import com.cytelor.util.JSInterface;
import com.cytelor.util.UploadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fields fall into groups: header views, share-panel views, the share data filled in by
 * setShareInfo, the pending file-chooser callbacks, and the progress and handler state used by the
 * binding flow.
 */
public class WebXxLocalActivity extends BaseActivity implements OnClickListener {
    /**
     * Set to null in onDestroy; the runnables that load scripts later check for null before using
     * it.
     */
    private WebView vv = null;
    private String url;
    private int entry;
    private ImageView iv_menu;
    private TextView title;
    private BottomView bottomView;

    /**
     * Stays null while no popup is showing; onClick builds a new one on each open and drops it
     * again on close.
     */
    private PopupWindow popupWindow = null;
    private View conentView;
    private EditText editSearch;
    private RelativeLayout nav_aboutxx;
    private RelativeLayout nav_aboutxx1;

    private View showView;
    private LinearLayout ll_qzone;
    private LinearLayout ll_qq;
    private LinearLayout ll_sinawebo;
    private LinearLayout ll_wechat;
    private LinearLayout ll_wechatmoment;
    private LinearLayout ll_share;
    private LinearLayout ll_friends;
    private Button bt_cancle;
    /**
     * contentStr, imageUrlStr and titleStr stay null until setShareInfo runs; when one is null or
     * empty, the share code falls back to the page title or to a default image.
     */
    private String contentStr;
    private String imageUrlStr;
    private String titleStr;
    private boolean isFullScreen;
    /**
     * Stays 0 unless initTitle matches a known section or the four-argument setShareInfo finds a
     * marker in the id.
     */
    private int webShareType = 0;
    /**
     * Only the four-argument setShareInfo assigns this.
     */
    private String webShareID;

    /**
     * Both are static and live from openImageChooserActivity until onActivityResult. Each is
     * answered at most once and then set to null, so a late result cannot reach an old callback.
     */
    private static ValueCallback<Uri> uploadFile;
    private static ValueCallback<Uri[]> uploadFileAboveL;
    /**
     * Request codes: 9999 for the file chooser, 1 for the camera, 2 for the gallery.
     * previewPicture uses 111, which onActivityResult only meets on its cancel path.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 9999;
    private final static String MIME_TYPE_IMAGE_JPEG = "image/*";
    private static final int GET_CAMERA_IMAGE = 1;        //相机
    private static final int GET_FILE_IMAGE = 2;        //图库

    /**
     * Both the camera flow and the gallery flow require all three of these before they start.
     */
    private static String[] PERMISSIONS_CAMERA = {          //需要的权限
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    /**
     * previewPicture reads isLocalImage to choose between localImageName and the shared camera
     * temp path.
     */
    private String localImageName;
    private boolean isLocalImage;
    /**
     * MHandler message codes: HANDLER_TIP shows a toast and HANDLER_PROGRESS shows the binding
     * progress dialog.
     */
    private static final int HANDLER_TIP = 3;        //提示框Handler
    private static final int HANDLER_PROGRESS = 5;            //进度条
    private DataReceiver dataReceiver;
    private MyProgressDialog progressDialog;

    /**
     * Holds the bitmap that saveImage writes. The image-load callback recycles the previous one
     * before replacing it.
     */
    private Bitmap mOriginalBitmap;
    /**
     * Created while the activity is constructed on the main thread, so uploadCallSuccess can post
     * to it from worker threads and reach the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Carries messages from DataReceiver; MHandler holds the activity only weakly.
     */
    private Handler mHandler = new MHandler(this);

    /**
     * Called when the activity is first created.
     */
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // The share SDK is initialised before any ShareSDK.getPlatform call that onClick may make
        // later.
        MobSDK.init(this, "YOUR_MOB_APP_KEY", "YOUR_MOB_APP_SECRET");
        // Stores into a field that is not declared here; setFullScreen later toggles status-bar
        // and navigation-bar tint through it.
        tintManager = new SystemBarTintManager(this);

        setContentView(R.layout.xx_local_webview);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        findViewById(R.id.rtset_www).setOnClickListener(this);
        nav_aboutxx = (RelativeLayout) findViewById(R.id.nav_aboutxx);
        nav_aboutxx1 = (RelativeLayout) findViewById(R.id.nav_aboutxx1);
        editSearch = (EditText) findViewById(R.id.editSearch);
        findViewById(R.id.rtset_www1).setOnClickListener(this);

        //去除小屏幕的浏览器
        getWindow().getDecorView().addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                ArrayList<View> outView = new ArrayList<>();
                getWindow().getDecorView().findViewsWithText(outView, "QQ浏览器", View.FIND_VIEWS_WITH_TEXT);
                int count = outView.size();
                if (count > 0) {
                    outView.get(0).setVisibility(View.GONE);
                }
            }
        });
        editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Accepts the search action and also IME_ACTION_UNSPECIFIED, which some keyboards
                // and Enter keys report instead.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                    final String keyword = editSearch.getText().toString().trim();
                    // With a blank or whitespace-only keyword it shows a toast and returns false,
                    // leaving the editor to its default handling.
                    if (TextUtils.isEmpty(keyword)) {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                ToastUtils.show("请输入搜索关键字");
                            }
                        });
                        return false;
                    } else {
                        if (vv != null) {
                            try {
                                // '+' becomes "%2B" before form encoding, and its '%' is then
                                // encoded again. For example, "a+b" becomes "a%2Bb" and the body
                                // becomes "k=a%252Bb".
                                String postResult = "k=" + URLEncoder.encode(keyword.replace("+", "%2B"), "UTF-8");
                                // The form is posted to the address the activity was launched
                                // with, not to the page currently shown. The encoded body is plain
                                // ASCII, so the default charset in getBytes does not change it.
                                vv.postUrl(url, postResult.getBytes());
                            } catch (UnsupportedEncodingException e) {
                            }
                        }
                        // Returning true consumes the search action, so the keyboard does not act
                        // on it further.
                        return true;
                    }
                }
                return false;
            }
        });

        title = (TextView) findViewById(R.id.nav_title);
        iv_menu = (ImageView) findViewById(R.id.iv_menu);
        // Inflated once. Every BottomView built in ShowShareView reuses this same view, which is
        // why ShowShareView detaches it first.
        showView = View.inflate(this, R.layout.bottom_view, null);

        ll_qzone = (LinearLayout) showView.findViewById(R.id.ll_qqzone);
        ll_qq = (LinearLayout) showView.findViewById(R.id.ll_qq);
        ll_sinawebo = (LinearLayout) showView.findViewById(R.id.ll_sinaweibo);
        ll_wechat = (LinearLayout) showView.findViewById(R.id.ll_wechat);
        bt_cancle = (Button) showView.findViewById(R.id.bt_cancle);
        ll_wechatmoment = (LinearLayout) showView.findViewById(R.id.ll_wechatmoment);
        ll_friends = (LinearLayout) showView.findViewById(R.id.ll_friends);
        ll_share = (LinearLayout) showView.findViewById(R.id.ll_share);

        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        String ftitle = intent.getStringExtra("ftitle");

        iv_menu.setOnClickListener(this);
        ll_wechat.setOnClickListener(this);
        ll_sinawebo.setOnClickListener(this);
        ll_qq.setOnClickListener(this);
        ll_qzone.setOnClickListener(this);
        ll_wechatmoment.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        ll_friends.setOnClickListener(this);
        bt_cancle.setOnClickListener(this);
        initTitle(ftitle);
        vv = (WebView) findViewById(R.id.xx_webid);
        // The same JSInterface type is registered under one of two names: "photo" on the quick-buy
        // page and "util" everywhere else. With no url extra, no interface is added.
        if (url != null) {
            if (url.contains("member/quickBuy")) {
                vv.addJavascriptInterface(new JSInterface(vv.getContext()), "photo");
            } else {
                vv.addJavascriptInterface(new JSInterface(vv.getContext()), "util");
            }
        }

        // A long press on an image, or on an image inside a link, opens the save-photo dialog with
        // the image address from getExtra. Returning false leaves the WebView's own long-press
        // handling in place.
        vv.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                HitTestResult result = null;
                try {
                    result = vv.getHitTestResult();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                int type = result.getType();

                if (type == WebView.HitTestResult.IMAGE_TYPE || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    // 处理长按事件
                    String tempUrl = result.getExtra();
                    GetAlertDialog.savePhotoAlertDialog(arg0.getContext(), tempUrl);
                }

                return false;
            }
        });
        // Cookies are synced before loadUrl so the first request already carries them.
        WebViewCookieSetUtils.synCookies(vv, url);

        vv.loadUrl(url);
        UIHelper.initLocalWebView(vv);
    }

    private void initTitle(String ftitle) {

        // The pattern must match the whole url. For example,
        // "<scheme>://m.<domain>/app/expo/et12_t3_tid45/" matches, but the same address with a
        // query string appended does not.
        Pattern expositionReg = Pattern.compile(Consts.httpSite + "://m." + Consts.site_Domain + "/app/expo/et\\d+_t\\d+_tid\\d+/");
        Matcher isexpositionMatcher = expositionReg.matcher(url);
        boolean isexposition = isexpositionMatcher.matches();
        // Exposition pages show the second header bar instead of the first, and they skip the
        // title, menu and share-type logic below, including the ftitle override.
        if (isexposition || url.equals(Consts.httpSite + "://m." + Consts.site_Domain + "/app/expo/exhibition/list.html")) {
            nav_aboutxx.setVisibility(View.GONE);
            nav_aboutxx1.setVisibility(View.VISIBLE);
        } else {
            nav_aboutxx1.setVisibility(View.GONE);
            // Enrolment, registration and meeting detail pages hide both header bars.
            if (url.contains("exenrol/detail/") || url.contains("exregister/detail/") || url.contains("/exmeeting/detail/")) {
                nav_aboutxx.setVisibility(View.GONE);
            } else
                nav_aboutxx.setVisibility(View.VISIBLE);

            // Only pages under m.<domain>/app get a section title and share type; other addresses
            // keep the layout's title unless ftitle is given.
            if (url.contains("m." + Consts.site_Domain + "/app")) {
                // Any detail page shows the menu icon; some branches below change it again (news
                // shows it, member registration removes it).
                if (url.contains("/detail/")) {
                    iv_menu.setVisibility(View.VISIBLE);
                } else {
                    iv_menu.setVisibility(View.INVISIBLE);
                }
                // The branches are tested in order and the first substring found wins. For
                // example, an address containing both "/product" and "/company/" is labelled 产品
                // with the Products share type.
                if (url.contains("/news")) {
                    title.setText("资讯");
                    iv_menu.setVisibility(View.VISIBLE);
                    webShareType = WebShareType.MT_News_Industry.getValue();
                } else if (url.contains("/tech/detail")) {
                    title.setText("技术");
                    webShareType = WebShareType.MT_ArticleInfo.getValue();
                } else if (url.contains("/interview/detail")) {
                    title.setText("访谈");
                    webShareType = WebShareType.MT_News_Story.getValue();
                } else if (url.contains("/video/detail")) {
                    title.setText("视频");
                    webShareType = WebShareType.MTZ_Video.getValue();
                } else if (url.contains("/exhibition/detail")) {
                    title.setText("会展");
                    webShareType = WebShareType.MT_ExhibitionInfo.getValue();
                } else if (url.contains("/about/feedback")) {
                    title.setText("意见反馈");
                } else if (url.contains("/offer_tender/")) {
                    title.setText("招标");
                } else if (url.contains("/product")) {
                    title.setText("产品");
                    webShareType = WebShareType.Products.getValue();
                    // Only an exact product page such as ".../app/st7/product_123.html" shows the
                    // menu; other product addresses keep the visibility set above.
                    Pattern productReg = Pattern.compile(Consts.httpSite + "://m." + Consts.site_Domain + "/app/st\\d+/product_\\d+.html");
                    Matcher isproductMatcher = productReg.matcher(url);
                    boolean isproduct = isproductMatcher.matches();
                    if (isproduct) {
                        iv_menu.setVisibility(View.VISIBLE);
                    }

                } else if (url.contains("/company/")) {
                    title.setText("企业");
                    webShareType = WebShareType.Company.getValue();
                } else if (url.contains("/news/newscomment")) {
                    title.setText("评论");
                } else if (url.contains("/friend/photograph")) {
                    title.setText("随手拍");
                    webShareType = WebShareType.Photograph.getValue();
                } else if (url.contains("/search")) {
                    title.setText("搜索");
                } else if (url.contains("/favorites/t")) {
                    title.setText("收藏");
                } else if (url.toLowerCase().contains("/engineering/detail")) {
                    title.setText("工程");
                } else if (url.contains("/app/my/register")) {
                    title.setText("会员注册");
                    iv_menu.setVisibility(View.GONE);
                } else if (url.contains("/offer_sale/")) {
                    title.setText("供应");
                } else if (url.contains("/offer_buy/")) {
                    // The label depends on which site Consts.site names; the share type is the
                    // same for both labels.
                    if (Consts.site.contains("nongjx") || Consts.site.contains("zyzhan") || Consts.site.contains("86pla")) {
                        title.setText("商机");
                    } else {
                        title.setText("求购");
                    }
                    webShareType = WebShareType.Mt_BuyShow.getValue();
                } else if (url.contains("/job")) {
                    title.setText("招聘");
                } else if (url.contains("app/shop/used")) {
                    title.setText("二手产品");
                }

            }
            // A non-null ftitle replaces whatever title the section checks chose.
            if (ftitle != null)
                title.setText(ftitle);
        }

    }

    @Override
    protected void onDestroy() {
        // Teardown runs in this order: stop loading, detach child views, drop the client, stop
        // cookie sync, destroy, then null vv so queued script runnables skip it. Any Throwable is
        // logged, and the finally block makes sure super.onDestroy still runs.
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
            if (bottomView != null)
                bottomView.dismissBottomView();
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            super.onDestroy();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both back buttons close the activity.
            case R.id.rtset_www:
            case R.id.rtset_www1:
                finish();
                break;
            case R.id.iv_menu:
                // What the menu does depends on the title currently shown: 求购 toggles the popup
                // menu, and any other title, including an empty one, opens the share panel.
                String navitle = title.getText().toString();
                if (!TextUtils.isEmpty(navitle)) {
                    if (navitle.equals("求购")) {
                        // Pressing again while the popup is showing closes it and clears the
                        // field; otherwise a new PopupWindow is built, filled by showPopup and
                        // anchored under the icon.
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        } else {
                            popupWindow = new PopupWindow(this);
                            showPopup();
                            popupWindow.showAsDropDown(view);
                        }
                    } else {
                        ShowShareView();
                    }
                } else {
                    ShowShareView();
                }

                break;
            // 下面每个分享到指定平台的按钮的id,都为括号里注明的
            case R.id.ll_wechat: // 微信好友(Wechat)
                // WeChat friends is shared without an install check. The platform name passed on
                // must equal one of the strings showShare compares against.
                Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
                showShare(wechat.getName());

                break;
            case R.id.ll_sinaweibo: // 新浪微博
                Platform sinaWebo = ShareSDK.getPlatform(SinaWeibo.NAME);
                // The other platforms check that their client app is installed and show a toast if
                // it is not. QQ Zone checks for the QQ client package.
                if (AppInstall.isInstalled(this, "com.sina.weibo")) {
                    showShare(sinaWebo.getName());
                } else {
                    ToastUtils.show("请安装新浪微博客户端");
                }
                break;
            case R.id.ll_qq: // QQ
                Platform qq = ShareSDK.getPlatform(QQ.NAME);
                if (AppInstall.isInstalled(this, "com.tencent.mobileqq")) {
                    showShare(qq.getName());
                } else {
                    ToastUtils.show("请安装手机QQ客户端");
                }
                break;
            case R.id.ll_qqzone: // QQ空间
                Platform qzone = ShareSDK.getPlatform(QZone.NAME);
                if (AppInstall.isInstalled(this, "com.tencent.mobileqq")) {
                    showShare(qzone.getName());
                } else {
                    ToastUtils.show("请安装手机QQ客户端");
                }
                break;
            case R.id.ll_wechatmoment: // 微信朋友圈(WechatMoments)
                Platform moment = ShareSDK.getPlatform(WechatMoments.NAME);
                if (AppInstall.isInstalled(this, "com.tencent.mm")) {
                    showShare(moment.getName());
                } else {
                    ToastUtils.show("请安装微信客户端");
                }
                break;
            case R.id.ll_friends:    // 好友
                // Sharing to in-app friends requires login. It serialises a BaseShare with Gson
                // and passes it to ChatSelectActivity in the "share_id" extra.
                if (checkIsLogin()) {
                    BaseShare shareMessage = new BaseShare();
                    String str = null;
                    if (titleStr != null && !titleStr.isEmpty()) {
                        shareMessage.setTitle(titleStr);
                    } else {
                        shareMessage.setTitle(vv.getTitle());
                    }

                    if (contentStr != null && !contentStr.isEmpty()) {
                        shareMessage.setText(contentStr);
                    } else {
                        shareMessage.setText(vv.getTitle());
                    }

                    // Removes every "_u" together with any digits after it from the launch
                    // address. For example, ".../detail/9_u345.html" becomes ".../detail/9.html".
                    // showShare does the same to the current page address instead.
                    Pattern p = Pattern.compile("_u\\d*");
                    Matcher m = p.matcher(url);
                    str = m.replaceAll("");
                    shareMessage.setUrl(str);
                    // The image address may be null when setShareInfo was never called.
                    shareMessage.setImageUrl(imageUrlStr);
                    shareMessage.setType(webShareType);
                    shareMessage.setId(webShareID);

                    Gson gson = new Gson();
                    String jString = gson.toJson(shareMessage);
                    Intent intent = new Intent(WebXxLocalActivity.this, ChatSelectActivity.class);
                    intent.putExtra("share_id", jString);
                    startActivity(intent);
                } else {
                    GetAlertDialog.GetLoginAlertDialog(this);
                }
                break;
            case R.id.bt_cancle:
                if (bottomView != null)
                    bottomView.dismissBottomView();
                break;
            default:
                break;
        }

    }

    private void ShowShareView() {

        if (bottomView != null) {
            // showView is still attached to the previous BottomView's container. Android will not
            // add a view that already has a parent, so the old container is emptied first.
            ViewGroup parent = (ViewGroup) bottomView.getView().getParent();
            parent.removeAllViews();
        }
        bottomView = new BottomView(this, R.style.BottomViewTheme_Transparent, showView);
        bottomView.setAnimation(R.style.BottomToTopAnim);
        bottomView.showBottomView(true);
    }

    /**
     * Either callback may be null. The one that is set is answered in onActivityResult under
     * FILE_CHOOSER_RESULT_CODE, and a newer pending pair overwrites an older one.
     */
    public void openImageChooserActivity(ValueCallback<Uri> uploadFile, ValueCallback<Uri[]> uploadFileAboveL) {
        WebXxLocalActivity.uploadFile = uploadFile;
        WebXxLocalActivity.uploadFileAboveL = uploadFileAboveL;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(MIME_TYPE_IMAGE_JPEG);
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    public void onTakePhotoClick() {
        // 检测权限
        // Android6.0需要动态获取写权限
        if (EasyPermission.isPermissionGrant(WebXxLocalActivity.this, PERMISSIONS_CAMERA)) {
            // The camera writes its picture to the shared temp path, and onActivityResult uploads
            // that same path. mkdirs makes sure the folder exists before the camera app tries to
            // write there.
            File tempFile = new File(FileManager.getSharePhotoTmpPath());
            tempFile.getParentFile().mkdirs();

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {

                uri = FileProvider.getUriForFile(this, "com.cytelor.ybzhan.fileprovider", tempFile);
            } else {
                uri = Uri.fromFile(tempFile);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, GET_CAMERA_IMAGE);
        } else {
            //动态申请
            EasyPermission.with(this).addPermissions(PERMISSIONS_CAMERA).request(new PermissionRequestListener() {
                @Override
                public void onGrant(Map<String, GrantResult> result) {
                    if (EasyPermission.isPermissionGrant(WebXxLocalActivity.this, PERMISSIONS_CAMERA)) {
                        //赋予了权限
                        File tempFile = new File(FileManager.getSharePhotoTmpPath());
                        tempFile.getParentFile().mkdirs();
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        Uri uri;
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            uri = FileProvider.getUriForFile(WebXxLocalActivity.this, "com.cytelor.ybzhan.fileprovider", tempFile);
                        } else {
                            uri = Uri.fromFile(tempFile);
                        }
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                        startActivityForResult(intent, GET_CAMERA_IMAGE);
                    }
                }

                @Override
                public void onCancel(String method) {
                    ToastUtils.show("相机权限未开启应用无法正常使用相机功能");
                    EasyPermission.openSettingPage(WebXxLocalActivity.this);
                }
            });
        }
    }

    public void onLocalPictureClick() {
        // Picking from the gallery asks for the same three permissions as the camera, camera
        // included.
        if (EasyPermission.isPermissionGrant(WebXxLocalActivity.this, PERMISSIONS_CAMERA)) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            startActivityForResult(intent, GET_FILE_IMAGE);
        } else {
            //申请权限
            EasyPermission.with(this).addPermissions(PERMISSIONS_CAMERA).request(new PermissionRequestListener() {
                @Override
                public void onGrant(Map<String, GrantResult> result) {
                    if (EasyPermission.isPermissionGrant(WebXxLocalActivity.this, PERMISSIONS_CAMERA)) {

                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/*");
                        startActivityForResult(intent, GET_FILE_IMAGE);
                    }
                }

                @Override
                public void onCancel(String method) {
                    ToastUtils.show("相机权限未开启应用无法正常使用相机功能");
                    EasyPermission.openSettingPage(WebXxLocalActivity.this);
                }
            });
        }
    }

    /**
     * 拍照、图库选照片或选择文件的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancel from any request, including 111 from previewPicture, answers both pending
        // chooser callbacks with null so the page's file request ends. It then reports code 1
        // (cancel) to the page.
        if (resultCode == RESULT_CANCELED) {
            if (uploadFile != null) {
                uploadFile.onReceiveValue(null);
                uploadFile = null;
            }
            if (uploadFileAboveL != null) {
                uploadFileAboveL.onReceiveValue(null);
                uploadFileAboveL = null;
            }
            //返回给调用函数代码：1--取消   2--失败
            uploadCall(new Integer(1));
            return;
        }

        try {
            if (requestCode == GET_CAMERA_IMAGE) {//相机
                final String path = FileManager.getSharePhotoTmpPath();
                // The upload runs on a new thread because Android forbids network I/O on the main
                // thread. The server's reply goes to uploadCallSuccess, and any exception sends
                // code 2.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            File f = new File(path);
                            String result = UploadUtil.uploadFile(f, Consts.FILE_UPLOAD_URL);
                            uploadCallSuccess(result);
                        } catch (Exception e) {
                            LogUtil.e("set avatar:" + e.getMessage());
                            uploadCall(new Integer(2));
                        }
                    }
                }).start();
            } else if (requestCode == GET_FILE_IMAGE) {//从SD卡选照片
                // A gallery result without data returns without telling the page and without
                // calling super.
                if (intent == null || intent.getData() == null) {
                    return;
                }
                // The picked content Uri is turned into a file path first, because the upload
                // takes a File.
                final String path = BitmapManager.getPath(this, Uri.parse(intent.getData().toString()));
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            File f = new File(path);
                            String result = UploadUtil.uploadFile(f, Consts.FILE_UPLOAD_URL);
                            uploadCallSuccess(result);
                        } catch (Exception e) {
                            LogUtil.e("set avatar:" + e.getMessage());
                            uploadCall(new Integer(2));
                        }
                    }
                }).start();
            } else if (requestCode == FILE_CHOOSER_RESULT_CODE) {//文件上传
                // A chooser result with no pending callback is dropped, and super is not called.
                if (uploadFile == null && uploadFileAboveL == null)
                    return;
                // The Uri stays null unless the result is RESULT_OK and carries data.
                Uri result = intent == null || resultCode != RESULT_OK ? null : intent
                        .getData();
                // When both callbacks are set, only the array form is answered and the single-Uri
                // callback stays pending.
                if (uploadFileAboveL != null) {
                    onActivityResultAboveL(requestCode, resultCode, intent);
                } else if (uploadFile != null) {
                    uploadFile.onReceiveValue(result);
                    uploadFile = null;
                }
            }
        } catch (Exception e) {
            // Any failure while handling a result is reported to the page as code 2.
            LogUtil.e("set avatar:" + e.getMessage());
            uploadCall(new Integer(2));
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadFileAboveL == null)
            return;

        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadFileAboveL.onReceiveValue(results);
        uploadFileAboveL = null;
    }

    /*
     *上传成功
     *@param result 上传成功后返回的信息
     */
    public void uploadCallSuccess(String result) {
        // 转义后放入JS单引号字符串
        final String val = result == null ? null : result.replace("\\", "\\\\").replace("'", "\\'");
        // Backslashes are escaped before quotes; the other order would double the backslash just
        // added in front of each quote. For example, a'b\c becomes a\'b\\c. The call is posted
        // because it comes from upload threads and the WebView must be used on the UI thread.
        handler.post(new Runnable() {
            public void run() {
                if (vv != null)
                    vv.loadUrl("javascript:ptAlertUrlCall('" + val + "')");
            }
        });
    }

    /*
     *上传未成功调用
     */
    public void uploadCall(int code) {
        // Code 1 sends the cancel message. Every other value is sent as code 2 with the error
        // text, so uploadCall(5) reaches the page as 2.
        final int val = code;
        runOnUiThread(new Runnable() {
            public void run() {
                if (vv == null)
                    return;
                if (val == 1)
                    vv.loadUrl("javascript:ptUploadCall(" + val + ",'Upload Cancel')");
                else
                    vv.loadUrl("javascript:ptUploadCall(2,'Upload Error')");
            }
        });
    }

    /*
     *预览图片
     */
    public void previewPicture() {
        // Picks localImageName or the camera temp path based on isLocalImage. The 111 result is
        // not handled beyond the shared cancel path.
        Intent intent = new Intent(this, PictureHandleActivity.class);
        intent.putExtra("picture_path", isLocalImage
                ? localImageName : FileManager.getSharePhotoTmpPath());
        intent.putExtra("picture_type", isLocalImage);
        intent.putExtra("flag", true);
        startActivityForResult(intent, 111);
    }

    /**
     * Title falls back from titleStr to the page title and then to the app name followed by 分享.
     * Text falls back from contentStr to the page title. Link fields are added only when the
     * launch address is non-empty; they use the current page address with "_u" digits removed and
     * depend on which platform name was passed. A null name gets no link or image at all.
     */
    public void showShare(String platformName) {
        OnekeyShare oks = new OnekeyShare();
        if (platformName != null) {
            oks.setPlatform(platformName);
        }

        oks.disableSSOWhenAuthorize();
        if (titleStr != null && !titleStr.isEmpty()) {
            oks.setTitle(titleStr);
        } else {
            String titleText = vv.getTitle();
            if (titleText != null && !titleText.isEmpty()) {
                oks.setTitle(titleText);
            } else {
                oks.setTitle(getString(R.string.app_name) + "分享");
            }
        }

        if (contentStr != null && !contentStr.isEmpty()) {
            oks.setText(contentStr);
        } else {
            oks.setText(vv.getTitle());
        }
        if (url.length() != 0) {
            String str = vv.getUrl();
            Pattern p = Pattern.compile("_u\\d*");
            Matcher m = p.matcher(str);
            str = m.replaceAll("");

            if ("Wechat".equals(platformName)) {
                setImage(oks, "ic_launcher.png");
                oks.setUrl(str);
            } else if ("QQ".equals(platformName)) {
                setImage(oks, "ic_launcher.png");
                oks.setTitleUrl(str);
            } else if ("QZone".equals(platformName)) {
                oks.setTitleUrl(str);
                if (titleStr != null && !titleStr.isEmpty()) {
                    oks.setSite(titleStr);
                } else {
                    oks.setSite(vv.getTitle());
                }
                oks.setSiteUrl(str);
                // The QZone image is built from the first login server address on port 8090, in a
                // file named after Consts.site.
                oks.setImageUrl(Consts.httpSite + "://" + Consts.SERVER_LOGIN_IP[0] + ":8090/file/" + Consts.site + ".png");
            } else if ("SinaWeibo".equals(platformName)) {
                if (titleStr != null && !titleStr.isEmpty()) {
                    // Sina Weibo gets the link added straight after the text with no separator.
                    // For example, title "Pump" and link "u" give "Pumpu".
                    oks.setText(titleStr + str);
                } else if (contentStr != null && !contentStr.isEmpty()) {
                    oks.setText(contentStr + str);
                } else {
                    oks.setText(vv.getTitle() + str);
                }
                setImage(oks, "ic_launcher.png");
            } else if ("WechatMoments".equals(platformName)) {
                setImage(oks, "ic_launcher.png");
                oks.setUrl(str);
            }


        }

        oks.show(this);
    }

    private void setImage(OnekeyShare oks, String drawableName) {
        // A remote image is used when its address is non-empty and has no ".gif" anywhere in it.
        // Otherwise the named asset is copied to the cache and its local path is used, so
        // "x.gif?v=2" also falls back.
        if (imageUrlStr != null && !imageUrlStr.isEmpty() && !imageUrlStr.contains(".gif")) {
            oks.setImageUrl(imageUrlStr);
        } else {
            oks.setImagePath(getAssetsCacheFile(this, drawableName));
        }
    }

    /**
     * 获取 assets中的文件
     *
     * @param context  上下文
     * @param fileName 文件名称
     * @return 缓存文件的绝对路径
     */
    public String getAssetsCacheFile(Context context, String fileName) {
        // Each call copies the asset over the cache file of the same name. An IOException is only
        // logged and the path is still returned, so the file there may be missing or only partly
        // written.
        File cacheFile = new File(context.getCacheDir(), fileName);
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            try {
                FileOutputStream outputStream = new FileOutputStream(cacheFile);
                try {
                    byte[] buf = new byte[1024];
                    int len;
                    // The loop stops when read returns -1 at end of stream. The nested finally
                    // blocks close the output stream before the input stream, even when a write
                    // fails.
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

    // 分享信息得到
    public void setShareInfo(String title, String iUrl, String content) {
        // This form leaves webShareType and webShareID as they were.
        titleStr = title;
        imageUrlStr = iUrl;
        contentStr = content;
    }

    public void setShareInfo(String title, String iUrl, String content, String id) {
        titleStr = title;
        imageUrlStr = iUrl;
        contentStr = content;
        // Markers are matched in any case and removed from the id. For example, "88true" stores id
        // "88" with the story type, and "88False" stores "88" with the industry-news type. If both
        // are present, the true marker is checked second and wins.
        if (id.toLowerCase().indexOf("false") >= 0) {
            id = id.replaceAll("(?i)false", "");
            webShareType = WebShareType.MT_News_Industry.getValue();
        }
        if (id.toLowerCase().indexOf("true") >= 0) {
            id = id.replaceAll("(?i)true", "");
            webShareType = WebShareType.MT_News_Story.getValue();
        }
        webShareID = id;
    }

    public UserInfo sendUserInfo(int userId) {
        // Reads the stored profile for the given user id through a new provider each call.
        UserDataProvider provider = new UserDataProvider(this);
        UserInfo info = provider.getOwnInfo(userId);
        return info;
    }


    public void sendProductInfo(String targetId, String session, String url, int token, String title, int from, int product_id, String jpg, String price, String companyName) {
        int userid = 0;
        int tareid = 0;
        try {
            // A targetId that is not a number ends the method silently. Chatting with your own id
            // shows a toast instead.
            tareid = Integer.parseInt(targetId);
        } catch (Exception e) {
            return;
        }
        userid = PacketDigest.instance().getUserId();
        if (userid == tareid) {
            ToastUtils.show(R.string.is_my_id);
            return;
        }
        // Tells the page about the chat session before leaving. session is inserted into the
        // script unquoted, so it has to be a valid script expression already.
        final String js = "javascript:InSertAppSession(" + userid + "," + targetId + "," + BindInfoDataProvider.GetUseridByAppid(WebXxLocalActivity.this) + "," + session + ")";
        runOnUiThread(new Runnable() {
            public void run() {
                vv.loadUrl(js);
            }
        });
        String rawTitle = title;
        title = "";
        try {
            // If decoding fails, the raw title is kept; a null raw title leaves the empty string
            // set above.
            title = URLDecoder.decode(rawTitle, "utf-8");
        } catch (Exception e) {
            if (rawTitle != null)
                title = rawTitle;
        }
        try {
            // Decoding failures are ignored and the url is left as it came. ".html" is added only
            // to a non-empty address.
            url = URLDecoder.decode(url, "utf-8");
            if (StringUtils.isNotEmpty(url)) {
                url += ".html";
            }
        } catch (Exception e) {
        }
        // The product summary joins company, image, price, url and product id with commas, for
        // example "Acme,a.jpg,12,p.html,5".
        String desc = companyName + "," + jpg + "," + price + "," + url + "," + product_id;
        // from == 1 always sends the summary. Otherwise a product id of 0 sends a plain link, and
        // any other id uses the overload that takes title before url plus the summary.
        if (from == 1) {
            ShareOperate.jumpChatActivity(this, tareid, (byte) 1, url, token, title, desc);

        } else {
            if (product_id == 0) {
                ShareOperate.jumpChatActivity(this, tareid, (byte) 1, url, token, title);
            } else {
                ShareOperate.jumpChatActivity(this, tareid, (byte) 1, title, url, desc);
            }
        }
    }

    public boolean savePictureToLocalAlbum(String url) {
        if (TextUtils.isEmpty(url))
            return false;
        if (url.isEmpty())
            return false;
        // If loadImageAsyn hands back a bitmap right away, it is saved below. A null return makes
        // this method return false, and any saving is left to the callback when the image arrives.
        mOriginalBitmap = ImageLoader.instance().loadImageAsyn(url, 0, new ImageLoader.ImageCallback() {
            @Override
            public void loadImage(String imageUrl, Bitmap bitmap) {
                if (bitmap == null) {
                    showNotice(false);
                    return;
                } else {
                    // The bitmap held so far is recycled before the newly loaded one replaces it.
                    if (mOriginalBitmap != null && !mOriginalBitmap.isRecycled())
                        mOriginalBitmap.recycle();
                    mOriginalBitmap = bitmap;
                    saveImage();
                }
            }
        });

        if (mOriginalBitmap == null)
            return false;
        else {
            return saveImage();
        }
    }

    public void jumpUserDetailsActivity(int id) {
        // Opens the profile for the given id, with type set to 1.
        Intent intent = new Intent(WebXxLocalActivity.this,
                UserInfoActivity.class);
        intent.putExtra("user_id", id);
        intent.putExtra("type", 1);
        startActivity(intent);
    }

    public void showNotice(boolean saveResult) {
        if (saveResult) {
            ToastUtils.show("保存到相册");
        } else {
            ToastUtils.show("保存失败");
        }
    }

    private boolean saveImage() {
        // The bitmap is inserted into the media store, its content Uri is resolved to a file path,
        // and a scan broadcast is sent for that file. An empty result from either of the first two
        // steps shows the failure toast and returns false.
        String url = MediaStore.Images.Media.insertImage(getContentResolver(), mOriginalBitmap, null, null);
        if (StringUtils.isEmpty(url)) {
            showNotice(false);
            return false;
        }
        String filePath = queryPathWithUri(url);
        if (StringUtils.isEmpty(filePath)) {
            showNotice(false);
            return false;
        }

        File file = new File(filePath);
        //使刚保存的图库里的东西刷新出来
        Uri localUri = null;
        // Uses the same FileProvider rule as the camera flow for the Uri in the scan broadcast.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            localUri = FileProvider.getUriForFile(WebXxLocalActivity.this, "com.cytelor.ybzhan.fileprovider", file);
        } else {
            localUri = Uri.fromFile(file);
        }
        Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
        sendBroadcast(localIntent);
        showNotice(true);
        return true;
    }

    /**
     * 通过uri获取文件的绝对路径
     */
    public String queryPathWithUri(String uri) {
        // Returns null for an empty uri, when the query finds no row, or on any exception. A null
        // cursor throws on moveToFirst and ends up in the catch block, and the cursor is closed in
        // every case where one was opened.
        if (StringUtils.isEmpty(uri))
            return null;
        ContentResolver cr = getContentResolver();
        Cursor cursor = null;
        String path = null;
        try {
            cursor = cr.query(Uri.parse(uri), null, null, null, null);
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            LogUtil.e("queryPathWithUri uri=" + uri + " " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return path;
    }

    /**
     * Expects popupWindow to have been created already; onClick creates it just before calling
     * this. Making the popup focusable and touchable outside, with a transparent background set,
     * lets a tap outside close it.
     */
    public void showPopup() {
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        conentView = layoutInflater.inflate(R.layout.xx_topmenu_more, null);
        popupWindow.setContentView(conentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);

        RelativeLayout memberBuyLayout = (RelativeLayout) conentView.findViewById(R.id.memberbuyBt);
        RelativeLayout collectLayout = (RelativeLayout) conentView.findViewById(R.id.collectBt);
        RelativeLayout shareLayout = (RelativeLayout) conentView.findViewById(R.id.shareBt);
        memberBuyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PacketDigest.instance().isLogined()) {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), WebXxLocalActivity.class);
                    Config.BindId.getBindId(v.getContext());
                    // This address contains "member/quickBuy", so the new instance of this
                    // activity registers its script bridge under the name "photo".
                    String quickBuyUrl = Consts.httpSite + "://m." + Consts.site_Domain + "/app/member/quickBuy.html";
                    intent.putExtra("url", quickBuyUrl);
                    intent.putExtra("ftitle", "快速发布求购");
                    popupWindow.dismiss();
                    startActivity(intent);
                } else {
                    popupWindow.dismiss();
                    GetAlertDialog.GetLoginAlertDialog(WebXxLocalActivity.this);
                }
            }
        });
        collectLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the page's own favourite function, then closes the menu.
                vv.loadUrl("javascript:DoFavorite()");
                popupWindow.dismiss();
            }
        });
        shareLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                ShowShareView();
            }
        });

    }

    /**
     * 判断用户是否登录
     */
    private boolean checkIsLogin() {
        return PacketDigest.instance().isLogined();
    }

    @Override
    public void onWindowAttributesChanged(
            WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        // The whole flags word must equal this one value exactly. Any extra or missing flag counts
        // as not full-screen.
        if (getWindow().getAttributes().flags == -2122250880) {
            if (!isFullScreen) {
                setFullScreen(true);
            }
        } else {
            setFullScreen(false);
        }
    }

    /**
     * isFullScreen makes both directions idempotent, so repeated attribute callbacks do not keep
     * resetting the tints. Leaving full-screen restores the title-bar colour.
     */
    private void setFullScreen(boolean isFull) {
        if (isFull) {
            if (!isFullScreen) {
                isFullScreen = true;
                tintManager.setStatusBarTintEnabled(false);
                tintManager.setNavigationBarTintEnabled(false);
                tintManager.setNavigationBarTintResource(R.color.transparent);
                tintManager.setStatusBarTintResource(R.color.transparent);
            }
        } else {
            if (isFullScreen) {
                isFullScreen = false;
                tintManager.setStatusBarTintEnabled(true);
                tintManager.setNavigationBarTintEnabled(true);
                tintManager.setTintColor(ContextCompat.getColor(this, R.color.titlebar));
            }
        }
    }

    public void addClientUserAndCompanyAndBindCompany(final String json) {//注册个人和企业，并绑定
        Gson gson = new Gson();
        // A LinkedHashMap keeps the parameters in the order they are put, so paramFormat always
        // sends them in that fixed order.
        final BindCompanyJson bindCompanyJson = gson.fromJson(json, BindCompanyJson.class);

        final Map<String, String> map = new LinkedHashMap<String, String>();
        map.put("userName", bindCompanyJson.getUserName());
        map.put("password", bindCompanyJson.getPassword());
        map.put("password2", bindCompanyJson.getPassword2());
        map.put("trueName", bindCompanyJson.getTrueName());
        map.put("mobilePhone", bindCompanyJson.getMobilePhone());
        map.put("userCompanyName", bindCompanyJson.getUserCompanyName());
        map.put("channelID", bindCompanyJson.getChannelID());
        map.put("introduction", bindCompanyJson.getIntroduction());
        final String data2 = HttpParamUtils.paramFormat(map);

        OkHttpUtils.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8")).url(Consts.urlRegister)
                .content(data2)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        vv.loadUrl("javascript:regFail()");
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty reply returns without telling the page anything.
                        if (response.length() == 0)
                            return;
                        // The first and last characters are dropped before parsing. For example,
                        // "[{...}]" becomes "{...}", which then needs a Detail array whose first
                        // element has a positive Success.
                        String res = response.substring(1, response.length() - 1);
                        try {
                            JSONObject jsObj = new JSONObject(res);
                            JSONArray jsonArray = jsObj.getJSONArray("Detail");
                            if (jsonArray.getJSONObject(0).has("Success")) {
                                if (jsonArray.getJSONObject(0).getInt("Success") > 0) {
                                    getBindSuccessDialog(WebXxLocalActivity.this, bindCompanyJson.getUserName(), bindCompanyJson.getPassword());
                                } else {
                                    ToastUtils.show("注册会员失败");
                                    vv.loadUrl("javascript:regFail()");
                                }
                            } else {
                                ToastUtils.show("注册会员失败");
                                vv.loadUrl("javascript:regFail()");
                            }
                        } catch (Exception e) {
                            ToastUtils.show("注册会员失败");
                            vv.loadUrl("javascript:regFail()");
                        }

                    }
                });
    }

    public void getBindSuccessDialog(Context context, final String bindUsername, final String bindPassword) {
        String strMessage = "注册成功欢迎使用本APP，是否立即绑定到当前登录账号？";
        SpannableStringBuilder messageSpan = new SpannableStringBuilder(strMessage);
        // The dialog cannot be cancelled, so the user has to choose. "是" broadcasts command 1503
        // with the new credentials to the service action, and DataReceiver listens for
        // XX_BIND_ACCOUNT results. "否" closes the activity.
        AlertDialog dialog = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                .setTitle(R.string.progress_tip)
                .setMessage(messageSpan)
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Consts.Action.SERVICE);
                        intent.putExtra("command", 1503);
                        intent.putExtra("name", bindUsername);
                        intent.putExtra("password", bindPassword);
                        sendBroadcast(intent);
                    }
                })
                .setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .create();
        dialog.setCancelable(false);
        dialog.show();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver is registered here and unregistered in onStop, so results arrive only while
        // the activity is visible. A new instance is made on each start.
        registerDataReceiver();
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterDataReceiver();
        // Stopping also cancels any progress dialog still showing.
        progressDialogCancel();
    }

    private void registerDataReceiver() {
        dataReceiver = new DataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Consts.Action.XX_BIND_ACCOUNT);
        registerReceiver(dataReceiver, filter);
    }

    private void unregisterDataReceiver() {
        unregisterReceiver(dataReceiver);
    }

    class DataReceiver extends BroadcastReceiver {
        String bindID;

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter contains only this action, so the check simply guards bindResult.
            if (intent.getAction().equals(Consts.Action.XX_BIND_ACCOUNT))
                bindResult(intent);
        }

        private void bindResult(Intent intent) {// 绑定账号结果
            // A missing status reads as 0 and is treated as failure; status values other than 0, 1
            // and 2 are ignored.
            byte status = intent.getByteExtra("status", (byte) 0);
            String id = intent.getStringExtra("id");
            if (id == null)
                id = "";
            switch (status) {
                case 0:// 绑定失败
                    // obj is left null, so MHandler shows the string resource passed in arg1.
                    mHandler.obtainMessage(HANDLER_TIP,R.string.bind_fail,0).sendToTarget();
                    break;
                case 1:// 绑定成功
                    // The progress message is queued and only shown after this receiver returns.
                    // The activity then opens the bind detail page and finishes itself.
                    mHandler.sendEmptyMessage(HANDLER_PROGRESS);
                    ToastUtils.show(R.string.bind_success);
                    startActivity(new Intent(WebXxLocalActivity.this, MemberBindDetailActivity.class)
                            .putExtra("id", id));
                    finish();
                    break;
                case 2:// 账号已绑定
                    mHandler.obtainMessage(HANDLER_TIP,R.string.bind_yet,0).sendToTarget();
                    break;
            }
        }
    }

    private void createProgressDialog() {
        // The dialog is built the first time and reused after that; later calls only reset its
        // message.
        if(progressDialog == null)
            progressDialog = new MyProgressDialog(this , 120000 , getString(R.string.login_timeout_error) ,
                    getString(R.string.progress_tip) ,  getString(R.string.progress_bind));
        else
            progressDialog.setMessage(getString(R.string.progress_bind));
        progressDialog.show();
    }

    private void progressDialogCancel(){
        if(progressDialog != null)
            progressDialog.cancel();
    }

    /**
     * The activity is held through a WeakReference, so queued messages cannot keep it alive; once
     * it is collected, messages are dropped.
     */
    private static class MHandler extends Handler{
        WeakReference<WebXxLocalActivity> bindClass;

        MHandler(WebXxLocalActivity activity){
            bindClass = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg){
            WebXxLocalActivity wxla = bindClass.get();
            if(wxla == null)
                return;
            // Every message first cancels the progress dialog; HANDLER_PROGRESS then creates or
            // reshows it.
            wxla.progressDialogCancel();
            int op = msg.what;
            switch (op){
                case HANDLER_TIP:
                    // A message object is shown as text; otherwise arg1 is taken as a string
                    // resource id.
                    if(msg.obj != null)
                        ToastUtils.show(msg.obj.toString());
                    else
                        ToastUtils.show(msg.arg1);
                    break;
                case HANDLER_PROGRESS:
                    wxla.createProgressDialog();
                    break;
            }
        }
    }
}
