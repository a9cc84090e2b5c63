/*
 * Shows the web page named by the launching intent, picks a title and share-icon visibility from
 * its URL, and exposes a JavaScript interface to the page. Share rows in a reused bottom sheet
 * call showShare, which builds a OnekeyShare request from values stored by setShareInfo and falls
 * back to the page's own title and URL. Camera and gallery results come back through
 * onActivityResult, upload on a background thread, and are reported to the page by calling its
 * JavaScript functions on the UI thread. sendProductInfo also notifies the page before opening a
 * chat screen, and onWindowAttributesChanged switches bar tinting on and off.
 */
package com.cytelor.abm.activity.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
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

import com.mob.MobSDK;
import com.syrario.core.PacketDigest;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.PictureHandleActivity;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.data.provider.BindInfoDataProvider;
import com.cytelor.abm.file.FileManager;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.LogUtil;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.util.UIHelper;
import com.cytelor.abm.util.WebViewCookieSetUtils;
import com.cytelor.abm.util.bitmap.BitmapManager;
import com.cytelor.abm.widget.BottomView;
import com.cytelor.util.AppInstall;
import com.cytelor.util.JSInterface;
import com.cytelor.util.UploadUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;

public class WebXxWebkitActivity extends BaseActivity implements View.OnClickListener{
	private WebView vv;
	private View showView;
	private LinearLayout ll_wechat;
	private LinearLayout ll_wechatmoment;
	private LinearLayout ll_sinawebo;
	private LinearLayout ll_qq;
	private LinearLayout ll_qzone;
	private View bt_cancle;
	private ImageView iv_share;
	private BottomView bottomView;
	private String url;
	/**
	 * Static, so the value from the most recent launching intent is visible to every instance
	 * until the next onCreate overwrites it.
	 */
	public static boolean isFlag=false;
	private TextView title;

	private static final int GET_CAMERA_IMAGE = 1;
	private static final int GET_FILE_IMAGE = 2;
	private static final String MIME_TYPE_IMAGE = "image/*";
	private String localImageName;
	private boolean isLocalImage;
	/**
	 * Share overrides stored by setShareInfo; when null or empty, showShare falls back to the page
	 * title and the bundled launcher icon.
	 */
	private String titleStr;
	private String contentStr;
	private String imageUrlStr;
	/**
	 * Tracks the current tint mode so setFullScreen only touches the tint manager when the mode
	 * really changes.
	 */
	private boolean isFullScreen;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 初始化SDK
		super.onCreate(savedInstanceState);
		// The share SDK is initialised before any ShareSDK.getPlatform call that a click in
		// onClick can trigger.
		MobSDK.init(this,"YOUR_MOB_APP_KEY","YOUR_MOB_APP_SECRET");
		setContentView(R.layout.xx_webkit_webview);
		findViewById(R.id.rtset_www).setOnClickListener(this);
		title = (TextView) findViewById(R.id.nav_title);
		iv_share = (ImageView) findViewById(R.id.iv_share);
		// The sheet layout is inflated once and reused by every BottomView that onClick creates,
		// so its rows are looked up only here.
		showView = View.inflate(this, R.layout.bottom_view, null);
		ll_qzone = (LinearLayout) showView.findViewById(R.id.ll_qqzone);
		ll_qq = (LinearLayout) showView.findViewById(R.id.ll_qq);
		ll_sinawebo = (LinearLayout) showView.findViewById(R.id.ll_sinaweibo);
		ll_wechat = (LinearLayout) showView.findViewById(R.id.ll_wechat);
		bt_cancle = (Button) showView.findViewById(R.id.bt_cancle);
		ll_wechatmoment = (LinearLayout) showView.findViewById(R.id.ll_wechatmoment);
		url = getIntent().getStringExtra("url");
		String rtitle = getIntent().getStringExtra("title");
		if(!TextUtils.isEmpty(rtitle)){
			title.setText(rtitle);
		}
		isFlag=getIntent().getBooleanExtra("isFlag",false);

