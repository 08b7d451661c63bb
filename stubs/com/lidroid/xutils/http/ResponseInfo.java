// Stand-in for xUtils 2.x com.lidroid.xutils.http.ResponseInfo: the answer's body (a String, or the downloaded File) and its headers.
package com.lidroid.xutils.http;

import org.apache.http.Header;
import org.apache.http.HttpResponse;

public final class ResponseInfo<T> {
	private final HttpResponse response;
	public final T result;

	public ResponseInfo(HttpResponse response, T result) {
		this.response = response;
		this.result = result;
	}

	/** The first header of that name, or null. */
	public Header getFirstHeader(String name) {
		return response.getFirstHeader(name);
	}
}
