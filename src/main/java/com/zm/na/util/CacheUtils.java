/*
 * Stores and loads one cached string per key through FileUtils, in a file named after the key plus
 * ".txt", so "news" maps to "news.txt".
 */
package com.zm.na.util;

import android.content.Context;

public class CacheUtils {
	public static String getCacheString(String serviceSn,Context context) {
		return FileUtils.read(context, serviceSn + ".txt");
	}
	public static void saveCacheString(String serviceSn, String json,
			Context context) {
		FileUtils.write(context, serviceSn + ".txt", json);
	}
}
