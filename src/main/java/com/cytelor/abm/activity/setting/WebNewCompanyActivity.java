/*
 * Shows a web page in an embedded WebView titled "公司" and lets the user share it to social
 * platforms from a bottom sheet, or forward it into an in-app chat. onCreate reads the "url"
 * extra, registers a JSInterface as "util", syncs cookies and loads the page. The public methods
 * setShareInfo, setTitle and sendProductInfo let outside callers change the title, url and share
 * fields that the click handlers read later. A share uses whatever values were set last and falls
 * back to the WebView's own page title. Window attribute changes switch the bar tinting between
 * full-screen and normal modes.
 */
package com.cytelor.abm.activity.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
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
import com.tencent.smtt.sdk.WebView;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.ChatSelectActivity;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.provider.BindInfoDataProvider;
import com.cytelor.abm.enumeration.WebShareType;
import com.cytelor.abm.pojo.BaseShare;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.ShareOperate;
import com.cytelor.abm.util.StringUtils;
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
import java.net.URLDecoder;

/**
 * 活动页，新建公司
 *
 */
public class WebNewCompanyActivity extends BaseActivity implements View.OnClickListener {
	private WebView vv;
	private TextView title;
	private RelativeLayout nav_aboutxx;
	private LinearLayout ll_return;
	private String url;
	private ImageView iv_menu;
	private LinearLayout ll_wechat;
	private LinearLayout ll_sinawebo;
	private BottomView bottomView;
	private Button bt_cancle;
	private LinearLayout ll_qq;
	private LinearLayout ll_qzone;
	private LinearLayout ll_wechatmoment;
	private LinearLayout ll_share;
	private LinearLayout ll_friends;
	private View showView;
	private String titleStr;
	private String imageUrlStr;
	private String contentStr;
	private Bitmap mOriginalBitmap;
	/**
	 * A new window is created on each open and set to null when the menu button closes it, so a
	 * non-null, showing window means the drop-down is open.
	 */
	private PopupWindow popupWindow = null; // 顶部弹出的图层
	private View conentView;
	/**
	 * Stays 0 unless the four-argument setShareInfo finds a "false" or "true" marker in its ID.
	 */
	private int webShareType = 0;//分享类型
	private String webShareID;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// Must run before any ShareSDK.getPlatform or OnekeyShare call in the click handlers.
		MobSDK.init(this,"YOUR_MOB_APP_KEY","YOUR_MOB_APP_SECRET");
		this.setContentView(R.layout.xx_live_webview);
		Intent itt = getIntent();
		// No default is applied when the extra is absent, so url can be null here.
		url = itt.getStringExtra("url");
		// 获取主框架
		vv = (WebView) findViewById(R.id.xx_webid);
		vv.setHorizontalScrollBarEnabled(false);
		vv.setHorizontalScrollBarEnabled(false); // 取消水平滚动条显示
		if(url!=null){
			vv.addJavascriptInterface(new JSInterface(vv.getContext()), "util");
		}
		// Registered before loadUrl so the page's script can reach the "util" object from the
		// first load.
		vv.addJavascriptInterface(new JSInterface(vv.getContext()), "util");
		// initTitle ignores its argument and always shows "公司"; only setTitle can change the title
		// later.
		initTitle(url);
		initShare();
		// Cookies are synced before loadUrl so the first request carries them.
		WebViewCookieSetUtils.synCookies(vv, url);//同步cookies
		vv.loadUrl(url);// 加载主页
		UIHelper.initWebNewCompanyView(vv);
	}
	/**
	 * 标题
	 * @param titl
	 */
	private void initTitle(String titl) {
		ll_return = (LinearLayout) findViewById(R.id.rtset_www);
		title = (TextView) findViewById(R.id.nav_title);
		nav_aboutxx = (RelativeLayout) findViewById(R.id.nav_aboutxx);
		ll_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();			
			}
		});
		// "公司" never equals "求购", so the menu icon opens the share sheet unless setTitle later
		// sets the title to "求购".
		title.setText("公司");
	}
	
	/**
	 * 初始化分享
	 */
	private void initShare() {
		iv_menu = (ImageView) findViewById(R.id.iv_menu);
		// Inflated once and reused by every BottomView, so the listeners attached below stay in
		// place across repeated shows.
		showView = View.inflate(this, R.layout.bottom_view, null);
		ll_qzone = (LinearLayout) showView.findViewById(R.id.ll_qqzone);
		ll_qq = (LinearLayout) showView.findViewById(R.id.ll_qq);
		ll_sinawebo = (LinearLayout) showView.findViewById(R.id.ll_sinaweibo);
		ll_wechat = (LinearLayout) showView.findViewById(R.id.ll_wechat);
		bt_cancle = (Button) showView.findViewById(R.id.bt_cancle);
		ll_wechatmoment = (LinearLayout) showView.findViewById(R.id.ll_wechatmoment);
		ll_friends = (LinearLayout) showView.findViewById(R.id.ll_friends);
		ll_share = (LinearLayout) showView.findViewById(R.id.ll_share);
		// Every share target and the cancel button are routed to the single onClick switch.
		iv_menu.setOnClickListener(this);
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
	protected void onDestroy() {
		// Stops loading, detaches child views and the client, then destroys the view and nulls the
		// field; any Throwable is printed, and super.onDestroy still runs in finally.
		try {
			if (vv != null) {
				vv.stopLoading();
				vv.removeAllViewsInLayout();
				vv.removeAllViews();
				vv.setWebViewClient(null);
				vv.destroy();
				vv = null;
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
		} finally {
			super.onDestroy();
		}
	}
    /**
     * Records whether tinting is currently off, so setFullScreen only touches the tint manager on
     * a real change of state.
     */
    private boolean isFullScreen;
	@Override
	public void onWindowAttributesChanged(
			WindowManager.LayoutParams params) {
		super.onWindowAttributesChanged(params);
		// The flags are compared as one exact value, so any other combination, even one with an
		// extra bit set, counts as not full screen.
		if(getWindow().getAttributes().flags==0x81810580){
			if(!isFullScreen){
				setFullScreen(true);
			}
		}else{
			setFullScreen(false);
		}
	}
	/**
	 * Entering full screen disables status and navigation bar tint and makes both transparent;
	 * leaving re-enables them with the titlebar color. A call that matches the current state does
	 * nothing.
	 */
	private void setFullScreen(boolean full){
		if(full){//全屏
			if(isFullScreen==false){
				isFullScreen = true;
				tintManager.setStatusBarTintEnabled(false);
				tintManager.setNavigationBarTintEnabled(false);
				tintManager.setNavigationBarTintResource(R.color.transparent);
				tintManager.setStatusBarTintResource(R.color.transparent);
			}
		}else{
			if(isFullScreen){//从全屏变不是全屏
				isFullScreen = false;
				tintManager.setStatusBarTintEnabled(true);
				tintManager.setNavigationBarTintEnabled(true);
				tintManager.setTintColor(ContextCompat.getColor(WebNewCompanyActivity.this, R.color.titlebar));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_menu:
			String titlStr = title.getText().toString();
			// With the title "求购", the button toggles a drop-down menu; for any other title it
			// opens the share sheet.
			if (!TextUtils.isEmpty(titlStr)&&titlStr.equals("求购")) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				} else {
					// showPopup must run before showAsDropDown because it sets the window's
					// content view and size.
					popupWindow = new PopupWindow(this);
					showPopup();
					popupWindow.showAsDropDown(v);
				}
			}else{
				this.ShowShareView();
			}
			break;
		case R.id.ll_qqzone:
			Platform qzone = ShareSDK.getPlatform(QZone.NAME);
			// A QZone share requires the QQ package to be installed; otherwise only a toast
			// appears.
			boolean isInstalled = AppInstall.isInstalled(this,
					"com.tencent.mobileqq");
			if (isInstalled) {
				showShare(qzone.getName());
			} else {
				ToastUtils.show("请安装手机QQ客户端");
			}

			break;
		case R.id.ll_wechat:
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			// Unlike the other targets, a WeChat share is started without an install check.
			showShare(wechat.getName());
			break;
		case R.id.ll_wechatmoment:
			Platform moment = ShareSDK.getPlatform(WechatMoments.NAME);
			boolean isInstalledWechat = AppInstall.isInstalled(this,
					"com.tencent.mm");// 通过包名判断

			if (isInstalledWechat) {
				showShare(moment.getName());
			} else {
				ToastUtils.show("请安装微信客户端");
			}
			break;
		case R.id.ll_share:

			break;
		case R.id.ll_friends:
			// Forwarding to a chat requires login; otherwise the login dialog is shown and nothing
			// is sent.
			if (!this.checkIsLogin()) {
				GetAlertDialog.GetLoginAlertDialog(WebNewCompanyActivity.this);
				return;
			}
			BaseShare baseShare = new BaseShare();
			if (titleStr != null && !titleStr.isEmpty()) {
				baseShare.setTitle(titleStr);
			} else {
				baseShare.setTitle(vv.getTitle());
			}
			if (contentStr != null && !contentStr.isEmpty()) {
				baseShare.setText(contentStr);
			} else {
				baseShare.setText(vv.getTitle());
			}
			// The regex removes "_u" and any digits after it, e.g. ".../item_u123.html" becomes
			// ".../item.html".
			baseShare.setUrl(url.replaceAll("_u\\d*", ""));
			baseShare.setImageUrl(imageUrlStr);
			baseShare.setType(webShareType);
			baseShare.setId(webShareID);
			Gson gson = new Gson();
			// The share is serialized to JSON and passed to ChatSelectActivity as the "share_id"
			// extra.
			String strShareWeb = gson.toJson(baseShare);
			Intent intent = new Intent(WebNewCompanyActivity.this,
					ChatSelectActivity.class);
			intent.putExtra("share_id", strShareWeb);
			startActivity(intent);
			break;
		case R.id.ll_qq:
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			boolean isInstalledQQ = AppInstall.isInstalled(this,
					"com.tencent.mobileqq");// 通过包名判断

			if (isInstalledQQ) {
				showShare(qq.getName());
			} else {
				ToastUtils.show("请安装手机QQ客户端");
			}
			break;
		case R.id.bt_cancle:
			// bottomView stays null until the share sheet has been shown once.
			if (bottomView != null) {
				bottomView.dismissBottomView();
			}
			break;

		case R.id.ll_sinaweibo:
			Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			boolean isInstalledWeibo = AppInstall
					.isInstalled(this, "com.sina.weibo");// 通过包名判断
			if (isInstalledWeibo) {
				showShare(weibo.getName());
			} else {
				ToastUtils.show("请安装新浪微博客户端");
			}
			break;
		}
	}
	/**
	 * Because showView is reused, its previous container is emptied first; a view cannot be added
	 * to a new parent while it still has one.
	 */
	private void ShowShareView() {
		if (bottomView != null) {
			((ViewGroup) bottomView.getView().getParent()).removeAllViews();
		}
		bottomView = new BottomView(WebNewCompanyActivity.this,
				R.style.BottomViewTheme_Transparent, showView);
		bottomView.setAnimation(R.style.BottomToTopAnim);
		bottomView.showBottomView(true);
	}
	/**
	 * Expects popupWindow to be non-null. It inflates a fresh menu each time, sizes it to its
	 * content and makes it focusable, so outside taps and back can dismiss it.
	 */
	public void showPopup() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.xx_topmenu_more, null);
		popupWindow.setContentView(conentView);
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置是否允许在外点击使其消失，让其他控件可以获得焦点
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// 刷新状态
		popupWindow.update();
		ColorDrawable dw = new ColorDrawable(0);
		// 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
		popupWindow.setBackgroundDrawable(dw);
		RelativeLayout memberbuyBt = (RelativeLayout) conentView.findViewById(R.id.memberbuyBt);
		RelativeLayout collectBt = (RelativeLayout) conentView
				.findViewById(R.id.collectBt);
		RelativeLayout shareBt = (RelativeLayout) conentView.findViewById(R.id.shareBt);
		memberbuyBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(PacketDigest.instance().isLogined()){
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), WebXxActivity.class);
					Config.BindId.getBindId(v.getContext());
					// Builds the quick-buy page address from Consts: httpSite + "://m." +
					// site_Domain + "/app/member/quickBuy.html".
					String quickBuyUrl = Consts.httpSite
							+ "://m."
							+ Consts.site_Domain
							+ "/app/member/quickBuy.html";
					intent.putExtra("url",quickBuyUrl );
					intent.putExtra("ftitle", "快速发布求购");
					popupWindow.dismiss();
					startActivity(intent);
				}else{
					popupWindow.dismiss();
					GetAlertDialog.GetLoginAlertDialog(WebNewCompanyActivity.this);
				}
			}
		});
		collectBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 触发Js
				vv.loadUrl("javascript:DoFavorite()");
				popupWindow.dismiss();
			}
		});
		shareBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				ShowShareView();
			}
		});

	}
	/**
	 * 是否已登录
	 */
	private boolean checkIsLogin() {
		return PacketDigest.instance().isLogined();
	}
	/**
	 * 分享
	 */
	public void showShare(String platformName) {
		// The title falls back from titleStr to the page title, then to the app name plus "分享";
		// the text falls back from contentStr to the page title.
		OnekeyShare oks = new OnekeyShare();
		if (null != platformName) {
			oks.setPlatform(platformName);
		}
		oks.disableSSOWhenAuthorize();
		if (titleStr != null && !titleStr.isEmpty()) {
			oks.setTitle(titleStr);
		} else {
			// This local variable hides the field of the same name inside the else branch only.
			String titleStr = vv.getTitle();
			if (titleStr != null && !titleStr.isEmpty()) {
				oks.setTitle(titleStr);
			} else {
				oks.setTitle(this.getString(R.string.app_name) + "分享");
			}
		}
		if (contentStr != null && !contentStr.isEmpty()) {
			oks.setText(contentStr);
		} else {
			oks.setText(vv.getTitle());
		}

		// Platform-specific fields are only set when url is non-empty. The link comes from the
		// WebView's current address, not from url, with any "_u" suffix removed.
		if (url.length() != 0) {
			String webUrl = vv.getUrl().replaceAll("_u\\d*", "");
			// The platform name is compared with fixed strings; a name matching none of them gets
			// only the title and text.
			if ("Wechat".equals(platformName)) {// 微信
				setImage(oks,"ic_launcher.png");
				oks.setUrl(webUrl);
			} else if ("QQ".equals(platformName)) {// qq
				setImage(oks,"ic_launcher.png");
				oks.setTitleUrl(webUrl);
			} else if ("QZone".equals(platformName)) {// qq空间
				oks.setTitleUrl(webUrl);
				if (titleStr != null && !titleStr.isEmpty()) {
					oks.setSite(titleStr);
				} else {
					oks.setSite(vv.getTitle());
				}
				oks.setSiteUrl(webUrl);
				// The QZone image address uses the first SERVER_LOGIN_IP entry, port 8090, and the
				// file Consts.site + ".png".
				String SiteImageUrl = Consts.httpSite + "://"
						+ Consts.SERVER_LOGIN_IP[0] + ":" + "8090"
						+ "/file/" + Consts.site + ".png";
				oks.setImageUrl(SiteImageUrl);
			} else if ("SinaWeibo".equals(platformName)) {// 新浪微博
				// For Weibo the link is appended to the text itself, because no separate URL field
				// is set on this branch.
				if (titleStr != null && !titleStr.isEmpty()) {
					oks.setText(titleStr + webUrl);
				} else {
					if (contentStr != null && !contentStr.isEmpty()) {
						oks.setText(contentStr + webUrl);
					} else {
						oks.setText(vv.getTitle() + webUrl);
					}
				}
				setImage(oks,"ic_launcher.png");
			} else if ("WechatMoments".equals(platformName)) {// 微信朋友圈
				setImage(oks,"ic_launcher.png");
				oks.setUrl(webUrl);		
			}
		}
		oks.show(WebNewCompanyActivity.this);
	}
	/**
	 * A page-supplied image URL is used unless it is empty or contains ".gif"; e.g. "a.gif" falls
	 * back to the bundled asset icon, which is copied to the cache first.
	 */
	private void setImage(OnekeyShare oks,String iconName){
		if (imageUrlStr!=null&&!imageUrlStr.isEmpty()&&!imageUrlStr.contains(".gif")) {
			oks.setImageUrl(imageUrlStr);
		} else {
			oks.setImagePath(getAssetsCacheFile(WebNewCompanyActivity.this,iconName));
		}
	}
	/**
	 * 获取ImagePath
	 */
	public String getAssetsCacheFile(Context context,String fileName) {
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
	 * This overload leaves webShareType and webShareID at their previous values.
	 */
	public void setShareInfo(String twebContent, String timgIcon, String txtContent) {
		titleStr = twebContent;
		imageUrlStr = timgIcon;
		contentStr = txtContent;
	}
	public void setShareInfo(String twebContent, String timgIcon, String txtContent,String webShareID) {
		titleStr = twebContent;
		imageUrlStr = timgIcon;
		contentStr = txtContent;
		// A marker in the ID sets the type, e.g. "123false" gives ID "123" with MT_News_Industry
		// and "123true" gives "123" with MT_News_Story. The "true" check runs second, so it wins
		// if both appear; with neither, the type is unchanged.
		int indexOf = webShareID.toLowerCase().indexOf("false");
		if(indexOf>=0){//包含false
			webShareID =webShareID.replace("false", ""); 
			webShareType =WebShareType.MT_News_Industry.getValue();
		}
		indexOf = webShareID.toLowerCase().indexOf("true");
		if(indexOf>=0){//包含true
			webShareID =webShareID.replace("true", ""); 
			webShareType =WebShareType.MT_News_Story.getValue();
		}
		this.webShareID = webShareID;
	}
	public void jumpMyInfo(){
		Intent intent = new Intent(this, MyInfoXXActivity.class);
		// NEW_TASK together with CLEAR_TASK clears the current task, so MyInfoXXActivity becomes
		// its root and back does not return here.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);//启动页面属性
		startActivity(intent);
	}
	/**
	 * 外部调用的接口
	 * @param titl
	 * @param uu
	 */
	public void setTitle(String titl,String uu) {
		String site_Domain = Consts.site_Domain;
		// When the domain contains "zyzhan", the call changes nothing.
		if (site_Domain.contains("zyzhan")) {
			return;
		}
		if (!TextUtils.isEmpty(titl)) {
			title.setText(titl);
		}
		if (!TextUtils.isEmpty(uu)) {
			// A new url changes later shares, because showShare tests url and the chat forward
			// strips and sends it.
			url = uu;
		}

	}
	/***
	 * 功能:     通过js实现产品详情页面，一键发送消息接口
	 */

	public void sendProductInfo(String usrid,String appSession,String productImgPath,int productType, String productDescription,
			int typeShare,int productExtend, String Unit,String price,String idStr)  {
		Context context = WebNewCompanyActivity.this;
		final byte type = 1;
		int selectedUserid;
		try {
			// A non-numeric user id ends the call silently.
			selectedUserid = Integer.parseInt(usrid);
		} catch (Exception e) {
			return;
		}
		int localUserId = PacketDigest.instance().getUserId();
		if (localUserId == selectedUserid) {
			ToastUtils.show(R.string.is_my_id);
			return;
		}
		final int myUserId = BindInfoDataProvider	.GetUseridByAppid(WebNewCompanyActivity.this);
		// The values are joined into a script call as-is; appSession is inserted without quotes.
		final String js = "javascript:InSertAppSession(" + localUserId+ "," + usrid	+ "," + myUserId + "," + appSession + ")";
		// The script is posted to the UI thread because WebView calls must run there.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				vv.loadUrl(js);
			}
		});
		String tmpImgTxt = "";
		try {
			// Both values are URL-decoded as UTF-8 and a non-empty image path gets ".html"
			// appended. A decoding error returns before any chat is opened, although the script
			// above has already been posted.
			tmpImgTxt = URLDecoder.decode(productDescription, "utf-8");
			productImgPath = URLDecoder.decode(productImgPath, "utf-8");  
			if(StringUtils.isNotEmpty(productImgPath)){
				productImgPath = productImgPath + ".html";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		// Joins five fields with commas, e.g. id "7", unit "kg", price "9.5", path "p/1.html" and
		// extend 0 give "7,kg,9.5,p/1.html,0".
		String webContent = idStr + "," + Unit + "," + price + "," + productImgPath + "," + productExtend;
		// typeShare 1 sends all fields at once. Otherwise, productExtend 0 omits webContent, and
		// any other value passes the text before the image path.
		if(typeShare==1){//一键发送
			ShareOperate.jumpChatActivity(context, selectedUserid, type,productImgPath,productType, tmpImgTxt,webContent);
		}else{//点击发送并跳转对话框
			if(productExtend==0){
				ShareOperate.jumpChatActivity(context, selectedUserid, type,productImgPath,productType, tmpImgTxt);
			}else{
				ShareOperate.jumpChatActivity(context, selectedUserid, type,tmpImgTxt,productImgPath,webContent);
			}
		}
	}
}
