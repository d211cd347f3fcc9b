/*
 * Tests the settings screen's two account actions. Changing the password ends the session and
 * opens login with the phone prefilled, where only the new password is then used to reach the main
 * screen. Logging out clears the stored user and ticket, so tabs 1 and 2 of the main screen send
 * the user to login and the tab host stays on tab 0. Each step builds the next activity from the
 * intent that the previous one started, taken from its Robolectric shadow.
 */
package com.garrozo.round_trip.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.RoundTripTestRunner;
import com.garrozo.round_trip.Session;
import com.garrozo.round_trip.Wait;
import com.garrozo.round_trip.main.LoginActivity;
import com.garrozo.round_trip.main.MainActivity;
import com.garrozo.round_trip.util.SharedPreferencesUtil;
import com.garrozo.round_trip.util.UserUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(RoundTripTestRunner.class)
public class SetActivityTest {

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void changePasswordLogsOutAndTheNewOneLogsIn() throws Exception {
		Session.login("13800000401", "first11");
		Activity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.update_pass_layout).performClick();
		// getNextStartedActivity removes the intent from the shadow's queue, so it is read once
		// and passed to the next build.
		Intent updateIntent = shadowOf(set).getNextStartedActivity();
		Activity update = Robolectric.buildActivity(UpdatePasswordActivity.class, updateIntent).setup().get();
		type(update, R.id.old_password, "first11");
		type(update, R.id.new_password, "second22");
		type(update, R.id.new_password_re, "second22");
		update.findViewById(R.id.update_btn).performClick();
		// peek leaves the intent queued for the getNextStartedActivity call below. A started
		// activity shows that the server's reply has been handled.
		Wait.until(() -> shadowOf(update).peekNextStartedActivity() != null);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(update.isFinishing());
		Intent loginIntent = shadowOf(update).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), loginIntent.getComponent().getClassName());

		Activity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
		assertEquals("13800000401", ((EditText) login.findViewById(R.id.account)).getText().toString());
		// The password field comes back empty, so the new password has to be typed.
		assertEquals("", ((EditText) login.findViewById(R.id.password)).getText().toString());
		type(login, R.id.password, "second22");
		// Sleeps 550 ms of real time before tapping login, the same delay the wallet tests use
		// before each withdrawal tap.
		Thread.sleep(550);
		login.findViewById(R.id.login_btn).performClick();
		Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logoutForgetsTheUserAndFindAndMineAskForLogin() throws Exception {
		Session.login("13800000403", "first11");
		Activity set = Robolectric.buildActivity(SetActivity.class).setup().get();
		set.findViewById(R.id.logout_layout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(set).getNextStartedActivity().getComponent().getClassName());
		// After logout, both the stored user info and the "ticket" setting read back as empty
		// strings.
		assertEquals("", UserUtil.getUserInfo(set));
		assertEquals("", SharedPreferencesUtil.getUserConfiguration(set, "ticket"));

		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		// Each of tabs 1 and 2 must start LoginActivity with isLoginBack true and leave tab 0
		// selected.
		for (int tab = 1; tab <= 2; tab++) {
			View indicator = tabs.getTabWidget().getChildAt(tab);
			indicator.performClick();
			Intent intent = shadowOf(main).getNextStartedActivity();
			assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
			assertTrue(intent.getBooleanExtra("isLoginBack", false));
			assertEquals(0, tabs.getCurrentTab());
		}
	}
}
