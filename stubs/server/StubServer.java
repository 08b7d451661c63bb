// Stand-in for the app's backend and the outside sites it calls: a small HTTP server (the JDK's) that answers every path from seed data in stubs/server/data and keeps what the app sends while it runs.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Starts one HTTP server per port the app calls, all on 127.0.0.1 and sharing one table of routes
 * keyed by path ("/client_member!login.do"). Each area registers its routes in a class of its own,
 * whose static register(StubServer) {@link #start()} calls. Parameters come from the query string, a urlencoded form body or a
 * multipart body; an answer is a String sent as it is, a {@link Res}, or any other object sent as
 * JSON. Paths ending in an image suffix are answered with a small placeholder image, APK paths
 * with a file that is no Android package.
 *
 * Run alone, from the project root: mvn -q -B compile dependency:build-classpath -DincludeScope=runtime
 * -Dmdep.outputFile=target/cp.txt && java -cp "target/classes:$(cat target/cp.txt)" server.StubServer
 */
public class StubServer {
	/** The ports the app's URLs name: the backend, the street sites and the other services. */
	public static final int[] PORTS = { 7080, 80, 8078, 8090 };
	public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	/** For the answers whose callers test a field for "null": null fields are written too. */
	private static final Gson NULLS = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private static StubServer running;

	private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
	private final List<HttpServer> servers = new ArrayList<HttpServer>();

	public interface Route {
		Object handle(Req req) throws Exception;
	}

	/** An answer with its own content type. */
	public static class Res {
		public final int code;
		public final String type;
		public final byte[] body;
		public final Map<String, String> headers = new LinkedHashMap<String, String>();

		public Res(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}

		public static Res text(String type, String body) {
			return new Res(200, type, body.getBytes(StandardCharsets.UTF_8));
		}

		public Res header(String name, String value) {
			headers.put(name, value);
			return this;
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stub server up on 127.0.0.1, ports " + java.util.Arrays.toString(PORTS));
	}

	/** Starts the server once per JVM; a second call, or a port another class loader holds, is a no-op. */
	public static synchronized StubServer start() throws Exception {
		if (running == null) {
			StubServer s = new StubServer();
			// one line per area: XRoutes.register(s);
			AccountRoutes.register(s);
			StreetRoutes.register(s);
			CollectRoutes.register(s);
			GovRoutes.register(s);
			MemberCollectRoutes.register(s);
			NewsRoutes.register(s);
			FoodRoutes.register(s);
			ActivityRoutes.register(s);
			FilmRoutes.register(s);
			LifeRoutes.register(s);
			StartRoutes.register(s);
			SettingsRoutes.register(s);
			InteractionRoutes.register(s);
			TopicRoutes.register(s);
			s.listen();
			running = s;
		}
		return running;
	}

	public void add(String path, Route route) {
		routes.put(path, route);
	}

	private void listen() throws IOException {
		for (int port : PORTS) {
			try {
				HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
				http.createContext("/", this::serve);
				http.setExecutor(Executors.newCachedThreadPool());
				http.start();
				servers.add(http);
			} catch (BindException e) {
				System.out.println("stub server: port " + port + " already taken, leaving it as it is");
			}
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		Res res;
		try {
			Req req = new Req(ex);
			Route route = routes.get(req.path);
			if (route != null) {
				res = toRes(route.handle(req));
			} else if (req.path.matches("(?i).*\\.(png|jpe?g|gif|bmp)$")) {
				res = new Res(200, "image/png", placeholder(req.path));
			} else if (req.path.endsWith(".apk")) {
				// an app download: a file that is not an Android package, so installers refuse it
				res = new Res(200, "application/vnd.android.package-archive",
						("not a package: " + req.path).getBytes(StandardCharsets.UTF_8));
			} else {
				res = new Res(404, "text/plain; charset=utf-8", ("no such path: " + req.path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			res = new Res(500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
		for (Map.Entry<String, String> h : res.headers.entrySet()) {
			ex.getResponseHeaders().add(h.getKey(), h.getValue());
		}
		ex.getResponseHeaders().set("Content-Type", res.type);
		ex.sendResponseHeaders(res.code, res.body.length == 0 ? -1 : res.body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(res.body);
		}
	}

	private static Res toRes(Object answer) {
		if (answer instanceof Res) {
			return (Res) answer;
		}
		if (answer instanceof String) {
			return Res.text("text/html; charset=utf-8", (String) answer);
		}
		return Res.text("application/json; charset=utf-8", GSON.toJson(answer));
	}

	/** The answer as JSON with its null fields written out. */
	public static Res withNulls(Object answer) {
		return Res.text("application/json; charset=utf-8", NULLS.toJson(answer));
	}

	/** A small PNG of one solid colour, the colour taken from the path so that images tell apart. */
	public static byte[] placeholder(String path) throws IOException {
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.85f));
		g.fillRect(0, 0, 64, 48);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---- answers in the shapes the app's callers parse ----

	/** {"status":0,"content":content} */
	public static Map<String, Object> ok(Object content) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", 0);
		m.put("content", content);
		return m;
	}

	/** {"status":1,"msg":msg} */
	public static Map<String, Object> fail(String msg) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", 1);
		m.put("msg", msg);
		return m;
	}

	/** One page of a list, 10 to a page unless the request says otherwise. */
	public static Map<String, Object> page(List<?> all, Req req) {
		return page(all, req, 10);
	}

	/**
	 * One page of a list as the app's pagers read it: pager.pageNumber (from 1) and pager.pageSize
	 * (default size) pick the slice; totalCount is the number of pages.
	 */
	public static Map<String, Object> page(List<?> all, Req req, int size) {
		size = Math.max(1, req.intParam("pager.pageSize", size));
		int number = Math.max(1, req.intParam("pager.pageNumber", 1));
		int from = Math.min(all.size(), (number - 1) * size);
		Map<String, Object> m = ok(new ArrayList<Object>(all.subList(from, Math.min(all.size(), from + size))));
		m.put("totalCount", Math.max(1, (all.size() + size - 1) / size));
		return m;
	}

	/** The record of the list whose "id" is id, or null. */
	public static JsonObject byId(Iterable<? extends JsonElement> all, String id) {
		for (JsonElement e : all) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The server's time as the app's dates read it. */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The comments on the items of one area, held newest first: each the fields it was sent with and its createDate. */
	public static class Comments {
		private final String key;
		private final List<Map<String, String>> all = new ArrayList<Map<String, String>>();

		/** key: the field naming the item commented on; seed: the area's comments, newest first. */
		public Comments(String key, JsonElement seed) {
			this.key = key;
			all.addAll(GSON.fromJson(seed, new TypeToken<List<Map<String, String>>>() {
			}.getType()));
		}

		/** The comments on item id, newest first. */
		public synchronized List<Map<String, String>> of(String id) {
			List<Map<String, String>> mine = new ArrayList<Map<String, String>>();
			for (Map<String, String> c : all) {
				if (c.get(key).equals(id)) {
					mine.add(c);
				}
			}
			return mine;
		}

		public synchronized int size() {
			return all.size();
		}

		/** Keeps the comment, dated now, as the newest. */
		public synchronized void add(Map<String, String> c) {
			c.put("createDate", now());
			all.add(0, c);
		}
	}

	// ---- seed data ----

	/** The seed file stubs/server/data/{name}.json (the folder can be moved with -Dstub.data=DIR). */
	public static JsonElement seed(String name) {
		Path p = Paths.get(System.getProperty("stub.data", "stubs/server/data"), name + ".json");
		try {
			return JsonParser.parseString(new String(Files.readAllBytes(p), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("seed data missing: " + p, e);
		}
	}

	/** A request: its path, and its parameters from the query string and a form or multipart body. */
	public static class Req {
		public final String method;
		public final String path;
		public final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
		public final List<Part> files = new ArrayList<Part>();
		public final HttpExchange exchange;

		Req(HttpExchange ex) throws IOException {
			exchange = ex;
			method = ex.getRequestMethod();
			path = ex.getRequestURI().getRawPath().replace("%21", "!");
			parseQuery(ex.getRequestURI().getRawQuery());
			byte[] body;
			try (InputStream in = ex.getRequestBody()) {
				body = in.readAllBytes();
			}
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.toLowerCase().startsWith("multipart/")) {
				parseMultipart(body, type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1"));
			} else if (body.length > 0) {
				parseQuery(new String(body, StandardCharsets.UTF_8));
			}
		}

		public String header(String name) {
			return exchange.getRequestHeaders().getFirst(name);
		}

		/** The first value of a parameter, or "" when it wasn't sent. */
		public String param(String name) {
			List<String> v = params.get(name);
			return v == null || v.isEmpty() ? "" : v.get(0);
		}

		public List<String> all(String name) {
			List<String> v = params.get(name);
			return v == null ? new ArrayList<String>() : v;
		}

		/** The first values of these parameters, by name in this order. */
		public Map<String, String> pick(String... names) {
			Map<String, String> m = new LinkedHashMap<String, String>();
			for (String n : names) {
				m.put(n, param(n));
			}
			return m;
		}

		public int intParam(String name, int otherwise) {
			try {
				return Integer.parseInt(param(name).trim());
			} catch (NumberFormatException e) {
				return otherwise;
			}
		}

		private void put(String name, String value) {
			params.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
		}

		private void parseQuery(String q) {
			if (q == null || q.isEmpty()) {
				return;
			}
			for (String pair : q.split("&")) {
				int eq = pair.indexOf('=');
				String k = eq < 0 ? pair : pair.substring(0, eq);
				String v = eq < 0 ? "" : pair.substring(eq + 1);
				put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}

		private void parseMultipart(byte[] body, String boundary) {
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int at = indexOf(body, delim, 0);
			while (at >= 0) {
				int start = at + delim.length;
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
					break;
				}
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				int next = indexOf(body, delim, headEnd);
				if (headEnd < 0 || next < 0) {
					break;
				}
				String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
				byte[] data = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
				String name = head.replaceAll("(?is).*?[; ]name=\"([^\"]*)\".*", "$1");
				if (head.toLowerCase().contains("filename=")) {
					files.add(new Part(name, head.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1"), data));
				} else {
					put(name, new String(data, StandardCharsets.UTF_8));
				}
				at = next;
			}
		}

		private static int indexOf(byte[] hay, byte[] needle, int from) {
			outer: for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
				for (int j = 0; j < needle.length; j++) {
					if (hay[i + j] != needle[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}
	}

	/** A file sent in a multipart body. */
	public static class Part {
		public final String name;
		public final String fileName;
		public final byte[] data;

		Part(String name, String fileName, byte[] data) {
			this.name = name;
			this.fileName = fileName;
			this.data = data;
		}
	}
}
