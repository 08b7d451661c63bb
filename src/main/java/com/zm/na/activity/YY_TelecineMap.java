/*
 * Shows the TelecineCinemas passed as "tc" in the food map layout: its name, then its distance in
 * the address row labelled "距离:", then a longitude and latitude line.
 */
package com.zm.na.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zm.na.R;
import com.zm.na.bean.TelecineCinemas;
import com.zm.na.util.YY_ActionBar;

/**
 * 影院位置：显示影院名、距离和经纬度（影院没有地址）
 */
public class YY_TelecineMap extends SherlockFragmentActivity {

	private View customView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_foodmap);
		// A missing "tc" extra makes the setters below throw NullPointerException.
		TelecineCinemas tc = (TelecineCinemas) getIntent().getSerializableExtra("tc");
		customView = getLayoutInflater().inflate(R.layout.yy_actionbar_back, null);
		YY_ActionBar.setActionBarProperty(this, getSupportActionBar(), customView, "地图");
		((TextView) findViewById(R.id.map_name)).setText(tc.getName());
		((TextView) findViewById(R.id.map_address)).setText("距离:" + tc.getDistance());
		((TextView) findViewById(R.id.map_position)).setText("经度:" + tc.getPointLng() + "  纬度:" + tc.getPointLat());
	}
}
