/*
 * Fills rows for a list of Coupon objects with a title, a summary, a validity period and a state
 * label. getView inflates the layout id given to the constructor, looks up four TextViews and
 * writes the coupon fields into them. The finished row is tagged with its holder.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.bean.Coupon;

import java.util.List;

public class YY_ListViewMyCouponAdapter extends BaseAdapter {
	private int resource;
	private List<Coupon> listItems;
	private LayoutInflater listContainer;
	private Context context;
	
	public YY_ListViewMyCouponAdapter(Context context,List<Coupon> list,int resource) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.resource = resource;
		listItems = list;
	}
	
	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Coupon cp = listItems.get(position);
		View view = listContainer.inflate(resource, null);
		ListItemView listItemView = new ListItemView();
		listItemView.title = (TextView) view.findViewById(R.id.title);
		listItemView.summary = (TextView) view.findViewById(R.id.summary);
		listItemView.timeline = (TextView) view.findViewById(R.id.timeline);
		listItemView.timeafter = (TextView) view.findViewById(R.id.timeafter);
		listItemView.title.setText(cp.getTitle());
		listItemView.summary.setText(cp.getSummary());
		// Every dash in the begin and end times becomes a dot, so "A-B" turns into "A.B", and the
		// two times are then joined by a dash. replaceAll takes a regex, but a lone dash has no
		// special meaning there. Both getters must return non-null strings.
		listItemView.timeline.setText("有效期:"+cp.getBeginTime().replaceAll("-", ".")+"-"+cp.getEndTime().replaceAll("-", "."));
		// State 0 shows the days until expiry from getTimeafter, state 1 shows a used label and
		// state 2 an expired label. Any other value leaves the timeafter text as the layout
		// defines it.
		if(cp.getState()==0){
			listItemView.timeafter.setText(cp.getTimeafter()+"天后到期");
		}else if(cp.getState()==1){
			listItemView.timeafter.setText("已使用");
		}else if(cp.getState()==2){
			listItemView.timeafter.setText("已过期");
		}
		view.setTag(listItemView);
		return view;
	}
	
	static class ListItemView {
		public TextView title;
		public TextView summary;
		public TextView timeline;
		public TextView timeafter;
	}

}
