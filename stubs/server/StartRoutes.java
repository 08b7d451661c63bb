// Stand-in for the backend's start service: the splash image list (client_index!load.do) and the app's latest version (client_version!load.do).
package server;

import com.google.gson.JsonObject;

/** Answers from data/start.json; the version is the manifest's versionCode, so the app is up to date. */
public class StartRoutes {

	public static void register(StubServer s) {
		JsonObject start = StubServer.seed("start").getAsJsonObject();
		s.add("/client_index!load.do", r -> StubServer.ok(start.get("index")));
		s.add("/client_version!load.do", r -> StubServer.ok(start.get("version")));
	}
}
