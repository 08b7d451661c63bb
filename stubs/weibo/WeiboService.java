// Stand-in for the Sina and Tencent (QQ) weibo services, sign-in and sharing, which are not rebuilt: sign-in grants a token at once and each shared text is kept in memory.
package weibo;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * One weibo service ({@link #SINA} or {@link #QQ}). {@link #authorize()} stands for the user signing
 * in on the service's page; {@link #share} for posting a text, which needs a token for Sina.
 */
public class WeiboService {
	public static final String SINA = "sina";
	public static final String QQ = "qq";
	/** Token lifetime handed out on sign-in, in seconds. */
	public static final long EXPIRES_IN = 30L * 24 * 3600;

	private static final List<String> shared = new ArrayList<String>();
	private final String name;

	public WeiboService(String name) {
		this.name = name;
	}

	/** Signs in: returns {accessToken, accessSecret}. */
	public String[] authorize() {
		return new String[] { name + "-" + UUID.randomUUID(), UUID.randomUUID().toString() };
	}

	/** Posts a text; Sina refuses it without a token. */
	public void share(String accessToken, String text) {
		if (SINA.equals(name) && (accessToken == null || accessToken.length() == 0)) {
			throw new IllegalStateException("not signed in to " + name);
		}
		synchronized (shared) {
			shared.add(name + ": " + text);
		}
	}

	/** What has been shared so far, as "service: text", oldest first. */
	public static List<String> shared() {
		synchronized (shared) {
			return new ArrayList<String>(shared);
		}
	}
}
