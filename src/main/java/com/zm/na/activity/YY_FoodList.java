/*
 * Sets up the "美食" back action bar and adds one FoodFragment into foodlist_layout.
 */
package com.zm.na.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zm.na.R;
import com.zm.na.fragment.FoodFragment;
import com.zm.na.util.YY_ActionBar;

/**
 * 美食列表：承载FoodFragment（地区、分类、排序筛选和美食列表）
 */
public class YY_FoodList extends SherlockFragmentActivity {

	/**
	 * 筛选按钮右侧的箭头，FoodFragment在onStart/onResume中使用，须在加入Fragment前取得
	 */
	public static Drawable img_r;

	private View customView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_foodlist);
		// Assigned before the fragment transaction is committed, so the static arrow is already
		// set when the fragment starts.
		img_r = getResources().getDrawable(R.drawable.yy_food_choose_r);
		initActionBar();
		// After recreation the fragment manager restores the earlier FoodFragment, so adding it
		// again would stack a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.foodlist_layout, new FoodFragment()).commit();
		}
	}

	private void initActionBar() {
		customView = getLayoutInflater().inflate(R.layout.yy_actionbar_back, null);
		YY_ActionBar.setActionBarProperty(this, getSupportActionBar(), customView, "美食");
	}
}
