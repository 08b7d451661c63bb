/*
 * Shows a food gallery as a grid of images, one cell per FoodGallery, each loaded from getPath by
 * BitmapUtils. The cells show yy_food_listitem_default while loading and when loading fails. Every
 * cell is given the full column width and a fixed height derived from 150.0F.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.zm.na.R;
import com.zm.na.bean.FoodGallery;
import com.zm.na.util.DisplayUtils;

import java.util.List;

/**
 * 显示美食图册
 */
public class YY_ListViewFoodGridAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private int resource;
	private List<FoodGallery> listItems;
	private FragmentActivity activity;
	private Context context;
	private BitmapUtils bu;

	public YY_ListViewFoodGridAdapter(Context context,
			FragmentActivity activity, List<FoodGallery> list, int resource) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.resource = resource;
		this.listItems = list;
		this.activity = activity;
		bu = new BitmapUtils(context);
		// 设置加载图片
		bu.configDefaultLoadingImage(R.drawable.yy_food_listitem_default);
		// 加载失败图片
		bu.configDefaultLoadFailedImage(R.drawable.yy_food_listitem_default);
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
		FoodGallery fg = listItems.get(position);

		View view = listContainer.inflate(resource, null);
		ListItemView listItemView = new ListItemView();
		listItemView.img = (ImageView) view.findViewById(R.id.gridview_img);
		// The width fills the column, and the height is DisplayUtils.dip2px(150.0F, context). The
		// cell was inflated without a parent, so its layout's own params were not applied, and
		// these are the params the grid uses.
		android.widget.AbsListView.LayoutParams param = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(150.0F, context));
		view.setLayoutParams(param);
		// The image loads asynchronously, so the cell shows the default image until the bitmap
		// arrives.
		bu.display(listItemView.img, fg.getPath());
		// 绑定数据
		view.setTag(listItemView);
		return view;
	}

	/**
	 * Holder with the cell's single image view, tagged onto the cell.
	 */
	static class ListItemView { // 自定义控件集合
		public ImageView img;
	}
}
