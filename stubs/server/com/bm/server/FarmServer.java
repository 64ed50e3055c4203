/*
 * Stand-in for the farm server that the app talks to (the real one cannot be had): an in-memory replacement
 * on the JDK's HTTP server, listening on 127.0.0.1 only. It answers each path the app calls in the app's
 * wire format, {"state":"1","msg":"…","data":[…]} (another state = refused, msg says why), computed from what
 * was stored. Uploaded files are kept and served back by GET under the path the upload lists.
 * Run alone: FarmServer.main([port]) prints the base URL to give the app as -Dnjt.server=….
 */
package com.bm.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class FarmServer {
	public static final String CONTEXT = "/farm";

	/** One path's work: returns the reply, or throws Refused. */
	public interface Route {
		Object handle(Request request) throws Refused;
	}

	/** A request the server turns down: state "0" with this message. */
	public static class Refused extends RuntimeException {
		public Refused(String message) {
			super(message);
		}
	}

	/** A file part of a multipart request. */
	public static class Part {
		public final String fileName;
		public final byte[] bytes;

		Part(String fileName, byte[] bytes) {
			this.fileName = fileName;
			this.bytes = bytes;
		}
	}

	/** The parameters of a request: query, form fields and multipart parts together. */
	public static class Request {
		public final Map<String, String> params = new LinkedHashMap<>();
		public final Map<String, Part> files = new LinkedHashMap<>();

		public String get(String name) {
			String v = params.get(name);
			return v == null ? "" : v.trim();
		}

		public String need(String name) throws Refused {
			String v = get(name);
			if (v.isEmpty()) throw new Refused("缺少参数 " + name);
			return v;
		}

		public int integer(String name, int def) {
			try {
				return Integer.parseInt(get(name));
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	private static final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

	private int nextId = 1;
	private final Map<String, Route> routes = new HashMap<>();
	private final Map<String, byte[]> stored = new HashMap<>();
	/** Every upload: business, busiId, fileType, path (relative to the base URL), fileName, userId, role, toUserId. */
	public final List<Map<String, Object>> uploads = new ArrayList<>();
	/** Every request line's address as sent (path and query), oldest first. */
	public final List<String> addresses = Collections.synchronizedList(new ArrayList<>());
	/** Paths whose next request fails on the wire (HTTP 500), and paths whose next request is refused. */
	public final Set<String> failOnce = ConcurrentHashMap.newKeySet(), refuseOnce = ConcurrentHashMap.newKeySet();
	public final Catalog catalog = new Catalog(this);
	public final Accounts accounts = new Accounts(this);
	public final Articles articles = new Articles(this);
	public final Mine mine = new Mine(this);
	public final Questions questions = new Questions(this);
	public final People people = new People(this);
	public final Forum forum = new Forum(this);
	private HttpServer http;

	public FarmServer() {
		on("/front/common/upload.html", this::upload);
		accounts.register();
		catalog.register();
		articles.register();
		mine.register();
		questions.register();
		people.register();
		forum.register();
	}

	/** Starts on a free port of 127.0.0.1. */
	public static FarmServer start() throws IOException {
		return start(0);
	}

	public static FarmServer start(int port) throws IOException {
		FarmServer server = new FarmServer();
		server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.http.createContext(CONTEXT, server::serve);
		server.http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "farm-server");
			t.setDaemon(true);
			return t;
		}));
		server.http.start();
		return server;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + CONTEXT;
	}

	public void stop() {
		http.stop(0);
	}

	public void on(String path, Route route) {
		routes.put(path, route);
	}

	public synchronized int newId() {
		return nextId++;
	}

	/** A reply that succeeded, with these rows as data. */
	public static Map<String, Object> ok(String msg, List<?> data) {
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("state", "1");
		reply.put("msg", msg);
		reply.put("data", data == null ? Collections.emptyList() : data);
		return reply;
	}

	public static Map<String, Object> ok(String msg, Object... rows) {
		return ok(msg, Arrays.asList(rows));
	}

	private Object upload(Request r) throws Refused {
		if (r.files.isEmpty()) throw new Refused("没有文件");
		Part part = r.files.values().iterator().next();
		String name = part.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
		String path = "/upload/" + newId() + "/" + name;
		Map<String, Object> row = new LinkedHashMap<>();
		row.put("business", r.get("business"));
		row.put("busiId", r.get("busiId"));
		row.put("fileType", r.get("fileType"));
		row.put("path", path);
		row.put("fileName", part.fileName);
		row.put("userId", r.get("userId"));
		row.put("role", r.get("role"));
		row.put("toUserId", r.get("toUserId"));
		synchronized (this) {
			stored.put(path, part.bytes);
			uploads.add(row);
		}
		if ("5".equals(r.get("business"))) accounts.user(r, "busiId").put("headurl", path);
		return ok("上传成功", row);
	}

	/** One page of rows: current (from 1) and pagesize (10 when absent). */
	public static <T> List<T> page(Request r, List<T> rows) {
		int size = Math.max(1, r.integer("pagesize", 10));
		int from = Math.max(0, (r.integer("current", 1) - 1) * size);
		return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
	}

	/** The uploads made for one business and busiId, oldest first. */
	public synchronized List<Map<String, Object>> uploadsOf(String business, String busiId) {
		List<Map<String, Object>> found = new ArrayList<>();
		for (Map<String, Object> u : uploads) {
			if (business.equals(u.get("business")) && busiId.equals(u.get("busiId"))) found.add(u);
		}
		return found;
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring(CONTEXT.length());
		addresses.add(ex.getRequestURI().toString());
		byte[] body;
		int status = 200;
		String type = "application/json; charset=UTF-8";
		byte[] file;
		synchronized (this) {
			file = stored.get(path);
		}
		Route route = routes.get(path);
		if (failOnce.remove(path)) {
			status = 500;
			body = "failed once".getBytes(StandardCharsets.UTF_8);
			type = "text/plain; charset=UTF-8";
		} else if (file != null) {
			body = file;
			type = "application/octet-stream";
		} else if (route == null) {
			status = 404;
			body = ("no such path: " + path).getBytes(StandardCharsets.UTF_8);
			type = "text/plain; charset=UTF-8";
		} else {
			Object reply;
			try {
				Request request = parse(ex);
				if (refuseOnce.remove(path)) throw new Refused("暂时无法处理");
				synchronized (this) {
					reply = route.handle(request);
				}
			} catch (Refused refused) {
				Map<String, Object> no = new LinkedHashMap<>();
				no.put("state", "0");
				no.put("msg", refused.getMessage());
				no.put("data", Collections.emptyList());
				reply = no;
			}
			body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Request parse(HttpExchange ex) throws IOException {
		Request r = new Request();
		decodeForm(ex.getRequestURI().getRawQuery(), r.params);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), r);
		} else if (body.length > 0) {
			decodeForm(new String(body, StandardCharsets.UTF_8), r.params);
		}
		return r;
	}

	private static void decodeForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) return;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Request r) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') break;
			start += 2; // CRLF after the delimiter
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delimiter, headersEnd);
			if (headersEnd < 0 || next < 0) break;
			String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
			String name = attribute(headers, "name");
			String fileName = attribute(headers, "filename");
			if (fileName != null) {
				r.files.put(name, new Part(fileName, content));
			} else if (name != null) {
				r.params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attribute(String headers, String key) {
		int i = headers.indexOf(" " + key + "=\"");
		if (i < 0) i = headers.indexOf(";" + key + "=\"");
		if (i < 0) return null;
		int from = i + key.length() + 3;
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) continue outer;
			}
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
		return out.toByteArray();
	}

	public static void main(String[] args) throws Exception {
		FarmServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("farm server stand-in at " + server.baseUrl());
		Thread.currentThread().join();
	}
}
