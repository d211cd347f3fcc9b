// Stand-in for the app's HTTP JSON backend (Urls.URL): a small working replacement server on
// the JDK's com.sun.net.httpserver and Gson. State lives in memory, seeded from seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {
	/** A handler answers the Results object, or throws Refused with the message to show. */
	public interface Route {
		Object handle(Req r) throws Exception;
	}

	public static class Refused extends Exception {
		public Refused(String message) {
			super(message);
		}
	}

	/** The Ticket of a showLogin call is not the account's current one: answered with "-1". */
	static class Expired extends Exception {
	}

	public static final Gson GSON = new GsonBuilder().serializeNulls().create();
	public final JsonObject seed;
	public final long startTime = System.currentTimeMillis();
	final Map<String, Route> routes = new HashMap<String, Route>();
	public final Accounts accounts;
	public final Ledger ledger = new Ledger();
	public final MoreApi more;
	public final CarsApi cars;
	public final OrdersApi orders;
	private HttpServer http;

	public BackendServer() {
		InputStream in = BackendServer.class.getResourceAsStream("seed.json");
		seed = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonObject.class);
		accounts = new Accounts(this);
		new HomeApi(this);
		more = new MoreApi(this);
		cars = new CarsApi(this);
		new FindApi(this);
		new MineApi(this);
		orders = new OrdersApi(this);
		new WalletApi(this);
	}

	public void route(String path, Route route) {
		routes.put(path.toLowerCase(), route);
	}

	public BackendServer start(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::serve);
		http.start();
		return this;
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	private void serve(HttpExchange ex) {
		try {
			Req r = new Req(ex);
			String path = r.path.toLowerCase();
			if (path.endsWith(".png") || path.endsWith(".jpg") || path.endsWith(".jpeg")) {
				send(ex, 200, "image/png", Files.image(r.path));
				return;
			}
			if (path.endsWith(".html") || path.endsWith(".apk")) {
				byte[] file = Files.read(r.path.substring(r.path.lastIndexOf('/') + 1));
				send(ex, file == null ? 404 : 200, path.endsWith(".apk") ? "application/vnd.android.package-archive"
						: "text/html; charset=utf-8", file == null ? new byte[0] : file);
				return;
			}
			Route route = routes.get(path);
			if (route == null && path.indexOf('/') > 0) {
				route = routes.get(path.substring(0, path.indexOf('/')) + "/*");
			}
			if (route == null) {
				send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.UTF_8));
				return;
			}
			Map<String, Object> reply = new LinkedHashMap<String, Object>();
			try {
				Object results;
				synchronized (this) {
					results = route.handle(r);
				}
				reply.put("IsAccess", true);
				reply.put("PromptMessage", r.message);
				reply.put("Results", results == null ? new LinkedHashMap<String, Object>() : results);
			} catch (Refused e) {
				reply.put("IsAccess", false);
				reply.put("PromptMessage", e.getMessage());
			} catch (Expired e) {
				reply.put("IsAccess", false);
				reply.put("PromptMessage", "-1");
			}
			send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** One request: path without the leading slash, query and form parameters, headers. */
	public class Req {
		public final String path;
		public final Map<String, String> params = new HashMap<String, String>();
		public final HttpExchange exchange;
		public byte[] body;
		/** PromptMessage of a successful reply. */
		public String message = "";

		Req(HttpExchange ex) throws Exception {
			exchange = ex;
			path = ex.getRequestURI().getRawPath().substring(1);
			parse(ex.getRequestURI().getRawQuery());
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			InputStream in = ex.getRequestBody();
			byte[] b = new byte[8192];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			body = buf.toByteArray();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parse(new String(body, StandardCharsets.UTF_8));
			}
		}

		private void parse(String text) throws Exception {
			if (text == null) {
				return;
			}
			// GET values arrive as the client wrote them: raw UTF-8 text, or %-escapes
			text = new String(text.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}

		public String header(String name) {
			return exchange.getRequestHeaders().getFirst(name);
		}

		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		public int intParam(String name) {
			String value = param(name).trim();
			return value.isEmpty() || value.equals("null") ? 0 : (int) Double.parseDouble(value);
		}

		public String segment(int i) {
			return path.split("/")[i];
		}

		/** The logged-in account of a showLogin call, checked by its Ticket. */
		public Accounts.Account customer() throws Expired {
			Accounts.Account a = accounts.byPhone(header("UserName"));
			if (a == null || a.ticket == null || !a.ticket.equals(header("Ticket"))) {
				throw new Expired();
			}
			return a;
		}
	}

	public static Map<String, Object> map(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			m.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return m;
	}

	/** yyyy-MM-ddTHH:mm:ss, the date-time form the app reads. */
	public static String dateTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(time));
	}

	public static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}

	/** The app's Authorization: AES of the url keyed by the MD5 digest of the key, Base64 text. */
	public static String aes(String text, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE,
				new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"));
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	private static BackendServer shared;

	/** The one in-process server of this JVM (tests, the start command); sets backend.url to it. */
	public static synchronized BackendServer shared() throws Exception {
		if (shared == null) {
			shared = new BackendServer().start(0);
			System.setProperty("backend.url", shared.url());
		}
		return shared;
	}

	public static void main(String[] args) throws Exception {
		BackendServer server = new BackendServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("backend.url=" + server.url());
	}
}
