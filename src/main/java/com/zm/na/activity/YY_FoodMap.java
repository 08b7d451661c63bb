/*
 * Shows the Food passed as "food" as text only: its name, its address, and a coordinate line such
 * as "经度:120.1  纬度:30.2" built from its longitude and latitude.
 */
package com.zm.na.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zm.na.R;
import com.zm.na.bean.Food;
import com.zm.na.util.YY_ActionBar;

/**
 * 美食地址：显示店名、地址和经纬度
 */
public class YY_FoodMap extends SherlockFragmentActivity {

	private View customView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_foodmap);
		// A missing "food" extra makes the setters below throw NullPointerException.
		Food food = (Food) getIntent().getSerializableExtra("food");
		customView = getLayoutInflater().inflate(R.layout.yy_actionbar_back, null);
		YY_ActionBar.setActionBarProperty(this, getSupportActionBar(), customView, "地图");
		((TextView) findViewById(R.id.map_name)).setText(food.getName());
		((TextView) findViewById(R.id.map_address)).setText(food.getAddress());
		((TextView) findViewById(R.id.map_position)).setText("经度:" + food.getPointLng() + "  纬度:" + food.getPointLat());
	}
}