		String ftitle = getIntent().getStringExtra("ftitle");//标题设置
		// Title and share-icon rules apply only to URLs under m.<site_Domain>/app; other URLs keep
		// the intent title, if one was given.
		if(url.contains("m."+ Consts.site_Domain+"/app")){
			if(url.contains("/detail/")){
				iv_share.setVisibility(View.VISIBLE);
			}else{
				iv_share.setVisibility(View.INVISIBLE);
			}
			// The chain stops at the first match, so order matters: a URL holding both "/news" and
			// "/detail/" gets the news title, and the icon stays visible from either check.
			if(url.contains("/news")){
				title.setText("资讯");
				iv_share.setVisibility(View.VISIBLE);
			}
			else if(url.contains("/interview/detail")){
				title.setText("访谈");
			}
			else if(url.contains("/tech/detail")||url.contains("/technology/")){
				title.setText("技术");
			}
			else if(url.contains("/video/detail")){
				title.setText("视频");
			}else if(url.contains("/exhibition")){
				title.setText("会展");
				iv_share.setVisibility(View.VISIBLE);
			}else if(url.contains("/about/feedback")){
				title.setText("意见反馈");
			}else if(url.contains("/offer_buy/")){
				// The label for "/offer_buy/" depends on which site the build targets, as read
				// from Consts.site.
				if(Consts.site.contains("nongjx")||Consts.site.contains("zyzhan")||Consts.site.contains("86pla")){
					title.setText("商机");
				}else{
					title.setText("求购");
				}
			}else if(url.contains("/offer_tender/")){
				title.setText("招标");
			}else if(url.contains("/product")){
				title.setText("产品");
			}else if(url.contains("/company/")){
				title.setText("企业");
			}else if(url.contains("/search")){
				title.setText("搜索");
			}else if(url.contains("/friend/photograph")){
				title.setText("随手拍");
			}else if(url.contains("/offer_sale/")){
				title.setText("商机");
			}else if(url.contains("/business/")){
				title.setText("商机");
			}else if(url.contains("/job")){
				title.setText("招聘");
			}else if(url.contains("/agency/")){
				title.setText("经销商");
			}else if(url.contains("/fmbutie")){
				title.setText("补贴");
			}
		}
		//做标题设置
		if(ftitle != null){
			title.setText(ftitle);
		}

