package com.garrozo.round_trip;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garrozo.round_trip.entity.UserInfo;
import com.garrozo.round_trip.manager.LoginManager;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonServiceImpl;
import com.garrozo.round_trip.util.SharedPreferencesUtil;
import com.garrozo.round_trip.util.StringUtil;
import com.garrozo.round_trip.util.Urls;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** A logged-in user for screens that need one: the account is added through the server's own call. */
public class Session {

	private static NetworkInfo network;

	/** Takes the phone off the network, or puts it back on. */
	public static void online(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!on) {
			network = cm.getActiveNetworkInfo();
		}
		shadowOf(cm).setActiveNetworkInfo(on ? network : null);
	}

	/** Registers phone (password 123456, a referrer's phone or "") with an SMS code, as RegisterActivity sends it. */
	public static void register(String phone, String referrer) throws Exception {
		reply(Urls.sendMessageURL + "/" + phone + "/true", new ArrayList<NameValuePair>(), false, false);
		String hash = StringUtil.Md5(StringUtil.Md5("123456") + "lxtx");
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		String[] kv = { "Phone", phone, "AuthCode", BackendServer.shared().accounts.code(phone), "Password", hash,
				"ConfirmPassword", hash, "CompleteAddress", "", "StateProvinceId", "0", "StateCityId", "0", "CountyId", "0",
				"ReferralPhoneNumber", referrer, "IsRegistrationAgreement", "true" };
		for (int i = 0; i < kv.length; i += 2) {
			form.add(new BasicNameValuePair(kv[i], kv[i + 1]));
		}
		String reply = reply(Urls.registerURL, form, true, false);
		if (!reply.contains("\"IsAccess\":true")) {
			throw new AssertionError(reply);
		}
	}

	/** One request of the app's JsonService, with the saved login when login is true; its reply. */
	public static String reply(String url, List<NameValuePair> params, boolean post, boolean login) throws Exception {
		final String[] reply = new String[1];
		CallBack back = new CallBack() {
			@Override
			public void receive(String json) {
				reply[0] = json;
			}
		};
		if (post) {
			new JsonServiceImpl().getNetworkData(RuntimeEnvironment.getApplication(), url, params, login, back);
		} else {
			new JsonServiceImpl().getNetworkGetData(RuntimeEnvironment.getApplication(), url, params, login, back);
		}
		Wait.until(() -> reply[0] != null);
		return reply[0];
	}

	/** Logs in with the app's LoginManager and saves what LoginActivity saves on success. */
	public static UserInfo login(String phone, String password) throws Exception {
		BackendServer server = BackendServer.shared();
		synchronized (server) {
			if (server.accounts.byPhone(phone) == null) {
				server.accounts.add(phone, BackendServer.md5(BackendServer.md5(password) + "lxtx"));
			}
		}
		final UserInfo[] result = new UserInfo[1];
		new LoginManager(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				result[0] = (UserInfo) msg.obj;
			}
		}).doLogin(phone, password);
		Wait.until(() -> result[0] != null);
		Context context = RuntimeEnvironment.getApplication();
		SharedPreferencesUtil.saveUserConfiguration(context, phone, password, result[0].getTicket());
		SharedPreferencesUtil.saveUserInfo(context, result[0]);
		return result[0];
	}
}
