/*
 * Groups the cells of another adapter into list rows of numColumns equal-width cells. Each row is
 * built fresh, asking the inner adapter for each cell's view with no view to recycle. Empty Views
 * fill out the last row.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * 把一个逐格的适配器按列数排成列表的行，每行numColumns格
 */
public class YY_ListViewTravelAdapter extends BaseAdapter {
	private Context context;
	private BaseAdapter itemAdapter;
	private int numColumns = 1;

	public YY_ListViewTravelAdapter(Context context, BaseAdapter itemAdapter) {
		this.context = context;
		this.itemAdapter = itemAdapter;
	}

	public void setNumColumns(int numColumns) {
		this.numColumns = numColumns;
	}

	@Override
	public int getCount() {
		// This is ceiling division: 7 cells in 3 columns give (7+2)/3 = 3 rows. numColumns must
		// not be 0.
		return (itemAdapter.getCount() + numColumns - 1) / numColumns;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		for (int i = 0; i < numColumns; i++) {
			// For example, row 2 with 3 columns covers cells 6, 7 and 8.
			int index = position * numColumns + i;
			View cell;
			if (index < itemAdapter.getCount()) {
				cell = itemAdapter.getView(index, null, row);
			} else {
				// 最后一行不满时用空白占位，保持各格等宽
				cell = new View(context);
			}
			row.addView(cell, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
		return row;
	}
}
