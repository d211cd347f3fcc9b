/*
 * Robolectric tests of the login screen against the shared backend server. Each test makes sure a
 * seeded account exists, types the phone and password, taps the login button and waits for a
 * toast. It then checks which activity was started, whether the login screen is finishing, and
 * what was saved in preferences. The static login helper is also called by StartTest, so its
 * typing, pause and wait apply there too.
 */
package com.garrozo.round_trip.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.RoundTripTestRunner;
import com.garrozo.round_trip.Wait;
import com.garrozo.round_trip.util.SharedPreferencesUtil;
import com.garrozo.round_trip.util.UserUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Accounts;
import backend.BackendServer;

@RunWith(RoundTripTestRunner.class)
public class LoginActivityTest {

	/** Types phone and password on the login screen and taps 登录 (a guarded click). */
	static void login(Activity login, String phone, String password) throws Exception {
		((EditText) login.findViewById(R.id.account)).setText(phone);
		((EditText) login.findViewById(R.id.password)).setText(password);
		// Clear earlier toasts so the wait below can only end on the toast this click produces.
		ShadowToast.reset();
		// The pause comes before the click because the button's click is guarded; a click too
		// close to an earlier one could be ignored.
		Thread.sleep(550);
		login.findViewById(R.id.login_btn).performClick();
		// Ends on any toast, success or refusal, so callers must assert the toast text themselves.
		Wait.until(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	/**
	 * Returns the account for the phone, adding it with password pass123 if missing, so tests can
	 * rerun without creating duplicates. The stored value is md5(md5(password) + "lxtx"), which
	 * BackendServer is expected to compare against. Locking on the server keeps the lookup and the
	 * add together.
	 */
	private static Accounts.Account account(String phone) throws Exception {
		BackendServer server = BackendServer.shared();
		synchronized (server) {
			Accounts.Account a = server.accounts.byPhone(phone);
			return a != null ? a : server.accounts.add(phone, BackendServer.md5(BackendServer.md5("pass123") + "lxtx"));
		}
	}

	@Test
	public void rightPasswordSavesTheUserAndOpensMain() throws Exception {
		Accounts.Account account = account("13800000201");
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login(login, "13800000201", "pass123");
		assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
		// A successful login starts MainActivity and finishes the login screen.
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
		// The saved user info is the server account id as a string, and the ticket must match the
		// one the server issued.
		assertEquals(String.valueOf(account.id), UserUtil.getUserInfo(login));
		assertEquals("13800000201", SharedPreferencesUtil.getUserConfiguration(login, "phoneNumber"));
		assertEquals("pass123", SharedPreferencesUtil.getUserConfiguration(login, "password"));
		assertEquals(account.ticket, SharedPreferencesUtil.getUserConfiguration(login, "ticket"));
	}

	@Test
	public void withoutIsBackTheLoginOpensMainToo() throws Exception {
		account("13800000202");
		// 登录失效、重置密码、退出登录后打开的登录界面：之前的界面都已关闭
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("isBack", false);
		Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		login(login, "13800000202", "pass123");
		assertTrue(login.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsTheRefusalAndSavesNothing() throws Exception {
		account("13800000203");
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login(login, "13800000203", "wrong99");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		// Empty strings are what the preference helpers return when nothing was saved, so no user
		// or ticket was kept.
		assertEquals("", UserUtil.getUserInfo(login));
		assertEquals("", SharedPreferencesUtil.getUserConfiguration(login, "ticket"));
	}
}
