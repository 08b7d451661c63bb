// Stand-in for the backend's food places and travel spots (client_around!list_food_yy, tour_home, list_tour, load_tour.do; client_area!list.do; client_around_category!list_food_yy.do) and their comments (client_comments!list_around, add_around.do), over data/food.json and the comments sent while it runs.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import server.StubServer.Comments;
import server.StubServer.Req;

/**
 * Food places and travel spots share one id space (both are "around" places that comments point
 * at). A food's coupon runs from 30 days ago to gapDay days from the day the server starts, and is
 * expired ("1") once no day is left. Lists come 7 to a page, as the app reads a shorter page as the
 * last one.
 */
public class FoodRoutes {
	private static JsonObject data;
	private static Comments comments;

	public static void register(StubServer s) {
		data = StubServer.seed("food").getAsJsonObject();
		LocalDate today = LocalDate.now();
		for (JsonElement e : data.getAsJsonArray("foods")) {
			JsonObject f = e.getAsJsonObject();
			int gap = f.get("gapDay").getAsInt();
			f.addProperty("grouponBeginDate", today.minusDays(30).toString());
			f.addProperty("grouponEndDate", today.plusDays(gap).toString());
			f.addProperty("expired", gap > 0 ? "0" : "1");
		}
		comments = new Comments("aroundId", data.get("comments"));
		s.add("/client_area!list.do", r -> StubServer.ok(data.get("areas")));
		s.add("/client_around_category!list_food_yy.do", r -> StubServer.ok(data.get("categories")));
		s.add("/client_around!list_food_yy.do", r -> list(r, "foods", "categories", "capita"));
		s.add("/client_around!list_tour.do", r -> list(r, "tours", "tourCategories", "average"));
		s.add("/client_around!tour_home.do", FoodRoutes::tourHome);
		s.add("/client_around!load_tour.do", r -> {
			JsonObject t = find("tours", r.param("id"));
			return t == null ? StubServer.fail("景点不存在") : StubServer.ok(t);
		});
		s.add("/client_comments!list_around.do", r -> StubServer.page(comments.of(r.param("aroundId")), r, 7));
		s.add("/client_comments!add_around.do", FoodRoutes::addComment);
		CollectRoutes.ITEMS.put("1", id -> find("foods", id));
		CollectRoutes.ITEMS.put("3", id -> find("tours", id));
	}

	static JsonObject find(String kind, String id) {
		return StubServer.byId(data.getAsJsonArray(kind), id);
	}

	/** pager.pageNumber, areaId, categoryId, pager.orderBy (the sort field only) and order: one page, with the areas and categories to filter by. */
	private static Object list(Req r, String kind, String categories, String sortField) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray(kind)) {
			JsonObject o = e.getAsJsonObject();
			if ((r.param("areaId").isEmpty() || r.param("areaId").equals(o.get("areaId").getAsString()))
					&& (r.param("categoryId").isEmpty() || r.param("categoryId").equals(o.get("categoryId").getAsString()))) {
				all.add(o);
			}
		}
		if (r.param("pager.orderBy").equals(sortField)) {
			Comparator<JsonObject> by = Comparator.comparingDouble(o -> o.get(sortField).getAsDouble());
			all.sort(r.param("order").equals("desc") ? by.reversed() : by);
		}
		Map<String, Object> m = StubServer.page(all, r, 7);
		m.put("arealist", data.get("areas"));
		m.put("categorylist", data.get(categories));
		return m;
	}

	/** The recommended spots (isSelect "1") for the header, the four best rated for the grid. */
	private static Object tourHome(Req r) {
		JsonArray head = new JsonArray();
		List<JsonObject> top = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray("tours")) {
			top.add(e.getAsJsonObject());
			if (e.getAsJsonObject().get("isSelect").getAsString().equals("1")) {
				head.add(e);
			}
		}
		top.sort(Comparator.comparingDouble((JsonObject o) -> o.get("average").getAsDouble()).reversed());
		JsonObject content = new JsonObject();
		content.add("toplist", StubServer.GSON.toJsonTree(top.subList(0, Math.min(4, top.size()))));
		content.add("headlist", head);
		return StubServer.ok(content);
	}

	/** aroundId, userid, username, content: kept for the place's list. */
	private static Object addComment(Req r) {
		String id = r.param("aroundId");
		JsonObject place = find("foods", id) != null ? find("foods", id) : find("tours", id);
		if (AccountRoutes.member(r.param("userid")) == null) {
			return StubServer.fail("请先登录");
		}
		if (place == null || place.get("comments").getAsString().equals("0")) {
			return StubServer.fail("该地点不允许评论");
		}
		if (r.param("content").trim().isEmpty()) {
			return StubServer.fail("评论内容不能为空");
		}
		comments.add(r.pick("aroundId", "userid", "username", "content"));
		Map<String, Object> m = StubServer.ok(null);
		m.put("msg", "评论成功");
		return m;
	}
}
