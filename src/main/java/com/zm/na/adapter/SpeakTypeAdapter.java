/*
 * Feeds the entries of a CompanyDirEntity's content list to a spinner, one row per entry, showing
 * each entry's name. Count, item lookup and row text all index the same getContent() list by
 * position. BaseAdapter's drop-down rows come from getView as well, so the closed spinner and its
 * open list share one layout.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.entity.CompanyDirEntity;
import com.zm.na.entity.CompanyEntity;

/**
 * 随手拍分类展示的适配器步类
 * 
 */
public class SpeakTypeAdapter extends BaseAdapter implements SpinnerAdapter {

	private Context mContext;
	private CompanyDirEntity mDirEntity;
	private LayoutInflater inflater;

	/**
	 * The inflater is built once from the context and reused for every row.
	 */
	public SpeakTypeAdapter(Context context, CompanyDirEntity dir) {
		this.mContext = context;
		this.mDirEntity = dir;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mDirEntity.getContent().size();
	}

	@Override
	public Object getItem(int position) {
		return mDirEntity.getContent().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses convertView when the widget hands one back and inflates speak_type_item only
	 * otherwise. The title is set on every call, so a recycled row never keeps an earlier name.
	 * Each content entry is cast to CompanyEntity, so the list must hold only that type or the
	 * cast throws ClassCastException.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.speak_type_item, null);
		}
		TextView title = (TextView) convertView
				.findViewById(R.id.speak_type_item_title);
		title.setText(((CompanyEntity) mDirEntity.getContent().get(position)).getName());
		return convertView;
	}

}
