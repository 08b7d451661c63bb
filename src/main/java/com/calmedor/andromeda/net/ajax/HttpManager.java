/*
 * Sends one blocking HTTP request and returns the UTF-8 body text, but only when the status is
 * 200. Every parameter except "pic" becomes a name/value pair. POST sends the pairs as a
 * URL-encoded form, or as UTF-8 text parts plus the file at path pic when one is given; any other
 * method value appends them to the URL as a query. Cookie state and extra headers are attached
 * before the request runs, and each call builds its own client and shuts its connections down on
 * the way out.
 */
package com.calmedor.andromeda.net.ajax;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 同步的 HTTP 请求（在 AjaxRunner 的后台线程里调用）：GET 把参数拼在地址后面，POST 以表单提交，
 * 有 pic（本地文件路径）时以 multipart 上传该文件。非 200 的应答抛 AjaxException（带状态码）。
 */
public class HttpManager {

	/**
	 * Holds the body text of a response whose status was 200.
	 */
	public static class Responses {
		public String response;
	}

	/**
	 * params must not be null because its size is read, while cookie, pic and
	 * additionalRequestHeaders may be null; a null or unknown httpMethod falls through to GET.
	 */
	public static Responses openUrl(String url, String httpMethod, AjaxParameters params, AjaxCookie cookie,
			String pic, AjaxParameters additionalRequestHeaders) throws AjaxException {
		DefaultHttpClient client = new DefaultHttpClient();
		if (cookie != null) {
			client.setCookieStore(cookie.getCookieStore());
			client.setCookieSpecs(cookie.getCookieSpec());
		}
		// A "pic" parameter is dropped here, so the upload comes only from the pic argument, which
		// is sent under the same part name.
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (int i = 0; i < params.size(); i++) {
			if (!"pic".equals(params.getKey(i))) {
				pairs.add(new BasicNameValuePair(params.getKey(i), params.getValue(i)));
			}
		}
		try {
			HttpRequestBase request;
			if (AjaxAPI.HTTPMETHOD_POST.equals(httpMethod)) {
				HttpPost post = new HttpPost(url);
				if (pic != null) {
					MultipartEntityBuilder multipart = MultipartEntityBuilder.create();
					for (NameValuePair pair : pairs) {
						multipart.addTextBody(pair.getName(), pair.getValue(),
								ContentType.create("text/plain", StandardCharsets.UTF_8));
					}
					multipart.addBinaryBody("pic", new File(pic));
					post.setEntity(multipart.build());
				} else {
					post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
				}
				request = post;
			} else {
				// The query is joined with "&" when the URL already has one, so "/list?page=2"
				// with id=5 becomes "/list?page=2&id=5"; with no pairs the URL is left unchanged.
				request = new HttpGet(pairs.isEmpty() ? url
						: url + (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(pairs, "UTF-8"));
			}
			if (additionalRequestHeaders != null) {
				for (int i = 0; i < additionalRequestHeaders.size(); i++) {
					request.addHeader(additionalRequestHeaders.getKey(i), additionalRequestHeaders.getValue(i));
				}
			}
			HttpResponse httpResponse = client.execute(request);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			// The body is read in full before the status check, so an error response still carries
			// its text, and before the finally block shuts the connections.
			String body = httpResponse.getEntity() == null ? "" : EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			// Any other code, 201 or 204 included, is thrown together with the body.
			if (statusCode != 200) {
				throw new AjaxException(body, statusCode);
			}
			Responses responses = new Responses();
			responses.response = body;
			return responses;
		} catch (IOException e) {
			// Network and read failures, including an unreadable pic file, reach the caller as
			// AjaxException.
			throw new AjaxException(e);
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
