/*
 * Downloads an image over HTTP and decodes it into a Bitmap, returning null for any status other
 * than 200, any exception or data that cannot be decoded. The finally block closes the stream and
 * disconnects on every path.
 */
package com.zm.na.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片下载
 */
public class BitmapUtil {

	/**
	 * 下载并解码图片（须在子线程调用），失败时返回null
	 */
	public static Bitmap getBitmap(String url, Context context) {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = conn.getInputStream();
			// decodeStream returns null for data that is not an image, so callers get the same
			// null as for a network failure.
			return BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				in.close();
			} catch (Exception e) {
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
