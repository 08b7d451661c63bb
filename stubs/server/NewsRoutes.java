// Stand-in for the backend's news service (client_news!*.do, client_news_category, client_news_vote, client_comments!*_news.do): categories, lists, articles, banners, topics, praise, polls and comments over data/news.json, keeping what the app sends while it runs.
package server;

import static server.StubServer.withNulls;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import server.StubServer.Comments;
import server.StubServer.Req;

/**
 * The new lists (list_yy, comments) page by 7, the size below which their callers take a page as
 * the last; the old ones send pager.pageSize. Answers are written with nulls kept: the callers
 * test fields such as photolist and optionIcon for "null".
 */
public class NewsRoutes {
	private static final int PAGE = 7;

	static class Category {
		String id, name, code;
	}

	static class Ad {
		String fid, id, title, listImg, url;
	}

	static class Photo {
		String id, path, memo, isSelect;
	}

	static class Section {
		String id, name;
		List<String> news;
	}

	static class Option {
		String id, optionContent, optionIcon, count;
	}

	static class Vote {
		String id, title, contents, type, startTime, endTime, countNum;
		List<Option> list;
	}

	static class News {
		String id, fid, title, guideRead, source, newsDate, contents;
		String listImg = "", headImg = "", issubject = "0", comments = "1", vote = "0";
		int isPraise = 1, praise, viewTotal;
		List<Photo> photos;
		List<Section> sections = new ArrayList<Section>();
		List<Vote> votes = new ArrayList<Vote>();
	}

	static class Seed {
		List<Category> categories;
		List<Ad> ads;
		List<News> news;
	}

	private static Seed data;
	private static Comments comments;
	/** memberId + "/" + newsId of each praise given while running */
	private static final Set<String> PRAISES = ConcurrentHashMap.newKeySet();

	public static void register(StubServer s) {
		JsonElement seed = StubServer.seed("news");
		data = StubServer.GSON.fromJson(seed, Seed.class);
		comments = new Comments("newsId", seed.getAsJsonObject().get("comments"));
		s.add("/client_news_category!list.do", NewsRoutes::categories);
		s.add("/client_news!headList.do", NewsRoutes::headList);
		s.add("/client_news!list_yy.do", r -> withNulls(StubServer.page(rows(n -> n.fid.equals(r.param("fid"))), r, PAGE)));
		s.add("/client_news!list.do", NewsRoutes::list);
		s.add("/client_news!load_yy.do", NewsRoutes::loadYy);
		s.add("/client_news!load.do", NewsRoutes::load);
		s.add("/client_news!load_web_yy.do", r -> news(r.param("id")) == null ? "" : "<h3>" + news(r.param("id")).title + "</h3>" + news(r.param("id")).contents);
		s.add("/client_news!list_zt_yy.do", NewsRoutes::topic);
		s.add("/client_news!isPraise.do", NewsRoutes::isPraise);
		s.add("/client_news!praise.do", r -> praise(r, true));
		s.add("/client_news!cancelPraise.do", r -> praise(r, false));
		s.add("/client_news_vote!list.do", r -> withNulls(StubServer.ok(news(r.param("newsId")) == null ? new ArrayList<Vote>() : news(r.param("newsId")).votes)));
		s.add("/client_news_vote!addbatch.do", NewsRoutes::addbatch);
		s.add("/client_comments!list_news.do", r -> withNulls(StubServer.page(comments.of(r.param("newsId")), r, PAGE)));
		s.add("/client_comments!add_news.do", NewsRoutes::addComment);
		CollectRoutes.ITEMS.put("2", id -> news(id) == null ? null : row(news(id)));
	}

	static News news(String id) {
		for (News n : data.news) {
			if (n.id.equals(id)) {
				return n;
			}
		}
		return null;
	}

