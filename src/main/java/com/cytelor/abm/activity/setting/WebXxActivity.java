/*
 * Hosts one web page, taken from the "url" intent extra, in a WebView and fits the screen to that
 * page. URL patterns pick the title, which toolbar shows, the menu button and the share type. A
 * JSInterface bridge lets the page call public methods here, such as setShareInfo,
 * sendProductInfo, savePictureToLocalAlbum and the image pick or capture methods. Results go back
 * to the page by loading javascript: URLs. Share fields set by the page feed both the share sheet
 * and the in-app chat share. Static upload callbacks are stored when a chooser opens and consumed
 * in onActivityResult. A bind-result receiver is registered in onStart and unregistered in onStop.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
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
import com.tencent.smtt.sdk.WebView;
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
 * Screen for one web page; it also handles clicks on the back buttons, the menu button and each
 * share-sheet entry.
 */
public class WebXxActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set to null in onDestroy, so Runnables posted from worker threads or callbacks check for
	 * null before loading script into it.
	 */
	private WebView vv;
	/**
	 * Bound to the thread that constructs the activity; uploadCallSuccess posts to it so upload
	 * threads can reach the WebView.
	 */
	private Handler handler = new Handler();
	/**
	 * Receives HANDLER_TIP and HANDLER_PROGRESS messages sent from DataReceiver.
	 */
	private Handler handler1 = new MHandler(this);
	private TextView title;
	private ImageView iv_menu;
	/**
	 * Starting page address. initTitle, the search POST and the chat share all read it, so it is
	 * expected to be present.
	 */
	private String url;
	/**
	 * Stays 0 unless initTitle or the four-argument setShareInfo assigns a WebShareType value; it
	 * is copied into BaseShare for chat shares.
	 */
	private int webShareType = 0;
	/**
	 * Set only by setShareInfo. When null or empty, showShare and the chat share fall back to the
	 * page's own title.
	 */
	private String titleStr;
	private String contentStr;
	private String imageUrlStr;
	private String webShareID;
	private RelativeLayout nav_aboutxx;
	private RelativeLayout nav_aboutxx1;
	private EditText editSearch;
	private BottomView bottomView;
	private Button bt_cancle;
	private LinearLayout ll_qzone;
	private LinearLayout ll_friends;
	private LinearLayout ll_qq;
	private LinearLayout ll_wechat;
	private LinearLayout ll_wechatmoment;
	private LinearLayout ll_sinawebo;
	private LinearLayout ll_share;

	private static final int GET_CAMERA_IMAGE = 1;
	private static final int GET_FILE_IMAGE = 2;
	/**
	 * The camera and local-picture flows both require all three permissions, so granting only
	 * storage still leads to a permission request.
	 */
	private static String[] PERMISSIONS_CAMERA = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA };
	/**
	 * Despite its name, this is the wildcard image type, so the chooser accepts any image format.
	 */
	private static final String MIME_TYPE_IMAGE_JPEG = "image/*";
	private String localImageName;
	private boolean isLocalImage;
	/**
	 * Kept static and filled by openImageChooserActivity; the single-Uri and Uri-array callbacks
	 * are each cleared after receiving a value, so every chooser result is delivered once.
	 */
	private static ValueCallback<Uri> uploadFile;
	private static ValueCallback<Uri[]> uploadFileAboveL;
	private static final int FILE_CHOOSER_RESULT_CODE = 9999;

	/**
	 * Holds the last bitmap loaded for saving; the loader callback recycles the previous one
	 * before replacing it.
	 */
	private Bitmap mOriginalBitmap;
	private int entry;

	private View conentView;
	private PopupWindow popupWindow = null;

	private DataReceiver dataReceiver;
	private MyProgressDialog progressDialog;

	private final static int HANDLER_TIP = 3;
	private final static int HANDLER_PROGRESS = 5;
	/**
	 * The share sheet is inflated once and reused by every new BottomView; ShowShareView detaches
	 * it from its old parent first.
	 */
	private View showView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);

		// Initialises the share SDK before any share view or platform lookup can run.
		MobSDK.init(WebXxActivity.this, "YOUR_MOBSDK_APP_KEY", "YOUR_MOBSDK_APP_SECRET");

		tintManager = new SystemBarTintManager(this);

		// The layout must be set before any findViewById call below.
		this.setContentView(R.layout.xx_webview);
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);

		findViewById(R.id.rtset_www).setOnClickListener(this);

		nav_aboutxx = (RelativeLayout) findViewById(R.id.nav_aboutxx);
		nav_aboutxx1 = (RelativeLayout) findViewById(R.id.nav_aboutxx1);
		editSearch = (EditText) findViewById(R.id.editSearch);
		findViewById(R.id.rtset_www1).setOnClickListener(this);

		// On every layout pass, hides the first view in the window whose text matches this label,
		// so the label stays hidden even if the view is re-added.
		getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				ArrayList<View> listView1 = new ArrayList<View>();
				getWindow().getDecorView().findViewsWithText(listView1, "QQ浏览器", View.FIND_VIEWS_WITH_TEXT);
				if (listView1.size() > 0) {
					listView1.get(0).setVisibility(View.GONE);
				}
			}
		});

		// Runs for the keyboard search action and for IME_NULL, which a hardware Enter key sends.
		// It returns true only when a search was started, so an empty key leaves the action
		// unconsumed.
		editSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
					String key = editSearch.getText().toString().trim();
					if (TextUtils.isEmpty(key)) {
						WebXxActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ToastUtils.show("请输入搜索关键字");
							}
						});
						return false;
					} else {
						if (vv != null) {
							String postData = null;
							try {
								// '+' is pre-escaped, and URLEncoder then encodes its '%'. For
								// example "a+b" becomes "a%2Bb" and is posted as "k=a%252Bb".
								// Encoding failure is ignored and nothing is posted.
								key = key.replace("+", "%2B");
								postData = "k=" + URLEncoder.encode(key, "UTF-8");
								// The search is sent as a form body POSTed to the page's own URL,
								// not to a separate search endpoint.
								vv.postUrl(url, postData.getBytes());
							} catch (UnsupportedEncodingException e) {}
						}
					}
					return true;
				}
				return false;
			}
		});

		title = (TextView) findViewById(R.id.nav_title);

		iv_menu = (ImageView) findViewById(R.id.iv_menu);

		// Share-sheet buttons are looked up in the detached inflated view, not in the activity
		// layout.
		showView = View.inflate(this, R.layout.bottom_view, null);
		ll_qzone = (LinearLayout) showView.findViewById(R.id.ll_qqzone);
		ll_qq = (LinearLayout) showView.findViewById(R.id.ll_qq);
		ll_sinawebo = (LinearLayout) showView.findViewById(R.id.ll_sinaweibo);
		ll_wechat = (LinearLayout) showView.findViewById(R.id.ll_wechat);
		bt_cancle = (Button) showView.findViewById(R.id.bt_cancle);
		ll_wechatmoment = (LinearLayout) showView.findViewById(R.id.ll_wechatmoment);
		ll_friends = (LinearLayout) showView.findViewById(R.id.ll_friends);
		ll_share = (LinearLayout) showView.findViewById(R.id.ll_share);

		url = this.getIntent().getStringExtra("url");
		// Optional override for the title; initTitle applies it after the URL-based title, except
		// on expo pages.
		String ftitle = this.getIntent().getStringExtra("ftitle");

		iv_menu.setOnClickListener(this);
		ll_wechat.setOnClickListener(this);
		ll_sinawebo.setOnClickListener(this);
		ll_qq.setOnClickListener(this);
		ll_qzone.setOnClickListener(this);
		ll_wechatmoment.setOnClickListener(this);
		ll_share.setOnClickListener(this);
		ll_friends.setOnClickListener(this);
		bt_cancle.setOnClickListener(this);

		// Must run after title, iv_menu and both nav layouts are found, because initTitle changes
		// their text and visibility.
		initTitle(ftitle);

		vv = (WebView) findViewById(R.id.xx_webid);

		// Quick-buy pages get the bridge under the name "photo", and all other pages get it under
		// "util". No bridge is added when url is null.
		if (url != null) {
			if (url.contains("member/quickBuy")) {
				vv.addJavascriptInterface(new JSInterface(vv.getContext()), "photo");
			} else {
				vv.addJavascriptInterface(new JSInterface(vv.getContext()), "util");
			}
		}

		vv.setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {

				WebView.HitTestResult result = null;
				try {
					result = vv.getHitTestResult();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Only image hit types open the save dialog. Returning false keeps the WebView's
				// default long-press handling.
				int type = result.getType();
				// 5: 图片, 8: 带链接的图片
				if (type == 5 || type == 8) {
					// 获取图片地址
					final String imgUrl = result.getExtra();
					GetAlertDialog.savePhotoAlertDialog(v.getContext(), imgUrl);
				}

				return false;
			}
		});

		// Cookies are synced before loadUrl, so the first request already carries the session.
		WebViewCookieSetUtils.synCookies(vv, url);
		vv.loadUrl(url);
		UIHelper.initWebView2(vv);
	}

	/**
	 * Matching uses matches(), so the whole URL must fit a pattern. For example
	 * ".../app/expo/t12_tid34/" matches pUrl, but the same address followed by "?a=1" does not.
	 */
	private void initTitle(String ftitle) {
		Pattern pUrl = Pattern.compile(Consts.httpSite + "://m." + Consts.site_Domain + "/app/expo/t\\d+_tid\\d+/");
		Pattern pUrl1 = Pattern.compile(Consts.httpSite + "://m." + Consts.site_Domain + "/app/expo/et\\d+_t\\d+_tid\\d+/");

		Matcher maUrl = pUrl.matcher(url);

		// Expo list and detail pages show the alternate toolbar and return early, which keeps the
		// layout's default title and ignores ftitle.
		if (pUrl1.matcher(url).matches() || maUrl.matches() || url.equals(Consts.httpSite + "://m." + Consts.site_Domain + "/app/expo/exhibition/list.html")) {
			nav_aboutxx.setVisibility(View.GONE);
			nav_aboutxx1.setVisibility(View.VISIBLE);
		} else {
			nav_aboutxx1.setVisibility(View.GONE);
			// Enrol, register and meeting detail pages hide both toolbars.
			if (url.contains("exenrol/detail/") || url.contains("exregister/detail/") || url.contains("/exmeeting/detail/")) {
				nav_aboutxx.setVisibility(View.GONE);
			} else {
				nav_aboutxx.setVisibility(View.VISIBLE);
			}
			// Titles and share types are chosen only for app pages on the mobile domain. Other
			// URLs keep the layout's title unless ftitle is given.
			if (url.contains("m." + Consts.site_Domain + "/app")) {
				if (url.contains("/detail/")) {
					iv_menu.setVisibility(View.VISIBLE);
				} else {
					iv_menu.setVisibility(View.INVISIBLE);
				}
				// Branch order decides the result. A "/news" URL is matched before "/tech/detail"
				// and the others, and a URL containing both "/product" and "/company/" is treated
				// as a product.
				if (url.contains("/news") || url.contains("companyNews")) {
					title.setText("资讯");
					iv_menu.setVisibility(View.VISIBLE);
					// Comment pages keep the news share type, but the menu is hidden.
					if (url.contains("/newscomment_t1/par_0/flo_0/")) {
						title.setText("评论");
						iv_menu.setVisibility(View.GONE);
					} else if (url.contains("/news/newscomment")) {
						title.setText("评论");
						iv_menu.setVisibility(View.GONE);
					}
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
					// The menu button appears only for an exact product page such as
					// ".../app/st3/product_45.html", with digits in both places.
					Pattern p = Pattern.compile(Consts.httpSite + "://m." + Consts.site_Domain + "/app/st\\d+/product_\\d+.html");
					Matcher m = p.matcher(this.url);
					if (m.matches()) {
						iv_menu.setVisibility(View.VISIBLE);
					}
				} else if (url.contains("/company/")) {
					title.setText("企业");
					webShareType = WebShareType.Company.getValue();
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
					// The label for buy offers depends on the site; the share type is the same
					// either way.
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
				} else if (url.contains("member/quickBuy")) {
					title.setText("快速发布求购");
				} else if (url.contains("/meeting/detail/")) {
					title.setText("会展中心");
				} else if (url.contains("/exhibition/comment_t3/par_0/flo_0/")) {
					title.setText("会展评论");
					iv_menu.setVisibility(View.GONE);
				} else if (url.contains("/fmbutie/") || url.contains("/subsidy_public/")) {
					title.setText("补贴");
				} else if (url.contains("/agency/")) {
					title.setText("经销商");
				}
			}
			// Overrides any title chosen above. Because the menu click compares the title text, an
			// override also changes what the menu button does.
			if (ftitle != null) {
				title.setText(ftitle);
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Teardown stops loading, detaches children and the client, stops cookie sync, destroys
		// the view and nulls the field, so later posted callbacks skip it. super.onDestroy runs in
		// finally even if a step throws.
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
			if (bottomView != null) {
				bottomView.dismissBottomView();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			super.onDestroy();
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.rtset_www:
		case R.id.rtset_www1:
			this.finish();

			break;
		case R.id.iv_menu:

			// Only the exact title "求购" toggles the dropdown menu; every other title, including
			// the "商机" variant or an ftitle override, opens the share sheet.
			String titleText = title.getText().toString();
			if (!TextUtils.isEmpty(titleText) && titleText.equals("求购")) {
				// A second tap dismisses the popup and drops it, so the next tap builds a fresh
				// PopupWindow through showPopup.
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

			break;

		case R.id.ll_wechat:
			// This entry opens the share without the installed-app check that the other platform
			// entries perform.
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			showShare(wechat.getName());

			break;
		case R.id.ll_sinaweibo:
			Platform sinaweibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			if (AppInstall.isInstalled(WebXxActivity.this, "com.sina.weibo")) {
				showShare(sinaweibo.getName());
			} else {
				ToastUtils.show("请安装新浪微博客户端");
			}

			break;
		case R.id.ll_qq:
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			if (AppInstall.isInstalled(WebXxActivity.this, "com.tencent.mobileqq")) {
				showShare(qq.getName());
			} else {
				ToastUtils.show("请安装手机QQ客户端");
			}

			break;
		case R.id.ll_qqzone:
			Platform qzone = ShareSDK.getPlatform(QZone.NAME);
			if (AppInstall.isInstalled(WebXxActivity.this, "com.tencent.mobileqq")) {
				showShare(qzone.getName());
			} else {
				ToastUtils.show("请安装手机QQ客户端");
			}

			break;
		case R.id.ll_wechatmoment:
			Platform wechatmoments = ShareSDK.getPlatform(WechatMoments.NAME);
			if (AppInstall.isInstalled(WebXxActivity.this, "com.tencent.mm")) {
				showShare(wechatmoments.getName());
			} else {
				ToastUtils.show("请安装微信客户端");
			}

			break;
		case R.id.bt_cancle:
			if (bottomView != null) {
				bottomView.dismissBottomView();
			}
			break;
		case R.id.ll_share:

			break;
		case R.id.ll_friends:
			// Sharing to in-app chat requires login; otherwise a login prompt is shown and nothing
			// is shared.
			if (!checkIsLogin()) {
				GetAlertDialog.GetLoginAlertDialog(WebXxActivity.this);
				return;
			}
			BaseShare baseSh = new BaseShare();
			if (titleStr == null || titleStr.isEmpty()) {
				baseSh.setTitle(vv.getTitle());
			} else {
				baseSh.setTitle(titleStr);
			}
			if (contentStr == null || contentStr.isEmpty()) {
				baseSh.setText(vv.getTitle());
			} else {
				baseSh.setText(contentStr);
			}
			// Strips "_u" and any digits after it from the starting URL. For example
			// "news_u88.html" becomes "news.html".
			String urlStr = url.replaceAll("_u\\d*", "");
			baseSh.setUrl(urlStr);
			baseSh.setImageUrl(imageUrlStr);
			baseSh.setType(webShareType);
			baseSh.setId(webShareID);
			Gson gson = new Gson();
			// The share is serialised to JSON and passed as "share_id" for ChatSelectActivity to
			// read.
			String baseShJson = gson.toJson(baseSh);
			Intent intent = new Intent(WebXxActivity.this, ChatSelectActivity.class);
			intent.putExtra("share_id", baseShJson);
			startActivity(intent);

			break;
		default:
			break;
		}
	}

	private void ShowShareView() {
		// showView may still be attached to the previous sheet. Clearing that parent's children
		// lets the same view be added to the new BottomView.
		if (bottomView != null) {
			ViewGroup parent = (ViewGroup) bottomView.getView().getParent();
			parent.removeAllViews();
		}
		bottomView = new BottomView(this, R.style.BottomViewTheme_Transparent, showView);
		bottomView.setAnimation(R.style.BottomToTopAnim);
		bottomView.showBottomView(true);
	}

	/**
	 * 打开图片选择器
	 * 
	 * @param filePathCallback
	 */
	public void openImageChooserActivity(ValueCallback<Uri> filePathCallback, ValueCallback<Uri[]> filePathCallbakAboveL) {

		// Both callbacks are stored in static fields and answered in onActivityResult under
		// FILE_CHOOSER_RESULT_CODE.
		uploadFile = filePathCallback;
		uploadFileAboveL = filePathCallbakAboveL;
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType(MIME_TYPE_IMAGE_JPEG);
		startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);

	}

	/**
	 * 拍摄图像
	 */
	public void onTakePhotoClick() {

		if (EasyPermission.isPermissionGrant(this, PERMISSIONS_CAMERA)) {
			// The photo goes to a fixed temporary path, which onActivityResult reads back for
			// GET_CAMERA_IMAGE; each capture overwrites the previous one.
			File photoFile = new File(FileManager.getSharePhotoTmpPath());
			photoFile.getParentFile().mkdirs();

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			Uri photoUri;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 如果在Android7.0以上,使用FileProvider获取Uri
				// The authority string must match a provider declared in the app manifest, or
				// getUriForFile throws.
				photoUri = FileProvider.getUriForFile(this, "com.cytelor.ybzhan.fileprovider", photoFile);
			} else {
				photoUri = Uri.fromFile(photoFile);
			}
			intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

			startActivityForResult(intent, GET_CAMERA_IMAGE);
		} else {
			// Permissions are checked again inside onGrant, because the result map may hold
			// partial grants. Capture starts only if all three are granted.
			EasyPermission.with(this).addPermissions(PERMISSIONS_CAMERA).request(new PermissionRequestListener() {
				@Override
				public void onGrant(Map<String, GrantResult> results) {
					if (EasyPermission.isPermissionGrant(WebXxActivity.this, PERMISSIONS_CAMERA)) {
						File photoFile = new File(FileManager.getSharePhotoTmpPath());
						photoFile.getParentFile().mkdirs();

						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						Uri photoUri;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 如果在Android7.0以上,使用FileProvider获取Uri
							photoUri = FileProvider.getUriForFile(WebXxActivity.this, "com.cytelor.ybzhan.fileprovider", photoFile);
						} else {
							photoUri = Uri.fromFile(photoFile);
						}
						intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
						startActivityForResult(intent, GET_CAMERA_IMAGE);
					}
				}

				@Override
				public void onCancel(String deniedReason) {
					ToastUtils.show("相机权限未开启应用无法正常使用相机功能");
					// A denial shows a toast and opens the app's settings page so the user can
					// grant the permission by hand.
					EasyPermission.openSettingPage(WebXxActivity.this);
				}
			});
		}

	}

	/**
	 * 选择本地图片
	 */
	public void onLocalPictureClick() {
		// The same permission set as the camera flow guards the gallery pick.
		if (EasyPermission.isPermissionGrant(this, PERMISSIONS_CAMERA)) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			intent.setType(MIME_TYPE_IMAGE_JPEG);
			startActivityForResult(intent, GET_FILE_IMAGE);
		} else {

			EasyPermission.with(this).addPermissions(PERMISSIONS_CAMERA).request(new PermissionRequestListener() {
				@Override
				public void onGrant(Map<String, GrantResult> results) {
					if (EasyPermission.isPermissionGrant(WebXxActivity.this, PERMISSIONS_CAMERA)) {
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.addCategory(Intent.CATEGORY_OPENABLE);
						intent.setType(MIME_TYPE_IMAGE_JPEG);
						startActivityForResult(intent, GET_FILE_IMAGE);
					}
				}

				@Override
				public void onCancel(String deniedReason) {
					ToastUtils.show("相机权限未开启应用无法正常使用相机功能");
					EasyPermission.openSettingPage(WebXxActivity.this);
				}
			});

		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Zero is RESULT_CANCELED. A cancel for any request code answers both chooser callbacks
		// with null, tells the page "Upload Cancel", and returns before super.onActivityResult.
		if (resultCode == 0) {
			if (uploadFile != null) {
				uploadFile.onReceiveValue(null);
				uploadFile = null;
			}
			if (uploadFileAboveL != null) {
				uploadFileAboveL.onReceiveValue(null);
				uploadFileAboveL = null;

			}
			uploadCall(new Integer(1));
			return;
		}

		try {
			if (requestCode == GET_CAMERA_IMAGE) {
				String localPath = FileManager.getSharePhotoTmpPath();
				final String filePath = localPath;

				// The upload runs on a new thread because UploadUtil does network I/O. Success and
				// failure each reach the page through a UI-thread callback.
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							File tmp = new File(filePath);
							String pic_url = UploadUtil.uploadFile(tmp, Consts.FILE_UPLOAD_URL);
							uploadCallSuccess(pic_url);
						} catch (Exception e) {
							LogUtil.e("set avatar:" + e.getMessage());
							uploadCall(new Integer(2));
						}
					}

				}).start();
			} else if (requestCode == GET_FILE_IMAGE) {
				// A missing pick result returns without any page callback.
				if (intent == null || intent.getData() == null)
					return;

				Uri photoUri = Uri.parse(intent.getData().toString());
				// The content Uri is resolved to a file path so UploadUtil can read it as a File.
				String localPath = BitmapManager.getPath(this, photoUri);
				final String filePath = localPath;
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							File tmp = new File(filePath);
							String pic_url = UploadUtil.uploadFile(tmp, Consts.FILE_UPLOAD_URL);
							uploadCallSuccess(pic_url);
						} catch (Exception e) {
							LogUtil.e("set avatar:" + e.getMessage());
							uploadCall(new Integer(2));
						}
					}

				}).start();
			} else if (requestCode == FILE_CHOOSER_RESULT_CODE) {
				if (null == uploadFile && null == uploadFileAboveL) {
					return;
				}
				// A single Uri is passed only for RESULT_OK with data; otherwise the single-Uri
				// callback receives null.
				Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
				// The Uri-array callback takes precedence; the single-Uri callback is answered
				// only when no array callback is waiting.
				if (uploadFileAboveL != null) {
					onActivityResultAboveL(requestCode, resultCode, intent);
				} else if (uploadFile != null) {
					uploadFile.onReceiveValue(result);
					uploadFile = null;
				}
			}
		} catch (Exception e) {
			LogUtil.e("set avatar:" + e.getMessage());
			uploadCall(new Integer(2));
		}

		super.onActivityResult(requestCode, resultCode, intent);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
		// Ignores other request codes or an already-answered callback, so a result is never
		// delivered twice.
		if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadFileAboveL == null) {
			return;
		}

		Uri[] results = null;
		if (resultCode == RESULT_OK) {
			if (intent != null) {
				String dataString = intent.getDataString();
				ClipData clipData = intent.getClipData();
				// Multiple picks arrive as ClipData items, one Uri per item.
				if (clipData != null) {
					results = new Uri[clipData.getItemCount()];
					for (int i = 0; i < clipData.getItemCount(); i++) {
						ClipData.Item item = clipData.getItemAt(i);
						results[i] = item.getUri();
					}
				}
				// When a data string is also present, it replaces the ClipData array. For example,
				// two clip items plus a data string give one Uri.
				if (dataString != null)
					results = new Uri[] { Uri.parse(dataString) };
			}
		}
		// A canceled result or missing data delivers null.
		uploadFileAboveL.onReceiveValue(results);
		uploadFileAboveL = null;
	}

	// 网页回调 上传成功
	public void uploadCallSuccess(final String result) {
		// 转义后再拼入脚本字符串
		final String safeResult = result == null ? null : result.replace("\\", "\\\\").replace("'", "\\'");
		// Posted to the main-thread handler because the caller is an upload worker thread. A null
		// result becomes the script text 'null'.
		handler.post(new Runnable() {
			public void run() {

				if (vv != null) {
					vv.loadUrl("javascript:ptAlertUrlCall('" + safeResult + "')");
				}
			}
		});
	}

	// 网页回调 上传取消或失败
	public void uploadCall(final int code) {
		// A code of 1 reports a cancel. Any other value reports "Upload Error" with code 2.
		runOnUiThread(new Runnable() {
			public void run() {
				if (vv == null)
					return;
				if (code == 1)
					vv.loadUrl("javascript:ptUploadCall(" + code + ",'Upload Cancel')");
				else
					vv.loadUrl("javascript:ptUploadCall(2,'Upload Error')");
			}
		});
	}

	/**
	 * 图片上传预览处理
	 */
	public void previewPicture() {
		Intent intent = new Intent(WebXxActivity.this, PictureHandleActivity.class);
		// The preview gets the local image path or the camera temp path, chosen by isLocalImage.
		// Its result code 111 has no branch in onActivityResult other than the cancel handling.
		intent.putExtra("picture_path", isLocalImage ? localImageName : FileManager.getSharePhotoTmpPath());
		intent.putExtra("picture_type", isLocalImage);
		intent.putExtra("flag", true);
		startActivityForResult(intent, 111);
	}

	/**
	 * pt is a platform name such as "QQ" or "Wechat"; when it is null, no platform is set on
	 * OnekeyShare.
	 */
	public void showShare(String pt) {
		OnekeyShare oks = new OnekeyShare();
		if (pt != null) {
			oks.setPlatform(pt);
		}
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 要作为如分享标题和通知标题使用。

		if (titleStr == null || titleStr.isEmpty()) {
			String title = vv.getTitle();
			if (title != null && !title.isEmpty()) {
				oks.setTitle(title);
			} else {
				oks.setTitle(this.getString(R.string.app_name) + "分享");
			}
		} else {
			oks.setTitle(titleStr);
		}

		if (contentStr == null || contentStr.isEmpty()) {
			oks.setText(vv.getTitle());
		} else {
			oks.setText(contentStr);
		}

		// The link comes from the WebView's current URL, not the starting one, so in-page
		// navigation is shared; "_u" plus digits is stripped as in the chat share.
		if (url.length() != 0) {
			String urlStr = vv.getUrl();
			urlStr = urlStr.replaceAll("_u\\d*", "");
			// Each platform reads a different link field, and Weibo puts the link into the text
			// itself.
			if ("Wechat".equals(pt)) {
				setImage(oks, "ic_launcher.png");
				oks.setUrl(urlStr);
			} else if ("QQ".equals(pt)) {
				setImage(oks, "ic_launcher.png");
				oks.setTitleUrl(urlStr);
			} else if ("QZone".equals(pt)) {
				oks.setTitleUrl(urlStr);
				if (titleStr == null || titleStr.isEmpty()) {
					oks.setSite(vv.getTitle());
				} else {
					oks.setSite(titleStr);
				}
				oks.setSiteUrl(urlStr);
				// QZone always uses a per-site logo image from the server instead of the page
				// image.
				oks.setImageUrl(Consts.httpSite + "://" + Consts.SERVER_LOGIN_IP[0] + ":8090/file/" + Consts.site + ".png");
			} else if ("SinaWeibo".equals(pt)) {
				if (titleStr == null || titleStr.isEmpty()) {
					if (contentStr == null || contentStr.isEmpty()) {
						oks.setText(vv.getTitle() + urlStr);
					} else {
						oks.setText(contentStr + urlStr);
					}
				} else {
					oks.setText(titleStr + urlStr);
				}
				setImage(oks, "ic_launcher.png");
			} else if ("WechatMoments".equals(pt)) {
				setImage(oks, "ic_launcher.png");
				oks.setUrl(urlStr);
			}
		}
		// 启动分享GUI
		oks.show(this);
	}

	private void setImage(OnekeyShare oks, String logo) {
		// An empty page image or a GIF falls back to a bundled asset copied to a local file; any
		// other image URL is passed through.
		if (imageUrlStr == null || imageUrlStr.isEmpty() || imageUrlStr.contains(".gif")) {
			String path = getAssetsCacheFile(WebXxActivity.this, logo);
			oks.setImagePath(path);
		} else {
			oks.setImageUrl(imageUrlStr);
		}
	}

	public String getAssetsCacheFile(Context context, String fileName) {
		// The asset is copied to a file of the same name in the cache directory on every call,
		// overwriting it. The path is returned even if the copy failed.
		File cacheFile = new File(context.getCacheDir(), fileName);
		try {
			InputStream inputStream = context.getAssets().open(fileName);
			try {
				FileOutputStream outputStream = new FileOutputStream(cacheFile);
				// Nested finally blocks close the output stream and then the input stream, even
				// when read or write throws.
				try {
					byte[] buf = new byte[1024];
					int len;
					while ((len = inputStream.read(buf)) > 0) {
						outputStream.write(buf, 0, len);
					}
				}
				finally {
					outputStream.close();
				}
			}
			finally {
				inputStream.close();
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		return cacheFile.getAbsolutePath();
	}

	/**
	 * Called from the page to provide share data; the type and id are left unchanged.
	 */
	public void setShareInfo(String title, String imageUrl, String content) {
		titleStr = title;
		imageUrlStr = imageUrl;
		contentStr = content;
	}

	public void setShareInfo(String title, String imageUrl, String content, String id) {
		titleStr = title;
		imageUrlStr = imageUrl;
		contentStr = content;
		// id must not be null. Marker words are removed case-insensitively and choose the type,
		// for example "123TRUE" gives id "123" and the story type. "true" is checked second, so it
		// wins when both markers appear.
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

	/**
	 * 获取自己信息
	 * 
	 * @param userid
	 */
	public UserInfo sendUserInfo(int userid) {
		// Loads the signed-in user's own record through UserDataProvider for the given id.
		UserDataProvider udp = new UserDataProvider(this);
		return udp.getOwnInfo(userid);
	}

	/**
	 * 发送信息
	 * 
	 * @param userid
	 * @param appsession
	 * @param productid
	 * @param producttype
	 * @param producttitle
	 * @param entry
	 * @param fengmian
	 * @param producttruename
	 * @param productprice
	 * @param productlinkcartid
	 */
	public void sendProductInfo(String userid, String appsession, String productid, int producttype, String producttitle, int entry, int fengmian, String producttruename, String productprice, String productlinkcartid) {
		// The target id must parse as an int; otherwise the call returns without any effect.
		int touserid = 0;
		try {
			touserid = Integer.parseInt(userid);
		} catch (Exception e) {
			return;
		}

		int myuserid = PacketDigest.instance().getUserId();
		if (myuserid == touserid) {
			ToastUtils.show(R.string.is_my_id);
			return;
		}
		// appsession is inserted without quotes, so it must already be a valid JavaScript literal.
		final String js = "javascript:InSertAppSession(" + myuserid + "," + userid + "," + BindInfoDataProvider.GetUseridByAppid(this) + "," + appsession + ")";

		// The script is loaded on the UI thread because this method may be called off it, and
		// WebView calls belong on the UI thread.
		runOnUiThread(new Runnable() {
			public void run() {

				vv.loadUrl(js);
			}
		});

		// 发送数据
		String producttitle1 = "";
		String productid1 = "";

		try {
			// Both values are URL-decoded. A non-empty id gains ".html", and if decoding throws,
			// the raw id is used without ".html".
			producttitle1 = URLDecoder.decode(producttitle, "utf-8");
			productid1 = productid;
			productid1 = URLDecoder.decode(productid1, "utf-8");
			if (StringUtils.isNotEmpty(productid1)) {
				productid1 += ".html";
			}
		} catch (Exception e) {
			productid1 = productid;
		}

		// Comma-joined product summary. For example cart id "5", name "Pump", price "10", id "88"
		// and cover flag 1 give "5,Pump,10,88.html,1".
		String producttruename1 = productlinkcartid + "," + producttruename + "," + productprice + "," + productid1 + "," + fengmian;

		// The entry parameter, not the field, chooses the chat overload. With entry 1 the full
		// summary is sent, a cover flag of 0 sends only id and title, and any other flag sends the
		// title before the id.
		if (entry == 1) {
			ShareOperate.jumpChatActivity(this, touserid, (byte) 1, productid1, producttype, producttitle1, producttruename1);
		} else {
			if (fengmian == 0) {
				ShareOperate.jumpChatActivity(this, touserid, (byte) 1, productid1, producttype, producttitle1);
			} else {
				ShareOperate.jumpChatActivity(this, touserid, (byte) 1, producttitle1, productid1, producttruename1);
			}
		}
	}

	/**
	 * 图片保存
	 * 
	 * @param imageUrl
	 */
	public boolean savePictureToLocalAlbum(String imageUrl) {
		if (TextUtils.isEmpty(imageUrl)) {
			return false;
		}
		if (imageUrl.isEmpty()) {
			return false;
		}

		// A bitmap returned at once is saved below. When the call returns null, the method returns
		// false and the callback saves once the image arrives, so the caller's false does not mean
		// failure.
		mOriginalBitmap = ImageLoader.instance().loadImageAsyn(imageUrl, 0, new ImageLoader.ImageCallback() {
			@Override
			public void loadImage(String imageUri, Bitmap bitmap) {
				if (bitmap == null) {
					showNotice(false);
					return;
				}
				if (mOriginalBitmap != null && !mOriginalBitmap.isRecycled()) {
					mOriginalBitmap.recycle();
				}
				mOriginalBitmap = bitmap;
				saveImage();
			}
		});

		if (mOriginalBitmap == null) {
			return false;
		}

		return saveImage();

	}

	public void jumpUserDetailsActivity(int userid) {
		Intent intent = new Intent(this, UserInfoActivity.class);
		intent.putExtra("user_id", userid);
		intent.putExtra("type", 1);
		this.startActivity(intent);
	}

	public void showNotice(boolean success) {
		if (success) {
			ToastUtils.show("保存到相册");
		} else {
			ToastUtils.show("保存失败");
		}
	}

	private boolean saveImage() {
		// insertImage writes the bitmap into MediaStore and returns its content Uri as a string;
		// an empty result counts as failure.
		String savedImageURL = MediaStore.Images.Media.insertImage(getContentResolver(), mOriginalBitmap, null, null);

		if (StringUtils.isEmpty(savedImageURL)) {
			showNotice(false);
			return false;
		}

		String imagePath = queryPathWithUri(savedImageURL);
		if (StringUtils.isEmpty(imagePath)) {
			showNotice(false);
			return false;
		}

		File file = new File(imagePath);
		Uri mediaUri;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 如果在Android7.0以上,使用FileProvider.getUriForFile()获取Uri
			mediaUri = FileProvider.getUriForFile(this, "com.cytelor.ybzhan.fileprovider", file);
		} else {
			mediaUri = Uri.fromFile(file);
		}
		// The file is resolved through FileProvider on Android 7.0 and later, then a media-scan
		// broadcast is sent for it. The success toast follows.
		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, mediaUri);
		sendBroadcast(intent);

		showNotice(true);

		return true;
	}

	/**
	 * Returns the "_data" column of the first row, or null for an empty uri, no rows or any
	 * exception; the cursor is always closed.
	 */
	public String queryPathWithUri(String uri) {
		if (StringUtils.isEmpty(uri)) {
			return null;
		}

		String imagePath = null;
		ContentResolver contentResolver = this.getContentResolver();
		Cursor cursor = null;
		try {
			cursor = contentResolver.query(Uri.parse(uri), null, null, null, null);
			if (cursor.moveToFirst()) {
				imagePath = cursor.getString(cursor.getColumnIndex("_data"));
			}
		} catch (Exception e) {
			LogUtil.e("queryPathWithUri uri=" + uri + " " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return imagePath;
	}

	/**
	 * 为弹出窗口实现监听类
	 * 
	 */

	public void showPopup() {
		// popupWindow must already exist; onClick creates it just before calling this method.
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);

		// 引入窗口配置文件
		conentView = inflater.inflate(R.layout.xx_topmenu_more, null);
		popupWindow.setContentView(conentView);
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置点击窗口外边窗口消失
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
		popupWindow.setBackgroundDrawable(dw);

		RelativeLayout memberBuy_bt = (RelativeLayout) conentView.findViewById(R.id.memberbuyBt);// 快速发布求购

		RelativeLayout collect_bt = (RelativeLayout) conentView.findViewById(R.id.collectBt);// 收藏

		RelativeLayout share_bt = (RelativeLayout) conentView.findViewById(R.id.shareBt);// 分享

		// A logged-in user gets a new instance of this activity on the quick-buy page, where
		// onCreate registers the bridge as "photo". Otherwise a login prompt is shown.
		memberBuy_bt.setOnClickListener(new View.OnClickListener() {
			// 获取快速发布求购的主页
			@Override
			public void onClick(View v) {
				if (PacketDigest.instance().isLogined()) {
					Intent homeMemberBuy = new Intent();
					homeMemberBuy.setClass(getApplicationContext(), WebXxActivity.class);
					Config.BindId.getBindId(v.getContext());
					String quickBuyUrl = Consts.httpSite + "://m." + Consts.site_Domain + "/app/member/quickBuy.html";
					homeMemberBuy.putExtra("url", quickBuyUrl);
					homeMemberBuy.putExtra("ftitle", "快速发布求购");
					popupWindow.dismiss();
					startActivity(homeMemberBuy);
				} else {
					popupWindow.dismiss();
					GetAlertDialog.GetLoginAlertDialog(WebXxActivity.this);
				}
			}
		});

		collect_bt.setOnClickListener(new View.OnClickListener() {
			// 收藏

			@Override
			public void onClick(View v) {
				// Favoriting is done by the page's own DoFavorite script function.
				vv.loadUrl("javascript:DoFavorite()");
				popupWindow.dismiss();
			}
		});
		share_bt.setOnClickListener(new View.OnClickListener() {
			// 分享

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				ShowShareView();
			}
		});
	}

	private boolean checkIsLogin() {
		if (PacketDigest.instance().isLogined()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Tracks the current tint state, so setFullScreen reacts only to changes, not to every
	 * attribute callback.
	 */
	private boolean isFullScreen;

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		super.onWindowAttributesChanged(params);
		// The whole flags word must equal this value exactly; any extra or missing flag counts as
		// not full screen and restores the tint.
		if (getWindow().getAttributes().flags == -2122250880) {
			if (!isFullScreen) {
				setFullScreen(true);
			}
		} else {
			setFullScreen(false);
		}
	}

	private void setFullScreen(boolean isfull) {
		// Entering full screen turns off both bar tints and makes them transparent; leaving it
		// turns them back on with the title-bar colour.
		if (isfull) {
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

	public void addClientUserAndCompanyAndBindCompany(String json) {

		Gson gson = new Gson();

		// The page passes registration fields as JSON matching BindCompanyJson.
		final BindCompanyJson b = gson.fromJson(json, BindCompanyJson.class);

		// LinkedHashMap keeps insertion order, so paramFormat emits the fields in the order
		// written here.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

		params.put("userName", b.getUserName());
		params.put("password", b.getPassword());
		params.put("password2", b.getPassword2());
		params.put("trueName", b.getTrueName());
		params.put("mobilePhone", b.getMobilePhone());
		params.put("userCompanyName", b.getUserCompanyName());
		params.put("channelID", b.getChannelID());
		params.put("introduction", b.getIntroduction());

		String paramsStr = HttpParamUtils.paramFormat(params);

		OkHttpUtils.postString().mediaType(MediaType.parse("text/plain;charset=UTF-8")).url(Consts.urlRegister).content(paramsStr).build().execute(new StringCallback() {
			@Override
			public void onResponse(String rawResponse) {

				// An empty response returns without telling the page anything.
				if (rawResponse.length() == 0)
					return;
				// Drops the first and last characters, for example the brackets around a
				// one-element array, before parsing the object. The first "Detail" entry must
				// carry a positive "Success" value.
				String responseStr = rawResponse.substring(1, rawResponse.length() - 1);

				JSONArray detalBeans;
				try {
					JSONObject jsonObject = new JSONObject(responseStr);
					detalBeans = jsonObject.getJSONArray("Detail");

					if (detalBeans.getJSONObject(0).has("Success")) {
						if (detalBeans.getJSONObject(0).getInt("Success") > 0) {
							getBindSuccessDialog(WebXxActivity.this, b.getUserName(), b.getPassword());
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

			@Override
			public void onError(Call call, Exception exception) {
				vv.loadUrl("javascript:regFail()");
			}

		});

	}

	public void getBindSuccessDialog(Context context, final String name, final String password) {

		SpannableStringBuilder style = new SpannableStringBuilder("注册成功欢迎使用本APP，是否立即绑定到当前登录账号？");

		// The dialog cannot be cancelled, so the user must pick yes, which broadcasts a bind
		// command carrying the new credentials, or no, which closes the activity.
		final AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
		AlertDialog dialog = builder.setTitle(R.string.progress_tip).setMessage(style).setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				Intent intent = new Intent(Consts.Action.SERVICE);
				intent.putExtra("command", 1503);
				intent.putExtra("name", name);
				intent.putExtra("password", password);
				sendBroadcast(intent);
			}
		}).setNegativeButton("否", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				WebXxActivity.this.finish();
			}
		}).create();

		dialog.setCancelable(false);
		dialog.show();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The receiver is registered on each start and unregistered on each stop, so it only
		// listens while visible. A bind result sent while stopped is not received here.
		registerDataReceiver();
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterDataReceiver();
		// Cancels any bind progress dialog so it does not stay up while the activity is hidden.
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
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(Consts.Action.XX_BIND_ACCOUNT)) {
				bindResult(intent);
			}
		}

		String bindID;

		private void bindResult(Intent intent) {
			// A status of 0 or one missing from the extras means failure, 1 means success, 2 means
			// already bound; other values are ignored.
			byte status = intent.getByteExtra("status", (byte) 0);
			String bindID = intent.getStringExtra("id");
			if (bindID == null)
				bindID = "";
			switch (status) {
			case 0:
				handler1.obtainMessage(HANDLER_TIP, R.string.bind_fail, 0).sendToTarget();
				break;
			case 1:
				// Success queues a progress message, shows a toast, opens the bind detail page
				// with the id ("" when absent) and closes this activity.
				handler1.sendEmptyMessage(HANDLER_PROGRESS);

				ToastUtils.show(R.string.bind_success);
				startActivity(new Intent(WebXxActivity.this, MemberBindDetailActivity.class).putExtra("id", bindID));
				WebXxActivity.this.finish();

				break;
			case 2:
				handler1.obtainMessage(HANDLER_TIP, R.string.bind_yet, 0).sendToTarget();
				break;
			}
		}

	}

	/**
	 * Holds the activity through a WeakReference, so queued messages do not keep a destroyed
	 * activity alive; messages are dropped once it is collected.
	 */
	private static class MHandler extends Handler {

		WeakReference<WebXxActivity> bindClass;

		MHandler(WebXxActivity bind) {
			bindClass = new WeakReference<>(bind);
		}

		@Override
		public void handleMessage(Message msg) {
			WebXxActivity bind = bindClass.get();
			if (bind == null)
				return;

			// Every message first cancels any open progress dialog. A tip then shows obj text when
			// present, otherwise the string resource id in arg1.
			bind.progressDialogCancel();
			switch (msg.what) {
			case HANDLER_TIP:
				if (msg.obj != null) {
					ToastUtils.show(msg.obj.toString());
				} else {
					ToastUtils.show(msg.arg1);
				}
				break;
			case HANDLER_PROGRESS:
				bind.createProgressDialog();
				break;
			}
		}
	}

	/**
	 * One dialog is created and reused; later calls only reset its message before showing it
	 * again.
	 */
	private void createProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new MyProgressDialog(this, 120000, getString(R.string.login_timeout_error), getString(R.string.progress_tip), getString(R.string.progress_bind));
		} else {
			progressDialog.setMessage(getString(R.string.progress_bind));
		}
		progressDialog.show();
	}

	private void progressDialogCancel() {
		if (progressDialog != null) {
			progressDialog.cancel();
		}
	}

}
