/*
 * Lists sort choices as text rows and marks the current one by showing its check image and
 * recolouring its name. The selection is read from the static YY_TravelList.foodorderby instead of
 * being stored here, so a row reflects a change only when it is rebuilt. Each getView call
 * inflates a new row.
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
import com.zm.na.activity.YY_TravelList;
import com.zm.na.bean.FoodOrderby;

import java.util.List;

public class YY_ListViewTravelOrderbyAdapter extends BaseAdapter {
	private int resource;
	private List<FoodOrderby> listItems;
	private LayoutInflater listContainer;
	private Context context;
	static class ListItemView {
		public TextView name;
		public ImageView choose_img;
	}
	
	public YY_ListViewTravelOrderbyAdapter(Context context,
			List<FoodOrderby> listItems, int resource) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.resource = resource;
		this.listItems = listItems;
	}
	
	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FoodOrderby fo = listItems.get(position);
		ListItemView listItemView = null;
		convertView = listContainer.inflate(resource, null);
		listItemView = new ListItemView();
		listItemView.name = (TextView) convertView.findViewById(R.id.name);
		listItemView.choose_img = (ImageView) convertView
				.findViewById(R.id.is_choose_img);
		listItemView.name.setText(fo.getName());
		// With no selection yet, the entry whose key is the empty string counts as the default and
		// is highlighted, and a null key would throw here. Once something is selected, rows match
		// by name, so two entries with equal names would both be marked.
		if (YY_TravelList.foodorderby == null) {
			if (fo.getKey().equals("")) {
				listItemView.choose_img.setVisibility(View.VISIBLE);
				listItemView.name.setTextColor(0xff7800fe);
			}
		} else {
			if (YY_TravelList.foodorderby.getName().equals(fo.getName())) {
				listItemView.choose_img.setVisibility(View.VISIBLE);
				listItemView.name.setTextColor(0xff7800fe);
			}
		}
		convertView.setTag(listItemView);
		return convertView;
	}
}
