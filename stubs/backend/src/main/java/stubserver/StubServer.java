// Stand-in for the shop's HTTP backend (ServerUrl.SERVER_IP, set with -Dkunyi.server=<url()>): the JDK's
// HttpServer on 127.0.0.1 answering the ServerUrl endpoints the app calls (not the pay channels' notify
// URLs, which only the channels would call) from the in-memory Store, plus the web
// pages, seed pictures (files/<name>) and the Upyun upload stand-in (upyun/upload.html, upyun/files/...).
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
	/** One endpoint: returns a JSONObject (JSON answer), a String (HTML page) or byte[] (a file). */
	interface Api {
		Object call(Req r);
	}

	/** Thrown by a handler to refuse: the answer is {"result":0 (or result),"message":...}. */
	static class Refused extends RuntimeException {
		final int result;

		Refused(int result, String message) {
			super(message);
			this.result = result;
		}
	}

	final HttpServer http;
	final Store store;
	final Map<String, Api> routes = new HashMap<>();
	/** Answers a test's own call has set for the next request to a path: {status, body}. */
	final Map<String, Object[]> nextAnswers = new ConcurrentHashMap<>();

	private StubServer(HttpServer http) {
		this.http = http;
		store = new Store(url(), System.getProperty("stubserver.seed", "stubs/backend/seed.json"));
		ShopApi.register(this);
		UserApi.register(this);
		MomentApi.register(this);
		// Upyun stand-in: multipart with text field path (the save path) and the file; served back at upyun/files/<path>
		on("upyun/upload.html", r -> {
			if (r.file == null || !r.has("path"))
				throw no("缺少文件或保存路径");
			String path = Store.cleanPath(r.s("path"));
			store.uploads.put(path, r.file);
			return ok();
		});
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts on 127.0.0.1:port (0 = a free port). */
	public static StubServer start(int port) {
		try {
			return new StubServer(HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The value for -Dkunyi.server, e.g. http://127.0.0.1:8080/ww/ */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/ww/";
	}

	/** The last SMS code made for this phone (what the console printed), or null. */
	public String smsCode(String phone) {
		return store.smsCodes.get(phone);
	}

	public static void main(String[] args) {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("Stub backend running: " + s.url() + "  (start the app with -Dkunyi.server=" + s.url() + ")");
	}

	/** The next request to path (relative to /ww/) gets this status and body, as a failing network or server gives. */
	public void answerNext(String path, int status, String body) {
		nextAnswers.put("/ww/" + path, new Object[] { status, body });
	}

	/** path is relative to /ww/, e.g. "goods/goodsListService.html"; "/kyzz/..." is absolute. */
	void on(String path, Api api) {
		routes.put(path.startsWith("/") ? path : "/ww/" + path, api);
	}

	static Refused no(String message) {
		return new Refused(0, message);
	}

	/** {"result":1, k1:v1, k2:v2...} */
	static JSONObject ok(Object... kv) {
		JSONObject o = new JSONObject(true);
		o.put("result", 1);
		for (int i = 0; i < kv.length; i += 2)
			o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	/** One page (10 rows, curPage from 1) of all under key, with pageTotal. */
	static JSONObject page(Req r, String key, List<?> all, Object... more) {
		int n = all.size(), from = Math.min(n, (r.page() - 1) * 10);
		return ok(key, all.subList(from, Math.min(n, from + 10)), "pageTotal", (n + 9) / 10).fluentPutAll(ok(more));
	}

	private void handle(HttpExchange ex) throws IOException {
		Object out;
		int status = 200;
		try {
			Req r = new Req(ex);
			String path = ex.getRequestURI().getPath();
			Api api = routes.get(path);
			Object[] next = nextAnswers.remove(path);
			if (next != null) {
				status = (Integer) next[0];
				out = next[1];
			} else if (api != null) {
				out = api.call(r);
			} else if (path.startsWith("/ww/files/")) {
				out = store.picture(path.substring(10));
			} else if (path.startsWith("/ww/upyun/files/")) {
				out = store.uploads.get(Store.cleanPath(path.substring(16)));
				if (out == null) {
					status = 404;
					out = "not found";
				}
			} else {
				status = 404;
				out = "not found";
			}
		} catch (Refused e) {
			out = new JSONObject(true).fluentPut("result", e.result).fluentPut("message", e.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			out = "error: " + e;
		}
		byte[] body;
		String type;
		if (out instanceof byte[]) {
			body = (byte[]) out;
			type = ex.getRequestURI().getPath().endsWith(".png") ? "image/png" : "image/jpeg";
		} else if (out instanceof String) {
			body = ((String) out).getBytes(StandardCharsets.UTF_8);
			type = "text/html;charset=UTF-8";
		} else {
			body = JSON.toJSONString(out, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8);
			type = "application/json;charset=UTF-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** The request's fields: query string, form body, or multipart text parts plus the file part. */
	static class Req {
		final Map<String, String> p = new HashMap<>();
		byte[] file;

		Req(HttpExchange ex) throws IOException {
			form(ex.getRequestURI().getRawQuery());
			byte[] body = ex.getRequestBody().readAllBytes();
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/form-data")) {
				multipart(new String(body, StandardCharsets.ISO_8859_1), ct.substring(ct.indexOf("boundary=") + 9));
			} else {
				form(new String(body, StandardCharsets.UTF_8));
			}
		}

		private void form(String s) {
			if (s == null || s.isEmpty())
				return;
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0)
					p.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
			}
		}

		// Parts as HTTPConnector writes them: text values URL-encoded, the file under user_icon.
		private void multipart(String body, String boundary) {
			Pattern name = Pattern.compile("name=\"([^\"]*)\"");
			for (String part : body.split("--" + Pattern.quote(boundary))) {
				int h = part.indexOf("\r\n\r\n");
				if (h < 0)
					continue;
				String head = part.substring(0, h), value = part.substring(h + 4);
				if (value.endsWith("\r\n"))
					value = value.substring(0, value.length() - 2);
				Matcher m = name.matcher(head);
				if (!m.find())
					continue;
				if (head.contains("filename="))
					file = value.getBytes(StandardCharsets.ISO_8859_1);
				else
					p.put(m.group(1), decode(new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)));
			}
		}

		private static String decode(String s) {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		}

		String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		int i(String k) {
			try {
				return Integer.parseInt(s(k));
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		boolean has(String k) {
			return !s(k).isEmpty();
		}

		int page() {
			return Math.max(1, i("curPage"));
		}

		/** Comma-separated ids such as "3,8," */
		List<Integer> ids(String k) {
			List<Integer> l = new java.util.ArrayList<>();
			for (String x : s(k).split(","))
				if (!x.trim().isEmpty())
					l.add(Integer.parseInt(x.trim()));
			return l;
		}
	}

	/** A small HTML page. */
	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}

	static byte[] bytes(java.awt.image.RenderedImage img) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			javax.imageio.ImageIO.write(img, "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
