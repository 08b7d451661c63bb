/*
 * HTTP helpers. Post hands form posts to NetWorkUtils, while the package-level request performs a
 * GET or POST over HttpURLConnection and returns the body as a UTF-8 string.
 */
package com.zm.na.util;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 接口请求
 */
public class ApiClient {

	/**
	 * 同NetWorkUtils.Post：以表单(UTF-8)提交参数，请求失败或应答不是200时返回""
	 */
	public static String Post(String url, List<NameValuePair> params) {
		return NetWorkUtils.Post(url, params);
	}

	/**
	 * 请求并返回应答正文：entity为null时GET，否则POST该请求体（表单或multipart）；应答不是200时抛出IOException
	 */
	static String request(String url, HttpEntity entity, int timeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// The same timeout, in milliseconds, bounds both connecting and each read.
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			if (entity != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
				OutputStream out = conn.getOutputStream();
				entity.writeTo(out);
				out.close();
			}
			int code = conn.getResponseCode();
			// Any status other than 200, even another 2xx such as 204, throws; a 404, for example,
			// becomes an IOException with the message "HTTP 404".
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				body.write(buf, 0, len);
			}
			in.close();
			return new String(body.toByteArray(), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
