/*
 * Lists food categories and marks the one held in FoodFragment's static foodcategor field with a
 * check image and a coloured name. While that field is null, the category whose id is the empty
 * string is marked instead. Every row is inflated fresh, so unselected rows keep the layout's
 * default look.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.bean.FoodCategory;
import com.zm.na.fragment.FoodFragment;

import java.util.List;

/**
 * 类别
 */
public class YY_ListViewFoodCategoryAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private int resource;
	private List<FoodCategory> listItems;
	private Context context;

	public YY_ListViewFoodCategoryAdapter(Context context,
			List<FoodCategory> list, int resource) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.resource = resource;
		this.listItems = list;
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

	/**
	 * The selection is read from the shared static field each time a row is bound, so the marks
	 * follow that field as of the last redraw.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FoodCategory fa = listItems.get(position);

		View view = listContainer.inflate(resource, null);
		ListItemView listItemView = new ListItemView();
		listItemView.name = (TextView) view.findViewById(R.id.name);
		listItemView.choose_img = (ImageView) view
				.findViewById(R.id.is_choose_img);
		listItemView.name.setText(fa.getName());
		// With nothing selected, only a category whose id equals "" is marked, and a null id here
		// throws NullPointerException.
		if (FoodFragment.foodcategor == null) {
			if (fa.getId().equals("")) {
				listItemView.choose_img.setVisibility(View.VISIBLE);
				listItemView.name
						.setTextColor(0xff7800fe);
			}
		} else {
			// Matches on the id string rather than object identity, so a category rebuilt from
			// fresh data still shows as selected.
			if (FoodFragment.foodcategor.getId().equals(fa.getId())) {
				listItemView.choose_img.setVisibility(View.VISIBLE);
				listItemView.name
						.setTextColor(0xff7800fe);
			}
		}

		// 绑定数据
		view.setTag(listItemView);
		return view;
	}

	static class ListItemView { // 自定义控件集合
		public TextView name;
		public ImageView choose_img;
	}

}
