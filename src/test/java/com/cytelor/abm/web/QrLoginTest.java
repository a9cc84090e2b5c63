/*
 * Plays both sides of a QR login: browse reads the login page from the test server as the
 * computer's browser would, and the scanned text goes straight to the confirmation screen in place
 * of a camera. The statcode taken from the QR text is used to poll the same page, whose body
 * reports the state the phone left: member:id, waiting or cancelled. Each test first logs in to
 * the Me tab, and binds a member where the login should succeed.
 */
package com.cytelor.abm.web;

import static com.cytelor.abm.web.Steps.bind;
import static com.cytelor.abm.web.Steps.bindForm;
import static com.cytelor.abm.web.Steps.tap;
import static com.cytelor.abm.web.Steps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.cytelor.abm.AppDriver;
import com.cytelor.abm.Backend;
import com.cytelor.abm.R;
import com.cytelor.abm.activity.QRCodeLoginActivity;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Logging in to the web site on a computer by scanning the QR code its login page shows. The
 * scanner is a camera (a device here): the test hands its result, the QR's text, to the screen
 * that confirms the login.
 */
@RunWith(RobolectricTestRunner.class)
public class QrLoginTest {

	/**
	 * The login page; its body is the QR text, and with ?statcode= it reports that code's state.
	 */
	private static final String PAGE = "https://www.sitethree.example/qrlogin.aspx";

	@Rule
	public Backend backend = new Backend();

	/** What the computer's browser reads from the web site. */
	private static String browse(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			// The \A delimiter makes next() return the whole body as one token.
			return new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
		} finally {
			in.close();
		}
	}

	private Activity me() {
		backend.state().addUser("13800000051", "secret1", "周九");
		return Steps.meTab("13800000051", "secret1");
	}

	private static Activity scanned(String qr, int answer) {
		// The QR text goes in the url extra; the screen checks it on start and shows its answer in
		// qrbgitem, awaited for up to 10000 ms.
		Activity confirm = AppDriver.start(new Intent(AppDriver.app(), QRCodeLoginActivity.class).putExtra("url", qr));
		assertTrue(AppDriver.waitFor(() -> text(confirm, R.id.qrbgitem).equals(confirm.getString(answer)), 10000));
		return confirm;
	}

	private static String code(String qr) {
		// Takes the hex statcode parameter out of the QR text, so a text ending in
		// ?statcode=3fa9&x=1 gives 3fa9; with no match the whole string comes back unchanged.
		return qr.replaceAll(".*statcode=([0-9a-f]+).*", "$1");
	}

	@Test
	public void aScannedCodeLogsTheComputerInAsTheBoundMember() throws Exception {
		String member = backend.state().addMember("qr01", "member1", "");
		bind(bindForm(me()), "qr01", "member1");
		String qr = browse(PAGE);

		final Activity confirm = scanned(qr, R.string.qrcode_check_success);
		confirm.findViewById(R.id.loginButton).performClick();

		// The wait is not asserted, so on a timeout the next line reports the text actually shown.
		AppDriver.waitFor(() -> text(confirm, R.id.qrbgitem).equals(confirm.getString(R.string.login_success)), 10000);
		assertEquals(confirm.getString(R.string.login_success), text(confirm, R.id.qrbgitem));
		// The site now reports the computer logged in as that member's id.
		assertEquals("member:" + member, browse(PAGE + "?statcode=" + code(qr)));
	}

	@Test
	public void withoutABoundMemberTheLoginAsksToBind() throws Exception {
		me();
		String qr = browse(PAGE);

		final Activity confirm = scanned(qr, R.string.qrcode_check_success);
		confirm.findViewById(R.id.loginButton).performClick();

		// Without a binding the confirm screen asks to bind and the code stays waiting.
		assertTrue(AppDriver.waitFor(() -> text(confirm, R.id.qrbgitem).equals(confirm.getString(R.string.need_bind)), 10000));
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("waiting", browse(PAGE + "?statcode=" + code(qr)));
	}

	@Test
	public void aCancelledCodeCanNotBeUsedAgain() throws Exception {
		backend.state().addMember("qr02", "member2", "");
		bind(bindForm(me()), "qr02", "member2");
		final String qr = browse(PAGE);
		Activity first = scanned(qr, R.string.qrcode_check_success);
		// Cancelling closes the screen; the site may mark the code cancelled later, hence the
		// poll.
		tap(first.getWindow().getDecorView(), "取消登录");
		assertTrue(first.isFinishing());
		assertTrue(AppDriver.waitFor(() -> browse(PAGE + "?statcode=" + code(qr)).equals("cancelled"), 10000));

		// Scanning the same code again is answered as timed out.
		scanned(qr, R.string.qrcode_timeout);
	}
}
