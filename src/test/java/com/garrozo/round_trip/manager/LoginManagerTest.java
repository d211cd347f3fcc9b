package com.garrozo.round_trip.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garrozo.round_trip.RoundTripTestRunner;
import com.garrozo.round_trip.Wait;
import com.garrozo.round_trip.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;

import backend.BackendServer;

@RunWith(RoundTripTestRunner.class)
public class LoginManagerTest {
	private final UserInfo[] result = new UserInfo[1];
	private final LoginManager loginManager = new LoginManager(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			result[0] = (UserInfo) msg.obj;
		}
	});

	@Test
	public void rightPasswordGivesCustomerIdAndTicket() throws Exception {
		loginManager.doLogin("13900000001", "123456");
		Wait.until(() -> result[0] != null);
		assertTrue(result[0].isAccess());
		assertEquals(String.valueOf(BackendServer.shared().accounts.byPhone("13900000001").id), result[0].getId());
		assertEquals(BackendServer.shared().accounts.byPhone("13900000001").ticket, result[0].getTicket());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		loginManager.doLogin("13900000001", "654321");
		Wait.until(() -> result[0] != null);
		assertFalse(result[0].isAccess());
		assertEquals("密码错误", result[0].getPromptMessage());
	}
}
