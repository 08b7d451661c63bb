/*
 * Shows the gallery of a Travel received under the "tl" extra as a grid. The adapter is built from
 * that Travel's tglist. Tapping a cell opens YY_TravelGridDetail with the same Travel and the
 * tapped position.
 */
package com.zm.na.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zm.na.R;
import com.zm.na.adapter.YY_ListViewTravelGridAdapter;
import com.zm.na.bean.Travel;
import com.zm.na.util.YY_ActionBar;

public class YY_TravelGrid extends SherlockFragmentActivity {

	private View customView;
	private GridView foodgrid;
	private Travel tl;
	private YY_ListViewTravelGridAdapter gAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_foodgrid);
		// YY_TravelDetail starts this screen only when the gallery is non-empty, so the grid
		// always has at least one entry from there.
		tl = (Travel) getIntent().getSerializableExtra("tl");
		initActionBar();
		initControls();
	}

	private void initActionBar() {
		// 设置自定义ActionBar
		customView = getLayoutInflater()
				.inflate(R.layout.yy_actionbar_back, null);
		YY_ActionBar.setActionBarProperty(this, getSupportActionBar(),
				customView, "图片列表");
	}

	private void initControls() {
		foodgrid = (GridView) findViewById(R.id.foodgrid);
		gAdapter = new YY_ListViewTravelGridAdapter(getBaseContext(), this,
				tl.getTglist(), R.layout.yy_foodgrid_item);
		foodgrid.setAdapter(gAdapter);
		gAdapter.notifyDataSetChanged();
		foodgrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adaptview, View view,
					int postion, long id) {
				Intent intent = new Intent(YY_TravelGrid.this,
						YY_TravelGridDetail.class);
				intent.putExtra("tl", tl);
				// The key is spelled "postion", and the receiving activity must read exactly this
				// key.
				intent.putExtra("postion", postion);
				startActivity(intent);
			}
		});
	}
}
