/*
 * Backs a list of news stories showing each title and guide text, and opens NewsDetailActivity
 * with the story id and the list's category title when a row is tapped. refresh replaces the
 * contents and add appends, but neither notifies the view, so the caller must call
 * notifyDataSetChanged. The detail screen is started for a result with request code 1, which needs
 * the context to be an Activity.
 */
package com.zm.na.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.activity.NewsDetailActivity;
import com.zm.na.entity.NewsEntity;

import java.util.List;

public class NewsListAdapter extends BaseAdapter {
    private Context mContext;
    private List<NewsEntity> mList;
    private String f_title; // 类型标题
    private LayoutInflater lf;

    static class HoldView {
	TextView title;
	TextView intro;
    }

    public NewsListAdapter(Context context, List<NewsEntity> list, String title) {
	this.mContext = context;
	this.mList = list;
	this.f_title = title;
	lf = LayoutInflater.from(mContext);
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it change what the rows
     * show.
     */
    public List<NewsEntity> getData() {
	return mList;
    }

    /**
     * Clears before copying, so passing the list returned by getData leaves the adapter empty.
     */
    public void refresh(List<NewsEntity> temp) {
	mList.clear();
	add(temp);
    }

    public void add(List<NewsEntity> temp) {
	for (NewsEntity x : temp) {
	    mList.add(x);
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
	return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	HoldView mHoldView;
	if (convertView == null) {
	    convertView = lf.inflate(R.layout.news_list_item, null);
	    mHoldView = new HoldView();
	    mHoldView.title = (TextView) convertView
		    .findViewById(R.id.news_list_title);
	    mHoldView.intro = (TextView) convertView
		    .findViewById(R.id.news_list_intro);
	    // Styling is applied only on inflation, because recycled rows keep it.
	    mHoldView.title.setTextSize(18);
	    mHoldView.intro.setTextColor(Color.parseColor("#7B7B7B"));
	    convertView.setTag(mHoldView);
	} else {
	    mHoldView = (HoldView) convertView.getTag();
	}
	final NewsEntity entity = mList.get(position);
	mHoldView.title.setText(entity.getTitle());
	mHoldView.intro.setText(entity.getGuideRead());
	convertView.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		Intent it = new Intent(mContext, NewsDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("id", entity.getId());
		bundle.putString("f_title", f_title);
		it.putExtras(bundle);
		((Activity) mContext).startActivityForResult(it, 1);
	    }
	});

	return convertView;
    }

}
