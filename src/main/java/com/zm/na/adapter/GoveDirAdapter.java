/*
 * Lists the child items of one directory as rows with a title and an optional intro in alternating
 * colours. A tap opens either the government or the news detail screen, as chosen by the type
 * passed to the constructor. The f_title given at construction is forwarded to every detail screen
 * opened from this list.
 */
package com.zm.na.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.activity.GoveDetailActivity;
import com.zm.na.activity.NewsDetailActivity;
import com.zm.na.entity.GoveChild;

import java.util.List;

public class GoveDirAdapter extends BaseAdapter{
	private Context context;
	private List<GoveChild> list;
	private LayoutInflater lf;
	private String type;
	private String f_title;
	
	/**
	 * type chooses the detail screen on a tap, and f_title is passed to that screen as its
	 * "f_title".
	 */
	public GoveDirAdapter(Context context, List<GoveChild> list,String type,String f_title) {
		this.context = context;
		this.list = list;
		this.lf = LayoutInflater.from(this.context);
		this.type = type;
		this.f_title = f_title;
	}
	
	/**
	 * Clears and refills the shared list. Nothing here notifies the view, so the caller must do
	 * it.
	 */
	public void reflash(List<GoveChild> temp){
		list.clear();
		add(temp);
	}
	
	public void add(List<GoveChild> temp) {
		for (GoveChild entity : temp) {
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
			view = lf.inflate(R.layout.gove_dir_item, null);
		}
		TextView title = (TextView) view.findViewById(R.id.gove_dir_item_title);
		TextView intro = (TextView) view.findViewById(R.id.gove_dir_item_intro);
		// The style is applied on every bind, so a recycled row always carries it.
		title.setTextSize(18f);
		intro.setTextColor(Color.parseColor("#7B7B7B"));
		
		final GoveChild entity = list.get(position);
		
		title.setText(entity.getTitle());
		// An empty guide hides the intro entirely (GONE) so the row collapses to its title. The
		// intro is made visible again on rebind because rows are recycled. getGuideRead must not
		// be null.
		if(!entity.getGuideRead().equals("")){
			intro.setVisibility(View.VISIBLE);
			intro.setText("        "+entity.getGuideRead());
		}else{
			intro.setVisibility(View.GONE);
		}
		
		// Even positions are white and odd positions are light grey.
		if(position%2 ==0){
			view.setBackgroundColor(0xffffffff);
		}else view.setBackgroundColor(0xffdcdcdc);
		
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it;
				// Any type other than "gov" opens the news detail screen.
				if(type.equals("gov")){
					System.out.println("跳转到政务详细信息....");
					it = new Intent(context,GoveDetailActivity.class);
				}else {
					System.out.println("跳转到新闻详细信息....");
					it = new Intent(context,NewsDetailActivity.class);
				}
				Bundle bundle = new Bundle();
				bundle.putString("id", entity.getId());
				bundle.putString("f_title", f_title);
				it.putExtras(bundle);
				((Activity) context).startActivityForResult(it, 1);
			}
		});
		return view;
	}

}
