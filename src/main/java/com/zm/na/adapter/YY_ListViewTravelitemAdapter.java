/*
 * Renders each Travel as a cell showing its name and logo image. The image is loaded through
 * xUtils BitmapUtils, which shows a default picture while loading and on failure. Tapping a cell
 * starts YY_TravelDetail with that Travel as the "travel" extra.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zm.na.R;
import com.zm.na.activity.YY_TravelDetail;
import com.zm.na.bean.Travel;

import java.util.List;

/**
 * 今日推荐景点的一格：图片和名称，点击进入景点详情
 */
public class YY_ListViewTravelitemAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	/**
	 * This layout id is inflated for every cell, so it must contain the item_img and title views.
	 */
	private int resource;
	private FragmentActivity activity;
	private List<Travel> listItems;
	private BitmapUtils bu;

	public YY_ListViewTravelitemAdapter(Context context, FragmentActivity activity,
			List<Travel> listItems, int resource) {
		listContainer = LayoutInflater.from(context);
		this.resource = resource;
		this.listItems = listItems;
		this.activity = activity;
		// There is one loader per adapter, so both default images apply to every cell.
		bu = new BitmapUtils(context);
		bu.configDefaultLoadingImage(R.drawable.lv_item_default);
		bu.configDefaultLoadFailedImage(R.drawable.lv_item_default);
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Travel travel = listItems.get(position);
		// convertView is ignored and a new view is inflated on every call, which matches
		// YY_ListViewTravelAdapter always passing null.
		View view = listContainer.inflate(resource, null);
		ImageView img = (ImageView) view.findViewById(R.id.item_img);
		TextView name = (TextView) view.findViewById(R.id.title);
		name.setText(travel.getName());
		bu.display(img, travel.getLogoImg());
		// The listener captures this position's travel, so each cell opens its own detail.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, YY_TravelDetail.class);
				intent.putExtra("travel", travel);
				activity.startActivity(intent);
			}
		});
		return view;
	}
}
