/*
 * Lets the caller pick one entry from a fixed list chosen by the integer "type" extra: types 0 to
 * 2 give utility providers, type 3 gives vehicle types. onCreate reads the type first, because
 * initActionBar picks the title from it and initControls picks which hard-coded id/title maps to
 * load into the list. A tapped row is sent back as "id" and "title" string extras with RESULT_OK,
 * and the activity finishes. The result reaches the caller only if it started this screen with
 * startActivityForResult.
 */
package com.zm.na.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lidroid.xutils.HttpUtils;
import com.zm.na.R;
import com.zm.na.util.YY_ActionBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YY_ChooseInfo extends SherlockFragmentActivity {

	/**
	 * These codes are compared with the "type" extra; they are static but not final.
	 */
	public static int TYPE_DIANFEI = 0;
	public static int TYPE_SHUIFEI = 1;
	public static int TYPE_QIFEI = 2;
	public static int TYPE_WEIZHANG = 3;

	private ListView choose_listview;
	private int type;
	private HttpUtils http;
	private View customView;
	
	private LinearLayout load_progress,err_progress;

	/**
	 * Each map has a "title" that the row displays and an "id" that is returned; the adapter is
	 * built over this same list, so a row position indexes it directly.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_chooseinfo);
		// An absent extra defaults to 0, the same as TYPE_DIANFEI; a value outside 0 to 3 matches
		// no branch, so the title is not set and the list stays empty.
		type = getIntent().getIntExtra("type", 0);
		http = new HttpUtils();
		initActionBar();
		initControls();
	}

	/*
	 * 初始化自定义ActionBar
	 */
	private void initActionBar() {
		customView = getLayoutInflater().inflate(R.layout.yy_actionbar_back, null);
		// The three utility types share one title; only the vehicle type gets a different one.
		if (type == TYPE_DIANFEI) {
			YY_ActionBar.setActionBarProperty(this, getSupportActionBar(), customView, "单位选择");
		}
		if (type == TYPE_SHUIFEI) {
			YY_ActionBar.setActionBarProperty(this, getSupportActionBar(), customView, "单位选择");
		}
		if (type == TYPE_QIFEI) {
			YY_ActionBar.setActionBarProperty(this, getSupportActionBar(), customView, "单位选择");
		}
		if (type == TYPE_WEIZHANG) {
			YY_ActionBar.setActionBarProperty(this, getSupportActionBar(), customView, "车辆类型选择");
		}
	}

	private void initControls() {
		choose_listview = (ListView) findViewById(R.id.choose_listview);
		load_progress = (LinearLayout) findViewById(R.id.load_progress);
		err_progress = (LinearLayout) findViewById(R.id.load_err);

		choose_listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion, long arg3) {
				Map<String, String> map = list.get(postion);
				Intent intent = new Intent();
				intent.putExtra("id", map.get("id"));
				intent.putExtra("title", map.get("title"));
				setResult(RESULT_OK, intent);
				finish();

			}
		});

		// Each branch builds its maps, appends them in display order, binds the adapter and hides
		// the loading view. For example, TYPE_DIANFEI yields two rows, and tapping the second
		// returns id "5102".
		if (type == TYPE_DIANFEI) {
			Map<String, String> m1 = new HashMap<String, String>();
			m1.put("title", "重庆电力");
			m1.put("id", "5101");

			Map<String, String> m2 = new HashMap<String, String>();
			m2.put("title", "彭水电力");
			m2.put("id", "5102");

			list.add(m1);
			list.add(m2);

			// Only the "title" key is mapped, into R.id.title; the id never appears on screen.
			SimpleAdapter zjAdapter = new SimpleAdapter(getBaseContext(), list, R.layout.yy_chooseinfo_item, new String[] { "title" }, new int[] { R.id.title });
			choose_listview.setAdapter(zjAdapter);
			load_progress.setVisibility(View.GONE);

		}
		
		// Water providers, with ids "5001" to "5005" in list order.
		if (type == TYPE_SHUIFEI) {
			Map<String, String> m1 = new HashMap<String, String>();
			m1.put("title", "二次供水");
			m1.put("id", "5001");
			
			Map<String, String> m2 = new HashMap<String, String>();
			m2.put("title", "彭水水务");
			m2.put("id", "5002");
			
			Map<String, String> m3 = new HashMap<String, String>();
			m3.put("title", "渝长水务");
			m3.put("id", "5003");
			
			Map<String, String> m4 = new HashMap<String, String>();
			m4.put("title", "自来水公司");
			m4.put("id", "5004");
			
			Map<String, String> m5 = new HashMap<String, String>();
			m5.put("title", "中法水务");
			m5.put("id", "5005");
			
			list.add(m1);
			list.add(m2);
			list.add(m3);
			list.add(m4);
			list.add(m5);
			
			SimpleAdapter zjAdapter = new SimpleAdapter(getBaseContext(), list, R.layout.yy_chooseinfo_item, new String[] { "title" }, new int[] { R.id.title });
			choose_listview.setAdapter(zjAdapter);
			load_progress.setVisibility(View.GONE);
			
		}
		
		// Gas providers, with ids "5201" to "5203".
		if (type == TYPE_QIFEI) {
			Map<String, String> m1 = new HashMap<String, String>();
			m1.put("title", "中国燃气");
			m1.put("id", "5201");
			
			Map<String, String> m2 = new HashMap<String, String>();
			m2.put("title", "渝长燃气");
			m2.put("id", "5202");
			
			Map<String, String> m3 = new HashMap<String, String>();
			m3.put("title", "重庆燃气");
			m3.put("id", "5203");
			
			list.add(m1);
			list.add(m2);
			list.add(m3);
			
			SimpleAdapter zjAdapter = new SimpleAdapter(getBaseContext(), list, R.layout.yy_chooseinfo_item, new String[] { "title" }, new int[] { R.id.title });
			choose_listview.setAdapter(zjAdapter);
			load_progress.setVisibility(View.GONE);
			
		}

		// The vehicle codes are not contiguous (01, 02, 07, 08, 13, 15, 16) and are kept as
		// strings so the leading zeros survive in the result.
		if (type == TYPE_WEIZHANG) {
			Map<String, String> m1 = new HashMap<String, String>();
			m1.put("title", "大型汽车");
			m1.put("id", "01");
			
			Map<String, String> m2 = new HashMap<String, String>();
			m2.put("title", "小型汽车");
			m2.put("id", "02");
			
			Map<String, String> m3 = new HashMap<String, String>();
			m3.put("title", "两三轮摩托车");
			m3.put("id", "07");
			
			Map<String, String> m4 = new HashMap<String, String>();
			m4.put("title", "轻便摩托");
			m4.put("id", "08");
			
			Map<String, String> m5 = new HashMap<String, String>();
			m5.put("title", "农用运输车");
			m5.put("id", "13");
			
			Map<String, String> m6 = new HashMap<String, String>();
			m6.put("title", "挂车");
			m6.put("id", "15");
			
			Map<String, String> m7 = new HashMap<String, String>();
			m7.put("title", "教练车");
			m7.put("id", "16");
			
			list.add(m1);
			list.add(m2);
			list.add(m3);
			list.add(m4);
			list.add(m5);
			list.add(m6);
			list.add(m7);
			
			SimpleAdapter zjAdapter = new SimpleAdapter(getBaseContext(), list, R.layout.yy_chooseinfo_item, new String[] { "title" }, new int[] { R.id.title });
			choose_listview.setAdapter(zjAdapter);
			// The loading view is hidden only inside a matching branch; for an unmatched type it
			// keeps its layout visibility.
			load_progress.setVisibility(View.GONE);
			
		}

	}
}
