/*
 * Robolectric tests of the share feed against the in-process backend. Shares are seeded through
 * ContentCommands.addShare, or published through the app's album, compose and upload screens;
 * results are then checked on screen and in server state. The static helpers list, count, row,
 * texts, toast and confirm are reused by ShareRulesTest. Pictures keeps its album in a static
 * list, so tearDown empties it between tests.
 */
package com.cytelor.abm.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cytelor.abm.AppDriver;
import com.cytelor.abm.Backend;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.share.BrowseShareVideoActivity;
import com.cytelor.abm.activity.share.BrowseShareVideoCommentActivity;
import com.cytelor.abm.activity.share.PhotoChooseActivity;
import com.cytelor.abm.activity.share.PhotoGridActivity;
import com.cytelor.abm.activity.share.RealizeActivity;
import com.cytelor.abm.activity.share.ShareManagerActivity;
import com.cytelor.abm.activity.share.ShareOfUserActivity;
import com.cytelor.abm.activity.share.VideoShareActivity;
import com.cytelor.abm.file.FileManager2;
import com.cytelor.abm.pojo.ShareInfo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubserver.ContentCommands;

@RunWith(RobolectricTestRunner.class)
public class ShareFeedTest {

	@Rule
	public Backend backend = new Backend();

	/**
	 * Without clearing, a later test's album would still list earlier pictures. Pictures.add
	 * registers the provider only while its list is empty, so clearing also makes the next test
	 * register it again.
	 */
	@After
	public void tearDown() {
		Pictures.clear();
	}

	/** Logs in and opens the feed tab from the Me tab's bottom bar; waits for its rows. */
	private RealizeActivity feed(String account, final int rows) {
		// Every account passed in must have been added with the password "secret1".
		Activity me = AppDriver.login(account, "secret1");
		me.findViewById(R.id.a_menu_realize).performClick();
		final RealizeActivity feed = (RealizeActivity) AppDriver.follow(me);
		// Rows load asynchronously; count ignores header and footer views, so rows is the number
		// of shares.
		assertTrue(AppDriver.waitFor(() -> count(list(feed)) == rows, 10000));
		return feed;
	}

