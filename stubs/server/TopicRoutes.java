// Stand-in for the backend's topic modules: for each type in data/topics.json, client_<type>!home/list/load_web/praise/add.do and its comments client_comments!list_<type>.do / add_<type>.do, keeping praise, comments and posted topics (with their photos) while it runs.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import server.StubServer.Comments;
import server.StubServer.Part;
import server.StubServer.Req;
import server.StubServer.Res;

/**
 * A type's topics and comments are held newest first. The topic screens send no page size and take
 * a page of fewer than AppConfig.YY_PAGESIZE (12) items as the last, so pages hold 12. A category's
 * list carries its head topic (the record marked "head") apart, on page 1 only.
 */
public class TopicRoutes {
	private static final int PAGE = 12;
	private static final AtomicInteger LAST_ID = new AtomicInteger(1000);

	public static void register(StubServer s) {
		JsonObject seed = StubServer.seed("topics").getAsJsonObject();
		for (String type : seed.keySet()) {
			JsonObject m = seed.getAsJsonObject(type);
			List<JsonObject> topics = records(m.getAsJsonArray("topics"));
			Comments comments = new Comments("debateId", m.get("comments"));
			s.add("/client_" + type + "!home.do", r -> {
				Map<String, Object> home = StubServer.ok(null);
				home.put("config", m.get("config"));
				home.put("categorylist", m.get("categorylist"));
				return home;
			});
			s.add("/client_" + type + "!list.do", r -> list(topics, comments, r));
			s.add("/client_" + type + "!load_web.do", r -> page(find(topics, r.param("id"))));
			s.add("/client_" + type + "!praise.do", r -> {
				JsonObject t = find(topics, r.param("id"));
				if (t == null) {
					return StubServer.fail("没有该话题");
				}
				synchronized (t) {
					t.addProperty("praise", t.get("praise").getAsInt() + 1);
				}
				return StubServer.ok(null);
			});
			s.add("/client_" + type + "!add.do", r -> add(s, type, m, topics, r));
			s.add("/client_comments!list_" + type + ".do", r -> StubServer.page(comments.of(r.param("debateId")), r, PAGE));
			s.add("/client_comments!add_" + type + ".do", r -> {
				if (find(topics, r.param("debateId")) == null || AccountRoutes.member(r.param("userid")) == null
						|| r.param("content").trim().isEmpty()) {
					return StubServer.fail("评论失败");
				}
				comments.add(r.pick("debateId", "userid", "username", "content"));
				Map<String, Object> ok = StubServer.ok(null);
				ok.put("msg", "评论成功");
				return ok;
			});
		}
	}

	private static List<JsonObject> records(JsonArray a) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : a) {
			list.add(e.getAsJsonObject());
		}
		return list;
	}

	private static JsonObject find(List<JsonObject> topics, String id) {
		synchronized (topics) {
			return StubServer.byId(topics, id);
		}
	}

	/** A topic as the list reads it: id, title, listImg, praise and commentsTotal, all strings. */
	private static Map<String, String> item(JsonObject t, Comments comments) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (String k : new String[] { "id", "title", "listImg", "praise" }) {
			m.put(k, t.get(k).getAsString());
		}
		m.put("commentsTotal", String.valueOf(comments.of(t.get("id").getAsString()).size()));
		return m;
	}

	private static Object list(List<JsonObject> topics, Comments comments, Req r) {
		List<Object> rest = new ArrayList<Object>();
		Object head = null;
		synchronized (topics) {
			for (JsonObject t : topics) {
				if (t.get("categoryId").getAsString().equals(r.param("categoryId"))) {
					if (t.has("head") && head == null) {
						head = item(t, comments);
					} else {
						rest.add(item(t, comments));
					}
				}
			}
		}
		Map<String, Object> m = StubServer.page(rest, r, PAGE);
		if (head != null && r.intParam("pager.pageNumber", 1) <= 1) {
			m.put("head", head);
		}
		return m;
	}

	/** The topic's web page: its title, author and date, text and photos (or its list image). */
	private static Object page(JsonObject t) {
		if (t == null) {
			return new Res(404, "text/html; charset=utf-8", "<html><body>没有该话题</body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8));
		}
		StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(esc(t, "title"))
				.append("</title></head><body><h3>").append(esc(t, "title")).append("</h3><p>").append(esc(t, "username"))
				.append(" ").append(esc(t, "createDate")).append("</p><p>").append(esc(t, "content")).append("</p>");
		JsonArray imgs = t.has("imgs") ? t.getAsJsonArray("imgs").deepCopy() : new JsonArray();
		if (imgs.size() == 0) {
			imgs.add(t.get("listImg"));
		}
		for (JsonElement img : imgs) {
			sb.append("<img src=\"/").append(img.getAsString()).append("\"/>");
		}
		return sb.append("</body></html>").toString();
	}

	private static String esc(JsonObject t, String key) {
		return t.has(key) ? t.get(key).getAsString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") : "";
	}

	/** A member's new topic in a category of the type; its photos img1..img4 are kept and served at their own paths. */
	private static Object add(StubServer s, String type, JsonObject m, List<JsonObject> topics, Req r) {
		boolean category = false;
		for (JsonElement c : m.getAsJsonArray("categorylist")) {
			category |= c.getAsJsonObject().get("id").getAsString().equals(r.param("categoryId"));
		}
		if (!category || AccountRoutes.member(r.param("userid")) == null || r.param("title").trim().isEmpty()) {
			return StubServer.fail("提交失败");
		}
		String id = String.valueOf(LAST_ID.incrementAndGet());
		JsonObject t = new JsonObject();
		t.addProperty("id", id);
		for (String k : new String[] { "categoryId", "title", "content", "username" }) {
			t.addProperty(k, r.param(k));
		}
		JsonArray imgs = new JsonArray();
		List<Part> parts = new ArrayList<Part>(r.files);
		parts.sort((a, b) -> a.name.compareTo(b.name));
		for (Part p : parts) {
			if (p.name.matches("img[1-4]")) {
				String path = "upload/topics/" + type + "_" + id + "_" + p.name + ".jpg";
				byte[] data = p.data;
				s.add("/" + path, q -> new Res(200, "image/jpeg", data));
				imgs.add(path);
			}
		}
		t.add("imgs", imgs);
		t.addProperty("listImg", imgs.size() > 0 ? imgs.get(0).getAsString() : "upload/topics/none.png");
		t.addProperty("praise", 0);
		t.addProperty("createDate", StubServer.now());
		synchronized (topics) {
			topics.add(0, t);
		}
		return StubServer.ok(null);
	}
}
