package com.garrozo.round_trip.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.garrozo.round_trip.RoundTripTestRunner;
import com.garrozo.round_trip.Wait;
import com.garrozo.round_trip.util.Urls;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RoundTripTestRunner.class)
public class JsonServiceImplTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final String[] reply = new String[1];

	/** Offline the callback still gets its answer: the empty text that screens treat as a failure. */
	@Test
	public void offlineGivesEmptyText() throws Exception {
		CallBack callBack = new CallBack() {
			@Override
			public void receive(String result) {
				reply[0] = result;
			}
		};
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		new JsonServiceImpl().getNetworkData(app, Urls.getAreaURL, new ArrayList<NameValuePair>(), false, callBack);
		Wait.until(() -> reply[0] != null);
		assertEquals("", reply[0]);
	}
}
