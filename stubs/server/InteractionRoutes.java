// Stand-in for the backend's speeches and tip-offs (client_remark!*.do, client_remark_category!list.do) and votes (client_vote!*.do), and for the city problem-report service (uploadify.do, problem.do): seed data from data/interaction.json, and the posts, votes, photos and reports sent, kept while it runs.
package server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.StubServer.Part;
import server.StubServer.Req;

/**
 * A remark (a speech, or a tip-off under the tip-off category) is answered as the app's SpeakEntity
 * reads it: id, title, createDate, remarkStatus (0 open, 1 in hand, 2 answered), contents and the
 * reply's contents. A vote is answered as VoteEntity (list) and VoteChildEntity (load) read it, its
 * options as OptionEntity. The problem-report service answers {"msg", "id"} as QuestionActivity reads it.
 */
public class InteractionRoutes {
	/** The msg the speech screens look for to ask the member to log in again. */
	static final String BAD_SIGN = "无效的用户签名";

	static class Remark {
		String id, uid, cid, title, contents, createDate;
		int remarkStatus;
		Remark reply;
		List<String> files;
	}

	static class Option {
		String id, optionContent;
		int count;
	}

	static class Vote {
		String id, type, title, startTime, endTime, contents;
		int status;
		List<Option> list;
	}

	private static Object categories;
	private static final List<Remark> REMARKS = new ArrayList<Remark>();
	private static final List<Vote> VOTES = new ArrayList<Vote>();
	private static final List<Map<String, String>> REPORTS = new ArrayList<Map<String, String>>();
	private static final List<String> UPLOADS = new ArrayList<String>();

	public static void register(StubServer s) {
		JsonObject seed = StubServer.seed("interaction").getAsJsonObject();
		categories = StubServer.ok(seed.get("categories"));
		REMARKS.addAll(Arrays.asList(StubServer.GSON.fromJson(seed.get("remarks"), Remark[].class)));
		VOTES.addAll(Arrays.asList(StubServer.GSON.fromJson(seed.get("votes"), Vote[].class)));
		s.add("/client_remark_category!list.do", r -> categories);
		s.add("/client_remark!all_list.do", r -> remarks(r, null));
		s.add("/client_remark!list.do", InteractionRoutes::mine);
		s.add("/client_remark!load.do", InteractionRoutes::load);
		s.add("/client_remark!save.do", InteractionRoutes::save);
		s.add("/client_vote!list.do", InteractionRoutes::votes);
		s.add("/client_vote!load.do", InteractionRoutes::vote);
		s.add("/client_vote!select.do", InteractionRoutes::select);
		s.add("/uploadify.do", InteractionRoutes::upload);
		s.add("/problem.do", InteractionRoutes::report);
	}

	/** The problem reports received so far, each as the parameters it was sent with. */
	public static synchronized List<Map<String, String>> reports() {
		return new ArrayList<Map<String, String>>(REPORTS);
	}

	/** The files (part name:file name) sent with the newest remark of this title. */
	public static synchronized List<String> filesOf(String title) {
		for (Remark m : REMARKS) {
			if (title.equals(m.title)) {
				return m.files;
			}
		}
		return null;
	}

	/** pager, cid (none: every category), the member uid (null: everyone's): newest first. */
	private static synchronized Object remarks(Req r, String uid) {
		List<Remark> out = new ArrayList<Remark>();
		for (Remark m : REMARKS) {
			if ((r.param("cid").isEmpty() || m.cid.equals(r.param("cid"))) && (uid == null || m.uid.equals(uid))) {
				out.add(m);
			}
		}
		return StubServer.page(out, r);
	}

	/** uid, cid (optional), ak = sn(key, uid, cid): the member's own remarks. */
	private static Object mine(Req r) {
		if (!AccountRoutes.signed(r, "uid", "cid")) {
			return StubServer.fail(BAD_SIGN);
		}
		return remarks(r, r.param("uid"));
	}

	/** id: the remark with its reply, in a one-element content list; a member's uid comes with ak = sn(key, uid, id). */
	private static synchronized Object load(Req r) {
		if (!r.param("uid").isEmpty() && !AccountRoutes.signed(r, "uid", "id")) {
			return StubServer.fail(BAD_SIGN);
		}
		for (Remark m : REMARKS) {
			if (m.id.equals(r.param("id"))) {
				return StubServer.ok(Arrays.asList(m));
			}
		}
		return StubServer.fail("信息不存在");
	}

	/** uid, cid, title, remarkContent, ak = sn(key, uid, cid, title, remarkContent); files img and video. */
	private static Object save(Req r) {
		if (!AccountRoutes.signed(r, "uid", "cid", "title", "remarkContent")) {
			return StubServer.fail(BAD_SIGN);
		}
		Remark m = new Remark();
		m.uid = r.param("uid");
		m.cid = r.param("cid");
		m.title = r.param("title");
		m.contents = r.param("remarkContent");
		m.createDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
		m.files = new ArrayList<String>();
		for (Part p : r.files) {
			m.files.add(p.name + ":" + p.fileName);
		}
		synchronized (InteractionRoutes.class) {
			m.id = String.valueOf(REMARKS.size() + 1);
			REMARKS.add(0, m);
		}
		return StubServer.ok(null);
	}

	/** searchStatus (0 current, 1 past), pager. */
	private static synchronized Object votes(Req r) {
		List<Vote> out = new ArrayList<Vote>();
		for (Vote v : VOTES) {
			if (String.valueOf(v.status).equals(r.param("searchStatus"))) {
				out.add(v);
			}
		}
		return StubServer.page(out, r);
	}

	private static Vote find(String id) {
		for (Vote v : VOTES) {
			if (v.id.equals(id)) {
				return v;
			}
		}
		return null;
	}

	/** id: the vote with its options and their counts. */
	private static synchronized Object vote(Req r) {
		Vote v = find(r.param("id"));
		return v == null ? StubServer.fail("投票不存在") : StubServer.ok(Arrays.asList(v));
	}

	/** fid, ids (once per option chosen): each chosen option of vote fid counts one more. */
	private static synchronized Object select(Req r) {
		Vote v = find(r.param("fid"));
		List<String> ids = r.all("ids");
		List<Option> chosen = new ArrayList<Option>();
		for (Option o : v == null ? new ArrayList<Option>() : v.list) {
			if (ids.contains(o.id)) {
				chosen.add(o);
			}
		}
		if (ids.isEmpty() || chosen.size() != ids.size()) {
			return StubServer.fail("投票失败");
		}
		for (Option o : chosen) {
			o.count++;
		}
		return StubServer.ok(null);
	}

	/** upload, a multipart file named file: its id for a later report. */
	private static synchronized Object upload(Req r) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		if (r.files.isEmpty() || r.files.get(0).data.length == 0) {
			m.put("msg", "上传失败");
			return m;
		}
		UPLOADS.add(r.files.get(0).fileName);
		m.put("msg", "上传成功");
		m.put("id", String.valueOf(UPLOADS.size()));
		return m;
	}

	/** report: problemType.id, area.id, befor.id (the photo, optional), userName, userEmail, userTel, desc. */
	private static synchronized Object report(Req r) {
		Map<String, String> report = new LinkedHashMap<String, String>();
		for (String k : r.params.keySet()) {
			report.put(k, r.param(k));
		}
		REPORTS.add(report);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("msg", "新增成功");
		return m;
	}
}
