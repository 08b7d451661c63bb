/*
 * Inflates a layout into a given LinearLayout and can remove it again; visibility is set on the
 * host layout, not on the inflated view.
 */
package com.calmedor.andromeda.uicontroller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class SelfInflaterPanel {
	protected Context _context;
	protected LayoutInflater _layoutInflater;
	protected LinearLayout _baseLayout;
	protected View _panelView;

	public SelfInflaterPanel(Context context, LinearLayout baseLayout) {
		_context = context;
		_baseLayout = baseLayout;
		_layoutInflater = LayoutInflater.from(_context);
	}

	public void setVisibility(int visibility) {
		_baseLayout.setVisibility(visibility);
	}

	protected void initPanel(int layoutId) {
		// Inflating with no parent means no layout params come from the XML root, so full-size
		// params are set before adding.
		_panelView = _layoutInflater.inflate(layoutId, null);
		LinearLayout.LayoutParams lpBase = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		_panelView.setLayoutParams(lpBase);
		_baseLayout.addView(_panelView);
	}

	protected void removeSelf() {
		_baseLayout.removeView(_panelView);
	}

}
