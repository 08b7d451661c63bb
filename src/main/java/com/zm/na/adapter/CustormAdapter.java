/*
 * Adds nothing to MyPagerAdapter; the constructor only passes the page views on.
 */
package com.zm.na.adapter;

import android.view.View;

import java.util.List;

/**
 * 企业产品分页的ViewPager适配器，与MyPagerAdapter相同
 */
public class CustormAdapter extends MyPagerAdapter {

	public CustormAdapter(List<View> views) {
		super(views);
	}
}
