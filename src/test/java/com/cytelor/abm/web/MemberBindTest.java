/*
 * Drives member binding end to end through the app's screens against the fake server state held by
 * the Backend rule. Each test seeds a user and member accounts in backend.state(), logs in to the
 * Me tab, then walks the bind form, the bound list and the detail screen with the shared Steps
 * helpers. loginToMeTab must run before any helper that starts from the field me. Results are read
 * from views, toasts, alert dialogs and the bind id stored through Config.
 */
package com.cytelor.abm.web;

import static com.cytelor.abm.web.Steps.bind;
import static com.cytelor.abm.web.Steps.bindForm;
import static com.cytelor.abm.web.Steps.boundList;
import static com.cytelor.abm.web.Steps.open;
import static com.cytelor.abm.web.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.cytelor.abm.AppDriver;
import com.cytelor.abm.Backend;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.setting.MemberBindDetailActivity;
import com.cytelor.abm.activity.setting.MyMemberCenterActivity;
import com.cytelor.abm.activity.setting.WebXxActivity;
import com.cytelor.abm.data.Config;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Binding the web site's member (company) accounts to the app account: bind, list, log in, unbind. */
@RunWith(RobolectricTestRunner.class)
public class MemberBindTest {

	@Rule
	public Backend backend = new Backend();

	/**
	 * Set by loginToMeTab; tests reuse this one Me tab to reopen the bind form and the list
	 * instead of logging in again.
	 */
	private Activity me;

	private void loginToMeTab() {
		backend.state().addUser("13800000031", "secret1", "赵六");
		me = Steps.meTab("13800000031", "secret1");
	}

	@Test
	public void bindingAMemberAccountShowsItsDetail() {
		// The member is seeded before login; its third argument is the company name the detail
		// screen shows.
		backend.state().addMember("acme01", "member1", "绿源环保");
		loginToMeTab();

		Activity detail = bind(bindForm(me), "acme01", "member1");

		// The bind succeeded because the form led to the detail screen rather than staying open.
		assertEquals(MemberBindDetailActivity.class, detail.getClass());
		assertEquals("acme01", text(detail, R.id.bind_name));
		assertEquals("绿源环保", text(detail, R.id.bind_company));
	}

	@Test
	public void aWrongPasswordOrAnAccountBoundAlreadyIsRefused() {
		backend.state().addMember("acme02", "member2", "");
		loginToMeTab();
		Activity form = bindForm(me);
		// bind returns the form itself when it stays open, so equality with form means the bind
		// was refused, and the password field is then cleared for a retry.
		assertEquals(form, bind(form, "acme02", "wrong22"));
		assertEquals(form.getString(R.string.bind_fail), ShadowToast.getTextOfLatestToast());
		assertEquals("", text(form, R.id.bind_pwd));

		// The right password binds; a fresh form for the same account then fails with a different
		// message, so a duplicate is refused apart from bad credentials.
		assertEquals(MemberBindDetailActivity.class, bind(form, "acme02", "member2").getClass());
		// The form finished after the successful bind, so a new one is opened from the Me tab.
		form = bindForm(me);
		assertEquals(form, bind(form, "acme02", "member2"));
		assertEquals(form.getString(R.string.bind_yet), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theListOpensASecondAccountToLogInWithIt() {
		backend.state().addMember("acme04", "member4", "");
		// Keeps the id the backend gives this member, to compare with the stored bind id after
		// logging in with it.
		String second = backend.state().addMember("acme05", "member5", "");
		loginToMeTab();
		bind(bindForm(me), "acme04", "member4");
		bind(bindForm(me), "acme05", "member5");

		// boundList refreshes from the server first, so both bound rows are listed before open
		// looks for acme05.
		final Activity detail = open(boundList(me), "acme05");
		assertEquals(View.VISIBLE, detail.findViewById(R.id.loginBind).getVisibility());
		detail.findViewById(R.id.loginBind).performClick();

		// Logging in with the account finishes the detail screen asynchronously; waitFor polls for
		// up to 10000 ms.
		assertTrue(AppDriver.waitFor(() -> detail.isFinishing(), 10000));
		// The stored bind id must be the second member's, not that of the first account bound.
		assertEquals(second, Config.BindId.getBindId(detail));
	}

	@Test
	public void unbindingRemovesTheAccountFromTheList() {
		backend.state().addMember("acme06", "member6", "");
		loginToMeTab();
		bind(bindForm(me), "acme06", "member6");

		final Activity detail = open(boundList(me), "acme06");
		detail.findViewById(R.id.unBind).performClick();
		// Unbinding waits for a confirmation alert; its positive button carries it out.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		assertTrue(AppDriver.waitFor(() -> detail.isFinishing(), 10000));
		// Once the only bound account is gone, the refreshed list shows its empty-state view.
		assertEquals(View.VISIBLE, boundList(me).findViewById(R.id.mem_list_no).getVisibility());
	}

	@Test
	public void memberCentreOpensTheProductPagesOnlyWithABoundAccount() {
		backend.state().addMember("acme08", "member8", "");
		loginToMeTab();
		me.findViewById(R.id.myMemberXx).performClick();
		Activity centre = AppDriver.follow(me);
		assertEquals(MyMemberCenterActivity.class, centre.getClass());
		centre.findViewById(R.id.mem_product).performClick();
		// With no bound account the product entry starts nothing and shows an alert instead.
		assertNull(shadowOf(AppDriver.app()).getNextStartedActivity());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

		bind(bindForm(me), "acme08", "member8");
		// The list refresh stores the new binding in Config before the centre is tapped again.
		boundList(me);
		centre.findViewById(R.id.mem_product).performClick();
		Activity page = AppDriver.follow(centre);
		assertEquals(WebXxActivity.class, page.getClass());
		assertEquals("产品管理", text(page, R.id.nav_title));
	}
}
