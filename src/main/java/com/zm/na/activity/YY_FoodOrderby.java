/*
 * Lists the sort options held in FoodFragment.folist. A tap stores the chosen option in
 * FoodFragment.foodorderby, sets FoodFragment.isload and closes the screen, and FoodFragment
 * reloads on resume. folist must be filled before this screen opens, since the adapter and the
 * click handler both read it.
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
import com.zm.na.adapter.YY_ListViewFoodOrderbyAdapter;
import com.zm.na.bean.FoodOrderby;
import com.zm.na.fragment.FoodFragment;

/**
 * 美食排序选择：排序方式由FoodFragment在本地生成，无需请求
 */
public class YY_FoodOrderby extends SherlockFragmentActivity {

	private ListView orderby_listview;
	private LinearLayout progress_linear;
	private YY_ListViewFoodOrderbyAdapter orderby_adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_foodchoose);
		initCotrols();
	}

	private void initCotrols() {
		progress_linear = (LinearLayout) findViewById(R.id.load_progress);
		orderby_listview = (ListView) findViewById(R.id.foodchoose_listview);
		// The adapter shows the same list that the click handler indexes, so a row position maps
		// straight to its option.
		orderby_adapter = new YY_ListViewFoodOrderbyAdapter(getBaseContext(), FoodFragment.folist, R.layout.yy_foodchoose_item);
		orderby_listview.setAdapter(orderby_adapter);

		Animation animation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.alpha);
		progress_linear.startAnimation(animation);
		// Nothing is loaded here, so the progress view is hidden at once.
		progress_linear.setVisibility(View.GONE);

		orderby_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				// 选择结果通过FoodFragment的静态变量带回，返回后FoodFragment.onResume重新加载
				FoodOrderby fo = FoodFragment.folist.get(postion);
				FoodFragment.foodorderby = fo;
				FoodFragment.isload = true;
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
		// screen and leaves the FoodFragment fields unchanged.
		this.finish();
		return true;
	}
}