		vv = (WebView) findViewById(R.id.xx_webid);
		WebSettings settings = vv.getSettings();
		settings.setJavaScriptEnabled(true);
		// Pages under member/quickBuy see the interface as "photo"; all other pages see it as
		// "util".
		if(url!=null){
			if(url.contains("member/quickBuy")){
				vv.addJavascriptInterface(new JSInterface(vv.getContext()), "photo");
			}else{
				vv.addJavascriptInterface(new JSInterface(vv.getContext()), "util");
			}
		}
		// Cookies are synced before loadUrl so the first request already carries them.
		WebViewCookieSetUtils.synCookies(vv,url);
		vv.loadUrl(url);
		UIHelper.initWebkitWebView(vv);
		iv_share.setOnClickListener(this);
		ll_wechat.setOnClickListener(this);
		ll_sinawebo.setOnClickListener(this);
		ll_qq.setOnClickListener(this);
		ll_qzone.setOnClickListener(this);
		ll_wechatmoment.setOnClickListener(this);
		bt_cancle.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		try {
			if (vv!=null){
				// Loading is stopped and the client is detached before destroy, so no callback
				// reaches this activity after teardown begins.
				vv.stopLoading();
				vv.removeAllViewsInLayout();
				vv.removeAllViews();
				vv.setWebViewClient(null);
				CookieSyncManager.getInstance().stopSync();
				vv.destroy();
				vv=null;
			}
			if (bottomView!=null){
				bottomView.dismissBottomView();
			}
		}catch (Throwable th){
			th.printStackTrace();
		}finally {
			// super.onDestroy runs in finally, so the lifecycle completes even if the web view
			// teardown throws.
			super.onDestroy();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.rtset_www:
				finish();
				break;
			case R.id.iv_share:
				// showView is reused, and a view can have only one parent, so it is detached from
				// the previous sheet before a new BottomView wraps it.
				if (bottomView!=null){
					ViewGroup parent = (ViewGroup)bottomView.getView().getParent();
					parent.removeAllViews();
				}
				bottomView = new BottomView(WebXxWebkitActivity.this, R.style.BottomViewTheme_Transparent, showView);
				bottomView.setAnimation(R.style.BottomToTopAnim);
				bottomView.showBottomView(true);

				break;
			case R.id.ll_wechat:
				Platform platform = ShareSDK.getPlatform(Wechat.NAME);
				showShare(platform.getName());
				break;
			case R.id.ll_wechatmoment:
				Platform Moment = ShareSDK.getPlatform(WechatMoments.NAME);
				// The plain chat row shares without an install check; the moments, weibo, QQ and
				// QZone rows show a toast instead when their client package is missing.
				if (AppInstall.isInstalled(WebXxWebkitActivity.this, "com.tencent.mm")) {
					showShare(Moment.getName());//分享信息
				}else {
					ToastUtils.show("请安装微信客户端");
				}
				break;
			case R.id.ll_sinaweibo:
				Platform sinaweibo = ShareSDK.getPlatform(SinaWeibo.NAME);
				if (AppInstall.isInstalled(this, "com.sina.weibo")) {
						showShare(sinaweibo.getName());//分享信息
				}else {
					ToastUtils.show("请安装新浪微博客户端");
				}
				break;
			case R.id.ll_qq:
				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				if (AppInstall.isInstalled(this, "com.tencent.mobileqq")) {
					showShare(qq.getName());
				}else{
					ToastUtils.show("请安装手机QQ客户端");
				}
				break;
			case R.id.ll_qqzone:
				Platform qzone = ShareSDK.getPlatform(QZone.NAME);
				if (AppInstall.isInstalled(this, "com.tencent.mobileqq")) {
					showShare(qzone.getName());
				}else{
					ToastUtils.show("请安装手机QQ客户端");
				}
				break;
			case R.id.bt_cancle:
				if (bottomView!=null){
					bottomView.dismissBottomView();
				}
				break;

		}
	}

	/**
	 * The camera writes to a fixed temporary path, which onActivityResult later reads back for
	 * upload; its parent folder is created first so the camera can write there.
	 */
	public void onTakePhotoClick() {
		File cameraPic = new File(FileManager.getSharePhotoTmpPath());
		cameraPic.getParentFile().mkdirs();

		Intent chooseCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri cameraPicUri = null;
		if (Build.VERSION.SDK_INT >= 24) {
			chooseCaptureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			cameraPicUri = FileProvider.getUriForFile(this, "com.cytelor.ybzhan" + ".fileprovider", cameraPic);
		}else{
			cameraPicUri = Uri.fromFile(cameraPic);
		}

		chooseCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPicUri);
		startActivityForResult(chooseCaptureIntent, GET_CAMERA_IMAGE);
	}

	public void onLocalPictureClick() {
		Intent chooseFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
		chooseFileIntent.addCategory(Intent.CATEGORY_OPENABLE);
		chooseFileIntent.setType(MIME_TYPE_IMAGE);
		startActivityForResult(chooseFileIntent, GET_FILE_IMAGE);
	}

	@Override
	protected void onActivityResult(int requestCode, final int resultCode, Intent data) {
		// Any cancelled result, whatever its request code, tells the page the upload was
		// cancelled.
		if (resultCode == RESULT_CANCELED) {
			uploadCall(new Integer(1));
			return;
		} else {
			try {
				if (requestCode == GET_CAMERA_IMAGE) {
					final String filePath = FileManager.getSharePhotoTmpPath();
					// The upload runs off the UI thread, and only the JavaScript call is posted
					// back, because the web view must be used on the UI thread.
					new Thread(new Runnable() {
						public void run() {
							try {
								File file = new File(filePath);
								final String res = UploadUtil.uploadFile(file, Consts.FILE_UPLOAD_URL);
								runOnUiThread(new Runnable() {
									public void run() {
										vv.loadUrl("javascript:ptAlertUrlCall('" + res + "')");
									}
								});
							} catch (Exception e) {
								LogUtil.e("set avatar:" + e.getMessage());
								uploadCall(new Integer(2));
							}
						}
					}).start();
				} else if (requestCode == GET_FILE_IMAGE) {
					// When the picker returns no data, the method returns here and skips
					// super.onActivityResult.
					if (data != null && data.getData() != null) {
						String photoPath = data.getData().toString();
						Uri imageNameUri = Uri.parse(photoPath);
						// The content URI is turned into a file path, because
						// UploadUtil.uploadFile takes a File.
						final String filePath = BitmapManager.getPath(this, imageNameUri);
						new Thread(new Runnable() {
							public void run() {
								try {
									File file = new File(filePath);
									final String res = UploadUtil.uploadFile(file, Consts.FILE_UPLOAD_URL);
									runOnUiThread(new Runnable() {
										public void run() {
											vv.loadUrl("javascript:ptAlertUrlCall('" + res + "')");
										}
									});
								} catch (Exception e) {
									LogUtil.e("set avatar:" + e.getMessage());
									uploadCall(new Integer(2));
								}
							}
						}).start();
					} else {
						return;
					}
				}
			} catch (Exception e) {
				LogUtil.e("set avatar:" + e.getMessage());
				uploadCall(new Integer(2));
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	public void uploadCall(final int result) {
		runOnUiThread(new Runnable() {
			public void run() {
				// A value of 1 passes that value through with a cancel message; any other value
				// sends a fixed code 2 with an error message.
				if (result == 1) {
					vv.loadUrl("javascript:ptUploadCall(" + result + ",'Upload Cancel')");
				} else {
					vv.loadUrl("javascript:ptUploadCall(2,'Upload Error')");
				}
			}
		});
	}

	public void previewPicture() {
		Intent picturePreview = new Intent(WebXxWebkitActivity.this, PictureHandleActivity.class);
		// The preview shows the local image name when isLocalImage is set; otherwise it shows the
		// camera's temporary file.
		picturePreview.putExtra("picture_path", isLocalImage ? localImageName : FileManager.getSharePhotoTmpPath());
		picturePreview.putExtra("picture_type", isLocalImage);
		picturePreview.putExtra("flag", true);
		startActivityForResult(picturePreview, 111);
	}


	/**
	 * 显示OneKeyShare分享UI面板并分享
	 */
	public void showShare(String platformTitle) {
		OnekeyShare oks = new OnekeyShare();
		if(platformTitle!=null){
			oks.setPlatform(platformTitle);
		}
		oks.disableSSOWhenAuthorize();  //关闭sso授权
		// Title precedence: setShareInfo title, then the page title, then the app name plus a
		// fixed suffix.
		if(titleStr !=null && !titleStr.isEmpty()){
			oks.setTitle(titleStr);
		}else {
			String webTitle = vv.getTitle();
			if(webTitle !=null && !webTitle.isEmpty()){
				oks.setTitle(webTitle);
			}else{
				oks.setTitle(getString(R.string.app_name)+"分享");
			}
		}

		if(contentStr !=null && !contentStr.isEmpty()){
			oks.setText(contentStr);
		}else {
			oks.setText(vv.getTitle());
		}

		// This checks the URL from the intent, but the link that is shared comes from the page now
		// shown.
		if(url.length() != 0) {
			// Each "_u" followed by digits is removed from the link; for example
			// ".../detail/12_u345.html" becomes ".../detail/12.html".
			String publishUrl = vv.getUrl().replaceAll("_u\\d*","");
			// The branches match the platform names that onClick passes in; a null or unknown name
			// gets a title and text but no link or image.
			if("Wechat".equals(platformTitle)) {
				setImage(oks,"ic_launcher.png");
				oks.setUrl(publishUrl);
			}else if("QQ".equals(platformTitle)) {
				setImage(oks,"ic_launcher.png");
				oks.setTitleUrl(publishUrl);
			}else if("QZone".equals(platformTitle)) {
				oks.setTitleUrl(publishUrl);
				if(titleStr !=null && !titleStr.isEmpty()){
					oks.setSite(titleStr);
				}else {
					oks.setSite(vv.getTitle());
				}
				oks.setSiteUrl(publishUrl);
				// QZone always uses a server-hosted image named after Consts.site, never the
				// setShareInfo image or the bundled icon.
				oks.setImageUrl(Consts.httpSite + "://" + Consts.SERVER_LOGIN_IP[0]+":8090/file/"+Consts.site+".png");
			}else if("SinaWeibo".equals(platformTitle)) {
				// The weibo text joins a title (or, failing that, the content or page title) and
				// the link, because this branch sets no separate URL.
				if(titleStr !=null && !titleStr.isEmpty()){
					oks.setText(titleStr+publishUrl);
				}else if(contentStr !=null && !contentStr.isEmpty()){
					oks.setText(contentStr+publishUrl);
				}else {
					oks.setText(vv.getTitle()+publishUrl);
				}
				setImage(oks,"ic_launcher.png");
			}else if("WechatMoments".equals(platformTitle)) {
				setImage(oks,"ic_launcher.png");
				oks.setUrl(publishUrl);
			}
		}

		// 启动分享GUI
		oks.show(this);
	}

	private void setImage(OnekeyShare oks,String assertImageName) {
		// A remote image URL from setShareInfo wins; otherwise the asset is copied to the cache,
		// because the share SDK receives a file path.
		if(imageUrlStr != null && !imageUrlStr.isEmpty()){
			oks.setImageUrl(imageUrlStr);   //图标指向外网地址
		}else {
			oks.setImagePath(getAssetsCacheFile(this,assertImageName));
		}
	}

	/**
	 * Copies an asset into the cache directory under the same name, replacing any earlier copy, in
	 * 1 KB chunks.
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
		// The path is returned even when the copy fails, so the file there may be missing or
		// partial.
		return cacheFile.getAbsolutePath();
	}

	/**
	 * Stores overrides that later showShare calls read; null or empty values fall back to the
	 * defaults.
	 */
	public void setShareInfo(String title, String img, String desp){
		this.titleStr=title;
		this.imageUrlStr=img;
		this.contentStr=desp;
	}

	/**
	 * Opens the URL in WebXxActivity, then reloads this page on the UI thread so it shows fresh
	 * content when the user returns.
	 */
	public void onRes(final String url){
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				Intent intent = new Intent(WebXxWebkitActivity.this, WebXxActivity.class);
				intent.putExtra("url", url);
				startActivity(intent);
				vv.reload();
			}
		});
	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
		super.onWindowAttributesChanged(params);
		final WindowManager.LayoutParams attrs = getWindow().getAttributes();
		// Only an exact match of the whole flags value turns on full-screen mode; any other value
		// restores the tinted bars.
		if (attrs.flags == -2122250880) {
			if (!isFullScreen){
				setFullScreen(true);
			}
		}else {
			setFullScreen(false);
		}
	}

	/**
	 * The guards on this.isFullScreen make repeated calls with the same value do nothing, so the
	 * inherited tintManager is reset only on a real change.
	 */
	private void setFullScreen(boolean isFullScreen){
		if (isFullScreen){
			if (!this.isFullScreen){
				this.isFullScreen = true;
				tintManager.setStatusBarTintEnabled(false);
				tintManager.setNavigationBarTintEnabled(false);
				tintManager.setNavigationBarTintResource(R.color.transparent);
				tintManager.setStatusBarTintResource(R.color.transparent);
			}
		}else {
			if (this.isFullScreen){
				this.isFullScreen = false;
				tintManager.setStatusBarTintEnabled(true);
				tintManager.setNavigationBarTintEnabled(true);
				tintManager.setTintColor(ContextCompat.getColor(this,R.color.titlebar));
			}
		}
	}

	public void sendProductInfo(String otherUserID,String mySelfUserID , String productName, int productID, String desc,
						 int buyer, int isHTML,String source_id,String source_user,String product_type){
			// A non-numeric peer ID makes the method return silently, before the page is notified.
			int otheruserid  = -1;
			try {
				otheruserid=Integer.parseInt(otherUserID);
			}catch (Exception e){
				return;
			}

			int putixingyuanuserid = PacketDigest.instance().getUserId();
			// The user cannot start a chat with their own account; a toast is shown and nothing
			// else happens.
			if(putixingyuanuserid==otheruserid){
				ToastUtils.show(R.string.is_my_id);
				return;
			}
			String otheruseridstr = otherUserID;
			// The page receives the local user ID, the peer ID, the user ID bound to this app and
			// the caller's own ID, in that order.
			final String peerAppUserId = "javascript:InSertAppSession("+putixingyuanuserid+","+otheruseridstr+","+
					BindInfoDataProvider.GetUseridByAppid(this)+","+mySelfUserID+")";
			runOnUiThread(new Runnable(){
				@Override
				public void run(){
					vv.loadUrl(peerAppUserId);
				}
			});

			// If decoding desc throws, descText stays empty and productName is left undecoded and
			// gets no ".html" suffix.
			String descText = "";
			try {
				descText = URLDecoder.decode(desc, "utf-8");
				productName = URLDecoder.decode(productName,"utf-8");
				if(StringUtils.isNotEmpty(productName)){
					productName = productName+".html";
				}
			}catch (Exception e){
			}
			// Fields are joined by commas; for example type "p", source 7, user 9, name
			// "Pump.html" and isHTML 1 give "p,7,9,Pump.html,1".
			String video = product_type+","+source_id+","+source_user+","+productName+","+isHTML;
			// A buyer always gets the overload that carries the joined string; otherwise isHTML 0
			// sends no joined string, and any other value swaps descText and productName into
			// different positions.
			if(buyer==1){
				ShareOperate.jumpChatActivity(this,otheruserid,(byte)1,productName,productID,descText,video);
			}else {
				if(isHTML==0)
					ShareOperate.jumpChatActivity(this,otheruserid,(byte)1,productName,productID,descText);
				else
					ShareOperate.jumpChatActivity(this,otheruserid,(byte)1,descText,productName,video);
			}

	}

}
