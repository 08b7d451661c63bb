// Stand-in for xUtils 2.x com.lidroid.xutils.http.ResponseInfo: the answer's body (a String, or the downloaded File) and its headers.
package com.lidroid.xutils.http;

import java.util.List;

import org.apache.http.Header;

public final class ResponseInfo<T> {
	private final List<Header> headers;
	public final T result;

	public ResponseInfo(List<Header> headers, T result) {
		this.headers = headers;
		this.result = result;
	}

	/** The first header of that name (in any case), or null. */
	public Header getFirstHeader(String name) {
		for (Header h : headers) {
			if (h.getName().equalsIgnoreCase(name)) {
				return h;
			}
		}
		return null;
	}
}
