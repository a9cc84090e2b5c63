package com.cytelor.abm.data;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.provider.Settings;

import com.cytelor.abm.service.PtyService;
import com.syrario.core.PacketDigest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login's auth, kept by libsyrario for the connection and in the "Auth" settings for the next start. */
@RunWith(RobolectricTestRunner.class)
public class AuthTest {

	@After
	public void clear() {
		PacketDigest.instance().clearAuth();
	}

	@Test
	public void theAuthIsSavedWholeAndTheUserIdNamesTheDatabase() {
		Context app = RuntimeEnvironment.getApplication();
		Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");

		PacketDigest.instance().saveAuth(7, (short) 5, new byte[] { 1, 2, (byte) 0xAB });

		// read where the app reads it (PacketDigest.isLogined's auto-login, the update check)
		Context ctx = PtyService.getContext();
		assertEquals(7, Config.Auth.getUserId(ctx));
		assertEquals("5", Config.Auth.getTokenCode(ctx));
		assertEquals("0102ab", Config.Auth.getDesKey(ctx));
		assertEquals("robolectric-device", Config.Auth.getClientId(ctx));
		assertEquals(7, PacketDigest.instance().getUserId());
		assertEquals("syrario_7", DatabaseHelper.getDbName());

		// without the auth (logged out) the user's database is no longer this user's
		PacketDigest.instance().clearAuth();
		assertEquals("syrario_0", DatabaseHelper.getDbName());
	}
}
