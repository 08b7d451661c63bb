// Stand-in for com.astuetz.viewpager.extensions.PagerSlidingTabStrip, the tab strip's older package name: hands on to the served com.astuetz:pagerslidingtabstrip 1.0.1 (com.astuetz.PagerSlidingTabStrip).
package com.astuetz.viewpager.extensions;

import android.content.Context;
import android.util.AttributeSet;

public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip {

	public PagerSlidingTabStrip(Context context) {
		super(context);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
