// Part of the backend replacement, a stand-in for the app's real server (see HclifeServer).
package hclife.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/*
 * The backend replacement: a stand-in for hclife's real server, which can't be had. One path, /api,
 * takes the app's form and multipart POSTs and dispatches on app + class to the handlers the route
 * classes register; answers are {"status":"0"|"1","msg":"...","data":...} with every scalar a string.
 * State lives in memory in the public fields below, seeded at start from stubs/server/seed.json
 * (or the file named by the system property hclife.seed). Files are served at /files/<name>,
 * article pages at /pages/<id>.html.
 *
 * Seeded user: phone 13800138000, password 123456 (userid "1").
 */
public class HclifeServer {
	public static final String KEY = "hclife_sign_key";
	static final int PAGE_SIZE = 10;

	/** A handler answers the call's data, or throws ApiError for status "1". */
	public interface Handler {
		Object handle(Req r);
	}

	public static final class ApiError extends RuntimeException {
		public ApiError(String msg) {
			super(msg);
		}
	}

	public record Upload(String filename, byte[] bytes) {
	}

	/** One call: its form fields and uploaded files; a handler may set msg. */
	public static final class Req {
		public final Map<String, String> params = new LinkedHashMap<>();
		public final Map<String, Upload> files = new LinkedHashMap<>();
		public String msg = "操作成功";

		public String p(String name) {
			String v = params.get(name);
			return v == null ? "" : v;
		}

		public String need(String name) {
			if (p(name).trim().isEmpty()) {
				throw new ApiError("缺少参数" + name);
			}
			return p(name);
		}
	}

	public final Map<String, Handler> routes = new HashMap<>();
	public final String base;
	public final List<Map<String, Object>> users, regions, cuisines, stores, foodCategories, foods, seats, comments,
			orders, consignees, communities, notices, adverts, tickets, replies, articles;
	public final List<Map<String, Object>> feedbacks = new ArrayList<>(), moveAways = new ArrayList<>(),
			attachments = new ArrayList<>();
	public final Map<String, Object> version;
	/** Verification codes by phone + "/" + action: the texts the phones get; no answer holds them. */
	public final Map<String, String> codes = new HashMap<>();
	/** Served files by name: seeded images and apk, uploads. */
	public final Map<String, byte[]> files = new HashMap<>();
	private final HttpServer http;
	private int seq = 1000;

	@SuppressWarnings("unchecked")
	private HclifeServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(port), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		String path = System.getProperty("hclife.seed", "stubs/server/seed.json");
		if (!new File(path).exists() && new File("seed.json").exists()) {
			path = "seed.json";
		}
		String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
		Map<String, Object> seed = (Map<String, Object>) Json.parse(text.replace("{base}", base));
		users = list(seed, "users");
		regions = list(seed, "regions");
		cuisines = list(seed, "cuisines");
		stores = list(seed, "stores");
		foodCategories = list(seed, "food_categories");
		foods = list(seed, "foods");
		seats = list(seed, "seats");
		comments = list(seed, "comments");
		orders = list(seed, "orders");
		consignees = list(seed, "consignees");
		communities = list(seed, "communities");
		notices = list(seed, "notices");
		adverts = list(seed, "adverts");
		tickets = list(seed, "tickets");
		replies = list(seed, "replies");
		articles = list(seed, "articles");
		version = (Map<String, Object>) seed.get("version");
		((Map<String, Object>) seed.get("files")).forEach((k, v) -> files.put(k, Base64.getDecoder().decode((String) v)));
		CoreApi.register(this);
		AccountApi.register(this);
		MoreApi.register(this);
		StoresApi.register(this);
		OrderApi.register(this);
		CommunityApi.register(this);
		http.createContext("/api", this::api);
		http.createContext("/files/", ex -> {
			String name = ex.getRequestURI().getPath().substring("/files/".length());
			byte[] b = files.get(name);
			send(ex, b == null ? 404 : 200, name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg"
					: "application/octet-stream", b == null ? new byte[0] : b);
		});
		http.createContext("/pages/", ex -> {
			String id = ex.getRequestURI().getPath().replaceAll(".*/|\\.html$", "");
			Map<String, Object> a = find(articles, "id", id);
			String html = a == null ? "" : "<html><head><meta charset=\"utf-8\"><title>" + a.get("title")
					+ "</title></head><body><h3>" + a.get("title") + "</h3>" + a.get("content") + "</body></html>";
			send(ex, a == null ? 404 : 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
		});
	}

