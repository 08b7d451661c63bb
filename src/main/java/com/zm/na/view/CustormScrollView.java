/*
 * ScrollView that leaves mostly horizontal drags to its children. It records the down position,
 * and on each move where the horizontal distance from it exceeds the vertical distance, it refuses
 * to intercept. All other events go through the normal ScrollView logic.
 */
package com.zm.na.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * 横向为主的滑动不拦截，留给子view（首页的广告翻页），同CustormListView
 */
public class CustormScrollView extends ScrollView {

	private float oldX, oldY;

	public CustormScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			oldX = ev.getX();
			oldY = ev.getY();
			break;
		// A move of 30 px sideways and 10 px down is not intercepted; equal distances fall through
		// to ScrollView.
		case MotionEvent.ACTION_MOVE:
			// 横向移动多于纵向时是左右滑动，不拦截
			if (Math.abs(oldX - ev.getX()) > Math.abs(oldY - ev.getY())) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
