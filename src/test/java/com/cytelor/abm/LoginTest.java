/*
 * Checks that logging in with a seeded account ends on the Me tab screen and leaves PacketDigest
 * holding the id the backend gave that account.
 */
package com.cytelor.abm;

import static org.junit.Assert.assertEquals;

import com.cytelor.abm.activity.setting.MyInfoXXActivity;
import com.syrario.core.PacketDigest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Rule
	public Backend backend = new Backend();

	@Test
	public void accountLoginOpensTheMeTabAndConnects() {
		// addUser returns the account's server-side id, which is compared with the session id
		// below.
		int userId = backend.state().addUser("13800000001", "secret1", "张三");

		assertEquals(MyInfoXXActivity.class, AppDriver.login("13800000001", "secret1").getClass());
		// Equal ids show that the client session belongs to the seeded account.
		assertEquals(userId, PacketDigest.instance().getUserId());
	}
}
