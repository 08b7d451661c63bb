/*
 * Adds nothing to MyPagerAdapter, so pages behave exactly as they do there.
 */
package com.zm.na.adapter;

import android.view.View;

import java.util.List;

/**
 * 引导页、帮助页的ViewPager适配器，与MyPagerAdapter相同
 */
public class ViewPagerAdapter extends MyPagerAdapter {

	public ViewPagerAdapter(List<View> views) {
		super(views);
	}
}
