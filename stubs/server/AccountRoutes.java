// Stand-in for the backend's member service (client_member!*.do): login, registration, forgotten and reset passwords, points and the session check, over the members of data/members.json and those registered while it runs.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import server.StubServer.Req;

/**
 * Members are answered in the shape the app's UserEntity reads (id, users, email, name, phone,
 * score, userKey). A signed request carries ak = md5(its values, blank ones skipped, joined by "&",
 * then "&" and the member's key), as the app's UserUtils.getSn computes it; other route classes
 * check it with {@link #signed}.
 */
public class AccountRoutes {
	/** The msg of a request whose ak doesn't match: the app's screens ask to log in again on it. */
	public static final String BAD_SIGN = "无效的用户签名!";

	/** A member as held here: its profile, password, key and points history. */
	public static class Member {
		public String id, users, password, email, name, phone, score, userKey;
		public List<Score> scores = new ArrayList<Score>();
	}

	/** One entry of a member's points history, as the app's IntegralEntity reads it. */
	public static class Score {
		public String createDate;
		public int score;
	}

	private static final Map<String, Member> MEMBERS = new ConcurrentHashMap<String, Member>();
	private static final AtomicInteger LAST_ID = new AtomicInteger();

	public static void register(StubServer s) {
		for (Member m : StubServer.GSON.fromJson(StubServer.seed("members"), Member[].class)) {
			MEMBERS.put(m.id, m);
			LAST_ID.accumulateAndGet(Integer.parseInt(m.id), Math::max);
		}
		s.add("/client_member!login.do", AccountRoutes::login);
		s.add("/client_member!reg.do", AccountRoutes::reg);
		s.add("/client_member!forget.do", AccountRoutes::forget);
		s.add("/client_member!reset.do", AccountRoutes::reset);
		s.add("/client_member!scoreList.do", AccountRoutes::scoreList);
		s.add("/client_member!validateAk.do", AccountRoutes::validateAk);
	}

	/** The member with this id, or null. */
	public static Member member(String id) {
		return id == null ? null : MEMBERS.get(id);
	}

	/**
	 * Whether the request's ak signs the values of these parameters (in the order the app signs
	 * them) under the key of the member whose id the first of them holds.
	 */
	public static boolean signed(Req r, String... names) {
		Member m = member(r.param(names[0]));
		String[] values = new String[names.length];
		for (int i = 0; i < names.length; i++) {
			values[i] = r.param(names[i]);
		}
		return m != null && !r.param("ak").isEmpty() && r.param("ak").equals(sn(m.userKey, values));
	}

	/** UserUtils.getSn: md5 of the non-blank values and the key, joined by "&". */
	public static String sn(String key, String... values) {
		StringBuilder sb = new StringBuilder();
		for (String v : values) {
			if (v != null && !v.trim().isEmpty()) {
				sb.append(v).append('&');
			}
		}
		return md5(sb.append(key).toString());
	}

	static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The member as the app's UserEntity reads it, in a one-element content list. */
	private static Map<String, Object> answer(Member m) {
		Map<String, Object> u = new LinkedHashMap<String, Object>();
		u.put("id", m.id);
		u.put("users", m.users);
		u.put("email", m.email);
		u.put("name", m.name);
		u.put("phone", m.phone);
		u.put("score", m.score);
		u.put("userKey", m.userKey);
		List<Object> content = new ArrayList<Object>();
		content.add(u);
		return StubServer.ok(content);
	}

	private static Member byName(String users) {
		for (Member m : MEMBERS.values()) {
			if (m.users.equals(users)) {
				return m;
			}
		}
		return null;
	}

	/** userName, password */
	static Object login(Req req) {
		Member m = byName(req.param("userName"));
		if (m == null || !m.password.equals(req.param("password"))) {
			return StubServer.fail("用户名或密码错误");
		}
		return answer(m);
	}

	/** userName, password, email, name, phone: a new member with a key of its own and no points. */
	static synchronized Object reg(Req req) {
		String users = req.param("userName").trim();
		if (users.isEmpty() || req.param("password").isEmpty()) {
			return StubServer.fail("用户名和密码不能为空");
		}
		if (byName(users) != null) {
			return StubServer.fail("用户名已存在");
		}
		Member m = new Member();
		m.id = String.valueOf(LAST_ID.incrementAndGet());
		m.users = users;
		m.password = req.param("password");
		m.email = req.param("email");
		m.name = req.param("name");
		m.phone = req.param("phone");
		m.score = "0";
		m.userKey = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
		MEMBERS.put(m.id, m);
		return answer(m);
	}

	/** userName, email, phone, name: all four must match one member, whose id and key the app then signs the reset with. */
	static Object forget(Req req) {
		Member m = byName(req.param("userName"));
		if (m == null || !m.email.equals(req.param("email")) || !m.phone.equals(req.param("phone"))
				|| !m.name.equals(req.param("name"))) {
			return StubServer.fail("提交的信息不正确");
		}
		return answer(m);
	}

	/** id, password, ak = sn(key, id, password) */
	static Object reset(Req req) {
		if (req.param("password").isEmpty() || !signed(req, "id", "password")) {
			return StubServer.fail(BAD_SIGN);
		}
		Member m = member(req.param("id"));
		m.password = req.param("password");
		return answer(m);
	}

	/** id, ak = sn(key, id): the member's points history. */
	static Object scoreList(Req req) {
		if (!signed(req, "id")) {
			return StubServer.fail(BAD_SIGN);
		}
		return StubServer.ok(member(req.param("id")).scores);
	}

	/** id, ak = sn(key, id): status 0 valid, 1 id or ak missing, 2 not this member's signature (log in again). */
	static Object validateAk(Req req) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		if (req.param("id").isEmpty() || req.param("ak").isEmpty()) {
			m.put("status", 1);
			m.put("msg", "参数错误");
		} else if (signed(req, "id")) {
			m.put("status", 0);
		} else {
			m.put("status", 2);
			m.put("msg", BAD_SIGN);
		}
		return m;
	}
}
