/*
 * Lists restaurants from Food records, showing each one's name, description, price per person and
 * thumbnail. Thumbnails load through BitmapUtils, with yy_food_listitem_default as both the
 * loading image and the failure image. Rows are inflated anew each time from the caller's layout,
 * which must provide title, summary, capita, distance and thumbnails.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zm.na.R;
import com.zm.na.bean.Food;

import java.util.List;

/**
 * 美食列表原型
 */
public class YY_ListViewFoodAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private int resource;
	private FragmentActivity activity;
	private List<Food> listItems;
	private Context context;
	private BitmapUtils bu;

	public YY_ListViewFoodAdapter(Context context, FragmentActivity activity,
			List<Food> list, int resource) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.resource = resource;
		this.listItems = list;
		this.activity = activity;

		// Configured before any row is bound, so every display call uses these default images.
		bu = new BitmapUtils(context);
		// 设置加载图片
		bu.configDefaultLoadingImage(R.drawable.yy_food_listitem_default);
		// 加载失败图片
		bu.configDefaultLoadFailedImage(R.drawable.yy_food_listitem_default);
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Food food = listItems.get(position);
		View view = listContainer.inflate(resource, null);
		ListItemView listItemView = new ListItemView();
		listItemView.title = (TextView) view.findViewById(R.id.title);
		listItemView.summary = (TextView) view.findViewById(R.id.summary);
		listItemView.capita = (TextView) view.findViewById(R.id.capita);
		listItemView.distance = (TextView) view.findViewById(R.id.distance);
		listItemView.thumbnails = (ImageView) view
				.findViewById(R.id.thumbnails);

		listItemView.title.setText(food.getName());
		listItemView.summary.setText(food.getAboutus());
		// For a capita of 35 the text reads 人均：￥35; a null value prints as null.
		listItemView.capita.setText("人均：￥" + food.getCapita());
		// A single space keeps the distance field blank.
		listItemView.distance.setText(" ");
		// A null or empty logo address skips loading entirely. The thumbnail then stays as the
		// layout defines it rather than showing the configured default image.
		if (food.getLogoImg() != null && !food.getLogoImg().equals("")) {
			bu.display(listItemView.thumbnails, food.getLogoImg());
		}
		// 绑定数据
		view.setTag(listItemView);
		return view;
	}

	/**
	 * Looked-up children of one row, stored as its tag.
	 */
	static class ListItemView { // 自定义控件集合
		public TextView capita;
		public TextView distance;
		public ImageView thumbnails;
		public TextView title;
		public TextView summary;
	}
}
