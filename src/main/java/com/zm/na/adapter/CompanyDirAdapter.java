/*
 * Lists companies with a name, an intro and a logo, and opens a company detail screen on a row
 * tap, passing the company's id and name. Logos are fetched from the server through a
 * BitmapManager at 80 by 120. A bundled default logo is shown while a logo loads, when none is
 * set, or when loading throws.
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
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.activity.CompanyDetailActivity;
import com.zm.na.entity.CompanyEntity;
import com.zm.na.util.BitmapManager;

import java.util.List;

public class CompanyDirAdapter extends BaseAdapter{
	private List<CompanyEntity> list;
	private Context context;
	private BitmapManager manager;
	private LayoutInflater inflater;
	
	
	public CompanyDirAdapter(Context context, List<CompanyEntity> list) {
		this.context = context;
		this.list = list;
		manager = new BitmapManager();
		this.inflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * Clears and refills the shared list without calling notifyDataSetChanged, so the caller must
	 * notify before the view redraws.
	 */
	public void update(List<CompanyEntity> temp){
		list.clear();
		add(temp);
	}
	
	public void add(List<CompanyEntity> temp){
		for (CompanyEntity entity : temp) {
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
		if(view== null){
			view = inflater.inflate(R.layout.company_dir_item, null);
		}
		TextView title = (TextView) view.findViewById(R.id.company_dir_item_title);
		TextView intro = (TextView) view.findViewById(R.id.company_dir_item_intro);
		ImageView logo = (ImageView) view.findViewById(R.id.company_dir_item_logo);
		final CompanyEntity entity = list.get(position);
		
		title.setText(entity.getName());
		intro.setText("    "+entity.getGuideRead());
		// An empty logo path skips the download. The drawable is cleared so that a recycled row
		// shows only the default background. getLogo must not return null here.
		if(entity.getLogo().equals("")){
			logo.setImageDrawable(null);
			logo.setBackgroundResource(R.drawable.company_logo);
		}else{
			try {
				// The logo path is appended to the fixed server base address. The default bitmap
				// is decoded from resources again on every bind.
				manager.loadBitmap("http://app.portal.example:7080/" + entity.getLogo(), logo, BitmapFactory.decodeResource(context.getResources(),R.drawable.company_logo), 80, 120);
			} catch (Exception e) {
				// If loading throws, the default logo is set as the background instead.
				e.printStackTrace();
				logo.setBackgroundResource(R.drawable.company_logo);
			}
		}
		
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The context must be an Activity. The detail screen is started with request code
				// 1.
				Intent it = new Intent(context,CompanyDetailActivity.class);
				Bundle bundle = new Bundle();
				System.out.println(entity.getId());
				bundle.putString("id", entity.getId());
				bundle.putString("name", entity.getName());
				it.putExtras(bundle);
				((Activity) context).startActivityForResult(it, 1);
			}
		});
		return view;
	}

}
