package com.garrozo.round_trip.mine.activity.wallet;

import static org.junit.Assert.assertTrue;

import com.garrozo.round_trip.Wait;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.util.StringUtil;
import com.garrozo.round_trip.util.Urls;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** Wallet tests' setup through the server's own calls, sent as the app sends them. */
public class Wallets {
	/** Registers with password 123456 (and a referrer's phone or ""), as RegisterActivity does. */
	public static void register(String phone, String referrer) throws Exception {
		call(Urls.sendMessageURL + "/" + phone + "/true", false);
		String hash = StringUtil.Md5(StringUtil.Md5("123456") + "lxtx");
		String reply = call(Urls.registerURL, true, "Phone", phone, "AuthCode",
				BackendServer.shared().accounts.code(phone), "Password", hash, "ConfirmPassword", hash, "CompleteAddress",
				"", "StateProvinceId", "0", "StateCityId", "0", "CountyId", "0", "ReferralPhoneNumber", referrer,
				"IsRegistrationAgreement", "true");
		assertTrue(reply, reply.contains("\"IsAccess\":true"));
	}

	/** One request of the app's JsonService (with the saved login), its reply. */
	public static String call(String url, boolean post, String... keysAndValues) throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			params.add(new BasicNameValuePair(keysAndValues[i], keysAndValues[i + 1]));
		}
		final String[] reply = new String[1];
		CallBack back = new CallBack() {
			@Override
			public void receive(String json) {
				reply[0] = json;
			}
		};
		if (post) {
			new JsonServiceImpl().getNetworkData(RuntimeEnvironment.getApplication(), url, params, true, back);
		} else {
			new JsonServiceImpl().getNetworkGetData(RuntimeEnvironment.getApplication(), url, params, true, back);
		}
		Wait.until(() -> reply[0] != null);
		return reply[0];
	}
}
