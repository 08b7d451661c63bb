// Stand-in for the street office's sites (timsystem/json_banshi.php, json.php), the booking site (Handler.ashx) and the order form's update_order/: their answers from stubs/server/data/street.json, and the bookings and orders sent, kept while the server runs.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The street sites answer as PHP's json_encode does, non-ASCII text as backslash-u escapes (their
 * callers decode these before Gson reads the text); update_order/ answers plain UTF-8 JSON.
 */
public class StreetRoutes {
	private static final List<Map<String, String>> bookings = new ArrayList<Map<String, String>>();
	private static final List<Map<String, String>> orders = new ArrayList<Map<String, String>>();

	public static void register(StubServer s) {
		JsonObject seed = StubServer.seed("street").getAsJsonObject();
		s.add("/timsystem/json_banshi.php", req -> guide(seed, req));
		s.add("/timsystem/json.php", req -> cases(seed.getAsJsonArray("cases"), req));
		s.add("/Handler.ashx", req -> booking(seed.getAsJsonArray("purposes"), req));
		s.add("/update_order/", StreetRoutes::order);
	}

	/** memo: the introduction; list: the categories; news: a category's items (lei); search: items by title; show: one item (id). */
	private static Object guide(JsonObject seed, StubServer.Req req) {
		String action = req.param("action");
		if (action.equals("memo")) {
			return php(seed.get("memo"));
		}
		JsonArray out = new JsonArray();
		for (JsonElement c : seed.getAsJsonArray("guide")) {
			JsonObject category = c.getAsJsonObject();
			if (action.equals("list")) {
				out.add(idTitle(category));
			}
			for (JsonElement i : category.getAsJsonArray("items")) {
				JsonObject item = i.getAsJsonObject();
				if (action.equals("news") && str(category, "id").equals(req.param("lei"))
						|| action.equals("search") && str(item, "title").contains(req.param("title"))) {
					out.add(idTitle(item));
				} else if (action.equals("show") && str(item, "id").equals(req.param("id"))) {
					JsonObject shown = new JsonObject();
					shown.addProperty("title", str(item, "title"));
					shown.addProperty("content", str(item, "content"));
					out.add(shown);
				}
			}
		}
		return php(out);
	}

	/** list: the cases of a name and ID card (none found: an object, not a list); show: one case by its number. */
	private static Object cases(JsonArray cases, StubServer.Req req) {
		JsonArray out = new JsonArray();
		for (JsonElement e : cases) {
			JsonObject c = e.getAsJsonObject();
			if (req.param("action").equals("list") && str(c, "username").equals(req.param("name"))
					&& str(c, "idcard").equalsIgnoreCase(req.param("cerp"))
					|| req.param("action").equals("show") && str(c, "num").equals(req.param("num"))) {
				out.add(c);
			}
		}
		if (req.param("action").equals("list") && out.size() == 0) {
			JsonObject none = new JsonObject();
			none.addProperty("msg", "没有查到办件");
			return php(none);
		}
		return php(out);
	}

	/**
	 * getpurpose: the purposes; submit (POST phone, starttime, endtime as "yyyy-MM-dd H:mm", purposeid):
	 * code 2000 and the purpose's name as root when booked; another code and a message when the
	 * booking is incomplete, for an unknown purpose, in the past or already made by this phone.
	 */
	private static Object booking(JsonArray purposes, StubServer.Req req) throws ParseException {
		if (req.param("action").equals("getpurpose")) {
			return php(purposes);
		}
		if (!req.param("action").equals("submit") || !req.method.equals("POST")) {
			return new StubServer.Res(405, "text/plain", new byte[0]);
		}
		String phone = req.param("phone"), start = req.param("starttime"), end = req.param("endtime");
		String name = null;
		for (JsonElement p : purposes) {
			if (str(p.getAsJsonObject(), "purposeid").equals(req.param("purposeid"))) {
				name = str(p.getAsJsonObject(), "purposename");
			}
		}
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd H:mm");
		format.setLenient(false);
		if (phone.isEmpty() || start.isEmpty() || end.isEmpty()) {
			return answer("4001", "预约信息不完整", "");
		}
		if (name == null) {
			return answer("4002", "没有这个办事项目", "");
		}
		if (format.parse(start).before(new Date())) {
			return answer("4003", "不能预约已经过去的时间", "");
		}
		synchronized (bookings) {
			for (Map<String, String> b : bookings) {
				if (b.get("phone").equals(phone) && b.get("starttime").equals(start)) {
					return answer("4004", "您已预约该时段，请勿重复预约", "");
				}
			}
			bookings.add(req.pick("phone", "starttime", "endtime", "purposeid"));
		}
		return answer("2000", "预约成功", name);
	}

	private static String answer(String code, String message, String root) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("message", message);
		o.addProperty("root", root);
		return php(o);
	}

	/**
	 * GET orgName, contactPerson, contact, idCardNumber, orderTime ("yyyy-MM-dd HH:mm:ss"),
	 * attendance, needExplain: {"result":0} when kept; result 1 and a message when a field is
	 * missing, no one attends, the time is past or the organisation already ordered that time.
	 */
	private static Object order(StubServer.Req req) throws ParseException {
		Map<String, String> order = req.pick("orgName", "contactPerson", "contact", "idCardNumber", "orderTime", "attendance",
				"needExplain");
		if (order.containsValue("")) {
			return result(1, "预约信息不完整");
		}
		if (req.intParam("attendance", 0) < 1) {
			return result(1, "参观人数至少为1人");
		}
		if (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(order.get("orderTime")).before(new Date())) {
			return result(1, "参观时间已过");
		}
		synchronized (orders) {
			for (Map<String, String> o : orders) {
				if (o.get("orgName").equals(order.get("orgName")) && o.get("orderTime").equals(order.get("orderTime"))) {
					return result(1, "该单位在这个时间已有预约");
				}
			}
			orders.add(order);
		}
		return result(0, "预约成功");
	}

	private static Map<String, Object> result(int result, String message) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("result", result);
		m.put("message", message);
		return m;
	}

	private static JsonObject idTitle(JsonObject o) {
		JsonObject out = new JsonObject();
		out.addProperty("id", str(o, "id"));
		out.addProperty("title", str(o, "title"));
		return out;
	}

	private static String str(JsonObject o, String name) {
		return o.has(name) ? o.get(name).getAsString() : "";
	}

	/** JSON with every non-ASCII character written as a backslash-u escape, as PHP's json_encode writes it. */
	private static String php(Object value) {
		String json = StubServer.GSON.toJson(value);
		StringBuilder sb = new StringBuilder(json.length());
		for (char c : json.toCharArray()) {
			if (c < 0x80) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
}