	public static HclifeServer start(int port) {
		try {
			HclifeServer s = new HclifeServer(port);
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String apiUrl() {
		return base + "/api";
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) {
		HclifeServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("hclife backend replacement at " + s.apiUrl());
	}

	void route(String appClass, Handler h) {
		routes.put(appClass, h);
	}

	private synchronized void api(HttpExchange ex) throws IOException {
		Map<String, Object> out = new LinkedHashMap<>();
		try {
			if (!"POST".equals(ex.getRequestMethod())) {
				throw new ApiError("请使用POST");
			}
			Req r = parse(ex);
			String app = r.p("app"), cls = r.p("class");
			if (!md5(app + cls + KEY).equals(r.p("sign"))) {
				throw new ApiError("签名错误");
			}
			Handler h = routes.get(app + "/" + cls);
			if (h == null) {
				throw new ApiError("未知接口" + app + "/" + cls);
			}
			Object data = h.handle(r);
			out.put("status", "0");
			out.put("msg", r.msg);
			out.put("data", data);
		} catch (RuntimeException e) {
			out.put("status", "1");
			out.put("msg", e instanceof ApiError ? e.getMessage() : "服务器错误:" + e);
		}
		send(ex, 200, "application/json; charset=utf-8", Json.write(out).getBytes(StandardCharsets.UTF_8));
	}

	private static Req parse(HttpExchange ex) throws IOException {
		Req r = new Req();
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data")) {
			String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1");
			String all = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : all.split(Pattern.quote(boundary))) {
				int head = part.indexOf("\r\n\r\n");
				String name = head < 0 ? null : attr(part.substring(0, head), "name");
				if (name == null) {
					continue;
				}
				String file = attr(part.substring(0, head), "filename");
				String content = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
				if (file != null) {
					r.files.put(name, new Upload(utf8(file), content.getBytes(StandardCharsets.ISO_8859_1)));
				} else {
					r.params.put(name, utf8(content));
				}
			}
		} else {
			for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					r.params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return r;
	}

	private static String attr(String headers, String key) {
		Matcher m = Pattern.compile("(?i)(?:^|[;\\s])" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	private static String utf8(String latin1) {
		return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	public static String md5(String s) {
		try {
			StringBuilder b = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				b.append(String.format("%02x", x));
			}
			return b.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- helpers for the route classes ----

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Map<String, Object> seed, String key) {
		Object v = seed.get(key);
		return v == null ? new ArrayList<>() : (List<Map<String, Object>>) v;
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static String s(Map<String, Object> m, String key) {
		Object v = m.get(key);
		return v == null ? "" : String.valueOf(v);
	}

	static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
		for (Map<String, Object> m : list) {
			if (s(m, key).equals(value)) {
				return m;
			}
		}
		return null;
	}

	static Map<String, Object> must(List<Map<String, Object>> list, String key, String value, String msg) {
		Map<String, Object> m = find(list, key, value);
		if (m == null) {
			throw new ApiError(msg);
		}
		return m;
	}

	/** The rows matching, newest (last added) first when reversed. */
	static List<Map<String, Object>> where(List<Map<String, Object>> list, boolean newestFirst,
			Predicate<Map<String, Object>> p) {
		List<Map<String, Object>> l = list.stream().filter(p).collect(Collectors.toCollection(ArrayList::new));
		if (newestFirst) {
			java.util.Collections.reverse(l);
		}
		return l;
	}

	Map<String, Object> user(Req r) {
		return must(users, "userid", r.need("userid"), "用户不存在");
	}

	static Map<String, Object> userOut(Map<String, Object> u) {
		Map<String, Object> m = map();
		for (String k : new String[] { "nickname", "userid", "username", "avatar", "point", "phone", "gender",
				"region_id", "region_name", "birthday", "realname" }) {
			m.put(k, s(u, k));
		}
		return m;
	}

	/** {totalpage, totalnum, currentpage, info[]} of the page asked for, ten a page. */
	static Map<String, Object> page(List<?> all, Req r) {
		int n = all.size(), p = 1;
		try {
			p = Math.max(1, Integer.parseInt(r.p("page")));
		} catch (NumberFormatException e) {
			// page 1
		}
		List<Object> info = new ArrayList<>(
				all.subList(Math.min(n, (p - 1) * PAGE_SIZE), Math.min(n, p * PAGE_SIZE)));
		return map("totalpage", Math.max(1, (n + PAGE_SIZE - 1) / PAGE_SIZE), "totalnum", n, "currentpage", p,
				"info", info);
	}

	/** Metres from the latitude and longitude sent to the record's, or "" when they are not both sent. */
	static String distance(Map<String, Object> m, Req r) {
		try {
			double la1 = Math.toRadians(Double.parseDouble(r.p("latitude")));
			double lo1 = Math.toRadians(Double.parseDouble(r.p("longitude")));
			double la2 = Math.toRadians(Double.parseDouble(s(m, "latitude")));
			double lo2 = Math.toRadians(Double.parseDouble(s(m, "longitude")));
			double h = Math.pow(Math.sin((la2 - la1) / 2), 2)
					+ Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin((lo2 - lo1) / 2), 2);
			return String.valueOf(Math.round(2 * 6371000 * Math.asin(Math.sqrt(h))));
		} catch (NumberFormatException e) {
			return "";
		}
	}

	synchronized String newId() {
		return String.valueOf(++seq);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** Keeps an uploaded file and answers its url. */
	String save(Upload u) {
		String name = newId() + "_" + u.filename().replaceAll("[^A-Za-z0-9._-]", "");
		files.put(name, u.bytes());
		return base + "/files/" + name;
	}
}
