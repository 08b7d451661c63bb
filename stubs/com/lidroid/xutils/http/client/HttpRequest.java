// Stand-in for xUtils 2.x com.lidroid.xutils.http.client.HttpRequest: only its HttpMethod, which callers pass to HttpUtils.send.
package com.lidroid.xutils.http.client;

public final class HttpRequest {
	private HttpRequest() {
	}

	public enum HttpMethod {
		GET, POST
	}
}
