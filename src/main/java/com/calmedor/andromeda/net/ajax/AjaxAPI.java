/*
 * Base for API classes: holds one shared cookie holder and routes subclass requests to AjaxRunner,
 * either with that holder or with none.
 */
package com.calmedor.andromeda.net.ajax;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.CookieSpecRegistry;

public abstract class AjaxAPI {
	public static final String HTTPMETHOD_GET = "GET", HTTPMETHOD_POST = "POST";
	/**
	 * Stays null until setCookie is called, so requests made before then pass a null cookie
	 * holder.
	 */
	protected static AjaxCookie _cookies = null;
	protected static String API_SERVER = "";

	public static void setCookie(CookieStore cookieStore, CookieSpecRegistry cookieSpec) {
		_cookies = new AjaxCookie(cookieStore, cookieSpec);
	}

	protected static void request(String url, AjaxParameters params, String httpMethod,
			AjaxParameters requestHeaders, RequestListener listener) {
		AjaxRunner.request(url, params, httpMethod, _cookies, listener, requestHeaders);
	}

	protected static void requestNoCookies(String url, AjaxParameters params, String httpMethod,
			AjaxParameters requestHeaders, RequestListener listener) {
		AjaxRunner.request(url, params, httpMethod, null, listener, requestHeaders);
	}
}
