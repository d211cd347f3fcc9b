package com.garrozo.round_trip.mine;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import backend.BackendServer;

/** Registers an account through the server's own SMS-code and RegisterNew calls, as the register screen sends them. */
class Register {
	static void account(String phone, String referrer) throws Exception {
		BackendServer server = BackendServer.shared();
		call(new URL(server.url() + "phoneAuthCode/" + phone + "/true"), null);
		String hash = BackendServer.md5(BackendServer.md5("123456") + "lxtx");
		String form = "Phone=" + phone + "&AuthCode=" + server.accounts.code(phone) + "&Password=" + hash
				+ "&ConfirmPassword=" + hash + "&CompleteAddress=&StateProvinceId=0&StateCityId=0&CountyId=0"
				+ "&ReferralPhoneNumber=" + URLEncoder.encode(referrer, "UTF-8") + "&IsRegistrationAgreement=true";
		String reply = call(new URL(server.url() + "api/Customer/RegisterNew"), form);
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
}
