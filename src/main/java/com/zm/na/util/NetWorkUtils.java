/*
 * Checks connectivity and wraps GET and form-encoded POST calls around ApiClient.request with a 10
 * second timeout. Any exception turns into an empty string, so callers cannot tell a failed
 * request from an empty response body.
 */
package com.zm.na.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

public class NetWorkUtils {
	private static final int TIMEOUT = 10000;

	/**
	 * 检测网络连接(wifi或移动网络)
	 */
	public static boolean isNetworkConnected(Context context) {
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// A null context or no active network gives false; otherwise the result is the
			// network's availability flag.
			if (info != null) {
				return info.isAvailable();
			}
		}
		return false;
	}

	/**
	 * GET请求, 返回响应内容; 失败返回""
	 */
	public static String Get(String url) {
		return request(url, null);
	}

	/**
	 * POST请求(表单, UTF-8), 返回响应内容; 失败返回""
	 */
	public static String Post(String url, List<NameValuePair> params) {
		// Form fields are encoded as UTF-8; Get differs only by passing no entity.
		return request(url, new UrlEncodedFormEntity(params, StandardCharsets.UTF_8));
	}

	private static String request(String url, HttpEntity entity) {
		try {
			return ApiClient.request(url, entity, TIMEOUT);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
