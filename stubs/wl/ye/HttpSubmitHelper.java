// Stand-in for wl.ye.HttpSubmitHelper (outside code no registry serves): the street module's blocking HTTP GET and form POST, and the decoding of the \\uXXXX escapes in the sites' answers.
package wl.ye;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * get() and post() block the calling thread (the callers run them on threads of their own). post()
 * hands the answer's text to the DlgHandler, which calls onCallBack on the main thread.
 */
public class HttpSubmitHelper {

	public static String get(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		return read(conn);
	}

	public static void post(String url, Map<String, String> params, DlgHandler handler) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(Tools.encode(e.getKey())).append('=').append(Tools.encode(e.getValue()));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream out = conn.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		handler.sendMessage(handler.obtainMessage(0, read(conn)));
	}

	/** Turns each \\uXXXX escape into its character; the rest of the text stays as it is. */
	public static String DecodeUnicode(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (c == '\\' && i + 6 <= text.length() && text.charAt(i + 1) == 'u'
					&& text.substring(i + 2, i + 6).matches("[0-9a-fA-F]{4}")) {
				sb.append((char) Integer.parseInt(text.substring(i + 2, i + 6), 16));
				i += 6;
			} else {
				sb.append(c);
				i++;
			}
		}
		return sb.toString();
	}

	/** The body of a 2xx answer in the charset its Content-Type names (UTF-8 otherwise); other codes throw. */
	private static String read(HttpURLConnection conn) throws IOException {
		try {
			int code = conn.getResponseCode();
			if (code / 100 != 2) {
				throw new IOException("HTTP " + code + " from " + conn.getURL());
			}
			String type = conn.getContentType();
			Charset cs = StandardCharsets.UTF_8;
			if (type != null && type.toLowerCase().contains("charset=")) {
				cs = Charset.forName(type.substring(type.toLowerCase().indexOf("charset=") + 8).replace("\"", "").trim());
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try (InputStream in = conn.getInputStream()) {
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			}
			return new String(out.toByteArray(), cs);
		} finally {
			conn.disconnect();
		}
	}
}
