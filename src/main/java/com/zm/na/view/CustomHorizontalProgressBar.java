/*
 * A ProgressBar built with the platform horizontal style attribute, so a layout gets a bar instead
 * of the default spinner without naming a style.
 */
package com.zm.na.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 水平进度条（网页加载进度，0到100）
 */
public class CustomHorizontalProgressBar extends ProgressBar {

	public CustomHorizontalProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}
