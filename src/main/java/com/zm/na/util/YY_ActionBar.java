/*
 * Replaces a Sherlock ActionBar's default title, icon and logo with a custom view supplied by the
 * caller, sets a shared background and wires that view's back button. All three methods take the
 * same setup steps. They differ in what fills the title view and in what the back button does, and
 * each returns the ActionBar it was given.
 */
package com.zm.na.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.zm.na.R;
import com.zm.na.activity.YY_NewsList;

/**
 * @功能描述 : ActionBar 标题栏设置
 */
public class YY_ActionBar {

	/**
	 * mCustomNav must contain a TextView with id title and a Button with id back_btn. If either is
	 * missing, the calls on the null result throw NullPointerException; if a view has another
	 * type, the cast throws ClassCastException.
	 */
	public static ActionBar  setActionBarProperty(final Activity activity, ActionBar actionBar ,View mCustomNav,String title) {
		// 取消默认标题
		actionBar.setDisplayShowTitleEnabled(false);
		// 隐藏系统默认图标
		actionBar.setDisplayShowHomeEnabled(false);
		// 不使用Logo
		actionBar.setDisplayUseLogoEnabled(false);
		// 显示自定义视图
		actionBar.setDisplayShowCustomEnabled(true);

		// 放置自定义标题
		actionBar.setCustomView(mCustomNav, new ActionBar.LayoutParams( ActionBar.LayoutParams.WRAP_CONTENT ,  ActionBar.LayoutParams.WRAP_CONTENT));
		// 背景
		Drawable newDrawable = activity.getBaseContext().getResources()
				.getDrawable(R.drawable.yy_actionbar_bg);
		actionBar.setBackgroundDrawable(newDrawable);

		// 获取标题内容并进行设置
		TextView text = (TextView) mCustomNav.findViewById(R.id.title);
		text.setText(title);

		// 获取返回按钮并设置点击事件
		Button bar_user = (Button) mCustomNav
				.findViewById(R.id.back_btn);
		bar_user.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					// Back only closes the current activity, returning to the one below it in the
					// task.
					activity.finish();
			}
		});
		return actionBar;
	}
	
	/**
	 * Same setup as the four-argument method; isPush changes only what the back button does.
	 */
	public static ActionBar  setActionBarProperty(final Activity activity, ActionBar actionBar ,View mCustomNav,String title,final  boolean isPush) {
		// 取消默认标题
		actionBar.setDisplayShowTitleEnabled(false);
		// 隐藏系统默认图标
		actionBar.setDisplayShowHomeEnabled(false);
		// 不使用Logo
		actionBar.setDisplayUseLogoEnabled(false);
		// 显示自定义视图
		actionBar.setDisplayShowCustomEnabled(true);

		// 放置自定义标题
		actionBar.setCustomView(mCustomNav, new ActionBar.LayoutParams( ActionBar.LayoutParams.WRAP_CONTENT ,  ActionBar.LayoutParams.WRAP_CONTENT));
		// 背景
		Drawable newDrawable = activity.getBaseContext().getResources()
				.getDrawable(R.drawable.yy_actionbar_bg);
		actionBar.setBackgroundDrawable(newDrawable);

		// 获取标题内容并进行设置
		TextView text = (TextView) mCustomNav.findViewById(R.id.title);
		text.setText(title);

		// 获取返回按钮并设置点击事件
		Button bar_user = (Button) mCustomNav
				.findViewById(R.id.back_btn);
		bar_user.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// 推送的时候，点击返回按钮需要到首页
				if(isPush){
					// For a screen opened from a push, back starts YY_NewsList with EXTRA_PUSH set
					// to true before finishing. isPush is final so the anonymous listener can
					// capture it.
					Intent news_intent = new Intent(activity, YY_NewsList.class);
					news_intent.putExtra(YY_NewsList.EXTRA_PUSH, isPush);	
					activity.startActivity(news_intent);
				}
					// finish runs in both cases; when isPush is true it runs after the news list
					// has been started.
					activity.finish();
			}
		});
		return actionBar;
	}
	
	/**
	 * Same setup, but the title view shows the titleBackgroundResId drawable as its background instead of
	 * text. The back button only finishes the activity.
	 */
	public static ActionBar  setFoodActionBarProperty(final Activity activity, ActionBar actionBar ,View mCustomNav,int titleBackgroundResId) {
		// 取消默认标题
		actionBar.setDisplayShowTitleEnabled(false);
		// 隐藏系统默认图标
		actionBar.setDisplayShowHomeEnabled(false);
		// 不使用Logo
		actionBar.setDisplayUseLogoEnabled(false);
		// 显示自定义视图
		actionBar.setDisplayShowCustomEnabled(true);

		// 放置自定义标题
		actionBar.setCustomView(mCustomNav, new ActionBar.LayoutParams( ActionBar.LayoutParams.WRAP_CONTENT ,  ActionBar.LayoutParams.WRAP_CONTENT));
		// 背景
		Drawable newDrawable = activity.getBaseContext().getResources()
				.getDrawable(R.drawable.yy_actionbar_bg);
		actionBar.setBackgroundDrawable(newDrawable);

		// 获取标题内容并进行设置
		TextView food = (TextView) mCustomNav.findViewById(R.id.title);
		// The title view gets no text here; only its background is set, from the given drawable
		// resource id.
		food.setBackgroundResource(titleBackgroundResId);

		// 获取返回按钮并设置点击事件
		Button bar_user = (Button) mCustomNav
				.findViewById(R.id.back_btn);
		bar_user.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		return actionBar;
	}
}
