// Stand-in for the backend's settings services: the column apps (client_app!list.do), the about page (client_about!load.do), feedback (client_advice!save.do), and push messages with their start time (client_load!start.do, client_push!list.do).
package server;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import server.StubServer.Req;

/**
 * Answers from data/settings.json. A push message goes to a client whose clientTime (the server
 * time it was last handed, "" at first) is before the message's sendTime; each answer hands the
 * server's time on for the next poll.
 */
public class SettingsRoutes {
	private static final List<String> ADVICE = new CopyOnWriteArrayList<String>();

	public static void register(StubServer s) {
		JsonObject d = StubServer.seed("settings").getAsJsonObject();
		List<Object> apps = StubServer.GSON.fromJson(d.get("apps"), new TypeToken<List<Object>>() {
		}.getType());
		List<Map<String, String>> push = StubServer.GSON.fromJson(d.get("push"),
				new TypeToken<List<Map<String, String>>>() {
				}.getType());
		s.add("/client_app!list.do", r -> StubServer.page(apps, r));
		s.add("/client_about!load.do", r -> StubServer.ok(d.get("about")));
		s.add("/client_advice!save.do", SettingsRoutes::advice);
		s.add("/client_load!start.do", r -> StubServer.now());
		s.add("/client_push!list.do", r -> {
			List<Object> due = new ArrayList<Object>();
			for (Map<String, String> m : push) {
				if (m.get("sendTime").compareTo(r.param("clientTime")) > 0) {
					due.add(m);
				}
			}
			Map<String, Object> answer = StubServer.ok(due);
			answer.put("time", StubServer.now());
			return answer;
		});
	}

	/** The feedback texts received, oldest first. */
	public static List<String> advice() {
		return new ArrayList<String>(ADVICE);
	}

	/** adviceContent */
	private static Object advice(Req r) {
		if (r.param("adviceContent").trim().isEmpty()) {
			return StubServer.fail("内容不能为空");
		}
		ADVICE.add(r.param("adviceContent"));
		return StubServer.ok(null);
	}
}
