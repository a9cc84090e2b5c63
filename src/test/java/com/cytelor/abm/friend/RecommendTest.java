/*
 * Covers recommendations on the search screen and on the full recommendation screen. Both should
 * show users who are not yet friends, and the full screen filters them by the class that
 * Setup.setClass gave each one. Both lists fill from replies, so every check polls.
 */
package com.cytelor.abm.friend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cytelor.abm.AppDriver;
import com.cytelor.abm.Backend;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.friend.RecomendFriendActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Setup;

@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void recommendedUsersAreStrangersAndFollowTheChosenClass() {
		int me = backend.state().addUser("13800000001", "secret1", "张三");
		// Each stranger gets a different class so the class filter later has one user to keep and
		// one to drop.
		Setup.setClass(backend.state(), backend.state().addUser("13800000002", "pw", "李四"), 1);
		Setup.setClass(backend.state(), backend.state().addUser("13800000003", "pw", "王五"), 2);
		// A friend, with no class set, must stay out of the recommendations.
		Setup.befriend(backend.state(), me, backend.state().addUser("13800000004", "pw", "赵六"));

		final Activity search = Social.messageMenu("13800000001", "secret1", R.id.addfriendBt);
		final ListView recommended = (ListView) search.findViewById(R.id.list_recomend);
		// The short list on the search screen shows strangers of every class.
		assertTrue(AppDriver.waitFor(() -> shows(recommended, "李四") && shows(recommended, "王五") && !shows(recommended, "赵六"), 10000));

		search.findViewById(R.id.more_recomend).performClick();
		final Activity more = AppDriver.follow(search);
		assertEquals(RecomendFriendActivity.class, more.getClass());
		final View classes = more.findViewById(R.id.txtClassify);
		// The wait ensures the click below reaches a listener.
		assertTrue(AppDriver.waitFor(() -> classes.hasOnClickListeners(), 10000));
		classes.performClick();
		((ViewGroup) more.findViewById(R.id.chooseClassify)).getChildAt(0).performClick(); // 佛学讲座, class 1
		final ListView list = (ListView) more.findViewById(R.id.lv_recomend_friend);
		// After class 1 is chosen, only the class-1 user remains.
		assertTrue(AppDriver.waitFor(() -> shows(list, "李四") && !shows(list, "王五"), 10000));
	}

	private static boolean shows(ListView list, String name) {
		return Social.indexOf(list, name) >= 0;
	}
}
