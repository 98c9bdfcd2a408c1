/*
 * Stand-in for the app's API server (https://203.0.113.10:8070/heika/...), which cannot be reached here.
 * Runs on loopback; the app reaches it through the JVM's proxy settings: HTTPS through the SOCKS entry,
 * with the certificate in api.p12 (made for 203.0.113.10) as the JVM's trust store, and plain HTTP
 * through the HTTP proxy setting, where requests arrive with the absolute URL in the request line.
 * Starting content comes from data.json beside this file; everything users create is kept in memory and
 * computed from the requests.
 */
package apistub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {

	public static final int SUCCESS = 1000, PARAM_ERROR = 1002, SERVER_ERROR = 1003, NEED_LOGIN = 4008,
			TOKEN_INVALID = 9001;

	/** One request: its path, parameters (query, form or multipart fields), files and headers. */
	public static class Req {
		public String method;
		public String path;
		/** Whether it came over TLS. */
		public boolean secure;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		public final Map<String, String> headers = new HashMap<String, String>();
		/** The answer's message. */
		public String message = "成功";
		/** The logged-in user that the token belongs to, if any. */
		public JSONObject user;

		public String p(String key) {
			String v = params.get(key);
			return v == null ? "" : v.trim();
		}
	}

	/** An answer that ends the request with a code and message. */
	public static class ApiError extends RuntimeException {
		final int code;

		public ApiError(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	public interface Route {
		Object handle(Req req);
	}

	private HttpServer server;
	private HttpsServer https;
	private final Map<String, Route> routes = new HashMap<String, Route>();
	private final Map<String, byte[]> staticFiles = new HashMap<String, byte[]>();
	/** token -> userId ("" while nobody logged in with it). */
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
	/** The last request to each path. */
	public final Map<String, Req> last = new java.util.concurrent.ConcurrentHashMap<String, Req>();

	public final JSONObject data;
	public final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();
	/** Every order by its number: card, product and service orders ("kind"). */
	public final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
	private int nextId = 10000;

	public ApiServer() {
		data = JSON.parseObject(new String(resource("/data.json"), StandardCharsets.UTF_8));
		for (Object o : data.getJSONArray("users")) {
			JSONObject u = (JSONObject) o;
			users.put(u.getString("userId"), u);
		}
		Route newToken = new Route() {
			@Override
			public Object handle(Req req) {
				String token = UUID.randomUUID().toString().replace("-", "");
				synchronized (tokens) {
					tokens.put(token, "");
				}
				JSONObject t = new JSONObject();
				t.put("token", token);
				return t;
			}
		};
		route("/app/open/getToken", newToken);
		route("/heika/open/getToken", newToken);
		UserApi.install(this);
		AccountApi.install(this);
		BlackCardApi.install(this);
		ProductApi.install(this);
		MineApi.install(this);
		BalanceApi.install(this);
		ContentApi.install(this);
	}

	public void route(String path, Route route) {
		routes.put(path, route);
	}

	public void serve(String path, byte[] content) {
		staticFiles.put(path, content);
	}

	public synchronized String newId() {
		return String.valueOf(++nextId);
	}

	public void log(String line) {
		log.add(line);
		System.out.println("[server] " + line);
	}

	public List<String> log() {
		return new ArrayList<String>(log);
	}

	/** Binds the request's token to the user (login), or unbinds it (null). */
	public void bind(Req req, JSONObject user) {
		synchronized (tokens) {
			tokens.put(req.p("token"), user == null ? "" : user.getString("userId"));
		}
	}

	/** The logged-in user of the request's token, if any (for open answers that differ per user). */
	public JSONObject userOf(Req req) {
		synchronized (tokens) {
			String id = tokens.get(req.p("token"));
			return id == null ? null : users.get(id);
		}
	}

	/** The item whose "id" is that id, or a parameter error with the message. */
	static JSONObject byId(Iterable<?> items, String id, String missing) {
		for (Object o : items) {
			if (((JSONObject) o).getString("id").equals(id)) {
				return (JSONObject) o;
			}
		}
		throw new ApiError(PARAM_ERROR, missing);
	}

	public JSONObject findUser(String key, String value) {
		for (JSONObject u : users.values()) {
			if (value.equals(u.getString(key))) {
				return u;
			}
		}
		return null;
	}

	private SocksProxy socks;

	/**
	 * Starts on loopback and points this JVM at it: the HTTP proxy settings for plain HTTP, the SOCKS
	 * settings and the trust store for HTTPS and for code that opens plain sockets. Answers the HTTP port.
	 */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", this::exchange);
		server.start();
		int httpPort = server.getAddress().getPort();
		// the trust store before any TLS context: the TLS provider keeps the default trust it first sees
		String keys = ApiServer.class.getResource("/api.p12").getPath();
		System.setProperty("javax.net.ssl.trustStore", keys);
		System.setProperty("javax.net.ssl.trustStorePassword", KEY_PASSWORD);
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(tls(keys)));
		https.setExecutor(Executors.newCachedThreadPool());
		https.createContext("/", this::exchange);
		https.start();
		socks = new SocksProxy("203.0.113.10", 8070, https.getAddress().getPort());
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(httpPort));
		System.setProperty("socksProxyHost", "127.0.0.1");
		System.setProperty("socksProxyPort", String.valueOf(socks.port()));
		return httpPort;
	}

	private static final String KEY_PASSWORD = "stand-in";

	private static SSLContext tls(String keys) throws IOException {
		try (InputStream in = new java.io.FileInputStream(keys)) {
			KeyStore store = KeyStore.getInstance("PKCS12");
			store.load(in, KEY_PASSWORD.toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(store, KEY_PASSWORD.toCharArray());
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			return tls;
		} catch (java.security.GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	public void stop() throws IOException {
		server.stop(0);
		https.stop(0);
		socks.close();
	}

	private final java.util.concurrent.atomic.AtomicInteger inFlight = new java.util.concurrent.atomic.AtomicInteger();
	private volatile long lastDone;

	/** Whether a request is being answered, or was answered just now. */
	public boolean busy() {
		return inFlight.get() > 0 || System.currentTimeMillis() - lastDone < 300;
	}

	private void exchange(HttpExchange ex) throws IOException {
		inFlight.incrementAndGet();
		try {
			answer(ex);
		} finally {
			inFlight.decrementAndGet();
			lastDone = System.currentTimeMillis();
		}
	}

	private void answer(HttpExchange ex) throws IOException {
		byte[] out;
		String type = "application/json;charset=utf-8";
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath();
			if (staticFiles.containsKey(path)) {
				out = staticFiles.get(path);
				type = "application/octet-stream";
			} else if (path.startsWith("/zhilang/share/product/")) {
				out = ProductApi.page(this, path, parse(ex, uri)).getBytes(StandardCharsets.UTF_8);
				type = "text/html;charset=utf-8";
			} else {
				Req req = parse(ex, uri);
				last.put(req.path, req);
				out = answer(req).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = result(SERVER_ERROR, "服务器错误", null).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	String answer(Req req) {
		Route route = routes.get(req.path);
		try {
			boolean needsLogin = req.path.startsWith("/heika/notOpen/");
			String token = req.p("token");
			if (needsLogin || req.path.equals("/heika/open/user/login")) {
				String userId;
				synchronized (tokens) {
					userId = tokens.get(token);
				}
				if (token.isEmpty() && needsLogin) {
					throw new ApiError(NEED_LOGIN, "请先登录");
				}
				if (userId == null) {
					throw new ApiError(TOKEN_INVALID, "token无效");
				}
				req.user = users.get(userId);
				if (needsLogin && req.user == null) {
					throw new ApiError(NEED_LOGIN, "请先登录");
				}
			}
			if (route == null) {
				log("no such endpoint: " + req.path);
				throw new ApiError(SERVER_ERROR, "接口不存在");
			}
			synchronized (this) {
				Object datas = route.handle(req);
				return result(SUCCESS, req.message, datas);
			}
		} catch (ApiError e) {
			return result(e.code, e.getMessage(), null);
		}
	}

	static String result(int code, String message, Object datas) {
		JSONObject r = new JSONObject(true);
		r.put("code", code);
		r.put("message", message);
		r.put("datas", datas);
		return r.toJSONString();
	}

	/** A page of rows as the app's BaseListData reads it. */
	public static JSONObject page(Req req, List<?> all) {
		int pageNo = req.p("pageNo").isEmpty() ? 1 : Integer.parseInt(req.p("pageNo"));
		int pageSize = req.p("pageSize").isEmpty() ? 15 : Integer.parseInt(req.p("pageSize"));
		int from = Math.min(all.size(), (pageNo - 1) * pageSize);
		JSONObject d = new JSONObject();
		List<?> rows = all.subList(from, Math.min(all.size(), from + pageSize));
		d.put("rows", new JSONArray(new ArrayList<Object>(rows)));
		d.put("total", rows.size());
		return d;
	}

	private Req parse(HttpExchange ex, URI uri) throws IOException {
		Req req = new Req();
		req.method = ex.getRequestMethod();
		req.secure = ex instanceof HttpsExchange;
		req.path = uri.getPath();
		for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
			req.headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
		}
		form(uri.getRawQuery(), req.params);
		byte[] body = readAll(ex.getRequestBody());
		String ct = req.headers.get("content-type");
		if (ct != null && ct.startsWith("multipart/form-data")) {
			multipart(body, ct.substring(ct.indexOf("boundary=") + 9), req);
		} else if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
			form(new String(body, StandardCharsets.UTF_8), req.params);
		}
		return req;
	}

	private static void form(String s, Map<String, String> into) throws IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
			into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
	}

	private static void multipart(byte[] body, String boundary, Req req) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length + 2; // past CRLF
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = new byte[next - 2 - (headEnd + 4)];
			System.arraycopy(body, headEnd + 4, content, 0, content.length);
			String name = attr(head, "name");
			if (head.contains("filename=")) {
				req.files.put(name, content);
			} else {
				req.params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"") + key.length() + 3;
		return head.substring(i, head.indexOf('"', i));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** A 1x1 transparent PNG. */
	static byte[] blankPng() {
		return java.util.Base64.getDecoder().decode(
				"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
	}

	/** A file beside this class: the starting content, the products' pictures. */
	static byte[] resource(String name) {
		try (InputStream in = ApiServer.class.getResourceAsStream(name)) {
			return readAll(in);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; ) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	public static void main(String[] args) throws IOException {
		int port = new ApiServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("API stand-in on 127.0.0.1:" + port);
	}
}
