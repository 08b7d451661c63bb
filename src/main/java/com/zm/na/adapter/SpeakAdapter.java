/*
 * Lists submitted speak entries with a title, creation date and a status icon and label, and opens
 * SpeakDetailActivity for the tapped entry. Each bind maps the numeric remark status to one of
 * three icons and labels, tints the row background by position, and logs the entity. update
 * replaces the data and add appends, but neither notifies the view.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.activity.SpeakDetailActivity;
import com.zm.na.entity.SpeakEntity;

import java.util.List;

public class SpeakAdapter extends BaseAdapter{
	private Context context;
	private List<SpeakEntity> list;
	private LayoutInflater lf;
	
	public SpeakAdapter(Context context,List<SpeakEntity> list){
		this.context=context;
		this.list=list;
		lf=LayoutInflater.from(this.context);
	}
	
	public void update(List<SpeakEntity> temp){
		list.clear();
		add(temp);
	}	
	
	public void add(List<SpeakEntity> temp){
		for(SpeakEntity x:temp){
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
		if(convertView==null){
			// Inflating against parent without attaching gives the row the parent's layout params.
			convertView=lf.inflate(R.layout.speak_item, parent,false);
		}
		
		TextView title=(TextView)convertView.findViewById(R.id.speak_item_title);
		ImageView img=(ImageView)convertView.findViewById(R.id.speak_item_img);
		TextView type=(TextView)convertView.findViewById(R.id.speak_item_type);
		TextView time=(TextView)convertView.findViewById(R.id.time);
		RelativeLayout bg=(RelativeLayout)convertView.findViewById(R.id.speak_item_bg);
		
		final SpeakEntity entity=list.get(position);
		
		Log.i("tester", entity.toString());
		
		time.setText(entity.getCreateDate());
		title.setText(entity.getTitle());
		// Status 0 shows the untreated icon with 未处理, 1 shows the treating icon with 处理中, and 2
		// shows the treated icon with 已回复. Any other value falls back to the treating case.
		switch (entity.getRemarkStatus()) {
		case 0:
			img.setBackgroundResource(R.drawable.untreated);
			type.setText("未处理");
			break;
		case 1:
			img.setBackgroundResource(R.drawable.treating);
			type.setText("处理中");
			break;
		case 2:
			img.setBackgroundResource(R.drawable.treated);
			type.setText("已回复");
			break;
		default:
			img.setBackgroundResource(R.drawable.treating);
			type.setText("处理中");
			break;
		}
		//实现列表隔行彩色显示
		if(position%2==0){
			// For example, position 4 gives 4 % 2 = 0, so that row is #EEEEEE, while odd positions
			// get #FFF0B3.
			bg.setBackgroundColor(Color.parseColor("#EEEEEE"));
		}
		else{
			bg.setBackgroundColor(Color.parseColor("#FFF0B3"));
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it=new Intent(context,SpeakDetailActivity.class);
				Bundle bundle=new Bundle();
				bundle.putString("id", entity.getId());
				//设置跳进详情的来源
				it.putExtra("tag", 1);
				it.putExtras(bundle);
				context.startActivity(it);
				
			}
		});

		return convertView;
	}

}
