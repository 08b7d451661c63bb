/*
 * Backs a list of messages, showing each message's title and guide text, and opens a detail screen
 * when a row is tapped. A message of type news opens NewsDetailActivity with its id and the list's
 * category title, and any other type opens GoveDetailActivity with only the id. Both are started
 * for a result with request code 1, so the context given to the constructor must be an Activity.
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
import com.zm.na.activity.GoveDetailActivity;
import com.zm.na.activity.NewsDetailActivity;
import com.zm.na.entity.MsgEntity;

import java.util.List;

public class MsgListAdapter extends BaseAdapter {
    private Context mContext;
    private List<MsgEntity> mList;
    private String f_title; // 类型标题
    private LayoutInflater lf;

    static class HoldView {
	TextView title;
	TextView intro;
    }

    public MsgListAdapter(Context context, List<MsgEntity> list, String title) {
	this.mContext = context;
	this.mList = list;
	this.f_title = title;
	lf = LayoutInflater.from(mContext);
    }

    /**
     * Clears the held list before copying, so temp must not be that same list or nothing is left
     * to copy. Like add, it does not notify the view.
     */
    public void refresh(List<MsgEntity> temp) {
	mList.clear();
	add(temp);
    }

    public void add(List<MsgEntity> temp) {
	for (MsgEntity x : temp) {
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
	    // Style is set only when a row is inflated. Recycled rows keep it, so binding only has to
	    // change the text.
	    mHoldView.title.setTextSize(18);
	    mHoldView.intro.setTextColor(Color.parseColor("#7B7B7B"));
	    convertView.setTag(mHoldView);
	} else {
	    mHoldView = (HoldView) convertView.getTag();
	}
	// Captured on each bind so that the new listener opens the message now shown in this row.
	final MsgEntity entity = mList.get(position);
	mHoldView.title.setText(entity.getTitle());
	mHoldView.intro.setText(entity.getGuidContent());
	convertView.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		Intent it;
		if (entity.getMsgType().equals("news")) {
		    it = new Intent(mContext, NewsDetailActivity.class);
		    Bundle bundle = new Bundle();
		    bundle.putString("id", entity.getMsgId());
		    bundle.putString("f_title", f_title);
		    it.putExtras(bundle);
		} else {
		    it = new Intent(mContext, GoveDetailActivity.class);
		    Bundle bundle = new Bundle();
		    bundle.putString("id", entity.getMsgId());
		    it.putExtras(bundle);
		}
		((Activity) mContext).startActivityForResult(it, 1);
	    }
	});

	return convertView;
    }

}
