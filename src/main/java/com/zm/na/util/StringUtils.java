/*
 * Checks strings with precompiled regular expressions, treating null and blank input as empty. It
 * also parses numbers leniently and formats yyyy-MM-dd HH:mm:ss timestamps as relative times.
 */
package com.zm.na.util;

import java.util.regex.Pattern;

public class StringUtils {
	private final static Pattern emailer = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
	/**
	 * Exactly 11 digits with a first digit of 1 and a second digit from 3 to 9: 13812345678
	 * matches, 12345678901 does not.
	 */
	private final static Pattern phoner = Pattern.compile("1[3-9]\\d{9}");
	/**
	 * Each character in the range U+4E00 to U+9FA5 counts once.
	 */
	private final static Pattern chinese = Pattern.compile("[\u4e00-\u9fa5]");

	/**
	 * 判断字符串是否为空(null、空串或只有空白)
	 */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}

	/**
	 * 判断是否是合法的电子邮件地址
	 */
	public static boolean isEmail(String email) {
		if (isEmpty(email)) {
			return false;
		}
		return emailer.matcher(email).matches();
	}

	/**
	 * 判断是否是合法的手机号码(11位,1开头)
	 */
	public static boolean isPhone(String phone) {
		if (isEmpty(phone)) {
			return false;
		}
		return phoner.matcher(phone).matches();
	}

	/**
	 * 统计字符串中汉字的个数
	 */
	public static int countChinese(String str) {
		int count = 0;
		if (str == null) {
			return count;
		}
		java.util.regex.Matcher m = chinese.matcher(str);
		while (m.find()) {
			count++;
		}
		return count;
	}

	/**
	 * 字符串转长整型, 转换失败返回0
	 */
	public static long toLong(String obj) {
		try {
			// Null, blank, decimal or overflowing text all give 0, so a 0 result can also mean the
			// input did not parse.
			return Long.parseLong(obj);
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * 以友好的方式显示时间(刚刚、几分钟前、几小时前、昨天、前天、几天前), 更早的或无法解析的原样返回
	 */
	public static String friendly_time(String sdate) {
		java.util.Date time;
		try {
			time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sdate);
		} catch (Exception e) {
			return sdate;
		}
		// Works in whole minutes elapsed: 150 minutes gives 2 hours, and 2880 to 4319 minutes
		// count as day 2. Days are 24-hour spans, not calendar days. Future times give negative
		// minutes and land in the first branch, and anything over 10 days returns the input
		// unchanged.
		long minutes = (System.currentTimeMillis() - time.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		long days = minutes / (24 * 60);
		if (days == 1) {
			return "昨天";
		} else if (days == 2) {
			return "前天";
		} else if (days <= 10) {
			return days + "天前";
		}
		return sdate;
	}
}
