/*
 * Base for panels shown in a PopupWindow dropped below a root view; subclasses fill _basePanel,
 * and the window is built on first show and reused after that.
 */
package com.calmedor.andromeda.uicontroller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.calmedor.andromeda.R;

public abstract class PopPanelBase {
	protected Context _context;
	protected View _basePanel;
	protected View _rootPanel;
	protected LayoutInflater _layoutInflater;
	protected PopupWindow _popMenu;

	public PopPanelBase(Context context, View rootPanel) {
		_context = context;
		_rootPanel = rootPanel;
		_layoutInflater = LayoutInflater.from(_context);
		// Runs before subclass constructors and field initializers, so an override must not rely
		// on subclass fields being set.
		initWork();
	}

	protected void initWork() {
	}
	
	protected PopupWindow initPopView() {
		PopupWindow result = new PopupWindow(_basePanel, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		result.setFocusable(true);
		result.setOutsideTouchable(true);
		result.setBackgroundDrawable(_context.getResources().getDrawable(R.drawable.shape_pop_panel));
		return result;
	}

	protected void show() {
		if (_popMenu != null) {
			_popMenu.showAsDropDown(_rootPanel);
		} else {
			_popMenu = initPopView();
			_popMenu.showAsDropDown(_rootPanel);
		}
	}

	/**
	 * Requires an earlier show(), since _popMenu is null until then.
	 */
	protected void hide() {
		_popMenu.dismiss();
	}
}
