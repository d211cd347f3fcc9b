/*
 * Checks that a password changed from another device invalidates the session held here. The first
 * change succeeds. The stored credentials are then rolled back to the old password and ticket, and
 * a second change must be refused with a redirect to login. The server's stored hash must stay the
 * same, and login must show a prompt that the session expired. change fills both new-password
 * fields with the same text and resets the toast record before tapping update, so a later null
 * toast means the attempt showed none.
 */
package com.garrozo.round_trip.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.RoundTripTestRunner;
import com.garrozo.round_trip.Session;
import com.garrozo.round_trip.Wait;
import com.garrozo.round_trip.main.LoginActivity;
import com.garrozo.round_trip.util.SharedPreferencesUtil;
import com.garrozo.round_trip.util.UserUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RoundTripTestRunner.class)
public class UpdatePasswordActivityTest {

	@Test
	public void passwordChangedElsewhereExpiresTheSession() throws Exception {
		Session.login("13800000502", "first11");
		// The ticket is captured before the first change so it can be written back later,
		// recreating the stale state of this phone.
		String ticket = SharedPreferencesUtil.getUserConfiguration(RuntimeEnvironment.getApplication(), "ticket");
		// 另一台手机（登录拿到同一个Ticket）改了密码
		Activity elsewhere = change("first11", "second22");
		Wait.until(() -> elsewhere.isFinishing());
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// This is the server's hash after the first change; the refused second attempt must leave
		// it equal.
		String hash = BackendServer.shared().accounts.byPhone("13800000502").hash;
		// Draining this intent keeps it from being taken as the second attempt's redirect below.
		shadowOf(elsewhere).getNextStartedActivity();
		// 这台手机保存的还是旧密码和旧Ticket：下一个带Ticket的请求要求重新登录
		SharedPreferencesUtil.saveUserConfiguration(RuntimeEnvironment.getApplication(), "13800000502", "first11", ticket);
		Activity update = change("first11", "third33");
		Wait.until(() -> shadowOf(update).peekNextStartedActivity() != null);
		Intent intent = shadowOf(update).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		// The 300 ms real sleep and the already-true wait give any late reply a chance to post a
		// toast or finish the screen before both are checked as absent.
		Thread.sleep(300);
		Wait.until(() -> true);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(update.isFinishing());
		assertEquals(hash, BackendServer.shared().accounts.byPhone("13800000502").hash);

		Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		// The expired-login prompt is the dialog shown once LoginActivity starts from the redirect
		// intent.
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertEquals("登录失效，请重新登录", ((TextView) prompt.findViewById(R.id.dialog_content)).getText().toString());
		assertEquals("", UserUtil.getUserInfo(login));
		assertEquals("", ((EditText) login.findViewById(R.id.password)).getText().toString());
	}

	private static Activity change(String oldPassword, String newPassword) {
		Activity update = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
		((EditText) update.findViewById(R.id.old_password)).setText(oldPassword);
		((EditText) update.findViewById(R.id.new_password)).setText(newPassword);
		((EditText) update.findViewById(R.id.new_password_re)).setText(newPassword);
		// The reset makes each later assertion on the latest toast refer only to this attempt.
		ShadowToast.reset();
		update.findViewById(R.id.update_btn).performClick();
		return update;
	}
}
