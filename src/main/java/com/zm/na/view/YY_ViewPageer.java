/*
 * A ViewPager subclass that adds no behaviour; both constructors only pass their arguments to
 * ViewPager.
 */
package com.zm.na.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class YY_ViewPageer extends ViewPager
{

	public YY_ViewPageer(Context context)
	{
		super(context);
	}

	public YY_ViewPageer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

}
