/*
 * Shows the same three-image pager and dot row as the guide screen, using the same layouts and
 * drawables. It has no button to leave. initDots builds one page view per image and collects the
 * container's existing dot children. setCurrentDot runs at start and on each page selection, and
 * it only moves the disabled dot and sets the page image.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.adapter.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：帮助
 */
public class HelpActivity extends Activity implements ViewPager.OnPageChangeListener{

	private LinearLayout ly_dots;
	private ViewPager vp;
	private LayoutInflater inflater;
	private ViewPagerAdapter adapter;
	private List<View> views;
	private List<ImageView> dots;
	private List<Integer> res_img;
	
	/**
	 * -1 means no dot selected yet, so the first call re-enables nothing.
	 */
	private int currentIndex = -1;//选中状态
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		vp = (ViewPager) findViewById(R.id.guide_vp);
		ly_dots = (LinearLayout) findViewById(R.id.guide_dots);
		inflater = LayoutInflater.from(this);
		res_img = new ArrayList<Integer>();
		res_img.add(R.drawable.guide_1);
		res_img.add(R.drawable.guide_3);
		res_img.add(R.drawable.guide_2);
		// The dot container needs at least as many children as there are images, because initDots
		// reads one child per page.
		initDots(res_img.size());
		setCurrentDot(0);
	}
	
	public void initDots(int footSize){
		views = new ArrayList<View>();
		dots = new ArrayList<ImageView>();
		for (int i = 0; i < footSize; i++) {
			views.add(inflater.inflate(R.layout.guide_item, null));
			// The dots are the layout's own children. The enabled state means not selected.
			ImageView img = (ImageView) ly_dots.getChildAt(i);
			img.setEnabled(true);
			dots.add(img);
		}
		adapter = new ViewPagerAdapter(views);
		vp.setAdapter(adapter);
		vp.setOnPageChangeListener(this);
	}
	
	public void setCurrentDot(int index){
		// Out-of-range indices leave the dots and images unchanged.
		if(index<0 || index>dots.size()-1){
			return;
		}
		// The new dot is disabled first, then the previous one re-enabled. For example, 2 to 0
		// disables dot 0 and enables dot 2.
		dots.get(index).setEnabled(false);
		if(currentIndex != -1){
			dots.get(currentIndex).setEnabled(true);
		}
		currentIndex = index;
		View view = views.get(index);
		ImageView imageView = (ImageView) view.findViewById(R.id.guide_img);
		TextView ok = (TextView) view.findViewById(R.id.guide_go);
		
		// The page's image is set at selection time from res_img at the same index.
		imageView.setBackgroundResource(res_img.get(index));
	}
	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		setCurrentDot(arg0);
	}
}
