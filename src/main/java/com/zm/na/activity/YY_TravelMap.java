/*
 * Shows the Travel passed as "tl" in the food map layout: its name, its address, and a coordinate
 * line such as "经度:120.1  纬度:30.2" built from its longitude and latitude.
 */
package com.zm.na.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zm.na.R;
import com.zm.na.bean.Travel;
import com.zm.na.util.YY_ActionBar;

/**
 * 景点地址：显示景点名、地址和经纬度
 */
public class YY_TravelMap extends SherlockFragmentActivity {

	private View customView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_foodmap);
		// A missing "tl" extra makes the setters below throw NullPointerException.
		Travel tl = (Travel) getIntent().getSerializableExtra("tl");
		customView = getLayoutInflater().inflate(R.layout.yy_actionbar_back, null);
		YY_ActionBar.setActionBarProperty(this, getSupportActionBar(), customView, "地图");
		((TextView) findViewById(R.id.map_name)).setText(tl.getName());
		((TextView) findViewById(R.id.map_address)).setText(tl.getAddress());
		((TextView) findViewById(R.id.map_position)).setText("经度:" + tl.getPointLng() + "  纬度:" + tl.getPointLat());
	}
}
