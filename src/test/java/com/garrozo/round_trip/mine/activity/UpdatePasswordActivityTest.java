package com.garrozo.round_trip.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.RoundTripTestRunner;
import com.garrozo.round_trip.Session;
import com.garrozo.round_trip.Wait;
import com.garrozo.round_trip.main.LoginActivity;
import com.garrozo.round_trip.manager.LoginManager;
import com.garrozo.round_trip.util.UserUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RoundTripTestRunner.class)
public class UpdatePasswordActivityTest {

	@Test
	public void loginElsewhereExpiresTheSession() throws Exception {
		Session.login("13800000502", "first11");
		String hash = BackendServer.shared().accounts.byPhone("13800000502").hash;
		// 另一台设备登录：服务端换发新的Ticket
		final boolean[] done = new boolean[1];
		new LoginManager(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				done[0] = true;
			}
		}).doLogin("13800000502", "first11");
		Wait.until(() -> done[0]);

		Activity update = Robolectric.buildActivity(UpdatePasswordActivity.class).setup().get();
		((EditText) update.findViewById(R.id.old_password)).setText("first11");
		((EditText) update.findViewById(R.id.new_password)).setText("second22");
		((EditText) update.findViewById(R.id.new_password_re)).setText("second22");
		ShadowToast.reset();
		update.findViewById(R.id.update_btn).performClick();
		Wait.until(() -> shadowOf(update).peekNextStartedActivity() != null);
		Intent intent = shadowOf(update).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		Thread.sleep(300);
		Wait.until(() -> true);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(update.isFinishing());
		assertEquals(hash, BackendServer.shared().accounts.byPhone("13800000502").hash);

		Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertEquals("登录失效，请重新登录", ((TextView) prompt.findViewById(R.id.dialog_content)).getText().toString());
		assertEquals("", UserUtil.getUserInfo(login));
		assertEquals("", ((EditText) login.findViewById(R.id.password)).getText().toString());
	}
}
