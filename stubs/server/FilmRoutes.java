// Stand-in for the backend's films (client_movie!*.do) and film comments (client_comments!list_movie.do / add_movie.do), over data/films.json and the comments written while it runs.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import com.google.gson.JsonObject;

import server.StubServer.Comments;
import server.StubServer.Req;

/**
 * A film's detail carries its cinemas with their distance from the point the app sends (pointLat,
 * pointLng; none without it), its three latest comments (null when it has none), the number of
 * comments and their average score. Comment lists come newest first, seven to a page.
 */
public class FilmRoutes {
	static class Movie {
		String id, logoImg, title, status, comments, length, showDate, genre, region, actor, director, contents;
		List<String> cinemas;
		List<Map<String, String>> gallery;
	}

	private static final Map<String, Movie> MOVIES = new LinkedHashMap<String, Movie>();
	private static final Map<String, Map<String, String>> CINEMAS = new LinkedHashMap<String, Map<String, String>>();
	private static Comments comments;

	@SuppressWarnings("unchecked")
	public static void register(StubServer s) {
		JsonObject seed = StubServer.seed("films").getAsJsonObject();
		for (Movie m : StubServer.GSON.fromJson(seed.get("movies"), Movie[].class)) {
			MOVIES.put(m.id, m);
		}
		for (Map<String, String> c : StubServer.GSON.fromJson(seed.get("cinemas"), Map[].class)) {
			CINEMAS.put(c.get("id"), c);
		}
		comments = new Comments("movieId", seed.get("comments"));
		s.add("/client_movie!list.do", FilmRoutes::list);
		s.add("/client_movie!load.do", FilmRoutes::load);
		s.add("/client_comments!list_movie.do", r -> StubServer.page(comments.of(r.param("movieId")), r, 7));
		s.add("/client_comments!add_movie.do", FilmRoutes::add);
	}

	/** status ("1" showing, "0" coming), pager.pageNumber */
	private static Object list(Req r) {
		List<Object> rows = new ArrayList<Object>();
		for (Movie m : MOVIES.values()) {
			if (r.param("status").isEmpty() || r.param("status").equals(m.status)) {
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("id", m.id);
				row.put("title", m.title);
				row.put("logoImg", m.logoImg);
				rows.add(row);
			}
		}
		return StubServer.page(rows, r);
	}

	/** id, pointLat, pointLng */
	private static Object load(Req r) {
		Movie m = MOVIES.get(r.param("id"));
		if (m == null) {
			return StubServer.fail("该影讯不存在");
		}
		List<Map<String, String>> list = comments.of(m.id);
		double sum = 0;
		for (Map<String, String> c : list) {
			sum += Double.parseDouble(c.get("score"));
		}
		Map<String, Object> c = new LinkedHashMap<String, Object>();
		c.put("id", m.id);
		c.put("title", m.title);
		c.put("logoImg", m.logoImg);
		c.put("length", m.length);
		c.put("showDate", m.showDate);
		c.put("genre", m.genre);
		c.put("region", m.region);
		c.put("actor", m.actor);
		c.put("director", m.director);
		c.put("contents", m.contents);
		c.put("status", m.status);
		c.put("comments", m.comments);
		c.put("commentsCount", String.valueOf(list.size()));
		c.put("average", list.isEmpty() ? "0" : String.format(Locale.ROOT, "%.1f", sum / list.size()));
		c.put("galleryList", m.gallery);
		List<Object> cinemas = new ArrayList<Object>();
		for (String id : m.cinemas) {
			Map<String, String> row = new LinkedHashMap<String, String>(CINEMAS.get(id));
			row.put("distance", distance(r.param("pointLat"), r.param("pointLng"), row));
			cinemas.add(row);
		}
		c.put("cinemasList", cinemas);
		c.put("commentList", list.isEmpty() ? null : list.subList(0, Math.min(3, list.size())));
		return StubServer.withNulls(StubServer.ok(c));
	}

	/** Metres under a kilometre ("850m"), else kilometres ("1.2km"); "" without a point. */
	private static String distance(String lat, String lng, Map<String, String> cinema) {
		if (lat.isEmpty() || lng.isEmpty()) {
			return "";
		}
		double la1 = Math.toRadians(Double.parseDouble(lat)), la2 = Math.toRadians(Double.parseDouble(cinema.get("pointLat")));
		double dla = la2 - la1, dlo = Math.toRadians(Double.parseDouble(cinema.get("pointLng")) - Double.parseDouble(lng));
		double h = Math.pow(Math.sin(dla / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dlo / 2), 2);
		double d = 2 * 6371000 * Math.asin(Math.sqrt(h));
		return d < 1000 ? Math.round(d) + "m" : String.format(Locale.ROOT, "%.1fkm", d / 1000);
	}

	/** movieId, userid, username, content, score */
	private static Object add(Req r) {
		Movie m = MOVIES.get(r.param("movieId"));
		String msg = m == null ? "该影讯不存在" : "0".equals(m.comments) ? "该影讯暂时不允许评论!"
				: AccountRoutes.member(r.param("userid")) == null ? "请登录后在评论!"
				: r.param("content").trim().isEmpty() ? "请写点内容后在提交吧!"
				: !r.param("score").matches("\\d+(\\.\\d+)?") ? "请评分!" : null;
		if (msg != null) {
			return StubServer.fail(msg);
		}
		Map<String, String> c = new LinkedHashMap<String, String>();
		synchronized (comments) {
			c.put("id", String.valueOf(comments.size() + 1));
			c.putAll(r.pick("movieId", "userid", "username"));
			c.put("content", r.param("content").trim());
			c.put("score", r.param("score"));
			c.put("status", "1");
			comments.add(c);
		}
		Map<String, Object> ok = StubServer.ok(null);
		ok.put("msg", "评论成功!");
		return ok;
	}
}
