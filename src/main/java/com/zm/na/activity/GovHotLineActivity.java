/*
 * Shows a grid of nine service tiles and opens a screen for the tapped one. initImageItem builds
 * the tile list, each map holding an image resource under "img" and a label under "text".
 * SimpleAdapter binds those to each item's image and title views. The tapped position goes to
 * starts, whose switch cases must follow the list order. Tiles 2 to 7 open TempActivity with a url
 * and title extra; tiles 0, 1 and 8 open their own activities.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.zm.na.R;

import java.util.ArrayList;
import java.util.HashMap;

public class GovHotLineActivity extends Activity implements OnClickListener {
	private GridView mGridView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab4);
		this.mGridView = (GridView) findViewById(R.id.conv_gridview);
		// A transparent selector removes the default highlight drawn behind a pressed or focused
		// tile.
		this.mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		// The from and to arrays pair up by index: "img" goes to conv_item_img and "text" goes to
		// conv_item_title.
		this.mGridView.setAdapter(new SimpleAdapter(this, initImageItem(), R.layout.conv_item, new String[] { "img", "text" }, new int[] {
				R.id.conv_item_img, R.id.conv_item_title }));
		findViewById(R.id.conv_back).setOnClickListener(this);
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				starts(position);
			}
		});

	}

	/**
	 * The add order fixes each tile's position, and starts reads that position. Inserting a tile
	 * shifts every later case, so the switch must be renumbered with it.
	 */
	public ArrayList<HashMap<String, Object>> initImageItem() {
		ArrayList<HashMap<String, Object>> imageItem = new ArrayList<HashMap<String, Object>>();

		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("img", R.drawable.person_collect);
		map1.put("text", "我的收藏");
		imageItem.add(map1);

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("img", R.drawable.tab5_app);
		map.put("text", "我的应用");
		imageItem.add(map);

		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("img", R.drawable.shui);
		map2.put("text", "水费查询");
		imageItem.add(map2);

		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("img", R.drawable.dian);
		map3.put("text", "电费查询");
		imageItem.add(map3);

		HashMap<String, Object> map4 = new HashMap<String, Object>();
		map4.put("img", R.drawable.qi);
		map4.put("text", "气费查询");
		imageItem.add(map4);

		HashMap<String, Object> map5 = new HashMap<String, Object>();
		map5.put("img", R.drawable.person_violation);
		map5.put("text", "违章查询");
		imageItem.add(map5);

		HashMap<String, Object> map6 = new HashMap<String, Object>();
		map6.put("img", R.drawable.shebao);
		map6.put("text", "社保查询");
		imageItem.add(map6);

		HashMap<String, Object> map7 = new HashMap<String, Object>();
		map7.put("img", R.drawable.gojj);
		map7.put("text", "公积金");
		imageItem.add(map7);

		// Ninth tile, position 8, handled by case 8 in starts.
		HashMap<String, Object> map8 = new HashMap<String, Object>();
		map8.put("img", R.drawable.gojj);
		map8.put("text", "互动");
		imageItem.add(map8);

		return imageItem;
	}

	/**
	 * Maps a grid position to a target screen. A position with no case falls through the switch
	 * and opens nothing.
	 */
	public void starts(int position) {
		switch (position) {
		case 0:
			Intent collect = new Intent(GovHotLineActivity.this, MyCollectActivity.class);
			// Started for a result with request code 1; the other tiles use plain startActivity.
			startActivityForResult(collect, 1);
			break;
		case 1:
			Intent it4 = new Intent(GovHotLineActivity.this, MyAppActivity.class);
			startActivity(it4);
			break;
		case 2:
			// Cases 2 to 7 share one pattern: a Bundle with "url" and "title" extras attached to
			// an Intent for TempActivity. Only the two strings differ.
			Intent mIntent2 = new Intent(GovHotLineActivity.this, TempActivity.class);
			Bundle tempUrl6 = new Bundle();
			tempUrl6.putString("url", "http://liveapp.online.cq.cn/cha_shui.aspx");
			tempUrl6.putString("title", "水费查询");
			mIntent2.putExtras(tempUrl6);
			startActivity(mIntent2);
			break;
		case 3:
			Intent mIntent3 = new Intent(GovHotLineActivity.this, TempActivity.class);
			Bundle tempUrl7 = new Bundle();
			tempUrl7.putString("url", "http://liveapp.online.cq.cn/cha_dian.aspx");
			tempUrl7.putString("title", "电费查询");
			mIntent3.putExtras(tempUrl7);
			startActivity(mIntent3);
			break;
		case 4:
			Intent mIntent5 = new Intent(GovHotLineActivity.this, TempActivity.class);
			Bundle tempUrl8 = new Bundle();
			tempUrl8.putString("url", "http://liveapp.online.cq.cn/cha_qi.aspx");
			tempUrl8.putString("title", "气费查询");
			mIntent5.putExtras(tempUrl8);
			startActivity(mIntent5);
			break;
		case 5:
			Intent mIntent6 = new Intent(GovHotLineActivity.this, TempActivity.class);
			Bundle tempUrl9 = new Bundle();
			tempUrl9.putString("url", "http://www.cqjg.gov.cn/DriverFind.html");
			tempUrl9.putString("title", "违章查询");
			mIntent6.putExtras(tempUrl9);
			startActivity(mIntent6);
			break;
		case 6:
			Intent mIntent7 = new Intent(GovHotLineActivity.this, TempActivity.class);
			Bundle tempUrl10 = new Bundle();
			tempUrl10.putString("url", "http://www.cqldbz.gov.cn:9001/ggfw/");
			tempUrl10.putString("title", "社保查询");
			mIntent7.putExtras(tempUrl10);
			startActivity(mIntent7);
			break;
		case 7:
			Intent mIntent8 = new Intent(GovHotLineActivity.this, TempActivity.class);
			Bundle tempUrl11 = new Bundle();
			tempUrl11.putString("url", "http://www.cqgjj.cn/html/user/login.html?UserType=gr");
			tempUrl11.putString("title", "公积金查询");
			mIntent8.putExtras(tempUrl11);
			startActivity(mIntent8);
			break;
		// Ninth tile, added last in initImageItem.
		case 8: // 互动
			Intent mIntent12 = new Intent(GovHotLineActivity.this, HudongActivity.class);
			startActivity(mIntent12);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back view is registered with this listener; grid taps go through the item
		// listener instead.
		switch (v.getId()) {
		case R.id.conv_back:
			this.finish();
			break;
		}
	}

}
