/*
 * Shows a list of CheWei records, each row giving getTccmc as its title, getSys as its count text
 * and getCjsj behind a time label. The row layout comes from the caller as a resource id and must
 * contain views with the ids title, time and num. Each call to getView inflates a new row, fills
 * it and tags it with a holder of its three text views.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.bean.CheWei;

import java.util.List;

/**
 * 车位列表显示
 */
public class YY_ListViewCheWeiAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	/**
	 * Layout id inflated for every row; getView shows the child ids it must contain.
	 */
	private int resource;
	private FragmentActivity activity;
	private List<CheWei> listItems;
	private Context context;

	public YY_ListViewCheWeiAdapter(Context context, FragmentActivity activity,
			List<CheWei> list, int resource) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.resource = resource;
		this.listItems = list;
		this.activity = activity;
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
		ListItemView listItemView = new ListItemView();
		CheWei cw = listItems.get(position);
		// 自定义视图
		View view = listContainer.inflate(resource, null);
		listItemView.title = (TextView) view.findViewById(R.id.title);
		listItemView.time = (TextView) view.findViewById(R.id.time);
		listItemView.num = (TextView) view.findViewById(R.id.num);

		listItemView.title.setText(cw.getTccmc());
		listItemView.num.setText(cw.getSys());
		// The label is prefixed to the raw getCjsj value, so a null value prints as "时间：null"
		// through string concatenation.
		listItemView.time.setText("时间：" + cw.getCjsj());
		view.setTag(listItemView);
		return view;
	}

	/**
	 * Holds the three looked-up children of one row and is attached as that row's tag.
	 */
	static class ListItemView { // 自定义控件集合
		public TextView title;
		public TextView time;
		public TextView num;
	}
}
