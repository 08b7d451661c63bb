// Stand-in for the SlidingMenu library's com.jeremyfeinstein.slidingmenu.lib.SlidingMenu: the content with a behind view and a secondary menu, the content moved aside while one is shown.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A frame holding the content, the behind view and the secondary menu, each menu leaving the behind
 * offset uncovered (the behind view on the left, the secondary menu on the right). While a menu is
 * shown the content is moved aside so that only that offset of it still shows, beside the menu.
 * showSecondaryMenu shows the secondary menu; showContent, toggle and back (through
 * SlidingFragmentActivity) hide what is shown and bring the content back. The drawing and touch
 * settings (fade, shadow, scroll scale, touch mode) are kept but not drawn: menus open and close
 * without sliding.
 */
public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int RIGHT = 1;
	public static final int TOUCHMODE_MARGIN = 0;

	private final FrameLayout content;
	private View menu;
	private View secondaryMenu;
	private int mode = LEFT;
	private int behindOffset;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int shadowDrawable;
	private boolean fadeEnabled;
	private float fadeDegree;
	private float behindScrollScale;

	public SlidingMenu(Context context) {
		super(context);
		content = new FrameLayout(context);
		addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Where the activity's content view goes. */
	public ViewGroup getContent() {
		return content;
	}

	/** The behind view (SlidingFragmentActivity.setBehindContentView). */
	public void setMenu(View view) {
		menu = place(menu, view);
		layoutMenus();
	}

	public void setSecondaryMenu(int layoutRes) {
		setSecondaryMenu(LayoutInflater.from(getContext()).inflate(layoutRes, this, false));
	}

	public void setSecondaryMenu(View view) {
		secondaryMenu = place(secondaryMenu, view);
		layoutMenus();
	}

	private View place(View old, View view) {
		if (old != null) {
			removeView(old);
		}
		view.setVisibility(View.GONE);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		return view;
	}

	private void layoutMenus() {
		if (menu != null) {
			((LayoutParams) menu.getLayoutParams()).rightMargin = behindOffset;
			menu.requestLayout();
		}
		if (secondaryMenu != null) {
			((LayoutParams) secondaryMenu.getLayoutParams()).leftMargin = behindOffset;
			secondaryMenu.requestLayout();
		}
	}

	public void showMenu() {
		showContent();
		if (menu != null) {
			menu.setVisibility(View.VISIBLE);
		}
		moveContent();
	}

	public void showSecondaryMenu(boolean animate) {
		showContent();
		if (secondaryMenu != null) {
			secondaryMenu.setVisibility(View.VISIBLE);
		}
		moveContent();
	}

	public void showContent() {
		if (menu != null) {
			menu.setVisibility(View.GONE);
		}
		if (secondaryMenu != null) {
			secondaryMenu.setVisibility(View.GONE);
		}
		moveContent();
	}

	/** Moves the content aside from the menu shown, right of the behind view or left of the secondary menu, or back. */
	private void moveContent() {
		int by = getWidth() - behindOffset;
		content.setTranslationX(shown(menu) ? by : shown(secondaryMenu) ? -by : 0);
	}

	private static boolean shown(View view) {
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		moveContent();
	}

	/** Hides the menu shown, else shows the menu on the mode's side (the secondary one for RIGHT when there is one). */
	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else if (mode == RIGHT && secondaryMenu != null) {
			showSecondaryMenu(false);
		} else {
			showMenu();
		}
	}

	public boolean isMenuShowing() {
		return shown(menu) || shown(secondaryMenu);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/** The width of content left uncovered by an open menu. */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		layoutMenus();
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = resId;
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
	}

	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
	}
}
