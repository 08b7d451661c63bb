package com.zm.na.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView that leaves mostly horizontal moves to its children (the ad pager on the home
 * screen), like CustormListView.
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
