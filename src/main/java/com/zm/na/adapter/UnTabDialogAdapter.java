/*
 * Shows TabEntity names, one per row, in an inflated row view that is reused when one is passed
 * in. refresh and add change the adapter's list in place and never call notifyDataSetChanged, so
 * the caller must notify afterwards for the list to redraw.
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
 * 收藏标签列表，每行显示一个标签名
 */
public class UnTabDialogAdapter extends BaseAdapter {
	private Context context;
	private List<TabEntity> list;
	private LayoutInflater lf;

	public UnTabDialogAdapter(Context context, List<TabEntity> list) {
		this.context = context;
		this.list = list;
		lf = LayoutInflater.from(this.context);
	}

	/**
	 * 清空后重新填充，调用者自己通知刷新
	 */
	public void refresh(List<TabEntity> temp) {
		// This clears the same list object that was passed to the constructor, so the caller's
		// list is emptied too.
		list.clear();
		add(temp);
	}

	public void add(List<TabEntity> temp) {
		// A null temp throws here.
		for (TabEntity x : temp) {
			list.add(x);
		}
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = lf.inflate(R.layout.untabdialog_item, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.untabdialog_item_name);
		name.setText(list.get(position).getName());
		return convertView;
	}
}
