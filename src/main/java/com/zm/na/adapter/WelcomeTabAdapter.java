/*
 * Shows tag strings as centered, padded TextViews, one per row, and reuses a recycled view when
 * one is given. add and delete change the list shared with the caller without notifying, so the
 * caller must refresh the view.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 个人标签的适配器: 与调用者共用同一个标签列表
 */
public class WelcomeTabAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mList;

	public WelcomeTabAdapter(Context context, List<String> list) {
		this.mContext = context;
		this.mList = list;
	}

	public void add(String tab) {
		mList.add(tab);
	}

	public void delete(String tab) {
		// remove(Object) drops only the first equal string. A tag that is not in the list is
		// ignored.
		mList.remove(tab);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		TextView text = (TextView) view;
		if (text == null) {
			text = new TextView(mContext);
			text.setGravity(Gravity.CENTER);
			text.setPadding(8, 8, 8, 8);
		}
		text.setText(mList.get(position));
		return text;
	}
}
