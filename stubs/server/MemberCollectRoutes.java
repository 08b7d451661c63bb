// Stand-in for the backend's tagged member favourites (client_collect_category!*.do, client_member_collect!*.do): each member's tags and the news, gov articles and companies filed under them, from data/gov_collect.json and kept while it runs.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import server.StubServer.Req;

/**
 * Every request is signed (ak) as the app signs it; a bad signature is refused with
 * {@link AccountRoutes#BAD_SIGN}. A favourite points at an item by favoriteId and favoriteCode
 * ("news", "gov", "com"); categoryId "0" files it untagged, and lists every favourite of the member.
 */
public class MemberCollectRoutes {
	static class Tag {
		String id, memberId, name;
	}

	static class Fav {
		String id, memberId, categoryId, favoriteId, favoriteCode;
	}

	static class Seed {
		List<Tag> tags;
		List<Fav> favourites;
	}

	private static final List<Tag> TAGS = new ArrayList<Tag>();
	private static final List<Fav> FAVS = new ArrayList<Fav>();
	private static final AtomicInteger NEXT = new AtomicInteger(100);

	public static void register(StubServer s) {
		Seed seed = StubServer.GSON.fromJson(StubServer.seed("gov_collect"), Seed.class);
		TAGS.addAll(seed.tags);
		FAVS.addAll(seed.favourites);
		s.add("/client_collect_category!list.do", r -> AccountRoutes.signed(r, "id") ? StubServer.page(tags(r.param("id")), r) : bad());
		s.add("/client_collect_category!add.do", MemberCollectRoutes::addTag);
		s.add("/client_collect_category!delete.do", MemberCollectRoutes::delTag);
		s.add("/client_member_collect!checkCollect.do", MemberCollectRoutes::check);
		s.add("/client_member_collect!add.do", MemberCollectRoutes::add);
		s.add("/client_member_collect!delete.do", MemberCollectRoutes::delete);
		s.add("/client_member_collect!list.do", MemberCollectRoutes::list);
	}

	private static Object bad() {
		return StubServer.fail(AccountRoutes.BAD_SIGN);
	}

	private static Map<String, Object> idOnly(String id) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", id);
		return m;
	}

	private static synchronized List<Object> tags(String memberId) {
		List<Object> out = new ArrayList<Object>();
		for (Tag t : TAGS) {
			if (t.memberId.equals(memberId)) {
				Map<String, Object> m = idOnly(t.id);
				m.put("name", t.name);
				out.add(m);
			}
		}
		return out;
	}

	/** id, lableTitle, ak: the new tag as the one entry of content. */
	private static synchronized Object addTag(Req r) {
		if (!AccountRoutes.signed(r, "id", "lableTitle")) {
			return bad();
		}
		if (r.param("lableTitle").trim().isEmpty()) {
			return StubServer.fail("请输入标签名称");
		}
		Tag t = new Tag();
		t.id = "t" + NEXT.incrementAndGet();
		t.memberId = r.param("id");
		t.name = r.param("lableTitle").trim();
		TAGS.add(t);
		Map<String, Object> m = idOnly(t.id);
		m.put("name", t.name);
		List<Object> content = new ArrayList<Object>();
		content.add(m);
		return StubServer.ok(content);
	}

	/** id, categoryId, op=del, ak */
	private static synchronized Object delTag(Req r) {
		if (!AccountRoutes.signed(r, "id", "categoryId", "op")) {
			return bad();
		}
		for (Tag t : TAGS) {
			if (t.memberId.equals(r.param("id")) && t.id.equals(r.param("categoryId"))) {
				TAGS.remove(t);
				return StubServer.ok(null);
			}
		}
		return StubServer.fail("标签不存在");
	}

	private static Fav find(Req r) {
		for (Fav f : FAVS) {
			if (f.memberId.equals(r.param("id")) && f.favoriteId.equals(r.param("favoriteId"))
					&& f.favoriteCode.equals(r.param("favoriteCode"))) {
				return f;
			}
		}
		return null;
	}

	/** id, favoriteId, favoriteCode, ak: content holds the favourite's id when the item is a favourite. */
	private static synchronized Object check(Req r) {
		if (!AccountRoutes.signed(r, "id", "favoriteId", "favoriteCode")) {
			return bad();
		}
		Fav f = find(r);
		if (f == null) {
			return StubServer.fail("未收藏");
		}
		List<Object> content = new ArrayList<Object>();
		content.add(idOnly(f.id));
		return StubServer.ok(content);
	}

	/** id, categoryId, favoriteId, favoriteCode, ak: content holds the favourite's id. */
	private static synchronized Object add(Req r) {
		if (!AccountRoutes.signed(r, "id", "categoryId", "favoriteId", "favoriteCode")) {
			return bad();
		}
		Fav f = find(r);
		if (f == null) {
			f = new Fav();
			f.id = "f" + NEXT.incrementAndGet();
			f.memberId = r.param("id");
			f.categoryId = r.param("categoryId");
			f.favoriteId = r.param("favoriteId");
			f.favoriteCode = r.param("favoriteCode");
			FAVS.add(f);
		}
		List<Object> content = new ArrayList<Object>();
		content.add(idOnly(f.id));
		return StubServer.ok(content);
	}

	/** id, collectId, ak */
	private static synchronized Object delete(Req r) {
		if (!AccountRoutes.signed(r, "id", "collectId")) {
			return bad();
		}
		for (Fav f : FAVS) {
			if (f.memberId.equals(r.param("id")) && f.id.equals(r.param("collectId"))) {
				FAVS.remove(f);
				return StubServer.ok(null);
			}
		}
		return StubServer.fail("收藏不存在");
	}

	/** id, categoryId, ak, pager: each favourite as {id, favoriteCode, <favoriteCode>: the item}. */
	private static synchronized Object list(Req r) {
		if (!AccountRoutes.signed(r, "id", "categoryId")) {
			return bad();
		}
		List<Object> rows = new ArrayList<Object>();
		for (Fav f : FAVS) {
			String category = r.param("categoryId");
			Object item = item(f.favoriteCode, f.favoriteId);
			if (f.memberId.equals(r.param("id")) && (category.equals("0") || category.equals(f.categoryId)) && item != null) {
				Map<String, Object> m = idOnly(f.id);
				m.put("favoriteCode", f.favoriteCode);
				m.put(f.favoriteCode, item);
				rows.add(m);
			}
		}
		return StubServer.page(rows, r);
	}

	/** A gov article or a company from GovRoutes; a news item from the news area's favourites lookup (type "2"). */
	private static Object item(String code, String id) {
		if (code.equals("gov")) {
			return GovRoutes.gov(id);
		}
		if (code.equals("com")) {
			return GovRoutes.company(id);
		}
		java.util.function.Function<String, Object> news = CollectRoutes.ITEMS.get("2");
		return code.equals("news") && news != null ? news.apply(id) : null;
	}
}
