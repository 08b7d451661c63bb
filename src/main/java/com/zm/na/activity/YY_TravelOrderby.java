/*
 * Lists the sort options held in YY_TravelList.folist, using the FoodOrderby type and the food
 * chooser layouts. A tap stores the choice in YY_TravelList.foodorderby, sets YY_TravelList.isload
 * and closes the screen, and YY_TravelList reloads on resume. folist must be filled before this
 * screen opens.
 */
package com.zm.na.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zm.na.R;
import com.zm.na.adapter.YY_ListViewTravelOrderbyAdapter;
import com.zm.na.bean.FoodOrderby;

/**
 * 景点排序选择：排序方式由YY_TravelList在本地生成，无需请求
 */
public class YY_TravelOrderby extends SherlockFragmentActivity {

	private ListView orderby_listview;
	private LinearLayout progress_linear;
	private YY_ListViewTravelOrderbyAdapter orderby_adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_foodchoose);
		initCotrols();
	}

	private void initCotrols() {
		progress_linear = (LinearLayout) findViewById(R.id.load_progress);
		orderby_listview = (ListView) findViewById(R.id.foodchoose_listview);
		// The adapter and the click handler read the same list, so a row position maps straight to
		// its option.
		orderby_adapter = new YY_ListViewTravelOrderbyAdapter(getBaseContext(), YY_TravelList.folist, R.layout.yy_foodchoose_item);
		orderby_listview.setAdapter(orderby_adapter);

		Animation animation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.alpha);
		progress_linear.startAnimation(animation);
		// Nothing is loaded here, so the progress view is hidden at once.
		progress_linear.setVisibility(View.GONE);

		orderby_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				// 选择结果通过YY_TravelList的静态变量带回，返回后YY_TravelList.onResume重新加载
				FoodOrderby fo = YY_TravelList.folist.get(postion);
				YY_TravelList.foodorderby = fo;
				YY_TravelList.isload = true;
				finish();
			}
		});
	}

	/**
	 * 点击列表以外的地方关闭选择
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no view consumed reach here, so a tap outside the list closes the
		// screen without changing the YY_TravelList fields.
		this.finish();
		return true;
	}
}
