/*
 * Shows a list of collected items, each with a name, an intro and a label for its kind, and opens
 * the matching detail screen when a row is tapped. The kind string ("news", "gov" or "com") drives
 * both the label chosen in getView and the activity chosen in the click handler, so the two
 * branches must stay in step. The adapter works on the list it was given rather than a copy, so
 * update and add also change the caller's list.
 */
package com.zm.na.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.activity.CompanyDetailActivity;
import com.zm.na.activity.GoveDetailActivity;
import com.zm.na.activity.NewsDetailActivity;
import com.zm.na.entity.TabCollectEntity;

import java.util.List;

public class CollectListAdapter extends BaseAdapter{
	private List<TabCollectEntity> mList;
	private Context mContext;
	private LayoutInflater lf;
	
	public CollectListAdapter(List<TabCollectEntity> mList, Context mContext) {
		this.mList = mList;
		this.mContext = mContext;
		lf = LayoutInflater.from(this.mContext);
	}
	
	/**
	 * Replaces every row: it clears the shared list, appends through add, then notifies so the
	 * view redraws. Calling add alone does not notify.
	 */
	public void update(List<TabCollectEntity> temp){
		mList.clear();
		add(temp);
		notifyDataSetChanged();
	}
	
	public void add(List<TabCollectEntity> temp){
		for (TabCollectEntity entity : temp) {
			mList.add(entity);
		}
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
		// The position doubles as the id, so ids shift when rows before it are removed.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A recycled row passed in by the list is reused, and only a fresh row is inflated.
		if(view == null){
			view = lf.inflate(R.layout.collect_list, null);
		}
		TextView title = (TextView) view.findViewById(R.id.collect_list_title);
		TextView intro = (TextView) view.findViewById(R.id.collect_list_intro);
		TextView type = (TextView) view.findViewById(R.id.collect_list_type);
		final TabCollectEntity entity = mList.get(position);
		
		title.setText(entity.getName());
		intro.setText("     "+entity.getGuide());
		// A type outside the three known values leaves the label untouched, so a recycled row
		// keeps the label it showed before.
		if(entity.getType().equals("news")){
			type.setText("新闻");
		}else if(entity.getType().equals("gov")){
			type.setText("政务");
		}else if(entity.getType().equals("com")){
			type.setText("企业");
		}
		
		// The listener is set again on every bind, so a recycled row opens its current entity and
		// not the one it showed earlier.
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(entity.getType().equals("news")){
					// The context must be an Activity, because each branch casts it to start the
					// detail screen with request code 3.
					Intent it = new Intent(mContext,NewsDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", entity.getId());
					bundle.putString("f_title", "智慧南岸");
					it.putExtras(bundle);
					((Activity) mContext).startActivityForResult(it, 3);
				}else if(entity.getType().equals("gov")){
					Intent it = new Intent(mContext,GoveDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", entity.getId());
					it.putExtras(bundle);
					((Activity) mContext).startActivityForResult(it, 3);
				}else if(entity.getType().equals("com")){
					Intent it = new Intent(mContext,CompanyDetailActivity.class);
					Bundle bundle = new Bundle();
					System.out.println(entity.getId());
					bundle.putString("id", entity.getId());
					bundle.putString("name", entity.getName());
					it.putExtras(bundle);
					((Activity) mContext).startActivityForResult(it, 3);
				}
			}
		});
		
		return view;
	}

}
