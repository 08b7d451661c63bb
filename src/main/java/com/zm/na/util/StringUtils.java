package com.zm.na.util;

import java.util.regex.Pattern;

public class StringUtils {
	private final static Pattern emailer = Pattern.compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");
	private final static Pattern phoner = Pattern.compile("1[3-9]\\d{9}");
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
			return Long.parseLong(obj);
		} catch (Exception e) {
		}
		return 0;
	}
}
