/*
 * Checks the web portal screens by reading the URL each WebView last loaded and by calling the
 * page-side hooks directly: the JavaScript bridge registered as util, and the WebViewClient's URL
 * overrides and request intercepts. Every call that opens a screen is followed with
 * AppDriver.follow, so screens are checked one hop at a time. Login state gates some entries: the
 * bottom bar and the bridge show dialogs instead of starting activities when the user is logged
 * out or has no bound member account. The session cookie in the HTTP client's jar is checked to be
 * copied into the WebView cookie manager.
 */
package com.cytelor.abm.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.cytelor.abm.AppDriver;
import com.cytelor.abm.Backend;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.MenuLiveActivity;
import com.cytelor.abm.activity.MenuShoppingActivity;
import com.cytelor.abm.activity.RecommendActivity;
import com.cytelor.abm.activity.setting.MyInfoXXActivity;
import com.cytelor.abm.activity.setting.WebLiveActivity;
import com.cytelor.abm.activity.setting.WebXxActivity;
import com.cytelor.abm.activity.share.RealizeActivity;
import com.cytelor.abm.util.okhttputils.cookie.SimpleCookieJar;
import com.cytelor.util.JSInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.Cookie;

/** The web portal: home tab, bottom bar, live and shopping tabs, web pages, their share sheet. */
@RunWith(RobolectricTestRunner.class)
public class PortalTest {

	/**
	 * Base of the mobile site; each loaded URL is checked as a path under it.
	 */
	private static final String M = "https://m.sitethree.example";

	@Rule
	public Backend backend = new Backend();

	/** The system WebView inside the X5 stand-in view with that id. */
	static WebView page(Activity a, int id) {
		// The cast requires the view with that id to be a ViewGroup whose first child is the
		// WebView.
		return (WebView) ((android.view.ViewGroup) a.findViewById(id)).getChildAt(0);
	}

	private Activity loginToMeTab() {
		backend.state().addUser("13800000021", "secret1", "王五");
		return Steps.meTab("13800000021", "secret1");
	}

	@Test
	public void homeTabLoadsThePortalAndItsBridgeOpensTheShareFeed() {
		Activity me = loginToMeTab();
		me.findViewById(R.id.a_menu_news).performClick();
		Activity home = AppDriver.follow(me);

		assertEquals(RecommendActivity.class, home.getClass());
		WebView page = page(home, R.id.vv);
		assertEquals(M + "/app/app2020/index.html", shadowOf(page).getLastLoadedUrl());
		((JSInterface) shadowOf(page).getJavascriptInterface("util")).jumpRealize();
		assertEquals(RealizeActivity.class, AppDriver.follow(home).getClass());
	}

	@Test
	public void theHomeBridgeAsksForALoginThenForAMemberAccountBeforeOpeningTheMeTab() {
		backend.state().addUser("13800000022", "secret2", "郑一");
		backend.state().addMember("home01", "member1", "");
		// Starts logged out, on the home screen.
		Activity home = AppDriver.startApp();
		JSInterface bridge = (JSInterface) shadowOf(page(home, R.id.vv)).getJavascriptInterface("util");
		bridge.jumptolive();
		// Logged out, the bridge only shows the login prompt.
		assertEquals(AppDriver.app().getString(R.string.need_login), message());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button leads to the login screen; logging in there opens the Me tab.
		Activity me = Steps.login(AppDriver.follow(home), "13800000022", "secret2");
		me.findViewById(R.id.a_menu_news).performClick();
		home = AppDriver.follow(me);
		// The new home screen has its own page and bridge, so the bridge is fetched again.
		bridge = (JSInterface) shadowOf(page(home, R.id.vv)).getJavascriptInterface("util");
		bridge.jumptolive();
		// Logged in but unbound, the bridge shows a bind prompt and starts no screen.
		assertEquals(AppDriver.app().getString(R.string.need_bind), message());
		assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());

