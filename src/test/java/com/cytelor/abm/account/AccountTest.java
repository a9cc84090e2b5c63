/*
 * Drives the account flows through the app's own screens against the backend rule: registration by
 * mobile with a code, logout, password change and recovery, and account closing. It also covers
 * the refusals for an already bound mobile, a wrong code, a wrong old password and an unknown
 * account. Each test seeds users through backend.state(), clicks views or calls the screens'
 * handlers, and waits up to 10000 ms for each asynchronous reply. It then checks both the app's
 * side (PacketDigest, Config, MessageCenter) and what the server stored.
 */
package com.cytelor.abm.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.cytelor.abm.AppDriver;
import com.cytelor.abm.Backend;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.LoginActivity;
import com.cytelor.abm.activity.RecommendActivity;
import com.cytelor.abm.activity.passwd.PasswordFindActivity;
import com.cytelor.abm.activity.passwd.PasswordFindActivity2;
import com.cytelor.abm.activity.register.AvatarSettingActivity;
import com.cytelor.abm.activity.register.RegisterActivity;
import com.cytelor.abm.activity.register.RegisterActivity2;
import com.cytelor.abm.activity.setting.ModifyPasswdActivity;
import com.cytelor.abm.data.Config;
import com.syrario.core.MessageCenter;
import com.syrario.core.PacketDigest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * As a JUnit rule it wraps every test, and the tests read and seed the server's data through
	 * backend.state().
	 */
	@Rule
	public Backend backend = new Backend();

	@Test
	public void mobileRegistrationCreatesTheUserAndLogsIn() {
		LoginActivity login = Screens.loginScreen();
		// The click handler is called directly with a null view, and follow returns the screen the
		// handler started.
		login.onRegisterBtnClick(null);
		final RegisterActivity step1 = (RegisterActivity) AppDriver.follow(login);
		((EditText) step1.findViewById(R.id.etxtPhoneTel)).setText("13912345678");
		// Requesting a code is asynchronous, so the next line polls the backend until it holds a
		// code for this number.
		step1.findViewById(R.id.btnVerifyNumber).performClick();
		assertTrue(AppDriver.waitFor(() -> backend.state().verificationCode("13912345678") != null, 10000));
		((EditText) step1.findViewById(R.id.etxtVerifyNum)).setText(backend.state().verificationCode("13912345678"));
		// The typed code is the one the backend issued, so this step must succeed and the screen
		// must finish itself.
		step1.onNextBtnClick(null);
		assertTrue(Screens.finished(step1));

		// The cast fails with ClassCastException if anything other than the second registration
		// step opened.
		final RegisterActivity2 step2 = (RegisterActivity2) AppDriver.follow(step1);
		((EditText) step2.findViewById(R.id.etxtRegisterName)).setText("李四");
		((EditText) step2.findViewById(R.id.etxtPassword)).setText("pass123");
		((EditText) step2.findViewById(R.id.etxtAgainPassword)).setText("pass123");
		step2.onNextBtnClick(null);
		assertTrue(Screens.finished(step2));

		// After the second step the app continues to the avatar setting screen before the Me tab.
		Activity avatar = AppDriver.follow(step2);
		assertEquals(AvatarSettingActivity.class, avatar.getClass());
		final Activity me = Screens.open(avatar, R.id.a_btnNext); // no avatar for now
		// userId looks up the id stored for the mobile; both the server password and the live
		// session must match that registration.
		int userId = backend.state().userId("13912345678");
		assertEquals("pass123", backend.state().password(userId));
		assertEquals(userId, PacketDigest.instance().getUserId());
		// The nickname shows only once the profile reply arrives, so it is polled rather than read
		// once.
		assertTrue(AppDriver.waitFor(() -> "李四".equals(((TextView) me.findViewById(R.id.nameXX)).getText().toString()), 10000));
	}

	@Test
	public void logoutDisconnectsAndForgetsTheLogin() {
		backend.state().addUser("13800000001", "secret1", "张三");
		Activity settings = Screens.settings("13800000001", "secret1");

		// Logout asks for confirmation; Screens.confirm presses the positive button of the latest
		// dialog and then lets AppDriver run the pending work.
		settings.findViewById(R.id.setting_logout).performClick();
		Screens.confirm();

		assertTrue(Screens.finished(settings));
		// The finished settings screen hands over to the home tab.
		assertEquals(RecommendActivity.class, AppDriver.follow(settings).getClass());
		// A logout must clear all three places: the in-memory user id, the id saved in
		// Config.Auth, and the running message center.
		assertEquals(0, PacketDigest.instance().getUserId());
		assertEquals(0, Config.Auth.getUserId(AppDriver.app()));
		assertFalse(MessageCenter.isStart());
	}

	@Test
	public void passwordChangeChangesItOnTheServerAndTheNextStartLogsInWithIt() {
		final int userId = backend.state().addUser("13800000001", "secret1", "张三");
		ModifyPasswdActivity screen = (ModifyPasswdActivity) Screens.open(Screens.settings("13800000001", "secret1"),
				R.id.setting_password);

		((EditText) screen.findViewById(R.id.old_password)).setText("secret1");
		((EditText) screen.findViewById(R.id.new_password)).setText("secret2");
		((EditText) screen.findViewById(R.id.again_password)).setText("secret2");
		// The handler sends the change; the screen finishes only after the server accepts it.
		screen.onEnsureBtnClick(null);

		assertTrue(Screens.finished(screen));
		assertEquals("secret2", backend.state().password(userId));

		// started again as a new process: no connection and no login in memory, the settings kept
		MessageCenter.instance().stop();
		// With the connection stopped and the in-memory login cleared, only what the app saved can
		// log it in again.
		PacketDigest.instance().clearAuth();
		AppDriver.launch();
		// The check passes only if the relaunched app authenticates as the same user without
		// anyone typing a password.
		assertTrue(AppDriver.waitFor(() -> PacketDigest.instance().getUserId() == userId, 10000));
	}

	@Test
	public void passwordFindSendsATemporaryPassword() {
		int userId = backend.state().addUser("13800000001", "secret1", "张三");
		LoginActivity login = Screens.loginScreen();
		login.onPasswordFindClick(null);
		PasswordFindActivity find = (PasswordFindActivity) AppDriver.follow(login);

		((EditText) find.findViewById(R.id.etxtMobile)).setText("13800000001");
		// One tap on next both resets the password on the server and sends it to the account.
		find.onNextBtnClick(null);

		assertTrue(Screens.finished(find));
		assertEquals(PasswordFindActivity2.class, AppDriver.follow(find).getClass());
		// The stored password must differ from the old one, exactly one message must have been
		// sent to the mobile, and that message must end with the new password.
		String password = backend.state().password(userId);
		assertFalse("secret1".equals(password));
		assertEquals(1, backend.state().sent("13800000001").size());
		assertTrue(backend.state().sent("13800000001").get(0).endsWith(password));
	}

	@Test
	public void writtenOffClosesTheAccountAndLogsOut() {
		backend.state().addUser("13800000001", "secret1", "张三");
		Activity settings = Screens.settings("13800000001", "secret1");

		// Closing the account runs through the same confirm dialog as logout.
		settings.findViewById(R.id.written_off).performClick();
		Screens.confirm();

		assertTrue(Screens.finished(settings));
		assertEquals(RecommendActivity.class, AppDriver.follow(settings).getClass());
		assertEquals(0, PacketDigest.instance().getUserId());
		// userId returns 0 for an unknown mobile, so 0 here means the server removed the account.
		assertEquals(0, backend.state().userId("13800000001"));
	}

	@Test
	public void registrationRefusesARegisteredMobileAndAWrongCode() {
		backend.state().addUser("13800000001", "secret1", "张三");
		LoginActivity login = Screens.loginScreen();
		login.onRegisterBtnClick(null);
		final RegisterActivity step1 = (RegisterActivity) AppDriver.follow(login);
		EditText phone = (EditText) step1.findViewById(R.id.etxtPhoneTel);

		// A mobile that already has an account must be refused with the phonenum_bind toast, and
		// no code may be issued for it.
		phone.setText("13800000001");
		step1.findViewById(R.id.btnVerifyNumber).performClick();
		assertTrue(AppDriver.waitFor(() -> step1.getString(R.string.phonenum_bind).equals(Screens.toast()), 10000));
		assertEquals(null, backend.state().verificationCode("13800000001"));

		phone.setText("13912345678");
		step1.findViewById(R.id.btnVerifyNumber).performClick();
		assertTrue(AppDriver.waitFor(() -> backend.state().verificationCode("13912345678") != null, 10000));
		((EditText) step1.findViewById(R.id.etxtVerifyNum)).setText("000000".equals(backend.state().verificationCode("13912345678")) ? "111111" : "000000");
		step1.onNextBtnClick(null);
		assertTrue(AppDriver.waitFor(() -> step1.getString(R.string.mobile_verify_fail).equals(Screens.toast()), 10000));
		// The refusal leaves the first step open so the user can retry.
		assertFalse(step1.isFinishing());
	}

	@Test
	public void passwordChangeRefusesAWrongOldPassword() {
		int userId = backend.state().addUser("13800000001", "secret1", "张三");
		final ModifyPasswdActivity screen = (ModifyPasswdActivity) Screens.open(Screens.settings("13800000001", "secret1"),
				R.id.setting_password);

		((EditText) screen.findViewById(R.id.old_password)).setText("wrong11");
		((EditText) screen.findViewById(R.id.new_password)).setText("secret2");
		((EditText) screen.findViewById(R.id.again_password)).setText("secret2");
		// The old password typed does not match the stored one, so the server must refuse the
		// change.
		screen.onEnsureBtnClick(null);

		// The refusal shows the password_nonentity toast, keeps the screen open, and leaves the
		// server password as it was.
		assertTrue(AppDriver.waitFor(() -> screen.getString(R.string.password_nonentity).equals(Screens.toast()), 10000));
		assertFalse(screen.isFinishing());
		assertEquals("secret1", backend.state().password(userId));
	}

	@Test
	public void passwordFindTellsAnUnknownAccountAndServesAnEmailAccount() {
		int userId = backend.state().addUser("zhang@sitethree.example", "secret1", "张三");
		LoginActivity login = Screens.loginScreen();
		login.onPasswordFindClick(null);
		final PasswordFindActivity find = (PasswordFindActivity) AppDriver.follow(login);
		EditText account = (EditText) find.findViewById(R.id.etxtMobile);

		// An account the server does not know gets the account_not_find toast and the screen stays
		// open.
		account.setText("13900000009");
		find.onNextBtnClick(null);
		assertTrue(AppDriver.waitFor(() -> find.getString(R.string.account_not_find).equals(Screens.toast()), 10000));
		assertFalse(find.isFinishing());

		// The same field also accepts an e-mail account; the temporary password is sent to that
		// account, and the first message sent ends with it.
		account.setText("zhang@sitethree.example");
		find.onNextBtnClick(null);
		assertTrue(Screens.finished(find));
		assertTrue(backend.state().sent("zhang@sitethree.example").get(0).endsWith(backend.state().password(userId)));
	}
}