	/** The categories, each with its latest news as the lead story the old home list shows. */
	static Object categories(Req r) {
		List<Object> all = new ArrayList<Object>();
		for (Category c : data.categories) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", c.id);
			m.put("name", c.name);
			m.put("code", c.code);
			for (News n : data.news) {
				if (n.fid.equals(c.id) && !m.containsKey("news")) {
					m.put("news", entity(n));
				}
			}
			all.add(m);
		}
		return withNulls(StubServer.page(all, r));
	}

	/** The banner of category fid: its ads (adList), then its news that have a head image (content). */
	static Object headList(Req r) {
		List<Object> ads = new ArrayList<Object>();
		for (Ad a : data.ads) {
			if (a.fid.equals(r.param("fid"))) {
				ads.add(a);
			}
		}
		List<Object> heads = new ArrayList<Object>();
		for (News n : data.news) {
			if (n.fid.equals(r.param("fid")) && !n.headImg.isEmpty()) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("id", n.id);
				m.put("title", n.title);
				m.put("headImg", n.headImg);
				heads.add(m);
			}
		}
		Map<String, Object> m = StubServer.ok(heads);
		m.put("adList", ads);
		m.put("totalCount", 1);
		return withNulls(m);
	}

	/** News rows as the new lists, topics and favourites read them. */
	static List<Object> rows(Predicate<News> which) {
		List<Object> all = new ArrayList<Object>();
		for (News n : data.news) {
			if (which.test(n)) {
				all.add(row(n));
			}
		}
		return all;
	}

	static Map<String, Object> row(News n) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", n.id);
		m.put("title", n.title);
		m.put("listImg", n.listImg);
		m.put("headImg", n.headImg);
		m.put("guideRead", n.guideRead);
		m.put("source", n.source);
		m.put("newsDate", n.newsDate);
		m.put("issubject", n.issubject);
		m.put("voteCount", n.votes.isEmpty() ? "0" : n.votes.get(0).countNum);
		m.put("commentsCount", String.valueOf(comments.of(n.id).size()));
		m.put("viewTotal", String.valueOf(n.viewTotal));
		m.put("isPraise", n.isPraise);
		int given = 0;
		for (String p : PRAISES) {
			given += p.endsWith("/" + n.id) ? 1 : 0;
		}
		m.put("praise", n.praise + given);
		m.put("comments", n.comments);
		m.put("vote", n.vote);
		return m;
	}

	/** The old UI's NewsEntity (and MsgActivity's createDate). */
	static Map<String, Object> entity(News n) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", n.id);
		m.put("title", n.title);
		m.put("guideRead", n.guideRead);
		m.put("listImg", n.listImg);
		m.put("headImg", n.headImg);
		m.put("source", n.source);
		m.put("contents", n.contents);
		m.put("newsDate", n.newsDate);
		m.put("modifyDate", n.newsDate);
		m.put("createDate", n.newsDate);
		return m;
	}

	/** Old UI list: by category (fid) or by words of the title (search). */
	static Object list(Req r) {
		List<Object> all = new ArrayList<Object>();
		for (News n : data.news) {
			if ((r.param("fid").isEmpty() || n.fid.equals(r.param("fid"))) && n.title.contains(r.param("title"))) {
				all.add(entity(n));
			}
		}
		return withNulls(StubServer.page(all, r));
	}

	static Object load(Req r) {
		News n = news(r.param("id"));
		return withNulls(n == null ? StubServer.fail("内容暂未公开") : StubServer.ok(List.of(entity(n))));
	}

	static Object loadYy(Req r) {
		News n = news(r.param("id"));
		if (n == null) {
			return withNulls(StubServer.fail("内容暂未公开"));
		}
		Map<String, Object> m = entity(n);
		m.put("photolist", n.photos);
		return withNulls(StubServer.ok(m));
	}

	/** subjectId: the topic's sections, each with its news (null when it has none). */
	static Object topic(Req r) {
		News t = news(r.param("subjectId"));
		List<Object> all = new ArrayList<Object>();
		for (Section s : t == null ? new ArrayList<Section>() : t.sections) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", s.id);
			m.put("name", s.name);
			m.put("newslist", s.news.isEmpty() ? null : rows(n -> s.news.contains(n.id)));
			all.add(m);
		}
		return withNulls(StubServer.ok(all));
	}

	/** status 0 praised, 2 not yet, 1 no such member or news */
	static Object isPraise(Req r) {
		if (AccountRoutes.member(r.param("member_id")) == null || news(r.param("news_id")) == null) {
			return withNulls(StubServer.fail("参数错误"));
		}
		if (PRAISES.contains(r.param("member_id") + "/" + r.param("news_id"))) {
			return withNulls(StubServer.ok(null));
		}
		Map<String, Object> m = StubServer.fail("未赞");
		m.put("status", 2);
		return withNulls(m);
	}

	static Object praise(Req r, boolean give) {
		if (AccountRoutes.member(r.param("member_id")) == null || news(r.param("news_id")) == null) {
			return withNulls(StubServer.fail("参数错误"));
		}
		String key = r.param("member_id") + "/" + r.param("news_id");
		boolean changed = give ? PRAISES.add(key) : PRAISES.remove(key);
		return withNulls(changed ? StubServer.ok(null) : StubServer.fail(give ? "已经赞过了" : "还没有赞过"));
	}

	/** batchIds = voteId-optionId@optionId,voteId-optionId: each poll of the news counts one more voter, each option chosen one more vote. */
	static synchronized Object addbatch(Req r) {
		News n = news(r.param("newsId"));
		List<Option> chosen = new ArrayList<Option>();
		List<Vote> polls = new ArrayList<Vote>();
		for (String one : r.param("batchIds").split(",")) {
			String[] vo = one.split("-", 2);
			Vote v = null;
			for (Vote each : n == null ? new ArrayList<Vote>() : n.votes) {
				v = each.id.equals(vo[0]) ? each : v;
			}
			if (v == null || vo.length < 2 || polls.contains(v) || ("0".equals(v.type) && vo[1].contains("@"))) {
				return withNulls(StubServer.fail("投票失败"));
			}
			polls.add(v);
			for (String id : vo[1].split("@")) {
				Option o = null;
				for (Option each : v.list) {
					o = each.id.equals(id) ? each : o;
				}
				if (o == null) {
					return withNulls(StubServer.fail("投票失败"));
				}
				chosen.add(o);
			}
		}
		for (Vote v : polls) {
			v.countNum = String.valueOf(Integer.parseInt(v.countNum) + 1);
		}
		for (Option o : chosen) {
			o.count = String.valueOf(Integer.parseInt(o.count) + 1);
		}
		Map<String, Object> m = StubServer.ok(null);
		m.put("msg", "投票成功");
		return withNulls(m);
	}

	/** newsId, userid, username, content: a member's comment, shown first. */
	static Object addComment(Req r) {
		News n = news(r.param("newsId"));
		if (AccountRoutes.member(r.param("userid")) == null) {
			return withNulls(StubServer.fail("请登录后再评论"));
		}
		if (n == null || !"1".equals(n.comments) || r.param("content").trim().isEmpty()) {
			return withNulls(StubServer.fail("评论失败"));
		}
		Map<String, String> c = r.pick("newsId", "userid", "username");
		c.put("content", r.param("content").trim());
		comments.add(c);
		Map<String, Object> m = StubServer.ok(null);
		m.put("msg", "评论成功");
		return withNulls(m);
	}
}
