/*
 * Runs the forgotten-password flow against the in-process backend. An account is added with a
 * known password, a code is requested and entered, the reset screen sets a new password, and login
 * then accepts only the new one. clickForToast resets earlier toasts before clicking, so its wait
 * can only match a toast raised after that click. A second test checks that an unknown phone and a
 * wrong code are refused with their toasts and that no screen is started.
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RoundTripTestRunner.class)
public class FindPwdActivityTest {

	private static void clickForToast(Activity a, int id, String toast) throws Exception {
		ShadowToast.reset();
		a.findViewById(id).performClick();
		Wait.until(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void resetPasswordThenOnlyTheNewOneLogsIn() throws Exception {
		String phone = "13800000301";
		BackendServer server = BackendServer.shared();
		synchronized (server) {
			// The stored password is built by hashing old1234, appending a fixed suffix and
			// hashing again.
			server.accounts.add(phone, BackendServer.md5(BackendServer.md5("old1234") + "lxtx"));
		}
		Activity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
		((EditText) find.findViewById(R.id.find_account)).setText(phone);
		clickForToast(find, R.id.verification_btn, "验证码已发送");
		((EditText) find.findViewById(R.id.find_verification)).setText(server.accounts.code(phone));
		find.findViewById(R.id.find_btn).performClick();
		Wait.until(() -> shadowOf(find).peekNextStartedActivity() != null);
		Intent resetIntent = shadowOf(find).getNextStartedActivity();
		assertEquals(ResetPwdActivity.class.getName(), resetIntent.getComponent().getClassName());

		Activity reset = Robolectric.buildActivity(ResetPwdActivity.class, resetIntent).setup().get();
		((EditText) reset.findViewById(R.id.reset_password)).setText("new5678");
		((EditText) reset.findViewById(R.id.reset_password_re)).setText("new5678");
		reset.findViewById(R.id.reset_btn).performClick();
		// The reset runs asynchronously, so peekNextStartedActivity is polled without consuming
		// the Intent that is read next.
		Wait.until(() -> shadowOf(reset).peekNextStartedActivity() != null);
		Intent loginIntent = shadowOf(reset).getNextStartedActivity();
		assertEquals("密码重置成功", ShadowToast.getTextOfLatestToast());
		// A successful reset must finish both the reset and the find screens and start login with
		// an empty password field.
		assertTrue(reset.isFinishing() && find.isFinishing());

		Activity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
		assertEquals("", ((EditText) login.findViewById(R.id.password)).getText().toString());
		// The old password must now be refused and the new one accepted on the same login screen.
		LoginActivityTest.login(login, phone, "old1234");
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		LoginActivityTest.login(login, phone, "new5678");
		assertEquals("登录成功!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unknownPhoneAndWrongCodeAreRefused() throws Exception {
		Activity find = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
		((EditText) find.findViewById(R.id.find_account)).setText("13800000302");
		clickForToast(find, R.id.verification_btn, "该手机号未注册");
		((EditText) find.findViewById(R.id.find_account)).setText("13900000001");
		((EditText) find.findViewById(R.id.find_verification)).setText("000000x");
		clickForToast(find, R.id.find_btn, "验证码不正确");
		// No screen may have started, and the find screen stays open.
		assertNull(shadowOf(find).getNextStartedActivity());
		assertFalse(find.isFinishing());
	}
}
