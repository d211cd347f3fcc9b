/*
 * Checks what happens when a re-login with the saved password is refused. After logging in, the
 * test replaces the account's hash on the shared server, then opens SetActivity and MainActivity.
 * It expects MainActivity to start LoginActivity with isBack false and isShowPrompt true, and both
 * open screens to be finishing.
 */
package com.garrozo.round_trip.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garrozo.round_trip.RoundTripTestRunner;
import com.garrozo.round_trip.Session;
import com.garrozo.round_trip.Wait;
import com.garrozo.round_trip.main.LoginActivity;
import com.garrozo.round_trip.main.MainActivity;
import com.garrozo.round_trip.mine.activity.SetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import backend.BackendServer;

@RunWith(RoundTripTestRunner.class)
public class LoginUtilTest {

	@Test
	public void refusedReloginOpensLoginAndClosesTheOtherScreens() throws Exception {
		Session.login("13800000601", "first11");
		BackendServer server = BackendServer.shared();
		// The new hash is built as Accounts stores it, md5(md5(password) + "lxtx"), so the saved
		// password no longer matches.
		synchronized (server) {
			// 密码已在别处修改，保存的密码不再有效
			server.accounts.byPhone("13800000601").hash = BackendServer.md5(BackendServer.md5("other99") + "lxtx");
		}
		Activity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The refused reply arrives asynchronously. peek leaves the Intent in place for
		// getNextStartedActivity on the next line.
		Wait.until(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertFalse(intent.getBooleanExtra("isBack", true));
		assertTrue(intent.getBooleanExtra("isShowPrompt", false));
		assertTrue(main.isFinishing());
		// SetActivity is also finishing even though only MainActivity started the login screen.
		assertTrue(set.isFinishing());
	}
}
