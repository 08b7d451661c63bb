// Stand-in for the backend's government information, company directory and products (client_gov_category!list.do, client_gov!*.do, client_company!*.do, client_product!*.do), from data/gov.json.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import server.StubServer.Req;

/**
 * Categories hold articles (fid), companies hold products (fid). A list is one page as the app's
 * pagers read it; a search that finds nothing, or a company without products, is answered with
 * status 1, as the callers take it. Gov articles are also the items of cloud favourites of type "0".
 */
public class GovRoutes {
	private static JsonArray categories, items, companies, products;

	public static void register(StubServer s) {
		JsonObject seed = StubServer.seed("gov").getAsJsonObject();
		categories = seed.getAsJsonArray("categories");
		items = seed.getAsJsonArray("items");
		companies = seed.getAsJsonArray("companies");
		products = seed.getAsJsonArray("products");
		s.add("/client_gov_category!list.do", GovRoutes::categoryList);
		s.add("/client_gov!list.do", r -> answer(select(items, r.param("fid"), "title", r.param("title")), r,
				r.param("title").isEmpty() ? null : "没有搜索到结果"));
		s.add("/client_gov!load.do", r -> load(items, r));
		s.add("/client_company!list.do", r -> answer(select(companies, "", "name", r.param("name")), r,
				r.param("name").isEmpty() ? null : "没有搜索到任何信息"));
		s.add("/client_company!load.do", r -> load(companies, r));
		s.add("/client_product!list.do", r -> answer(select(products, r.param("fid"), "name", ""), r, "暂无产品"));
		s.add("/client_product!load.do", r -> load(products, r));
		CollectRoutes.ITEMS.put("0", GovRoutes::gov);
	}

	/** The gov article with this id, or null. */
	public static JsonObject gov(String id) {
		return StubServer.byId(items, id);
	}

	/** The company with this id, or null. */
	public static JsonObject company(String id) {
		return StubServer.byId(companies, id);
	}

	/** Each category with its newest article (id, title, guideRead) as "gov". */
	private static Object categoryList(Req r) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement c : categories) {
			JsonObject row = c.getAsJsonObject().deepCopy();
			for (JsonElement e : items) {
				JsonObject item = e.getAsJsonObject();
				if (item.get("fid").equals(row.get("id")) && !row.has("gov")) {
					JsonObject gov = new JsonObject();
					gov.add("id", item.get("id"));
					gov.add("title", item.get("title"));
					gov.add("guideRead", item.get("guideRead"));
					row.add("gov", gov);
				}
			}
			rows.add(row);
		}
		return StubServer.page(rows, r);
	}

	/** The records under parent fid (any when empty) whose field contains text. */
	private static List<JsonObject> select(JsonArray all, String fid, String field, String text) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement e : all) {
			JsonObject o = e.getAsJsonObject();
			if ((fid.isEmpty() || o.get("fid").getAsString().equals(fid)) && o.get(field).getAsString().contains(text)) {
				rows.add(o);
			}
		}
		return rows;
	}

	/** One page of the rows; none at all is status 1 with emptyMsg, when one is given. */
	private static Object answer(List<JsonObject> rows, Req r, String emptyMsg) {
		return rows.isEmpty() && emptyMsg != null ? StubServer.fail(emptyMsg) : StubServer.page(rows, r);
	}

	private static Object load(JsonArray all, Req r) {
		JsonObject o = StubServer.byId(all, r.param("id"));
		if (o == null) {
			return StubServer.fail("内容暂未公开");
		}
		List<JsonObject> content = new ArrayList<JsonObject>();
		content.add(o);
		return StubServer.ok(content);
	}
}
