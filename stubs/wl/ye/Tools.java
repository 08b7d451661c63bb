// Stand-in for wl.ye.Tools (outside code no registry serves): encode() makes a value safe in a URL's query string (UTF-8 URL encoding).
package wl.ye;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Tools {

	public static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
