/*
 * Shows one row per news category, with the category name, its lead story's title, guide text and
 * image, and a more icon. Rows are recycled through a HoldView in the view's tag, so every bind
 * resets the text and image whether or not a lead story exists. Tapping the image or the info area
 * opens NewsDetailActivity for the lead story, while tapping the icon opens NewsListActivity for
 * the whole category. All three are started for a result with request code 1, so the context must
 * be an Activity. Row colours alternate by position.
 */
package com.zm.na.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.activity.NewsDetailActivity;
import com.zm.na.activity.NewsListActivity;
import com.zm.na.entity.NewsItemEntity;
import com.zm.na.util.BitmapManager;

import java.util.List;

public class NewsHeadAdapter extends BaseAdapter {
    private Context mContext;
    private List<NewsItemEntity> mList;
    private LayoutInflater lf;
    private BitmapManager manager;

    static class HoldView {
	ImageView img;
	TextView name;
	TextView intro;
	TextView title;
	ImageView icon;
	RelativeLayout info;
    }

    public NewsHeadAdapter(Context context, List<NewsItemEntity> list) {
	this.mContext = context;
	this.mList = list;
	lf = LayoutInflater.from(mContext);
	manager = new BitmapManager();
    }

    /**
     * Appends without notifying the view, so call notifyDataSetChanged afterwards.
     */
    public void add(List<NewsItemEntity> temp) {
	for (NewsItemEntity x : temp) {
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
	    convertView = lf.inflate(R.layout.news_head_item, null);
	    mHoldView = new HoldView();
	    mHoldView.img = (ImageView) convertView
		    .findViewById(R.id.news_head_item_img);
	    mHoldView.name = (TextView) convertView
		    .findViewById(R.id.news_head_item_name);
	    mHoldView.intro = (TextView) convertView
		    .findViewById(R.id.news_head_item_intro);
	    mHoldView.title = (TextView) convertView
		    .findViewById(R.id.news_head_item_title);
	    mHoldView.icon = (ImageView) convertView
		    .findViewById(R.id.news_head_item_icon);
	    mHoldView.info = (RelativeLayout) convertView
		    .findViewById(R.id.news_head_item_info);

	    convertView.setTag(mHoldView);
	} else {
	    mHoldView = (HoldView) convertView.getTag();
	}

	final NewsItemEntity entity = mList.get(position);
	mHoldView.name.setText(entity.getName().trim());
	// Story text, styling and image are shown only when the category has a lead story.
	if (entity.getNews() != null) {
	    // Eight leading spaces indent the first line of the guide text.
	    mHoldView.intro.setText("        "
		    + entity.getNews().getGuideRead());
	    mHoldView.title.setText(entity.getNews().getTitle());
	    mHoldView.title.setTextSize(18);
	    mHoldView.intro.setTextColor(Color.parseColor("#7B7B7B"));
	    if (!entity.getNews().getListImg().equals("")) {
		manager.loadBitmap("http://app.example:7080/" + entity.getNews().getListImg(),
			mHoldView.img, BitmapFactory.decodeResource(
				mContext.getResources(), R.drawable.list_default),
			140, 104);
	    } else {
		// Clearing the drawable drops any image left by a recycled row before the placeholder
		// background shows.
		mHoldView.img.setImageDrawable(null);
		mHoldView.img.setBackgroundResource(R.drawable.list_default);
	    }
	} else {
	    // Blanked because a recycled row may still hold a previous category's story.
	    mHoldView.intro.setText("");
	    mHoldView.title.setText("");
	    mHoldView.img.setImageDrawable(null);
	    mHoldView.img.setBackgroundResource(R.drawable.list_default);
	}

	// Listeners are set on each bind so they capture the entity now in this row. The early return
	// leaves categories without a lead story inert.
	mHoldView.img.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		if (entity.getNews() == null) {
		    return;
		}
		Intent it = new Intent(mContext, NewsDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("id", entity.getNews().getId());
		// The category name is sent as f_title alongside the story id.
		bundle.putString("f_title", entity.getName());
		it.putExtras(bundle);

		((Activity) mContext).startActivityForResult(it, 1);
	    }
	});

	// 实现news_head_item隔行不同色
	if (position % 2 == 0) {
	    // Even positions get the #F2DBB9 background with news_more, and odd ones get white with
	    // news_more_s. For example, position 3 gives 3 % 2 = 1, so that row is white.
	    convertView.setBackgroundColor(Color.parseColor("#F2DBB9"));
	    mHoldView.icon.setBackgroundResource(R.drawable.news_more);
	} else {
	    convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
	    mHoldView.icon.setBackgroundResource(R.drawable.news_more_s);
	}

	mHoldView.icon.setOnClickListener(new View.OnClickListener() {

	    @Override
	    public void onClick(View v) {
		Intent it = new Intent(mContext, NewsListActivity.class);
		Bundle bundle = new Bundle();
		// Passes the category's own id and name, not the lead story's, so this works even when
		// getNews() is null.
		bundle.putString("id", entity.getId());
		bundle.putString("title", entity.getName());
		it.putExtras(bundle);
		((Activity) mContext).startActivityForResult(it, 1);
	    }
	});

	mHoldView.info.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		if (entity.getNews() == null) {
		    return;
		}
		Intent it = new Intent(mContext, NewsDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("id", entity.getNews().getId());
		bundle.putString("f_title", entity.getName());
		it.putExtras(bundle);
		((Activity) mContext).startActivityForResult(it, 1);
	    }
	});

	return convertView;
    }

}
