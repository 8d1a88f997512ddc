/*
 * Stand-in for the app's backend server, which cannot be had here. A small HTTP server on
 * 127.0.0.1 (JDK com.sun.net.httpserver) answering the app/NAME.action calls that the app makes,
 * with {"errno":0,"data":...} replies. Its state lives in memory, seeded from seed.json beside it;
 * replies are computed from that state and the request. A request whose JSESSIONID names no
 * session answers errno -2, as the real server does when a session ends.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class Backend {

	/** One server action: returns the reply's "data", or throws Refusal. */
	public interface Action {
		Object handle(Request request) throws Exception;
	}

	/** Answers {"errno":errno,"error":message}. */
	public static class Refusal extends RuntimeException {
		final int errno;

		public Refusal(int errno, String message) {
			super(message);
			this.errno = errno;
		}
	}

	public static class Request {
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, String> headers = new HashMap<String, String>();
		public byte[] body;
		/** The session's user, null for an action that needs none. */
		public JSONObject user;
		String newSession;

		/** A parameter that must be present and not empty. */
		public String need(String name) {
			String value = params.get(name);
			if (value == null || value.isEmpty())
				throw new Refusal(1, "缺少参数" + name);
			return value;
		}
	}

	/** All state: users, children, lists. */
	public final JSONObject data;
	private final Map<String, Action> actions = new HashMap<String, Action>();
	private final Map<String, Action> openActions = new HashMap<String, Action>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private HttpServer server;

	public Backend() throws Exception {
		InputStream in = Backend.class.getResourceAsStream("seed.json");
		data = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
		AccountActions.register(this);
		ProfileActions.register(this);
		WatchActions.register(this);
		ListActions.register(this);
		SocialActions.register(this);
	}

	/** Starts a backend on a free port of 127.0.0.1. */
	public static Backend start() throws Exception {
		Backend backend = new Backend();
		backend.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		backend.server.createContext("/xpbserver/", backend::serve);
		backend.server.start();
		return backend;
	}

	public void stop() {
		server.stop(0);
	}

	/** The address the app's COMMON_DATA.HomeURL takes. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/xpbserver/";
	}

	/** An action that needs a logged-in session. */
	public void action(String name, Action action) {
		actions.put(name, action);
	}

	/** An action anyone may call. */
	public void openAction(String name, Action action) {
		openActions.put(name, action);
	}

	/** Opens a session for the user and has the reply set its JSESSIONID cookie. */
	public void openSession(Request request, JSONObject user) throws Exception {
		request.newSession = UUID.randomUUID().toString().replace("-", "");
		sessions.put(request.newSession, user.getString("id"));
	}

	/** Stores bytes and returns the URL that serves them back. */
	public String storeFile(byte[] bytes, String ext) {
		String name = "files/" + (files.size() + 1) + "." + (ext == null ? "png" : ext);
		files.put(name, bytes);
		return url() + name;
	}

	/** The first entry of a list in data whose field has the value, or null. */
	public JSONObject find(String list, String field, String value) throws Exception {
		JSONArray all = data.getJSONArray(list);
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).optString(field).equals(value))
				return all.getJSONObject(i);
		}
		return null;
	}

	/** The rows of one page, by the request's page (from 1) and pageSize. */
	public static JSONArray page(JSONArray all, Request request) throws Exception {
		int page = Integer.parseInt(request.need("page"));
		int size = Integer.parseInt(request.need("pageSize"));
		JSONArray rows = new JSONArray();
		for (int i = (page - 1) * size; i >= 0 && i < all.length() && i < page * size; i++)
			rows.put(all.get(i));
		return rows;
	}

	private synchronized void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring("/xpbserver/".length());
		byte[] reply;
		try {
			if (files.containsKey(path)) {
				reply = files.get(path);
			} else {
				reply = answer(exchange, path).toString().getBytes(StandardCharsets.UTF_8);
				exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			}
			exchange.sendResponseHeaders(200, reply.length);
		} catch (Exception e) {
			reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(500, reply.length);
		}
		OutputStream out = exchange.getResponseBody();
		out.write(reply);
		out.close();
	}

	private JSONObject answer(HttpExchange exchange, String path) throws Exception {
		Request request = new Request();
		request.body = readAll(exchange.getRequestBody());
		for (Map.Entry<String, java.util.List<String>> header : exchange.getRequestHeaders().entrySet())
			request.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
		parse(exchange.getRequestURI().getRawQuery(), request.params);
		String type = request.headers.get("content-type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded"))
			parse(new String(request.body, StandardCharsets.UTF_8), request.params);

		String name = path.startsWith("app/") && path.endsWith(".action")
				? path.substring(4, path.length() - 7) : path;
		JSONObject reply = new JSONObject();
		Action action = openActions.get(name);
		if (action == null) {
			action = actions.get(name);
			if (action == null)
				throw new IllegalArgumentException("no action " + path);
			String userId = sessions.get(cookie(request.headers.get("cookie")));
			if (userId == null)
				return reply.put("errno", -2).put("error", "登录失效");
			request.user = find("users", "id", userId);
		}
		try {
			Object result = action.handle(request);
			reply.put("errno", 0).put("data", result == null ? JSONObject.NULL : result);
		} catch (Refusal refusal) {
			reply.put("errno", refusal.errno).put("error", refusal.getMessage());
		}
		if (request.newSession != null)
			exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + request.newSession + "; Path=/");
		return reply;
	}

	private static String cookie(String header) {
		if (header != null) {
			for (String part : header.split(";")) {
				String[] pair = part.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equals("JSESSIONID"))
					return pair[1];
			}
		}
		return null;
	}

	private static void parse(String query, Map<String, String> params) throws Exception {
		if (query == null || query.isEmpty())
			return;
		for (String pair : query.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;)
			out.write(buffer, 0, n);
		in.close();
		return out.toByteArray();
	}
}
