// Stand-in for the backend's cloud favourites (client_collect!*.do): a member's favourite news, gov items, food places and travel spots, kept while it runs.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

import server.StubServer.Req;

/**
 * A favourite is (memberId, cid, type), type "0" gov, "1" food, "2" news, "3" travel. The list
 * answers each as {"type", "entry"}, the entry being the item itself as the area that holds it
 * hands it over through {@link #ITEMS}.
 */
public class CollectRoutes {
	/** The items a favourite can point at, by type ("0".."3"): each area puts in a lookup by id. */
	public static final Map<String, Function<String, Object>> ITEMS = new ConcurrentHashMap<String, Function<String, Object>>();

	private static final List<Map<String, String>> FAVOURITES = new ArrayList<Map<String, String>>();

	public static void register(StubServer s) {
		s.add("/client_collect!find.do", r -> find(r) != null ? StubServer.ok(null) : StubServer.fail("未收藏"));
		s.add("/client_collect!add.do", CollectRoutes::add);
		s.add("/client_collect!del.do", CollectRoutes::del);
		s.add("/client_collect!list.do", CollectRoutes::list);
	}

	private static Map<String, String> find(Req r) {
		synchronized (FAVOURITES) {
			for (Map<String, String> f : FAVOURITES) {
				if (f.get("memberId").equals(r.param("memberId")) && f.get("cid").equals(r.param("cid"))) {
					return f;
				}
			}
		}
		return null;
	}

	private static Object add(Req r) {
		if (AccountRoutes.member(r.param("memberId")) == null || r.param("cid").isEmpty()) {
			return StubServer.fail("收藏失败");
		}
		if (find(r) == null) {
			Map<String, String> f = new LinkedHashMap<String, String>();
			f.put("memberId", r.param("memberId"));
			f.put("cid", r.param("cid"));
			f.put("type", r.param("type"));
			synchronized (FAVOURITES) {
				FAVOURITES.add(f);
			}
		}
		return StubServer.ok(null);
	}

	private static Object del(Req r) {
		Map<String, String> f = find(r);
		if (f == null) {
			return StubServer.fail("未收藏");
		}
		synchronized (FAVOURITES) {
			FAVOURITES.remove(f);
		}
		return StubServer.ok(null);
	}

	private static Object list(Req r) {
		List<Object> mine = new ArrayList<Object>();
		synchronized (FAVOURITES) {
			for (Map<String, String> f : FAVOURITES) {
				Function<String, Object> items = ITEMS.get(f.get("type"));
				Object entry = items == null ? null : items.apply(f.get("cid"));
				if (f.get("memberId").equals(r.param("memberId")) && entry != null) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("type", f.get("type"));
					row.put("entry", entry);
					mine.add(row);
				}
			}
		}
		return StubServer.page(mine, r);
	}
}