	public static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.list);
	}

	/** rows of a list without its header and footer views */
	public static int count(ListView l) {
		ListAdapter a = l.getAdapter();
		// For example, a wrapped adapter with one header and two shares reports 3, while the
		// wrapped count gives 2.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
	}

	public static View row(ListView l, int i) {
		// Offsets by the header count, so row 0 is the first share rather than a header. Passing
		// null builds a fresh view from the current data on each call.
		return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
	}

	/** every text a view shows, joined */
	static String texts(View v) {
		if (v instanceof TextView) {
			// A TextView returns its text followed by "|", so adjacent texts stay apart when
			// joined; views that are neither text nor groups add nothing.
			return ((TextView) v).getText() + "|";
		}
		StringBuilder b = new StringBuilder();
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				// Recurses through all children, so a whole window's decor view yields every
				// visible label.
				b.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

	static String toast(int resId) {
		// Resolves the resource through the app, so tests compare against the exact text the app
		// shows.
		return AppDriver.app().getString(resId);
	}

	static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click posts work to the main thread; idling runs it before the caller checks server
		// state.
		AppDriver.idle();
	}

	/** Publishes the album's picture with a text from the feed's publish button; returns when the server stored {@code stored} shares. */
	private void publish(RealizeActivity feed, String picture, String text, final int me, final int stored) throws Exception {
		feed.onRealizePublishClick(null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 手机相册
		PhotoChooseActivity albums = (PhotoChooseActivity) AppDriver.follow(feed);
		ListView buckets = list(albums);
		// Bucket 0 is the single "Camera" album that Pictures reports.
		buckets.performItemClick(row(buckets, 0), 0, 0);
		PhotoGridActivity grid = (PhotoGridActivity) AppDriver.follow(albums);
		GridView cells = (GridView) grid.findViewById(R.id.gridview);
		// Pictures lists the newest path first, so cell 0 is the picture most recently added.
		cells.getAdapter().getView(0, null, cells).performClick();
		grid.onEnsureBtnClick(null);
		VideoShareActivity compose = (VideoShareActivity) AppDriver.follow(grid);
		((EditText) compose.findViewById(R.id.etxtVideoRealize)).setText(text);
		// the screen copies the picture for the upload on a thread of its own
		assertTrue(AppDriver.waitFor(() -> new File(FileManager2.getBpFilePath(picture)).exists(), 10000));
		compose.onReleaseBtnClick(null);
		// Releasing hands the upload over and opens the share manager; the upload itself runs
		// afterwards.
		assertEquals(ShareManagerActivity.class, AppDriver.follow(compose).getClass());
		// Publishing is confirmed only by the server's count of stored shares; uploads can be
		// slow, hence 15 s.
		assertTrue(AppDriver.waitFor(() -> backend.state().sharesOf(me).size() == stored, 15000));
	}

	@Test
	public void twoPhotoSharesFromTheAlbumInARowAreBothStoredWithTheirFiles() throws Exception {
		int me = backend.state().addUser("13800000001", "secret1", "张三");
		final String picture = Pictures.add(new File(Environment.getExternalStorageDirectory(), "DCIM/Camera"), "a.png");
		// Permissions are granted before the feed opens, so the album and camera paths are not
		// refused.
		shadowOf(AppDriver.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		final RealizeActivity feed = feed("13800000001", 0);

		publish(feed, picture, "山中一日", me, 1);
		publish(feed, picture, "山中二日", me, 2); // the upload queue goes on to the next share

		// The feed does not add published shares by itself; a refresh fetches both.
		feed.onRefresh();
		assertTrue(AppDriver.waitFor(() -> count(list(feed)) == 2, 10000));
		String rows = texts(row(list(feed), 0)) + texts(row(list(feed), 1));
		assertTrue(rows.contains("山中一日") && rows.contains("山中二日"));
		// The first share item sits just after the headers. The last path segment of its cover URL
		// is the stored file's name.
		String cover = ((ShareInfo) list(feed).getAdapter().getItem(list(feed).getHeaderViewsCount())).getCoverUrl();
		byte[] file = backend.state().file(cover.substring(cover.lastIndexOf('/') + 1));
		// A non-null decode proves the stored file is an image, not an empty or partial upload.
		assertNotNull(BitmapFactory.decodeByteArray(file, 0, file.length));
	}

	@Test
	public void theFeedListsTheNewestSharesAndOpensOne() {
		backend.state().addUser("13800000001", "secret1", "张三");
		int other = backend.state().addUser("13800000002", "secret1", "李四");
		// Shares are added oldest first, so "晚课" is the newest and shows at row 0.
		ContentCommands.addShare(backend.server(), other, Pictures.png(), "早课");
		ContentCommands.addShare(backend.server(), other, Pictures.png(), "晚课");
		RealizeActivity feed = feed("13800000001", 2);

		assertTrue(texts(row(list(feed), 0)).contains("晚课"));
		assertTrue(texts(row(list(feed), 1)).contains("早课"));
		// Tapping the content of row 1 opens the older share.
		row(list(feed), 1).findViewById(R.id.ll_comtent).performClick();
		final BrowseShareVideoActivity share = (BrowseShareVideoActivity) AppDriver.follow(feed);
		assertTrue(AppDriver.waitFor(() -> texts(share.getWindow().getDecorView()).contains("早课"), 10000));
		// The detail screen fills in the description and the author's name separately, so each is
		// waited for.
		assertTrue(AppDriver.waitFor(() -> texts(share.getWindow().getDecorView()).contains("李四"), 10000));
	}

	@Test
	public void aSharesRecommendListsTheRecommendedShares() {
		backend.state().addUser("13800000001", "secret1", "张三");
		int other = backend.state().addUser("13800000002", "secret1", "李四");
		ContentCommands.addShare(backend.server(), other, Pictures.png(), "早课");
		ContentCommands.addShare(backend.server(), other, Pictures.png(), "晚课");
		RealizeActivity feed = feed("13800000001", 2);
		row(list(feed), 0).findViewById(R.id.ll_comtent).performClick();
		Activity share = AppDriver.follow(feed);

		// The recommend button opens a list of recommended shares, which must keep the
		// newest-first order.
		share.findViewById(R.id.btnRecomment).performClick();

		final Activity recommended = AppDriver.follow(share);
		assertTrue(AppDriver.waitFor(() -> count(list(recommended)) == 2, 10000));
		assertTrue(texts(row(list(recommended), 0)).contains("晚课"));
		assertTrue(texts(row(list(recommended), 1)).contains("早课"));
	}

	@Test
	public void commentsAreAddedListedAndDeleted() {
		backend.state().addUser("13800000001", "secret1", "张三");
		int other = backend.state().addUser("13800000002", "secret1", "李四");
		final int shareId = ContentCommands.addShare(backend.server(), other, Pictures.png(), "早课");
		RealizeActivity feed = feed("13800000001", 1);

		// The comment button on a feed row opens the comment screen for that share.
		row(list(feed), 0).findViewById(R.id.imgbtnComment).performClick();
		final BrowseShareVideoCommentActivity comments = (BrowseShareVideoCommentActivity) AppDriver.follow(feed);
		((EditText) comments.findViewById(R.id.etxtContent)).setText("随喜");
		comments.onSendClick(null);
		// The server must hold the comment before the success toast is checked.
		assertTrue(AppDriver.waitFor(() -> backend.state().comments(shareId).contains("随喜"), 10000));
		assertTrue(AppDriver.waitFor(() -> toast(R.string.share_comment_success).equals(ShadowToast.getTextOfLatestToast()), 10000));

		// opened again, the list comes from the server
		Intent again = new Intent(AppDriver.app(), BrowseShareVideoCommentActivity.class).putExtra("share_id", shareId);
		final BrowseShareVideoCommentActivity reopened = (BrowseShareVideoCommentActivity) AppDriver.start(again);
		assertTrue(AppDriver.waitFor(() -> count(list(reopened)) == 1 && texts(row(list(reopened), 0)).contains("随喜"), 10000));
		// Calls the long-click listener directly with a freshly built row view; it asks for
		// confirmation before deleting.
		list(reopened).getOnItemLongClickListener().onItemLongClick(list(reopened), row(list(reopened), 0), 0, 0);
		confirm();
		assertTrue(AppDriver.waitFor(() -> backend.state().comments(shareId).isEmpty(), 10000));
		assertTrue(AppDriver.waitFor(() -> count(list(reopened)) == 0, 10000));
	}

	@Test
	public void likingAShareFromTheFeedMarksItAndSaysSo() {
		backend.state().addUser("13800000001", "secret1", "张三");
		int other = backend.state().addUser("13800000002", "secret1", "李四");
		final int shareId = ContentCommands.addShare(backend.server(), other, Pictures.png(), "早课");
		RealizeActivity feed = feed("13800000001", 1);

		row(list(feed), 0).findViewById(R.id.imgbtnLikes).performClick();

		assertTrue(AppDriver.waitFor(() -> toast(R.string.share_mark_success).equals(ShadowToast.getTextOfLatestToast()), 10000));
		// A like is stored on the server as a comment with this fixed text.
		assertTrue(AppDriver.waitFor(() -> backend.state().comments(shareId).contains("喜爱这个感悟！"), 10000));
	}

	@Test
	public void deletingOwnShareFromTheFeedRemovesIt() {
		final int me = backend.state().addUser("13800000001", "secret1", "张三");
		ContentCommands.addShare(backend.server(), me, Pictures.png(), "早课");
		final RealizeActivity feed = feed("13800000001", 1);

		// A long press on the user's own share asks whether to delete it.
		row(list(feed), 0).findViewById(R.id.ll_comtent).performLongClick();
		confirm();

		assertTrue(AppDriver.waitFor(() -> backend.state().sharesOf(me).isEmpty(), 10000));
		assertTrue(AppDriver.waitFor(() -> count(list(feed)) == 0, 10000));
		// The delete toast is checked after the list empties, so it cannot be overtaken by an
		// earlier toast.
		assertEquals(toast(R.string.share_delete_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aUsersSharesAreListed() {
		backend.state().addUser("13800000001", "secret1", "张三");
		int other = backend.state().addUser("13800000002", "secret1", "李四");
		ContentCommands.addShare(backend.server(), other, Pictures.png(), "早课");
		ContentCommands.addShare(backend.server(), other, Pictures.png(), "晚课");
		AppDriver.login("13800000001", "secret1");

		final Activity shares = AppDriver.start(new Intent(AppDriver.app(), ShareOfUserActivity.class).putExtra("user_id", other));

		// The page groups shares by day; both shares fall on one day, giving one outer row with a
		// nested list.
		assertTrue(AppDriver.waitFor(() -> count(list(shares)) == 1, 10000)); // one day
		ListView day = (ListView) row(list(shares), 0).findViewById(R.id.gridShare);
		assertEquals(2, count(day));
		assertTrue(texts(row(day, 0)).contains("晚课"));
		assertTrue(texts(row(day, 1)).contains("早课"));
	}
}
