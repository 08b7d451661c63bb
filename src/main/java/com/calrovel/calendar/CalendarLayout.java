/*
 * Holds one full-size CalendarView and animates month changes: the month switches first, then the
 * redrawn view slides in over 300 ms.
 */
package com.calrovel.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * 日历容器：放一个 CalendarView，翻月时滑入新的月份
 */
public class CalendarLayout extends FrameLayout {

	public interface OnDayClickListener {
		void onDayClick();
	}

	private CalendarView mMainView;

	public CalendarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMainView = new CalendarView(context);
		addView(mMainView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public CalendarView getMainView() {
		return mMainView;
	}

	public void setDayClickListener(OnDayClickListener listener) {
		mMainView.mDayClickListener = listener;
	}

	public void previousAnimationMonth() {
		slideMonth(-1);
	}

	public void nextAnimationMonth() {
		slideMonth(1);
	}

	private void slideMonth(int step) {
		mMainView.changeMonth(step);
		// The start offset is step times the width, so with step 1 and width 1080 the view enters
		// from x 1080 on the right to 0; step -1 enters from the left.
		TranslateAnimation slide = new TranslateAnimation(step * getWidth(), 0, 0, 0);
		slide.setDuration(300);
		mMainView.startAnimation(slide);
	}
}
