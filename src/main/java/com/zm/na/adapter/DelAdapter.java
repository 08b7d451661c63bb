/*
 * Shows each TabEntity name in a del_item cell, and clear takes one tag out of the list the
 * adapter was given.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.entity.TabEntity;

import java.util.List;

/**
 * 编辑标签时的网格，点击一格删除该标签
 */
public class DelAdapter extends BaseAdapter {
	private Context context;
	private List<TabEntity> list;
	private LayoutInflater lf;

	public DelAdapter(Context context, List<TabEntity> list) {
		this.context = context;
		this.list = list;
		lf = LayoutInflater.from(this.context);
	}

	/**
	 * 删除成功后从列表中移除该位置的标签并刷新网格
	 */
	public void clear(int position) {
		// Changes the caller's own list, and later items shift up by one, so positions taken
		// before this call are stale afterwards.
		list.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes when an earlier item is removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells are reused, and only the name text is bound again.
		if (convertView == null) {
			convertView = lf.inflate(R.layout.del_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.del_item_name);
		name.setText(list.get(position).getName());
		return convertView;
	}
}
