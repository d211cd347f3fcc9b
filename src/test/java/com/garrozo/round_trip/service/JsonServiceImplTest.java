/*
 * Tests the app's HTTP layer. While offline, JsonServiceImpl's callback still receives an empty
 * string. HttpUtils' POST and GET helpers both decode a body whose Content-Type names no charset
 * as UTF-8; this is checked against a JDK HttpServer started on a free local port and stopped
 * afterwards.
 */
package com.garrozo.round_trip.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.garrozo.round_trip.RoundTripTestRunner;
import com.garrozo.round_trip.Session;
import com.garrozo.round_trip.Wait;
import com.garrozo.round_trip.util.Urls;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

@RunWith(RoundTripTestRunner.class)
public class JsonServiceImplTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * A one-element array lets the anonymous callback store its result where the test can read it,
	 * because a captured local variable could not be reassigned.
	 */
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
		Session.online(false);
		new JsonServiceImpl().getNetworkData(app, Urls.getAreaURL, new ArrayList<NameValuePair>(), false, callBack);
		// The callback arrives asynchronously, so the test waits for any value before checking
		// that the value is empty.
		Wait.until(() -> reply[0] != null);
		assertEquals("", reply[0]);
	}

	/** A reply whose content type names no charset is read as UTF-8, the backend's own. */
	@Test
	public void replyWithoutCharsetIsReadAsUtf8() throws Exception {
		// Port 0 lets the system pick a free port, which is read back from getAddress when the URL
		// is built.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] body = "{\"PromptMessage\":\"成功\"}".getBytes(StandardCharsets.UTF_8);
			// Omitting the charset is the case under test. A multibyte UTF-8 body decoded as
			// ISO-8859-1 would not equal the expected string.
			ex.getResponseHeaders().set("Content-Type", "text/html");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/x";
			assertEquals("{\"PromptMessage\":\"成功\"}", HttpUtils.getPostData(app, url, null, false));
			assertEquals("{\"PromptMessage\":\"成功\"}", HttpUtils.httpGetData(app, url, new ArrayList<NameValuePair>(), false));
		} finally {
			// stop(0) stops the server without delay. Placing it in finally frees the port even
			// when an assertion fails.
			server.stop(0);
		}
	}
}
