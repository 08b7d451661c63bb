/*
 * Supplies rows for a list of FoodOrderby sort options and marks the one currently chosen. getView
 * reads the shared static FoodFragment.foodorderby to decide which row is selected. When that
 * field is null, the entry with an empty key is marked; otherwise the entry whose name matches is
 * marked. Each call inflates a new row from the layout id given to the constructor and tags it
 * with a holder.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.bean.FoodOrderby;
import com.zm.na.fragment.FoodFragment;

import java.util.List;

public class YY_ListViewFoodOrderbyAdapter extends BaseAdapter {
	private int resource;
	private List<FoodOrderby> listItems;
	private LayoutInflater listContainer;
	private Context context;
	
	public YY_ListViewFoodOrderbyAdapter(Context context,List<FoodOrderby> list,int resource) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.resource = resource;
		listItems = list;
	}
	
	@Override
	public int getCount() {
		// The row count follows the backing list, which the adapter holds by reference, so changes
		// to that list show once the list view redraws.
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
		FoodOrderby fo = listItems.get(position);
		View view = listContainer.inflate(this.resource, null);
		ListItemView listItemView = new ListItemView();
		listItemView.name = (TextView) view.findViewById(R.id.name);
		listItemView.choose_img = (ImageView) view.findViewById(R.id.is_choose_img);
		listItemView.name.setText(fo.getName());
		if(FoodFragment.foodorderby==null){
			// With no selection stored, the entry with an empty key is treated as the default, so
			// getKey must not return null here.
			if(fo.getKey().equals("")){
				listItemView.choose_img.setVisibility(View.VISIBLE);
				listItemView.name.setTextColor(0xFF7800FE);
			}
		}else{
			// Selection is matched by display name, not by key, so two entries that share a name
			// would both be marked.
			if(FoodFragment.foodorderby.getName().equals(fo.getName())){
				listItemView.choose_img.setVisibility(View.VISIBLE);
				listItemView.name.setTextColor(0xFF7800FE);
			}
		}
		view.setTag(listItemView);
		return view;
	}
	
	static class ListItemView {
		public TextView name;
		public ImageView choose_img;
	}

}
