/*
 * Fills a grid or list with app entries. Each row shows the app's name and an icon that
 * BitmapManager loads from the server path in the entity, with list_default as the placeholder.
 * New entries are appended through add, which also refreshes the view.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.entity.MyAppEntity;
import com.zm.na.util.BitmapManager;

import java.util.List;

public class MyAppAdapter extends BaseAdapter{
	private List<MyAppEntity> mList;
	private BitmapManager manager;
	private Context mContext;
	private LayoutInflater lf;

	public MyAppAdapter(List<MyAppEntity> list,Context c){
		this.mList=list;
		this.mContext=c;
		lf=LayoutInflater.from(mContext);
		manager=new BitmapManager();
	}

	public void add(List<MyAppEntity> temp){
		for(MyAppEntity x:temp){
			mList.add(x);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is kept, so the image and title views are looked up again on every bind.
		if(convertView==null){
			convertView=lf.inflate(R.layout.myapp_item, null);
		}

		MyAppEntity temp=mList.get(position);

		ImageView img=(ImageView)convertView.findViewById(R.id.myapp_item_img);
		TextView tv=(TextView)convertView.findViewById(R.id.myapp_item_title);
		tv.setText(temp.getName());
		// The icon is requested even when the image path is empty, and the placeholder is decoded
		// anew on each call.
		manager.loadBitmap("http://app.example:7080/"+temp.getAppImg(), img, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.list_default),146,146);
		return convertView;
	}
}
