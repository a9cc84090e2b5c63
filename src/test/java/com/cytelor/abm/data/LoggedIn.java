package com.cytelor.abm.data;

import android.content.Context;
import android.provider.Settings;

import com.syrario.core.PacketDigest;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/**
 * Test rule: a user logged in (libsyrario keeps the auth under the device id, as AppDriver.launch
 * sets it), so the providers open that user's database; closed and logged out after.
 */
class LoggedIn extends ExternalResource {

	final int userId;
	Context context;

	LoggedIn(int userId) {
		this.userId = userId;
	}

	@Override
	protected void before() {
		context = RuntimeEnvironment.getApplication();
		Settings.System.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
		PacketDigest.instance().saveAuth(userId, (short) 1, new byte[8]);
		DatabaseHelper.clear();
	}

	@Override
	protected void after() {
		DatabaseHelper.clear();
		PacketDigest.instance().clearAuth();
	}
}
