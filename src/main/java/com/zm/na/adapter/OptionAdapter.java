/*
 * Renders the options of a vote, each with a checkbox, option text, vote count and a progress bar.
 * Result mode is set per option by isDisplay. In that mode the checkbox is hidden and the bar
 * shows the option's count against the shared max, which setMax can change before the next redraw.
 * Bars cycle through four colours by position.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.entity.OptionEntity;

import java.util.List;

public class OptionAdapter extends BaseAdapter{
	private Context context;
	private List<OptionEntity> list;
	private LayoutInflater lf;
	/**
	 * Upper bound for every bar. For example, an option with count 4 and max 10 fills four tenths
	 * of its bar.
	 */
	private int max;
	
	public OptionAdapter(Context c,List<OptionEntity> list,int max){
		this.context=c;
		this.list=list;
		lf=LayoutInflater.from(context);
		this.max=max;
	}

	public void setMax(int max){
		this.max=max;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=lf.inflate(R.layout.vote_detail_item, null);
		}
		CheckBox box=(CheckBox)convertView.findViewById(R.id.vote_detail_item_check);
		TextView title=(TextView)convertView.findViewById(R.id.vote_detail_item_title);
		TextView count=(TextView)convertView.findViewById(R.id.vote_detail_item_count);
		ProgressBar bar=(ProgressBar)convertView.findViewById(R.id.vote_detail_item_bar);
		
		// set the progress drawable
		switch (position % 4) {
		// The colour repeats every four rows. For example, position 5 gives 5 % 4 = 1, so that bar
		// is green.
		case 0:
			bar.setProgressDrawable((context.getResources()
					.getDrawable(R.drawable.option_blue)));
			break;
		case 1:
			bar.setProgressDrawable((context.getResources()
					.getDrawable(R.drawable.option_green)));
			break;
		case 2:
			bar.setProgressDrawable((context.getResources()
					.getDrawable(R.drawable.option_red)));
			break;
		case 3:
			bar.setProgressDrawable((context.getResources()
					.getDrawable(R.drawable.option_yellow)));
			break;
		}
		
		final OptionEntity option=list.get(position);
		title.setText(option.getOptionContent());
		count.setText(option.getCount()!=0?option.getCount()+"":"0");
		// Set both ways because a recycled row may still show another option's check state.
		if(option.isCheck()){
			box.setChecked(true);
		}
		else{
			box.setChecked(false);
		}
		if(option.isDisplay()){
			// Options with no votes lose the bar, while their count text keeps its current
			// visibility.
			if (option.getCount() > 0) {
				bar.setMax(max);
				bar.setProgress(option.getCount());
				bar.setVisibility(View.VISIBLE);
				count.setVisibility(View.VISIBLE);
			} else {
				bar.setProgress(0);
				bar.setVisibility(View.GONE);
			}
			box.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
