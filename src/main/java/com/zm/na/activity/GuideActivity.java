/*
 * Runs the first-launch guide: a ViewPager of three pages, each showing one image, with a row of
 * dot indicators. initDots inflates one page view per image and takes the existing children of the
 * dot container as indicators. setCurrentDot runs at start and on every page selection. It marks
 * the current dot and sets that page's image. On the third page it shows a button that stores a
 * flag under "guide", opens NewMainActivity and finishes.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.adapter.ViewPagerAdapter;
import com.zm.na.util.CacheUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：引导页
 */
public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener{

	private LinearLayout ly_dots;//小圆点的容器
	private ViewPager vp;
	private LayoutInflater inflater;
	private ViewPagerAdapter adapter;
	private List<View> views;
	private List<ImageView> dots;
	private List<Integer> res_img;
	
	/**
	 * -1 means no dot has been selected yet, so the first call has no previous dot to re-enable.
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
		// The page count comes from the image list, so the dot layout must have at least that many
		// child views. Otherwise getChildAt returns null and the loop fails.
		initDots(res_img.size());
		setCurrentDot(0);
	}
	
	public void initDots(int footSize){
		views = new ArrayList<View>();
		dots = new ArrayList<ImageView>();
		for (int i = 0; i < footSize; i++) {
			views.add(inflater.inflate(R.layout.guide_item, null));
			// Dots are not created here; they are the container's existing children. Enabled marks
			// an unselected dot.
			ImageView img = (ImageView) ly_dots.getChildAt(i);
			img.setEnabled(true);
			dots.add(img);
		}
		adapter = new ViewPagerAdapter(views);
		vp.setAdapter(adapter);
		vp.setOnPageChangeListener(this);
	}
	
	public void setCurrentDot(int index){
		// Indices outside 0..dots.size()-1 are ignored.
		if(index<0 || index>dots.size()-1){
			return;
		}
		// The disabled state marks the current dot. Moving from page 0 to 1 disables dot 1,
		// re-enables dot 0 and sets currentIndex to 1.
		dots.get(index).setEnabled(false);
		if(currentIndex != -1){
			dots.get(currentIndex).setEnabled(true);
		}
		currentIndex = index;
		View view = views.get(index);
		ImageView imageView = (ImageView) view.findViewById(R.id.guide_img);
		TextView ok = (TextView) view.findViewById(R.id.guide_go);
		
		// The image is set only when a page is selected, using the drawable at the same index in
		// res_img.
		imageView.setBackgroundResource(res_img.get(index));
		// Index 2 is the last of the three pages, the only one that shows the finish button.
		if(index == 2){
			ok.setVisibility(View.VISIBLE);
			ok.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The flag is saved before NewMainActivity opens. finish() then removes the
					// guide from the back stack.
					CacheUtils.saveCacheString("guide", "is exities", GuideActivity.this);
					startActivity(new Intent(GuideActivity.this, NewMainActivity.class));
					finish();
				}
			});
		}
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
