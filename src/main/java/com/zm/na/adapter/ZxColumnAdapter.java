/*
 * Shows an array of column titles, one text row per entry built from the zx_item layout, with the
 * first title greyed out. The array can be replaced through setAdapter.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zm.na.R;

public class ZxColumnAdapter extends BaseAdapter {
	private Context context;
	private String[] titles;

	public ZxColumnAdapter(Context ctx, String[] readData) {
		this.context = ctx;
		titles = readData;
	}

	/**
	 * Only the array reference is replaced. Rows change once the caller triggers
	 * notifyDataSetChanged(), and a null array makes getCount throw.
	 */
	public void setAdapter(String[] readData) {
		titles = readData;
	}

	@Override
	public int getCount() {
		return titles.length;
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
	public View getView(int index, View view, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view1 = inflater.inflate(R.layout.zx_item, null);
		TextView title = (TextView) view1.findViewById(R.id.column_title);
		title.setText(titles[index]);
		// Only position 0 is greyed. Every row is inflated fresh, so the grey never carries over
		// to another position.
		if (index == 0){
			title.setTextColor(Color.GRAY);
		}
		return view1;
	}

}
