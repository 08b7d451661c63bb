/*
 * Lists a submitted post followed by its replies as text rows, inflating a row layout once and
 * then reusing it through convertView. Row 0 is titled from the static SpeakDetailActivity.tag:
 * the value 1 picks one label, and any other value picks the other. Every later row is titled as a
 * reply.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.activity.SpeakDetailActivity;

import java.util.List;

/**
 * 发言/爆料详情：第一行是用户提交的内容，第二行是回复
 */
public class SpeakDetailAdapter extends BaseAdapter {
	private List<String> list;
	private LayoutInflater lf;

	public SpeakDetailAdapter(List<String> list, Context context) {
		this.list = list;
		lf = LayoutInflater.from(context);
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
			convertView = lf.inflate(R.layout.speakdetail_item, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.speakdetail_item_title);
		TextView content = (TextView) convertView.findViewById(R.id.speakdetail_item_content);
		// Only position 0 gets the submitter's title, so the user's own text must come first in
		// the list.
		if (position == 0) {
			title.setText(SpeakDetailActivity.tag == 1 ? "我的爆料" : "我的发言");
		} else {
			title.setText("回复");
		}
		content.setText(list.get(position));
		return convertView;
	}
}
