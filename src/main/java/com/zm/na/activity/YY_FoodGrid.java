/*
 * Shows every picture of the Food received as the "food" extra in a grid. Tapping a cell opens
 * YY_FoodGridDetail with the same food and the tapped index.
 */
package com.zm.na.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zm.na.R;
import com.zm.na.adapter.YY_ListViewFoodGridAdapter;
import com.zm.na.bean.Food;
import com.zm.na.util.YY_ActionBar;

public class YY_FoodGrid extends SherlockFragmentActivity {
	private GridView foodgrid;
	private Food food;
	private YY_ListViewFoodGridAdapter gAdapter;
	private View customView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_foodgrid);
		
		food = (Food)getIntent().getSerializableExtra("food");
		initActionBar();
		initControls();
	}
	
	private void initActionBar(){
		customView = getLayoutInflater().inflate(R.layout.yy_actionbar_back,null);
		YY_ActionBar.setActionBarProperty(this, getSupportActionBar(), customView, "图片列表");
	}
	
	private void initControls(){
		foodgrid = (GridView)findViewById(R.id.foodgrid);
		// The adapter is built from the food's fglist; YY_FoodDetail opens this screen only when
		// that list is not empty.
		gAdapter = new YY_ListViewFoodGridAdapter(getBaseContext(), this, food.getFglist(),R.layout.yy_foodgrid_item);
		foodgrid.setAdapter(gAdapter);
		gAdapter.notifyDataSetChanged();
		
		foodgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adaptview, View view,
					int postion, long id) {
				Intent intent = new Intent(YY_FoodGrid.this,YY_FoodGridDetail.class);
				intent.putExtra("food", food);
				// The index goes under the key "postion", spelled as the receiving screen has to
				// read it.
				intent.putExtra("postion", postion);
				startActivity(intent);
			}
		});
	}
}
