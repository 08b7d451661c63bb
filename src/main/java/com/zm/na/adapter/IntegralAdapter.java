/*
 * Lists score records, each with its date and a signed score under the same title text, in
 * alternating row colours.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.entity.IntegralEntity;

import java.util.List;

public class IntegralAdapter extends BaseAdapter {
	private Context mContext;
	private List<IntegralEntity> mList;
	private LayoutInflater mInflater;

	public IntegralAdapter(Context mContext, List<IntegralEntity> mList) {
		this.mContext = mContext;
		this.mList = mList;
		this.mInflater = LayoutInflater.from(this.mContext);
	}

	/**
	 * Appends to the shared list and notifies at once, so the view redraws after each batch.
	 */
	public void add(List<IntegralEntity> temp) {
		for (IntegralEntity entity : temp) {
			mList.add(entity);
		}
		this.notifyDataSetChanged();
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
		if (view == null) {
			view = mInflater.inflate(R.layout.integral_item, null);
		}
		TextView title = (TextView) view.findViewById(R.id.integral_item_title);
		TextView time = (TextView) view.findViewById(R.id.integral_item_time);
		TextView score = (TextView) view.findViewById(R.id.integral_item_score);
		IntegralEntity entity = mList.get(position);

		time.setText(entity.getCreateDate());
		System.out.println(entity.getScore());
		// Non-negative scores get an explicit plus sign, while negative ones already carry a
		// minus. For example, 5 shows "+5", 0 shows "+0" and -3 shows "-3".
		if (entity.getScore() >= 0) {
			score.setText("+" + entity.getScore());
		} else {
			score.setText("" + entity.getScore());
		}
		title.setText("发言");
		// Even rows take the lighter colour and odd rows the darker one.
		if (position % 2 == 0) {
			view.setBackgroundColor(0xfffeeed5);
		} else {
			view.setBackgroundColor(0xfffcd496);
		}
		return view;
	}

}
