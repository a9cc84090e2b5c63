/*
 * Shows an exhibition screen whose tabs each host a WebView loaded from a site-specific mobile
 * URL, plus a bottom sheet for sharing the shown page. onCreate binds the views, reads the
 * optional exhibition_url extra, then initView builds the tab indicator, the pager adapter and the
 * share sheet. MyIndicatorAdapter.getViewForPage stores the page it builds in the shared fields
 * vv, url and selectPosition, and onClick, showShare and getShareText read them later, so they
 * rely on at least one page having been built. Tab titles from getTitles and page URLs from
 * getWebUrl both branch on Consts.site, and the tab count is the length of titles.
 */
package com.cytelor.abm.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.tencent.smtt.sdk.WebView;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.base.BaseActivity;
import com.cytelor.abm.activity.setting.MyInfoXXActivity;
import com.cytelor.abm.activity.setting.WebXxActivity;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.pojo.BaseShare;
import com.cytelor.abm.util.Consts;
import com.cytelor.abm.util.StringUtils;
import com.cytelor.abm.util.UIHelper;
import com.cytelor.abm.util.WebViewCookieSetUtils;
import com.cytelor.abm.widget.BottomView;
import com.cytelor.abm.widget.NoPreloadViewPager;
import com.cytelor.abm.widget.viewpageinicator.view.indicator.IndicatorViewPager;
import com.cytelor.abm.widget.viewpageinicator.view.indicator.ScrollIndicatorView;
import com.cytelor.abm.widget.viewpageinicator.view.indicator.slidebar.ColorBar;
import com.cytelor.abm.widget.viewpageinicator.view.indicator.transition.OnTransitionTextListener;
import com.cytelor.util.AppInstall;
import com.cytelor.util.GetAlertDialog;
import com.cytelor.util.JSInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ExhibitionActivity extends BaseActivity implements IndicatorViewPager.OnIndicatorPageChangeListener, View.OnClickListener {
	@BindView(R.id.ll_search)
	LinearLayout ll_search;
	@BindView(R.id.rtset_www)
	LinearLayout rtset_www;
	@BindView(R.id.iv_share)
	ImageView iv_share;
	@BindView(R.id.tv_enrro)
	TextView tv_enrro;

	@BindView(R.id.iv_logo)
	ImageView iv_logo;
	@BindView(R.id.tv_title)
	TextView tv_title;
	@BindView(R.id.ll_enroll)
	LinearLayout ll_enroll;
	@BindView(R.id.moretab_indicator)
	ScrollIndicatorView moretab_indicator;
	@BindView(R.id.moretab_viewPager)
	NoPreloadViewPager moretab_viewPager;
	/**
	 * Filled in when the instance is created, from Consts.site, so that value must already be set;
	 * its length fixes the number of tabs, and each index is also the position passed to
	 * getWebUrl.
	 */
	private String[] titles = getTitles();
	private String url;
	private IndicatorViewPager indicatorViewPager;
	/**
	 * Position of the page most recently built by getViewForPage; the search button reads it to
	 * pick between the product list and the exhibition list.
	 */
	public int selectPosition;
	private View showView;
	private LinearLayout ll_wechat, ll_sinawebo, ll_qq, ll_qzone, ll_wechatmoment, ll_friends, ll_share;
	/**
	 * WebView of the most recently built page; showShare and getShareText read its URL and title.
	 */
	private WebView vv;
	/**
	 * Optional intent extra; when it is present it replaces the default URL of the first tab.
	 */
	private String exhibition_url;
	private Map<String, Integer> curentCount;
	/**
	 * Stays null until the share sheet is first opened; later opens replace it with a new
	 * BottomView.
	 */
	private BottomView bottomView;
	private Button bt_cancle;


	private String[] getTitles() {
		// The site checks run in a fixed order and the first match wins, with a five-tab default
		// for any other site. For example, a site containing "zyzhan" gets four tabs and "afzhan"
		// gets only one.
		return Consts.site.contains("hbzhan") ? new String[]{"首页", "365展", "同期会议", "在线访谈", "资讯报道"} : Consts.site.contains("jc35") ? new String[]{"首页", "365展", "会议", "访谈", "动态"} : Consts.site.contains("zyzhan") ? new String[]{"首页", "会议", "访谈", "动态"} : Consts.site.contains("afzhan") ? new String[]{"首页"} : Consts.site.contains("foodjx") ? new String[]{"首页", "展会动态", "人物访谈", "会议论坛"} : Consts.site.contains("gkzhan") ? new String[]{"首页", "在线会议", "人物访谈", "资讯报道"} : Consts.site.contains("nongjx") ? new String[]{"首页", "展会预告", "人物访谈", "同行展讯", "推荐展会"} : new String[]{"首页", "365展", "会议", "访谈", "动态"};
	}

	private void addListener() {
		rtset_www.setOnClickListener(this);
		ll_search.setOnClickListener(this);
		ll_enroll.setOnClickListener(this);
		iv_share.setOnClickListener(this);
	}

	/**
	 * Maps a tab position to its page URL, each built as scheme + "://m." + domain + path. For
	 * example, position 1 on a "zyzhan" site gives .../app/news/t3577/list.html. Positions past
	 * the last case return an empty string.
	 */
	private String getWebUrl(int position) {
		switch (position) {
		case 0:
			return TextUtils.isEmpty(exhibition_url) ? Consts.httpSite + "://m." + Consts.site_Domain + "/app/expo/exhibition.html" : exhibition_url;
		case 1:
			if (Consts.site.contains("zyzhan")) {
				return Consts.httpSite + "://m." + Consts.site_Domain + "/app/news/t3577/list.html";
			} else if (Consts.site.contains("foodjx")) {
				return Consts.httpSite + "://m." + Consts.site_Domain + "/app/news/t40/list.html";
			} else if (Consts.site.contains("gkzhan")) {
				return Consts.httpSite + "://m." + Consts.site_Domain + "/app/exhibition/live_list_t41_tid0.html";
			} else if (Consts.site.contains("nongjx")) {
				return Consts.httpSite + "://m." + Consts.site_Domain + "/app/news/t21188/list.html";
			} else {
				return Consts.httpSite + "://m." + Consts.site_Domain + "/app/expo/exhibition365.html";
			}
		case 2:
			if (Consts.site.contains("zyzhan")) {
				return Consts.httpSite + "://m." + Consts.site_Domain + "/app/news/t16/list.html";
			} else if (Consts.site.contains("ybzhan")) {
				return Consts.httpSite + "://m." + Consts.site_Domain + "/app/video/t41/list.html";
			} else if (Consts.site.contains("hbzhan")) {
				return Consts.httpSite + "://m." + Consts.site_Domain + "/app/Exhibition/live_list_t41_tid0.html";
			} else if (Consts.site.contains("foodjx")) {
				return Consts.httpSite + "://m." + Consts.site_Domain + "/app/video/t3/list.html";
			} else if (Consts.site.contains("gkzhan")) {
				return Consts.httpSite + "://m." + Consts.site_Domain + "/app/exhibition/live_list_t40_tid0.html";
			} else if (Consts.site.contains("nongjx")) {
				return Consts.httpSite + "://m." + Consts.site_Domain + "/app/video/t2/list.html";
			} else {
				return Consts.httpSite + "://m." + Consts.site_Domain + "/app/Exhibition/live_list_t41_tid0.html";
			}
		case 3:
			if (Consts.site.contains("hbzhan")) {
				return Consts.httpSite + "://m." + Consts.site_Domain + "/app/Exhibition/live_list_t40_tid0.html";
			} else if (Consts.site.contains("zyzhan")) {
				return Consts.httpSite + "://m." + Consts.site_Domain + "/app/news/t40/list.html";
			} else if (Consts.site.contains("jc35")) {
				return Consts.httpSite + "://m." + Consts.site_Domain + "/app/Exhibition/live_list_t40_tid0.html";
			} else if (Consts.site.contains("ybzhan")) {
				return Consts.httpSite + "://m." + Consts.site_Domain + "/app/video/t40/list.html ";
			} else if (Consts.site.contains("foodjx")) {
				return Consts.httpSite + "://m." + Consts.site_Domain + "/app/video/t1/list.html";
			} else if (Consts.site.contains("gkzhan")) {
				return Consts.httpSite + "://m." + Consts.site_Domain + "/app/news/t40/list.html";
			} else if (Consts.site.contains("nongjx")) {
				return Consts.httpSite + "://m." + Consts.site_Domain + "/app/news/t7526/list.html";
			}
			// 其他站点沿用第 4 页的地址
		case 4:
			// Reached directly for position 4, and also for position 3 when no site in case 3
			// matched; either way every site outside hbzhan and nongjx ends up at
			// /app/news/t40/list.html.
			if (Consts.site.contains("hbzhan")) {
				return Consts.httpSite + "://m." + Consts.site_Domain + "/app/news/t40/list.html";
			} else if (Consts.site.contains("nongjx")) {
				return Consts.httpSite + "://m." + Consts.site_Domain + "/app/exhibition/t0/list.html";
			} else {
				return Consts.httpSite + "://m." + Consts.site_Domain + "/app/news/t40/list.html";
			}
		default:
			return "";
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tint is applied before setContentView, and only for hbzhan domains; other sites keep
		// the base activity's tint.
		if (Consts.site_Domain.contains("hbzhan")) {
			tintManager.setTintColor(0xfffb8c16);
		}
		setContentView(R.layout.activity_exhibition);
		// Binding must happen before initView and addListener, because both use the bound views.
		ButterKnife.bind(this);
		exhibition_url = getIntent().getStringExtra("exhibition_url");
		initView();
		addListener();
	}

	private void initView() {
		// Hides the logo for these three sites; on all other sites it keeps its layout visibility.
		if (Consts.site.contains("foodjx") || Consts.site.contains("gkzhan") || Consts.site.contains("nongjx")) {
			iv_logo.setVisibility(View.GONE);
		}

		// Every tab title starts with a count of 1; the titles in each array are distinct, so
		// there is one entry per tab.
		curentCount = new HashMap<>();
		for (int i = 0; i < titles.length; i++) {
			curentCount.put(titles[i], 1);
		}
		if (Consts.site.contains("afzhan")) {
			moretab_indicator.setVisibility(View.GONE);
		} else {
			moretab_indicator.setVisibility(View.VISIBLE);
		}
		if (Consts.site_Domain.contains("hbzhan")) {
			moretab_indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(0xfffb8c16, 0xff999999).setSize(16.5f, 15));
			moretab_indicator.setScrollBar(new ColorBar(this, 0xfffb8c16, 5));
		} else {
			moretab_indicator.setOnTransitionListener(new OnTransitionTextListener().setColor(ContextCompat.getColor(this, R.color.titlebar), 0xff999999).setSize(16.5f, 15));
			moretab_indicator.setScrollBar(new ColorBar(this, ContextCompat.getColor(this, R.color.titlebar), 5));
		}
		// A limit of 0 is passed so the pager does not build neighbouring pages ahead of time,
		// which keeps the shared vv and url fields tied to the page being built.
		moretab_viewPager.setOffscreenPageLimit(0);
		indicatorViewPager = new IndicatorViewPager(moretab_indicator, moretab_viewPager);
		indicatorViewPager.setAdapter(new MyIndicatorAdapter());
		indicatorViewPager.setOnIndicatorPageChangeListener(this);
		// The share sheet is inflated once and reused for every open; all its buttons send clicks
		// to this activity's onClick.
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
	}

	@Override
	public void onIndicatorPageChange(int preItemPosition, int currentItemPosition) {
	}

	private boolean checkIsLogin() {
		return PacketDigest.instance().isLogined();
	}

	/**
	 * True only for http or https links whose host equals the site domain or is a subdomain of it,
	 * ignoring case. For example, with domain "hbzhan.com", "m.hbzhan.com" matches, while
	 * "xhbzhan.com" does not, because a dot is required in front of the domain.
	 */
	private boolean isSiteUrl(String link) {
		if (TextUtils.isEmpty(link) || TextUtils.isEmpty(Consts.site_Domain)) {
			return false;
		}
		Uri uri = Uri.parse(link);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		if (host == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
			return false;
		}
		host = host.toLowerCase(Locale.US);
		String domain = Consts.site_Domain.toLowerCase(Locale.US);
		return host.equals(domain) || host.endsWith("." + domain);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rtset_www:
			finish();
			break;
		case R.id.ll_search:
			// Tab 1 searches the product list, except on zyzhan; every other tab, and zyzhan's tab
			// 1, searches the exhibition list.
			String searchUrl = (selectPosition == 1 && !Consts.site.contains("zyzhan")) ? Consts.httpSite + "://m." + Consts.site_Domain + "/app/product/" + "t0/list.html" : Consts.httpSite + "://m." + Consts.site_Domain + "/app/expo/" + "exhibition/list.html";
			startActivity(new Intent(this, WebXxActivity.class).putExtra("url", searchUrl));
			break;
		case R.id.ll_wechat:
			Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
			showShare(wechat.getName());
			break;
		case R.id.ll_sinaweibo:

			Platform sinaweibo = ShareSDK.getPlatform(SinaWeibo.NAME);
			// Weibo, QQ, QZone and WeChat Moments shares first check that the client app is
			// installed and show a toast instead when it is not; the WeChat friends button skips
			// that check.
			boolean isinstalld_weibo = AppInstall.isInstalled(this, "com.sina.weibo");
			if (isinstalld_weibo) {
				showShare(sinaweibo.getName());
			} else {
				ToastUtils.show("请安装新浪微博客户端");
			}
			break;
		case R.id.ll_qq:
			Platform qq = ShareSDK.getPlatform(QQ.NAME);
			boolean isinstalld = AppInstall.isInstalled(this, "com.tencent.mobileqq");
			if (isinstalld) {
				showShare(qq.getName());
			} else {
				ToastUtils.show("请安装手机QQ客户端");
			}
			break;
		case R.id.ll_qqzone:

			Platform qzone = ShareSDK.getPlatform(QZone.NAME);
			boolean isinstalld1 = AppInstall.isInstalled(this, "com.tencent.mobileqq");
			if (isinstalld1) {
				showShare(qzone.getName());
			} else {
				ToastUtils.show("请安装手机QQ客户端");
			}
			break;
		case R.id.ll_wechatmoment:
			Platform wechatmoment = ShareSDK.getPlatform(WechatMoments.NAME);
			boolean isinstalld2 = AppInstall.isInstalled(this, "com.tencent.mm");
			if (isinstalld2) {
				showShare(wechatmoment.getName());
			} else {
				ToastUtils.show("请安装微信客户端");
			}
			break;
		case R.id.ll_friends:
			// Sharing to an in-app chat needs a logged-in user; otherwise the login prompt is
			// shown.
			if (checkIsLogin()) {
				BaseShare baseShare = new BaseShare();
				baseShare.setTitle(getShareText());
				baseShare.setText(getShareText());
				// Removes "_u" plus any digits from the shared link, so a URL such as
				// ".../a_u123.html" becomes ".../a.html".
				baseShare.setUrl(url.replaceAll("_u\\d*", ""));
				// The image URL uses the first server address on port 8090, with the site name as
				// the file name.
				baseShare.setImageUrl(Consts.httpSite + "://" + Consts.SERVER_LOGIN_IP[0] + ":" + "8090/file/" + Consts.site + ".png");
				baseShare.setType(0);
				baseShare.setId(Config.Auth.getUserId(ExhibitionActivity.this) + "");
				// The share is sent to ChatSelectActivity as a JSON string under the "share_id"
				// extra.
				String content = new Gson().toJson(baseShare);
				Intent intent = new Intent(this, ChatSelectActivity.class);
				intent.putExtra("share_id", content);
				startActivity(intent);
			} else {
				GetAlertDialog.GetLoginAlertDialog(this);
			}
			break;
		case R.id.ll_enroll:
			if (Consts.site.contains("zyzhan")) {
				ToastUtils.show("功能正在开发中，请在制药网PC端进行注册登录报名");
			} else {
				// Enrolment needs a login and then a bind id; a missing bind id shows the bind
				// prompt instead of opening the info screen.
				if (PacketDigest.instance().isLogined()) {
					// 未绑定时先提示绑定
					if (StringUtils.isEmpty(Config.BindId.getBindId(this)))
						GetAlertDialog.GetBindAlertDialog(this);
					else {
						Intent intent = new Intent(this, MyInfoXXActivity.class);
						// NEW_TASK together with CLEAR_TASK clears the existing task, so this
						// activity goes away when the info screen opens.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
					}
				} else {
					GetAlertDialog.GetLoginAlertDialog(this);
				}
			}
			break;
		case R.id.iv_share:
			ShowShareView();
			break;
		case R.id.bt_cancle:
			if (bottomView != null) {
				bottomView.dismissBottomView();
			}
			break;
		}
	}

	/**
	 * showView is one view object that is reused, and a view can have only one parent, so it is
	 * detached from the previous sheet's container before a new BottomView wraps it.
	 */
	private void ShowShareView() {
		if (bottomView != null) {
			ViewGroup viewGroup = (ViewGroup) bottomView.getView().getParent();
			viewGroup.removeAllViews();
		}
		bottomView = new BottomView(this, R.style.BottomViewTheme_Transparent, showView);
		bottomView.setAnimation(R.style.BottomToTopAnim);
		bottomView.showBottomView(true);
	}

	/**
	 * Supplies a text tab and a WebView page for each entry in titles.
	 */
	private class MyIndicatorAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {
		/**
		 * Returns the right edge of the text's drawn bounds measured from the origin, or 0 for a
		 * null view.
		 */
		private int getTextWidth(TextView textView) {
			if (textView == null) {
				return 0;
			}
			final Rect bounds = new Rect();
			String text = textView.getText().toString();
			Paint paint = textView.getPaint();
			paint.getTextBounds(text, 0, text.length(), bounds);

			int width = bounds.left + bounds.width();
			return width;
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.tab_top, container, false);
			}
			TextView textView = (TextView) convertView;
			textView.setText(titles[position]);
			int padding = getTextWidth(textView);
			textView.setText(titles[position]);
			// The tab is made 30% wider than its text plus 3 pixels; text measuring 40 px gives a
			// 55 px tab.
			textView.setWidth((int) (padding * 1.3f) + 3);
			return convertView;
		}

		@Override
		public View getViewForPage(int position, View convertView, ViewGroup container) {
			// A recycled WebView is reused when one is passed in; otherwise a new one is created.
			WebView c;
			c = (WebView) convertView;
			if (c == null) {
				c = new WebView(ExhibitionActivity.this);
			}
			// Overwrites the shared page state with this page; sharing and search later read these
			// values.
			vv = c;
			url = getWebUrl(position);
			selectPosition = position;
			// hbzhan's second tab gets its own title. All other pages pick the title by site only,
			// with nongjx also relabelling the enrol button.
			if (position == 1 && Consts.site.contains("hbzhan")) {
				tv_title.setText("365展");
			} else {
				if (TextUtils.isEmpty(exhibition_url)) {
					if (Consts.site.contains("nongjx")) {
						tv_title.setText("365线上农机展");
						tv_enrro.setText("我要参展");
					} else {
						tv_title.setText(R.string.exhibition);
					}
				} else {
					if (Consts.site.contains("nongjx")) {
						tv_title.setText("365线上农机展");
						tv_enrro.setText("我要参展");
					} else {
						tv_title.setText(R.string.exhibition);
					}
				}
			}
			// When the WebView already shows this URL, the page is returned as is, skipping setup
			// and reload.
			if (url.equals(vv.getUrl())) {
				return c;
			}
			vv.getSettings().setJavaScriptEnabled(true);
			// JavaScript bridges are attached only for pages on the site's own domain; for any
			// other URL both bridge names are removed.
			boolean siteUrl = isSiteUrl(url);
			if (url != null && siteUrl) {
				// Quick-buy pages expose the bridge under the name "photo", all other site pages
				// under "util".
				if (url.contains("member/quickBuy")) {
					vv.addJavascriptInterface(new JSInterface(c.getContext()), "photo");
				} else {
					vv.addJavascriptInterface(new JSInterface(c.getContext()), "util");
				}
			} else {
				vv.removeJavascriptInterface("photo");
				vv.removeJavascriptInterface("util");
			}
			vv.setHorizontalScrollBarEnabled(false);// 水平不显示滚动条
			vv.setVerticalScrollBarEnabled(false);// 垂直不显示滚动条
			// Cookies are copied into the WebView only for site URLs, and before loadUrl, so the
			// first request carries them.
			if (siteUrl) {
				WebViewCookieSetUtils.synCookies(vv, url);
			}
			vv.loadUrl(url);
			UIHelper.initWebView2(vv);
			return c;
		}

		@Override
		public int getCount() {
			return titles.length;
		}

		@Override
		public int getItemPosition(Object object) {
			return -1;
		}
	}

	/**
	 * 使用OnekeyShare进行分享
	 */
	public void showShare(String name) {
		OnekeyShare oks = new OnekeyShare();
		if (name != null) {
			oks.setPlatform(name);
		}
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		String shareTitle = getShareText();
		// 分享title
		oks.setTitle(shareTitle);
		// 分享url
		if (url.length() != 0) {
			// The local url is read from the WebView's current address, which can differ from the
			// field after in-page navigation, and "_u" plus digits is removed as in the chat
			// share.
			String url = vv.getUrl().replaceAll("_u\\d*", "");
			if ("Wechat".equals(name)) {
				oks.setImagePath(getAssetsCacheFile(this, "ic_launcher.png"));
				oks.setUrl(url);
			} else if ("QQ".equals(name)) {
				oks.setImagePath(getAssetsCacheFile(this, "ic_launcher.png"));
				oks.setTitleUrl(url);
			} else if ("QZone".equals(name)) {
				// QZone uses a network image URL instead of a cached local file.
				oks.setTitleUrl(url);
				// 分享名称
				oks.setSite(getShareText());
				// 分享url
				oks.setSiteUrl(url);
				// 分享网络图片
				oks.setImageUrl(Consts.httpSite + "://" + Consts.SERVER_LOGIN_IP[0] + ":" + "8090/file/" + Consts.site + ".png");
			} else if ("SinaWeibo".equals(name)) {
				// For Weibo the link is appended to the text, because no URL field is set for this
				// platform.
				oks.setText(getShareText() + url);
				oks.setImagePath(getAssetsCacheFile(this, "ic_launcher.png"));
			} else if ("WechatMoments".equals(name)) {
				oks.setImagePath(getAssetsCacheFile(this, "ic_launcher.png"));
				oks.setUrl(url);
			}
		}
		// 打开分享编辑页面
		oks.show(this);
	}

	/**
	 * Uses the title of the most recently built WebView, so it reflects that page's loaded title.
	 */
	private String getShareText() {
		return vv.getTitle();
	}

	// 将 assets 中的文件复制到缓存目录并返回其路径
	public String getAssetsCacheFile(Context context, String fileName) {
		// Copies the asset into the cache directory under the same name, overwriting any earlier
		// copy, so share SDKs get a real file path.
		File cacheFile = new File(context.getCacheDir(), fileName);
		try {
			InputStream inputStream = context.getAssets().open(fileName);
			try {
				FileOutputStream outputStream = new FileOutputStream(cacheFile);
				try {
					byte[] buf = new byte[1024];
					int len;
					// Copies in 1 KB chunks until read returns -1 at the end of the stream; the
					// nested finally blocks close the output and then the input even if a write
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
}
