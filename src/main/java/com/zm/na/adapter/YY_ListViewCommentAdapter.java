/*
 * Lists comments, filling a layout supplied by the caller with each comment's user name, creation
 * date and text. The avatar ImageView is looked up and kept in the holder but gets no image here,
 * so it shows whatever the layout defines. Each row is inflated fresh and tagged with its holder.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zm.na.R;
import com.zm.na.bean.Comment;

import java.util.List;

/**
 * 评论列表
 */
public class YY_ListViewCommentAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	/**
	 * Must contain the ids tx, name, time and content. A missing text id makes findViewById return
	 * null, and the setText call then throws.
	 */
	private int resource;
	private FragmentActivity activity;
	private List<Comment> listItems;
	private Context context;
	private BitmapUtils bu;

	public YY_ListViewCommentAdapter(Context context,
			FragmentActivity activity, List<Comment> list, int resource) {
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

	/**
	 * Each call inflates a new row, so no text carries over from another position. The holder is
	 * tagged onto the row for any code that reads it later.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Comment comm = listItems.get(position);
		View view = listContainer.inflate(resource, null);
		ListItemView listItemView = new ListItemView();
		listItemView.tx = (ImageView) view.findViewById(R.id.tx);
		listItemView.name = (TextView) view.findViewById(R.id.name);
		listItemView.time = (TextView) view.findViewById(R.id.time);
		listItemView.content = (TextView) view.findViewById(R.id.content);

		listItemView.name.setText(comm.getUsername());
		// The value of getCreateDate is shown exactly as given, with no date formatting applied.
		listItemView.time.setText(comm.getCreateDate());
		listItemView.content.setText(comm.getContent());

		// 绑定数据
		view.setTag(listItemView);
		return view;
	}

	static class ListItemView { // 自定义控件集合
		public ImageView tx;
		public TextView name;
		public TextView time;
		public TextView content;
	}
}
