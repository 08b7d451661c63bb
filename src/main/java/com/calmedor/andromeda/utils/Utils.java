/*
 * Static helpers that write debug logs under one fixed tag and turn dates into text.
 */
package com.calmedor.andromeda.utils;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {
	private static final String TAG = "andromeda";

	/**
	 * String.valueOf logs a null message as the text "null".
	 */
	public static void amLog(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	/**
	 * 按 Const.DATE_FORMAT 格式化，如 2014-06-05 14:30:00
	 */
	public static String dateToTimeString(Date date) {
		return new SimpleDateFormat(Const.DATE_FORMAT, Locale.CHINA).format(date);
	}
}
