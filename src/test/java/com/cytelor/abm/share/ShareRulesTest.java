/*
 * Covers more feed rules: a like tapped a second time, loading a second page, and a share removed
 * after the feed showed it. feed adds two users and seeds the second user's shares oldest first.
 * It then logs in as the first user, opens the feed tab and waits for the expected row count.
 * Helpers come from ShareFeedTest.
 */
package com.cytelor.abm.share;

import static com.cytelor.abm.share.ShareFeedTest.count;
import static com.cytelor.abm.share.ShareFeedTest.list;
import static com.cytelor.abm.share.ShareFeedTest.row;
import static com.cytelor.abm.share.ShareFeedTest.texts;
import static com.cytelor.abm.share.ShareFeedTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.cytelor.abm.AppDriver;
import com.cytelor.abm.Backend;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.share.BrowseShareVideoCommentActivity;
import com.cytelor.abm.activity.share.RealizeActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import stubserver.ContentCommands;

@RunWith(RobolectricTestRunner.class)
public class ShareRulesTest {

	@Rule
	public Backend backend = new Backend();

	/**
	 * Set by feed, so it is valid only after feed has run in the same test.
	 */
	private int other;

	/**
	 * rows is what the first page must show, which may be fewer than the number of descriptions.
	 */
	private RealizeActivity feed(int rows, String... descriptions) {
		backend.state().addUser("13800000001", "secret1", "张三");
		other = backend.state().addUser("13800000002", "secret1", "李四");
		for (String d : descriptions) {
			ContentCommands.addShare(backend.server(), other, Pictures.png(), d);
		}
		Activity me = AppDriver.login("13800000001", "secret1");
		me.findViewById(R.id.a_menu_realize).performClick();
		final RealizeActivity feed = (RealizeActivity) AppDriver.follow(me);
		assertTrue(AppDriver.waitFor(() -> count(list(feed)) == rows, 10000));
		return feed;
	}

	@Test
	public void aSecondTapOnLikeTakesTheLikeBack() throws Exception {
		RealizeActivity feed = feed(1, "早课");
		// The only share seeded, so index 0 is its id.
		final int shareId = backend.state().sharesOf(other).get(0);

		row(list(feed), 0).findViewById(R.id.imgbtnLikes).performClick();
		assertTrue(AppDriver.waitFor(() -> toast(R.string.share_mark_success).equals(ShadowToast.getTextOfLatestToast()), 10000));
		Thread.sleep(1000); // past the double-tap guard
		row(list(feed), 0).findViewById(R.id.imgbtnLikes).performClick(); // the row as the feed shows it now

		assertTrue(AppDriver.waitFor(() -> toast(R.string.share_cancle_mark).equals(ShadowToast.getTextOfLatestToast()), 10000));
		// waitFor on a condition that never holds simply lets 500 ms pass, giving any late request
		// time to reach the server.
		AppDriver.waitFor(() -> false, 500);
		// The second tap must not add a second like comment; exactly one stays stored.
		assertEquals(1, Collections.frequency(backend.state().comments(shareId), "喜爱这个感悟！"));
	}

	@Test
	public void loadingMoreAppendsTheOlderShares() {
		// Eight shares are seeded, but the first page shows six: "八" down to "三".
		final RealizeActivity feed = feed(6, "一", "二", "三", "四", "五", "六", "七", "八");
		assertTrue(texts(row(list(feed), 0)).contains("八"));
		assertTrue(texts(row(list(feed), 5)).contains("三"));

		// Loading more must append the two older shares after the first six rather than replace
		// them.
		feed.onLoadMore();

		assertTrue(AppDriver.waitFor(() -> count(list(feed)) == 8, 10000));
		assertTrue(texts(row(list(feed), 6)).contains("二"));
		assertTrue(texts(row(list(feed), 7)).contains("一"));
	}

	@Test
	public void aShareTakenDownMeanwhileCannotBeOpenedOrCommented() {
		RealizeActivity feed = feed(1, "早课");
		int shareId = backend.state().sharesOf(other).get(0);
		// The share is removed only on the server; the feed still shows its row.
		ContentCommands.removeShare(backend.server(), shareId);

		row(list(feed), 0).findViewById(R.id.ll_comtent).performClick();
		final Activity share = AppDriver.follow(feed);
		// The detail screen finds the share missing and finishes itself.
		assertTrue(AppDriver.waitFor(() -> share.isFinishing(), 10000));
		assertEquals(toast(R.string.share_not_exits), ShadowToast.getTextOfLatestToast());

		BrowseShareVideoCommentActivity comments = (BrowseShareVideoCommentActivity) AppDriver
				.start(new Intent(AppDriver.app(), BrowseShareVideoCommentActivity.class).putExtra("share_id", shareId));
		((EditText) comments.findViewById(R.id.etxtContent)).setText("随喜");
		comments.onSendClick(null);
		// The comment screen reports the missing share with a different string resource from the
		// detail screen.
		assertTrue(AppDriver.waitFor(() -> toast(R.string.share_not_exist).equals(ShadowToast.getTextOfLatestToast()), 10000));
	}
}
