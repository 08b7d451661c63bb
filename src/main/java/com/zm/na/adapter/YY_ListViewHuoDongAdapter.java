/*
 * Builds rows for a list of HuoDong events, each showing a picture, a title and a status line. The
 * constructor sets up one BitmapUtils loader that uses R.drawable.default_hd as both its
 * placeholder and its failure image. getView hands that loader each row's list image path. The
 * status line depends on getExpired: "0" gives a days-left label built from getGapDay, and any
 * other value gives a fixed ended label in a different text color.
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
import com.zm.na.bean.HuoDong;

import java.util.List;

public class YY_ListViewHuoDongAdapter extends BaseAdapter {
	private int resource;
	private List<HuoDong> listItems;
	private LayoutInflater listContainer;
	private Context context;
	private FragmentActivity activity;
	private BitmapUtils bu;
	 
	 
	public YY_ListViewHuoDongAdapter(Context context,FragmentActivity activity,List<HuoDong> list,int resource) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.resource = resource;
		listItems = list;
		
		this.activity = activity;
		// One loader is shared by every row of this adapter, so the default images configured here
		// apply to all pictures it displays.
		bu = new BitmapUtils(context);
		bu.configDefaultLoadingImage(R.drawable.default_hd);
		bu.configDefaultLoadFailedImage(R.drawable.default_hd);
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
			View view = listContainer.inflate(this.resource, null);
			HuoDong snapshot = listItems.get(position);
			listItemView.img = (ImageView) view.findViewById(R.id.hd_img);
			listItemView.title = (TextView) view.findViewById(R.id.hd_title);
			listItemView.time = (TextView) view.findViewById(R.id.hd_time);
			// The picture arrives after getView returns, and the default image shows until loading
			// finishes or fails.
			bu.display(listItemView.img, snapshot.getListImg());
			listItemView.title.setText(snapshot.getTitle());
			if(snapshot.getExpired().equals("0")){//未过期
				listItemView.time.setText("剩余"+snapshot.getGapDay()+"天");
			}else{//结束活动
				// The color is set only in the ended branch, so rows that have not expired keep
				// the layout's own text color.
				listItemView.time.setTextColor(0xff21bcb5);
				listItemView.time.setText("已结束");
			}
			return view;
	}
	
	static class ListItemView {
		public ImageView img;
		public TextView title;
		public TextView time;
	}

}
