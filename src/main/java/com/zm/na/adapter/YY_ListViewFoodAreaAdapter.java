/*
 * Lists food areas and highlights the one selected in FoodFragment's static foodarea field with a
 * check image and a coloured name. When no area is selected, the entry whose id is the empty
 * string is highlighted instead. The selection is read from that shared field, not held by the
 * adapter.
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
import com.zm.na.bean.FoodArea;
import com.zm.na.fragment.FoodFragment;

import java.util.List;

/**
 * 美食区域显示
 */
public class YY_ListViewFoodAreaAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private int resource;
	private List<FoodArea> listItems;
	private Context context;

	public YY_ListViewFoodAreaAdapter(Context context, List<FoodArea> list,
			int resource) {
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
	 * Reads the shared static selection on every bind. After the selection changes, rows update
	 * only when the list is redrawn.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FoodArea fa = listItems.get(position);

		View view = listContainer.inflate(resource, null);
		ListItemView listItemView = new ListItemView();
		listItemView.name = (TextView) view.findViewById(R.id.name);
		listItemView.choose_img = (ImageView) view
				.findViewById(R.id.is_choose_img);
		listItemView.name.setText(fa.getName());

		// With no selection, fa.getId() must not be null here, or equals throws
		// NullPointerException.
		if (FoodFragment.foodarea == null) {
			if (fa.getId().equals("")) {
				listItemView.choose_img.setVisibility(View.VISIBLE);
				listItemView.name
						.setTextColor(0xff7800fe);
			}
		} else {
			// Comparison is by id string, so a different FoodArea object with the same id still
			// matches.
			if (FoodFragment.foodarea.getId().equals(fa.getId())) {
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
