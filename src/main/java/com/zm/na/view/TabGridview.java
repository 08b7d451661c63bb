/*
 * Subclass of CustormGridView that adds nothing and inherits its full-height measurement.
 */
package com.zm.na.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 不滚动的GridView: 按内容撑开高度, 可放在列表或滚动视图中（同CustormGridView）
 */
public class TabGridview extends CustormGridView {

	public TabGridview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
