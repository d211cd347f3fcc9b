package com.garrozo.round_trip.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/** What the personal-center tests do again and again. */
class Steps {
	/** Registers an account (password 123456) through the server's own SMS-code and RegisterNew calls. */
	static void register(String phone, String referrer) throws Exception {
		BackendServer server = BackendServer.shared();
		call(new URL(server.url() + "phoneAuthCode/" + phone + "/true"), null);
		String hash = BackendServer.md5(BackendServer.md5("123456") + "lxtx");
		String reply = call(new URL(server.url() + "api/Customer/RegisterNew"), "Phone=" + phone + "&AuthCode="
				+ server.accounts.code(phone) + "&Password=" + hash + "&ConfirmPassword=" + hash
				+ "&ReferralPhoneNumber=" + referrer + "&IsRegistrationAgreement=true");
		if (!reply.contains("\"IsAccess\":true")) {
			throw new AssertionError(reply);
		}
	}

	private static String call(URL url, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) url.openConnection();
		if (form != null) {
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
		}
		return new String(c.getInputStream().readAllBytes(), "UTF-8");
	}

	/** The next screen any screen started. */
	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		View v = root.findViewById(id);
		return v == null ? null : ((TextView) v).getText().toString();
	}
}
