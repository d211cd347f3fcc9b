package com.garrozo.round_trip;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garrozo.round_trip.entity.UserInfo;
import com.garrozo.round_trip.manager.LoginManager;
import com.garrozo.round_trip.util.SharedPreferencesUtil;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** A logged-in user for screens that need one: the account is added through the server's own call. */
public class Session {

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