		Steps.bind(Steps.bindForm(me), "home01", "member1");
		// Refreshing the list stores the binding the bridge then finds.
		Steps.boundList(me);
		bridge.jumptolive();
		// With a bound member, jumptolive opens the Me tab.
		assertEquals(MyInfoXXActivity.class, AppDriver.follow(home).getClass());
	}

	private static String message() {
		// Message of the latest alert, which tells the login prompt from the bind prompt.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void bottomBarAsksForALoginBeforeTheMeTabAndOpensTheLiveTab() {
		Activity home = AppDriver.startApp();

		home.findViewById(R.id.a_menu_me).performClick();
		// Logged out, the Me entry starts nothing and shows a dialog.
		assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		home.findViewById(R.id.a_menu_live).performClick();
		Activity live = AppDriver.follow(home);
		assertEquals(MenuLiveActivity.class, live.getClass());
		WebView page = page(live, R.id.a_webview);
		assertEquals(M + "/app/live", shadowOf(page).getLastLoadedUrl());
		// Handing a video page URL to the live tab's client opens the live page screen.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, M + "/app/video/c12.html");
		assertEquals(WebLiveActivity.class, AppDriver.follow(live).getClass());
	}

	@Test
	public void shoppingTabOpensAProductListInAWebPage() {
		Activity home = AppDriver.startApp();
		home.findViewById(R.id.a_menu_shopping).performClick();
		Activity shop = AppDriver.follow(home);

		assertEquals(MenuShoppingActivity.class, shop.getClass());
		WebView page = page(shop, R.id.a_webview);
		assertEquals(M + "/app/product/", shadowOf(page).getLastLoadedUrl());
		// The shopping tab reacts in shouldInterceptRequest rather than in URL overrides:
		// intercepting a list URL opens a new web screen that loads that same URL.
		shadowOf(page).getWebViewClient().shouldInterceptRequest(page, M + "/app/product/t12/list.html");
		Activity list = AppDriver.follow(shop);
		assertEquals(WebXxActivity.class, list.getClass());
		assertEquals(M + "/app/product/t12/list.html", shadowOf(page(list, R.id.xx_webid)).getLastLoadedUrl());
	}

	@Test
	public void loginGivesTheWebPagesTheSessionCookie() {
		Activity me = loginToMeTab();
		// The login's session cookie reaches the jar asynchronously, so it is awaited before a web
		// page opens.
		assertTrue(AppDriver.waitFor(() -> session() != null, 10000));
		me.findViewById(R.id.myCollectXx).performClick();
		Activity web = AppDriver.follow(me);

		assertEquals(WebXxActivity.class, web.getClass());
		assertEquals("收藏", ((TextView) web.findViewById(R.id.nav_title)).getText().toString());
		assertEquals(M + "/app/favorites/index.html", shadowOf(page(web, R.id.xx_webid)).getLastLoadedUrl());
		String cookies = CookieManager.getInstance().getCookie(M + "/app/favorites/index.html");
		// The cookie manager must hold name=value of that session cookie for the page's URL; on
		// failure the message lists the cookies it has.
		assertTrue(cookies, cookies.contains(session().name() + "=" + session().value()));
	}

	@Test
	public void aNewsPageSharedToWechatReportsTheMissingClient() {
		Activity me = loginToMeTab();
		me.findViewById(R.id.myCollectXx).performClick();
		Activity favourites = AppDriver.follow(me);
		WebView page = page(favourites, R.id.xx_webid);
		// A news detail URL from a web page opens the news screen, recognised by its title.
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, M + "/app/news/detail/88.html");
		Activity news = AppDriver.follow(favourites);

		assertEquals("资讯", ((TextView) news.findViewById(R.id.nav_title)).getText().toString());
		news.findViewById(R.id.iv_menu).performClick();
		Dialog sheet = ShadowDialog.getLatestDialog();
		assertTrue(sheet.isShowing());
		sheet.findViewById(R.id.ll_wechat).performClick();
		// The first share target's toast is posted later, so the looper is run before reading it;
		// the second one is read at once.
		AppDriver.idle();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("未安装微信"));
		sheet.findViewById(R.id.ll_qq).performClick();
		assertEquals("请安装手机QQ客户端", ShadowToast.getTextOfLatestToast());
	}

	private static Cookie session() {
		// Locks the jar's shared list so it is not changed during the loop.
		synchronized (SimpleCookieJar.allCookies) {
			for (Cookie c : SimpleCookieJar.allCookies) {
				if (c.name().equals("ASP.NET_SessionId")) {
					return c;
				}
			}
		}
		// null until the server has set the session cookie.
		return null;
	}
}
