// Stand-in for the backend's start service: the splash image list (client_index!load.do), the app's latest version (client_version!load.do) and the APK downloads it points at.
package server;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

/** Answers from data/start.json; the version is the manifest's versionCode, so the app is up to date. */
public class StartRoutes {

	public static void register(StubServer s) {
		JsonObject start = StubServer.seed("start").getAsJsonObject();
		s.add("/client_index!load.do", r -> StubServer.ok(start.get("index")));
		s.add("/client_version!load.do", r -> StubServer.ok(start.get("version")));
		// An APK download gets a file that is not an Android package of this app, so the
		// installer's package and signature checks refuse it.
		StubServer.Route apk = r -> new StubServer.Res(200, "application/vnd.android.package-archive",
				("not a package: " + r.path).getBytes(StandardCharsets.UTF_8));
		s.add("/na.apk", apk);
		s.add("/zsnn.apk", apk);
	}
}
