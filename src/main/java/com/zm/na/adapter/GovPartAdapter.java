/*
 * Shows government categories as rows, each with a category image, a name and, when the category
 * carries an article (getGov is non-null), that article's title and intro. Rows alternate between
 * two background colours and matching more-icons by position. Three click targets are bound on
 * every call: the icon opens the category's directory screen, while the image and the info area
 * open the article's detail screen, and neither does anything when there is no article. The
 * context must be an Activity, since each tap starts a screen with request code 1.
 */
package com.zm.na.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.activity.GoveDetailActivity;
import com.zm.na.activity.GoveDirActivity;
import com.zm.na.entity.GoveEntity;
import com.zm.na.util.BitmapManager;

import java.util.List;

public class GovPartAdapter extends BaseAdapter{
	private Context context;
	private List<GoveEntity> list;
	private LayoutInflater lf;
	private BitmapManager manager;
	
	
	public GovPartAdapter(Context context, List<GoveEntity> list) {
		this.context = context;
		this.list = list;
		this.lf = LayoutInflater.from(this.context);
		manager = new BitmapManager();
	}
	
	/**
	 * Appends to the shared list without notifying, so the caller must call notifyDataSetChanged.
	 */
	public void add(List<GoveEntity> temp) {
		for (GoveEntity entity : temp) {
			list.add(entity);
		}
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
	public View getView(int position, View view, ViewGroup parent) {
		if(view == null){
			// Categories reuse the news head item layout.
			view = lf.inflate(R.layout.news_head_item, null);
		}
		ImageView img = (ImageView) view.findViewById(R.id.news_head_item_img);
		TextView name = (TextView) view.findViewById(R.id.news_head_item_name);
		TextView intro = (TextView) view.findViewById(R.id.news_head_item_intro);
		TextView title = (TextView) view.findViewById(R.id.news_head_item_title);
		ImageView icon = (ImageView) view.findViewById(R.id.news_head_item_icon);
		RelativeLayout info = (RelativeLayout) view.findViewById(R.id.news_head_item_info);
		
		final GoveEntity entity = list.get(position);
		
		name.setText(entity.getName());
		// getCategoryImg must not be null. An empty string falls back to the default image, and
		// the drawable is cleared so that a recycled row shows no stale picture.
		if(!entity.getCategoryImg().equals("")){
			manager.loadBitmap("http://app.portal.example:7080/" + entity.getCategoryImg(), img, BitmapFactory.decodeResource(context.getResources(),R.drawable.list_default), 140, 104);
		}else{
			img.setImageDrawable(null);
			img.setBackgroundResource(R.drawable.list_default);
		}
		// The article title and intro are shown only when the category has an article.
		if(entity.getGov()!=null){
			intro.setText("        "+entity.getGov().getGuideRead());
			title.setText(entity.getGov().getTitle());
			title.setTextSize(18f);
			intro.setTextColor(0xff7b7b7b);
		}else{
			// Clearing both texts stops a recycled row from showing the previous category's
			// article.
			intro.setText("");
			title.setText("");
		}
		
		// Even positions take the tinted background and the news_more icon, and odd ones take
		// white and news_more_s; for example, position 3 is white.
		if(position%2 == 0){
			view.setBackgroundColor(0xfff2dbb9);
			icon.setBackgroundResource(R.drawable.news_more);
		}else{
			view.setBackgroundColor(0xffffffff);
			icon.setBackgroundResource(R.drawable.news_more_s);
		}
		
		icon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the directory for this category, passing the category's own id rather than
				// the article's id.
				Intent it = new Intent(context,GoveDirActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", entity.getId());
				bundle.putString("name", entity.getName());
				it.putExtras(bundle);
				((Activity) context).startActivityForResult(it, 1);
			}
		});
		img.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// a category without an article has nothing to open
				if(entity.getGov() == null){
					return;
				}
				Intent it = new Intent(context,GoveDetailActivity.class);
				Bundle bundle = new Bundle();
				// Sends the article's id, with the category name as the detail screen's f_title.
				bundle.putString("id", entity.getGov().getId());
				bundle.putString("f_title", entity.getName());
				it.putExtras(bundle);
				((Activity) context).startActivityForResult(it, 1);
			}
		});
		// The info listener is set only for a category with an article and is removed otherwise,
		// so a recycled row never keeps a listener that points at another row's article.
		if(entity.getGov()!=null){
		info.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(context,GoveDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", entity.getGov().getId());
				bundle.putString("f_title", entity.getName());
				it.putExtras(bundle);
				((Activity) context).startActivityForResult(it, 1);
			}
		});
		}else{
			info.setOnClickListener(null);
		}
		return view;
	}

}
