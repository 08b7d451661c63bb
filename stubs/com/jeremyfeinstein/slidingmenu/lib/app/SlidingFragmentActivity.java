// Stand-in for the SlidingMenu library's com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity: a support-v4 FragmentActivity whose content sits in a SlidingMenu.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * The SlidingMenu is made in onCreate and becomes the window's content at the first
 * setContentView, which puts the given content inside it; the behind view and the menus can be set
 * before or after. Back while a menu is shown shows the content again.
 */
public class SlidingFragmentActivity extends FragmentActivity {
	private SlidingMenu slidingMenu;
	private boolean attached;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		slidingMenu = new SlidingMenu(this);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void setBehindContentView(View view) {
		slidingMenu.setMenu(view);
	}

	@Override
	public void setContentView(int layoutResID) {
		attach();
		getLayoutInflater().inflate(layoutResID, slidingMenu.getContent(), true);
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		attach();
		slidingMenu.getContent().addView(view, params);
	}

	private void attach() {
		slidingMenu.getContent().removeAllViews();
		if (!attached) {
			super.setContentView(slidingMenu);
			attached = true;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		if (slidingMenu.isMenuShowing()) {
			slidingMenu.showContent();
		} else {
			super.onBackPressed();
		}
	}
}
