/*
 * Lays a loading panel over a content view inside one RelativeLayout and switches between them
 * with an optional fade, or turns the panel into a no-data message. The constructor takes a root
 * whose first child is the content, inflates the panel, adds it as the root's last child and then
 * shows the progress block chosen by type. setContentShown toggles panel and content, and empty
 * shows the panel with its no-data block while hiding the progress block.
 */
package com.zm.na.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zm.na.R;

/**
 * 自定进度圈，在请求数据的时候显示，并包括显示隐藏内容，和显示空界面的功能
 */
public class YY_CustomLoadProgress

{
	private Context context;
	private LayoutInflater inflater;
	private RelativeLayout rootView;
	private RelativeLayout contentView;
	private RelativeLayout loadView;
	private LinearLayout nodata_linear;
	private LinearLayout type_linear;
	public static int CIRCLE=0;
	public static int LINEAR=1;
	private TextView nodata_text;
	private TextView type_text;
	private int type;

	/**
	 * rootview must be a RelativeLayout whose child at index 0 is also a RelativeLayout, since
	 * init casts both.
	 */
	public YY_CustomLoadProgress(Context context, LayoutInflater inflater, View rootview, int type)
	{
		this.context = context;
		this.inflater = inflater;
		this.rootView = (RelativeLayout) rootview;
		this.type=type;
		init();
	}

	private void init()
	{
		this.contentView = (RelativeLayout) rootView.getChildAt(0);
		this.loadView = (RelativeLayout) inflater.inflate(R.layout.yy_load_progress, null);
		rootView.addView(loadView);

		// type must be CIRCLE or LINEAR; any other value leaves type_linear null, and the
		// setVisibility call after this branch then throws NullPointerException.
		if(type==CIRCLE){
			type_linear=(LinearLayout) loadView.findViewById(R.id.all_circle_progress_linear);
			type_text=(TextView) loadView.findViewById(R.id.all_circle_progress_text);
		}
		else if(type==LINEAR){
			type_linear=(LinearLayout) loadView.findViewById(R.id.all_linear_progress_linear);
			type_text=(TextView) loadView.findViewById(R.id.all_linear_progress_text);
		}
		type_linear.setVisibility(View.VISIBLE);
	}

	public void setContentShown(boolean shown, boolean animate)
	{
		if (shown)
		{
			// With animate, the two views fade in opposite directions; without it, any running
			// animation is cleared so the visibility change shows at once.
			if (animate)
			{
				loadView.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
				contentView.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
			}
			else
			{
				loadView.clearAnimation();
				contentView.clearAnimation();
			}
			loadView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
		}
		else
		{
			if (animate)
			{
				loadView.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_in));
				contentView.startAnimation(AnimationUtils.loadAnimation(context, android.R.anim.fade_out));
			}
			else
			{
				loadView.clearAnimation();
				contentView.clearAnimation();
			}
			loadView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
		}
	}

	public void empty(String text)
	{
		loadView.setVisibility(View.VISIBLE);
		contentView.setVisibility(View.GONE);

		// empty leaves the no-data block visible and the progress block gone, and no method here
		// reverses that, so a later setContentShown(false) shows the panel still in that state.
		nodata_linear = (LinearLayout) loadView.findViewById(R.id.nodata_linear);
		nodata_text = (TextView) loadView.findViewById(R.id.nodata_text);
		nodata_linear.setVisibility(View.VISIBLE);

		type_linear.setVisibility(View.GONE);
		contentView.setVisibility(View.GONE);

		nodata_text.setText(text);
	}
}
