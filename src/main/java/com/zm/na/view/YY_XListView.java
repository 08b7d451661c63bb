/*
 * Adds to XListView some request-kind constants for callers, a refresh started from code, a
 * no-more-data footer text, and a stopRefresh that records the refresh time only after a
 * successful request.
 */
package com.zm.na.view;

import android.content.Context;
import android.util.AttributeSet;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * XListView加上：请求状态常量、进入页面时自动下拉刷新、没有更多数据的提示，
 * stopRefresh带上请求是否成功（成功时记下刷新时间）
 */
public class YY_XListView extends XListView {

	/** 刷新（第一页，替换列表） */
	public static final int Refresh = 1;
	/** 加载更多（追加） */
	public static final int LoadMore = 2;

	public YY_XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 显示刷新中的头部并通知刷新（已设置监听时） */
	public void autoPull() {
		// Scrolls to the top first, so the header is in view when the refresh starts.
		setSelection(0);
		startRefresh();
	}

	/** 已加载全部 */
	public void noData() {
		setFooterText("没有更多数据了");
	}

	public void stopRefresh(boolean success) {
		stopRefresh();
		if (success) {
			// On failure the header keeps showing the last successful refresh time.
			setRefreshTime(new SimpleDateFormat("MM-dd HH:mm").format(new Date()));
		}
	}
}
