/*
 * Converts dp to pixels with the screen density, rounding half up: 10 dp at density 1.5 gives 15,
 * and 1 dp gives 2 (1.5 + 0.5 truncated).
 */
package com.zm.na.util;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class DisplayUtils {

	/**
	 * dip转px，四舍五入
	 */
	public static int dip2px(float dpValue, Context context) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
