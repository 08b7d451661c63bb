/*
 * Feeds a list view with map directory entries, one row per MapEntity showing a logo, name and
 * address, and opens MapDetailActivity with the entry's id and name when a row is tapped. Rows are
 * recycled through a ViewHolder kept in the view's tag. BitmapManager fetches the logo from the
 * server path in the entity, or the list_default drawable stands in when the entry has no logo
 * path. The clicked row's entity is found through a view-to-entity map that is filled on every
 * bind.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.activity.MapDetailActivity;
import com.zm.na.entity.MapEntity;
import com.zm.na.util.BitmapManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapDirAdapter extends BaseAdapter{

	private Context context;
	private List<MapEntity> list;
	private Bundle bundle;
	private Intent intent;
	private MapEntity entity;
	/**
	 * Links each row view to the entity last bound to it. getView overwrites the entry when a view
	 * is recycled, so the click handler finds the row's current entity. The shared entity field
	 * cannot serve here, since it holds whichever row was bound last.
	 */
	private Map<View, MapEntity> map=new HashMap<View, MapEntity>();
	private BitmapManager manager; //加载图片的类
	static class ViewHolder{
		ImageView img;
		TextView title;
		TextView intro;
		TextView biao;
	}
	
	//构造方法
	public MapDirAdapter(Context context,List<MapEntity> list) {
		super();
		this.context = context;
		this.list = list;
		// The bundle and intent are created once and reused by every click, and each click
		// overwrites the id and title keys before starting the activity.
		this.bundle=new Bundle();
		this.intent=new Intent(context, MapDetailActivity.class);
		manager=new BitmapManager(BitmapFactory.decodeResource(
				context.getResources(), R.drawable.list_default));
	}
	
	//append mapdir item data
	public void add(List<MapEntity> temp){
		// Appends without notifying the view, so the new rows only appear after
		// notifyDataSetChanged is called.
		for(MapEntity x:temp){
			list.add(x);
		}
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		LayoutInflater lf=LayoutInflater.from(context);
		if(convertView==null){
			convertView=lf.inflate(R.layout.mapdir_item, null);
			holder=new ViewHolder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.mapdir_item_img);
			holder.title = (TextView) convertView
					.findViewById(R.id.mapdir_item_title);
			holder.intro = (TextView) convertView
					.findViewById(R.id.mapdir_item_intro);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		entity=list.get(position);

		if(!entity.getLogoImg().equals("")){
			manager.loadBitmap("http://app.example:7080/" + entity.getLogoImg(), holder.img,
					BitmapFactory.decodeResource(context.getResources(),
							R.drawable.list_default), 120, 80);
		}
		else{
			holder.img.setImageDrawable(null);
			holder.img.setBackgroundResource(R.drawable.list_default);
		}
		holder.title.setText(entity.getName());
		holder.intro.setText(entity.getAddress());

		map.put(convertView, entity);
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				bundle.putString("id", ((MapEntity)map.get(arg0)).getId());
				bundle.putString("title",((MapEntity)map.get(arg0)).getName());
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}

}
