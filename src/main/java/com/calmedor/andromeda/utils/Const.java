/*
 * Shared date-time pattern: 24-hour time, down to seconds.
 */
package com.calmedor.andromeda.utils;

public interface Const {
	String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
}
