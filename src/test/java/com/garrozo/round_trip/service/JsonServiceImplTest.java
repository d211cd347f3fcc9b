package com.garrozo.round_trip.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.garrozo.round_trip.RoundTripTestRunner;
import com.garrozo.round_trip.Wait;
import com.garrozo.round_trip.main.LoginActivity;
import com.garrozo.round_trip.util.Urls;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RoundTripTestRunner.class)
public class JsonServiceImplTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final String[] reply = new String[1];
	private final CallBack callBack = new CallBack() {
		@Override
		public void receive(String result) {
			reply[0] = result;
		}
	};

	@Test
	public void replyReachesTheCallback() throws Exception {
		new JsonServiceImpl().getNetworkGetData(app, Urls.getAreaURL, new ArrayList<NameValuePair>(), false, callBack);
		Wait.until(() -> reply[0] != null);
		assertTrue(reply[0], reply[0].contains("\"IsAccess\":true") && reply[0].contains("重庆市"));
	}

	@Test
	public void offlineGivesEmptyText() throws Exception {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		new JsonServiceImpl().getNetworkData(app, Urls.getAreaURL, new ArrayList<NameValuePair>(), false, callBack);
		Wait.until(() -> reply[0] != null);
		assertEquals("", reply[0]);
	}

	@Test
	public void expiredSessionOpensLoginAndNeverCallsBack() throws Exception {
		// nobody is logged in: the showLogin call carries no valid Ticket and the server says "-1"
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("CustomerId", "1"));
		Activity screen = Robolectric.setupActivity(Activity.class);
		new JsonServiceImpl().getNetworkData(screen, Urls.updatePasswordURL, params, true, callBack);
		Wait.until(() -> shadowOf(screen).peekNextStartedActivity() != null);
		Intent intent = shadowOf(screen).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(intent.getBooleanExtra("isShowPrompt", false));
		Thread.sleep(300);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(reply[0]);
	}
}
