/*
 * Exercises the settings hub's subscreens for a user seeded in @Before: notification switches, the
 * blacklist and its refresh, cache and chat record cleaning, update checks, server announcements
 * and browsing history. Server data is prepared through backend.state() and Setup, and server
 * pushes go through backend.server(). Local results are checked through the app's data providers
 * and Config. Asynchronous outcomes are awaited for up to 10000 ms with AppDriver.waitFor, mostly
 * on the latest toast or on a list's row count.
 */
package com.cytelor.abm.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cytelor.abm.AppDriver;
import com.cytelor.abm.Backend;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.PersonalInfoActivity;
import com.cytelor.abm.activity.setting.CheckUpdateActivity;
import com.cytelor.abm.activity.setting.UserSettingActivity;
import com.cytelor.abm.activity.setting.WebXxWebkitActivity;
import com.cytelor.abm.adapter.UrlHistoryDataProvider;
import com.cytelor.abm.data.Config;
import com.cytelor.abm.data.provider.ChatDataProvider;
import com.cytelor.abm.data.provider.MsgDataProvider;
import com.cytelor.abm.data.provider.NoticeMessageDataProvider;
import com.cytelor.abm.file.FileManager2;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Setup;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Rule
	public Backend backend = new Backend();

	@Before
	public void user() {
		// Every test logs in with this account, so it must exist before any screen opens.
		backend.state().addUser("13800000001", "secret1", "张三");
	}

	@Test
	public void noticeSwitchesAreKept() {
		Activity notice = Screens.open(Screens.settings("13800000001", "secret1"), R.id.setting_notice);

		// Config.Global keeps the remind mode as a number: turning ring off gives 2, and then
		// turning notices off gives 4.
		notice.findViewById(R.id.sb_ring).performClick();
		assertEquals(2, Config.Global.getMessageRemind(notice)); // vibrate only
		notice.findViewById(R.id.sb_notice).performClick();

		assertEquals(4, Config.Global.getMessageRemind(notice)); // neither
		// Once notices are off, the group of finer settings is hidden.
		assertEquals(View.GONE, notice.findViewById(R.id.ll_setting).getVisibility());
	}

	@Test
	public void blacklistFromTheOwnPageListsABlockedUser() {
		// The second user is created inline, and Setup.block makes the first user block it on the
		// server.
		Setup.block(backend.state(), backend.state().userId("13800000001"), backend.state().addUser("13800000002", "secret2", "李四"));
		PersonalInfoActivity page = Screens.ownPage("13800000001", "secret1");
		page.onSettingClick(null);
		UserSettingActivity settings = (UserSettingActivity) AppDriver.follow(page);

		settings.onBlackManagerClick(null);

		final ListView black = (ListView) AppDriver.follow(settings).findViewById(R.id.a_listBlack);
		// The list fills only after the server reply, so the wait checks both the row count and
		// the first row's name.
		assertTrue(AppDriver.waitFor(() -> black.getCount() == 1 && "李四".equals(Screens.rowText(black, 0, R.id.txtName)), 10000));
	}

	@Test
	public void theBlacklistsRefreshDropsAUserUnblockedOnAnotherDevice() {
		int me = backend.state().userId("13800000001");
		int li = backend.state().addUser("13800000002", "secret2", "李四");
		int wang = backend.state().addUser("13800000003", "secret3", "王五");
		Setup.block(backend.state(), me, li);
		Setup.block(backend.state(), me, wang);
		PersonalInfoActivity page = Screens.ownPage("13800000001", "secret1");
		page.onSettingClick(null);
		UserSettingActivity settings = (UserSettingActivity) AppDriver.follow(page);
		settings.onBlackManagerClick(null);
		final Activity first = AppDriver.follow(settings);
		final ListView black = (ListView) first.findViewById(R.id.a_listBlack);
		assertTrue(AppDriver.waitFor(() -> black.getCount() == 2, 10000));
		// The first list screen is finished so that the next follow returns a freshly opened one.
		first.finish();

		Setup.unblock(backend.state(), me, li);
		Config.Sync.initBlackConfig(settings); // the list is due again, as three minutes later
		settings.onBlackManagerClick(null);

		final Activity second = AppDriver.follow(settings);
		final ListView again = (ListView) second.findViewById(R.id.a_listBlack);
		// After the unblock, only the remaining blocked user may be listed.
		assertTrue(AppDriver.waitFor(() -> again.getCount() == 1 && "王五".equals(Screens.rowText(again, 0, R.id.txtName)), 10000));
		second.finish();

		Setup.unblock(backend.state(), me, wang); // the last one: the refresh finds the list empty
		Config.Sync.initBlackConfig(settings);
		settings.onBlackManagerClick(null);

		final ListView empty = (ListView) AppDriver.follow(settings).findViewById(R.id.a_listBlack);
		// A refresh with nobody blocked must show zero rows.
		assertTrue(AppDriver.waitFor(() -> empty.getCount() == 0, 10000));
	}

	@Test
	public void cacheCleanEmptiesTheCacheFolder() throws Exception {
		Activity clean = Screens.open(Screens.settings("13800000001", "secret1"), R.id.setting_clean);
		// The file is placed under the app root's img folder; createNewFile returns true only if
		// the file did not already exist.
		File cached = new File(FileManager2.ROOT_PATH_APP + "/img/cached.jpg");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());

		// Cleaning the cache asks for confirmation, and the wait below is for the 清理完成 toast.
		clean.findViewById(R.id.xx_clean_memory).performClick();
		Screens.confirm();

		assertTrue(AppDriver.waitFor(() -> "清理完成".equals(Screens.toast()), 10000));
		assertFalse(cached.exists());
	}

	@Test
	public void chatRecordsCleanEmptiesTheConversations() {
		final int friend = backend.state().addUser("13800000002", "secret2", "李四");
		final Activity settings = Screens.settings("13800000001", "secret1");
		// The server pushes a chat message from the friend to the logged-in user.
		backend.server().sendChat(friend, backend.state().userId("13800000001"), "你好");
		// The conversation list and the chat with the friend must both hold the message first, so
		// the cleaning is shown to remove real rows.
		assertTrue(AppDriver.waitFor(() -> new MsgDataProvider(settings).list(10, 0).size() == 1
				&& new ChatDataProvider(settings).list(friend, 1, 10).size() == 1, 10000));
		Activity clean = Screens.open(settings, R.id.setting_clean);

		clean.findViewById(R.id.xx_clean_record).performClick();
		Screens.confirm();

		assertTrue(AppDriver.waitFor(() -> "清理完成".equals(Screens.toast()), 10000));
		assertEquals(0, new MsgDataProvider(clean).list(10, 0).size());
		assertEquals(0, new ChatDataProvider(clean).list(friend, 1, 10).size());
	}

	@Test
	public void checkUpdateSaysThereIsNoNewerVersion() {
		Activity about = Screens.open(Screens.settings("13800000001", "secret1"), R.id.setting_about);

		about.findViewById(R.id.xx_check_update).performClick();

		// With no newer version set on the backend, the check ends in the no_new_edition toast.
		String none = about.getString(R.string.no_new_edition);
		assertTrue(AppDriver.waitFor(() -> none.equals(Screens.toast()), 10000));
	}

	@Test
	public void checkUpdateOpensTheUpdateForANewerVersion() {
		// Version 9.9 is advertised so that the check finds something newer than the app.
		backend.state().setLatestVersion("9.9", "https://www.sitethree.example/app.apk", "修复问题", false);
		final Activity about = Screens.open(Screens.settings("13800000001", "secret1"), R.id.setting_about);

		about.findViewById(R.id.xx_check_update).performClick();

		// The update screen is started after the reply, so the wait polls for a started activity
		// before following it.
		assertTrue(AppDriver.waitFor(() -> shadowOf(AppDriver.app()).peekNextStartedActivity() != null, 10000));
		Activity update = AppDriver.follow(about);
		assertEquals(CheckUpdateActivity.class, update.getClass());
		// The dialog title is built from the server's version string.
		assertEquals("发现新版本:9.9", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
	}

	@Test
	public void announcementsFromTheServerAreListed() {
		// The announcement exists on the server before login, so the login fetches it into
		// NoticeMessageDataProvider.
		backend.state().addNotice("系统维护", "今晚停机");
		final Activity me = AppDriver.login("13800000001", "secret1");
		assertTrue(AppDriver.waitFor(() -> !new NoticeMessageDataProvider(me).getNoticemessage().isEmpty(), 10000));

		Activity notices = Screens.open(me, R.id.tv_announcement);

		// The first row shows the announcement's title.
		assertEquals("系统维护", Screens.rowText((ListView) notices.findViewById(R.id.lv_announcement), 0, R.id.tv_title));
	}

	@Test
	public void historyListsAVisitedPageAndOpensIt() {
		final Activity me = AppDriver.login("13800000001", "secret1");
		Activity web = Screens.open(me, R.id.myCollectXx);
		// The URL the web screen was opened with is the one expected in the history.
		String url = web.getIntent().getStringExtra("url");
		// The WebView is taken as the first child of the xx_webid container.
		android.webkit.WebView engine = (android.webkit.WebView) ((ViewGroup) web.findViewById(R.id.xx_webid)).getChildAt(0);
		shadowOf(engine).getWebViewClient().onPageFinished(engine, url); // the device's engine loaded the page
		// Finishing the page records the visit, so the history provider must then hold exactly one
		// entry.
		assertTrue(AppDriver.waitFor(() -> new UrlHistoryDataProvider(me).list().size() == 1, 10000));

		// The history screen is reached from the Me tab through the settings hub.
		Activity history = Screens.open(Screens.open(me, R.id.mySettingXx), R.id.setting_history);
		ListView list = (ListView) history.findViewById(R.id.list_history);
		assertEquals(url, Screens.rowText(list, 0, R.id.urlContent));
		// Tapping the row must open the web screen again with the same URL.
		shadowOf(list).performItemClick(0);

		Activity page = AppDriver.follow(history);
		assertEquals(WebXxWebkitActivity.class, page.getClass());
		assertEquals(url, page.getIntent().getStringExtra("url"));
	}
}
