// Stand-in for the backend's community activities (client_activity!*.do, client_activity_praise!*.do, client_activity_comments!*.do): the activities of data/activities.json with their pages, praise, sign-ups and comments with photos, kept while it runs.
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import server.StubServer.Part;
import server.StubServer.Req;
import server.StubServer.Res;

/**
 * Lists come newest first in pages (activities 7 a page, comments 12, the sizes their screens
 * read); a page past the end answers status 1, which the screens take for "no more data".
 * Praise and sign-ups are the member ids kept per activity; the list's counts are their sizes.
 */
public class ActivityRoutes {
	static class Activity {
		String id, title, listImg, expired, gapDay, phone, time, address, content;
		Set<String> praised, signedUp;
	}

	static class Comment {
		String activityId, userName, comment;
		List<String> img;
	}

	private static final List<Activity> ACTIVITIES = new ArrayList<Activity>();
	private static final List<Comment> COMMENTS = new ArrayList<Comment>();
	private static StubServer server;

	public static void register(StubServer s) {
		server = s;
		for (Activity a : StubServer.GSON.fromJson(StubServer.seed("activities"), Activity[].class)) {
			ACTIVITIES.add(a);
		}
		for (Comment c : StubServer.GSON.fromJson(StubServer.seed("activity_comments"), Comment[].class)) {
			COMMENTS.add(c);
		}
		s.add("/client_activity!activityList.do", r -> page(rows(), r, 7));
		s.add("/client_activity!load_web.do", ActivityRoutes::page);
		s.add("/client_activity!signUp.do", ActivityRoutes::signUp);
		s.add("/client_activity_praise!isPraise.do", r -> praise(r, null));
		s.add("/client_activity_praise!praise.do", r -> praise(r, true));
		s.add("/client_activity_praise!cancelPraise.do", r -> praise(r, false));
		s.add("/client_activity_comments!list.do", r -> page(comments(r.param("activityId")), r, 12));
		s.add("/client_activity_comments!add.do", ActivityRoutes::addComment);
	}

	private static Activity activity(String id) {
		for (Activity a : ACTIVITIES) {
			if (a.id.equals(id)) {
				return a;
			}
		}
		return null;
	}

	private static Map<String, Object> page(List<?> all, Req r, int size) {
		int number = Math.max(1, r.intParam("pager.pageNumber", 1));
		if ((number - 1) * size >= all.size()) {
			return StubServer.fail("暂无数据");
		}
		return StubServer.ok(new ArrayList<Object>(all.subList((number - 1) * size, Math.min(all.size(), number * size))));
	}

	/** The list rows as YY_HuoDongList reads them. */
	private static synchronized List<Object> rows() {
		List<Object> rows = new ArrayList<Object>();
		for (Activity a : ACTIVITIES) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("id", a.id);
			m.put("title", a.title);
			m.put("listImg", a.listImg);
			m.put("expired", a.expired);
			m.put("gapDay", a.gapDay);
			m.put("phone", a.phone);
			m.put("praiseCount", a.praised.size());
			m.put("commentsCount", comments(a.id).size());
			m.put("count", a.signedUp.size());
			rows.add(m);
		}
		return rows;
	}

	/** id: the activity's page, shown in the detail screen's web view. */
	private static Object page(Req r) {
		Activity a = activity(r.param("id"));
		if (a == null) {
			return new Res(404, "text/html; charset=utf-8", "<html><body>活动不存在</body></html>".getBytes(StandardCharsets.UTF_8));
		}
		return "<html><head><meta charset=\"utf-8\"><title>" + a.title + "</title></head><body><h3>" + a.title + "</h3><p>时间："
				+ a.time + "</p><p>地点：" + a.address + "</p><p>电话：" + a.phone + "</p><p>" + a.content + "</p></body></html>";
	}

	/** id, userid, name, phone: status 0 signed up, 2 already signed up, 1 no such member or activity, or the sign-up is over. */
	private static synchronized Object signUp(Req r) {
		Activity a = activity(r.param("id"));
		if (a == null || AccountRoutes.member(r.param("userid")) == null || !"0".equals(a.expired)) {
			return StubServer.fail("报名失败");
		}
		if (!a.signedUp.add(r.param("userid"))) {
			Map<String, Object> m = StubServer.fail("已报名");
			m.put("status", 2);
			return m;
		}
		return StubServer.ok(null);
	}

	/**
	 * userId, activityId. isPraise (set null): status 0 praised, 2 not yet; praise and cancelPraise:
	 * status 0 done, 1 already so. Status 1 too for an unknown member or activity.
	 */
	private static synchronized Object praise(Req r, Boolean set) {
		Activity a = activity(r.param("activityId"));
		String member = r.param("userId");
		if (a == null || AccountRoutes.member(member) == null) {
			return StubServer.fail("参数错误");
		}
		if (set == null) {
			return a.praised.contains(member) ? StubServer.ok(null) : status(2);
		}
		return (set ? a.praised.add(member) : a.praised.remove(member)) ? StubServer.ok(null) : StubServer.fail(set ? "已赞过" : "未赞过");
	}

	private static Map<String, Object> status(int status) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("status", status);
		return m;
	}

	private static synchronized List<Comment> comments(String activityId) {
		List<Comment> list = new ArrayList<Comment>();
		for (Comment c : COMMENTS) {
			if (c.activityId.equals(activityId)) {
				list.add(c);
			}
		}
		return list;
	}

	/**
	 * Multipart: userId, activityId, comment, ak (the member's key as it is), imgs (the photos) and
	 * imgsFileName. The photos are kept and served under the paths the comment lists.
	 */
	private static Object addComment(Req r) {
		AccountRoutes.Member m = AccountRoutes.member(r.param("userId"));
		if (m == null || !m.userKey.equals(r.param("ak"))) {
			return StubServer.fail(AccountRoutes.BAD_SIGN);
		}
		if (activity(r.param("activityId")) == null || r.param("comment").trim().isEmpty()) {
			return StubServer.fail("评论失败");
		}
		Comment c = new Comment();
		c.activityId = r.param("activityId");
		c.userName = m.name;
		c.comment = r.param("comment");
		c.img = new ArrayList<String>();
		synchronized (ActivityRoutes.class) {
			for (Part p : r.files) {
				final byte[] data = p.data;
				String path = "upload/activity/comment/u" + COMMENTS.size() + "_" + (c.img.size() + 1) + ".jpg";
				server.add("/" + path, q -> new Res(200, "image/jpeg", data));
				c.img.add(path);
			}
			COMMENTS.add(0, c);
		}
		return StubServer.ok(null);
	}
}
