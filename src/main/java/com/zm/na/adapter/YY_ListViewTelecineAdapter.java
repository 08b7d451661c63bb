/*
 * Supplies image-and-title rows for a list of Telecine items. getView inflates a row, sets its
 * height through DisplayUtils.dip2px, writes the title and passes getLoginImg to a BitmapUtils
 * loader. That loader uses R.drawable.telecine_bg as both its placeholder and its failure image.
 * The row count follows the backing list, which the adapter holds by reference.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zm.na.R;
import com.zm.na.bean.Telecine;
import com.zm.na.util.DisplayUtils;

import java.util.List;

public class YY_ListViewTelecineAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater listContainer;
	private int resource;
	private List<Telecine> listItems;

	private FragmentActivity activity;
	private BitmapUtils bu;
	
	public YY_ListViewTelecineAdapter(Context context,
			FragmentActivity activity, List<Telecine> list, int resource) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.resource = resource;
		listItems = list;
		this.activity = activity;
		
		
		// One loader serves every row, so its default images apply to all of them.
		bu = new BitmapUtils(context);
		bu.configDefaultLoadingImage(R.drawable.telecine_bg);
		bu.configDefaultLoadFailedImage(R.drawable.telecine_bg);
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
		Telecine te = listItems.get(position);
		View view = listContainer.inflate(resource, null);

		ListItemView listItemView = new ListItemView();
		listItemView.img = (ImageView) view.findViewById(R.id.item_img);
		listItemView.title = (TextView) view.findViewById(R.id.title);
		// Inflating with a null parent drops the layout root's own size, so the row height is set
		// here. 200 goes through DisplayUtils.dip2px before use as a pixel height.
		AbsListView.LayoutParams param = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(200, context));
		// AbsListView.LayoutParams is the params type that AbsListView subclasses such as ListView
		// and GridView use for their child rows, so it fits a row handed back from getView.
		view.setLayoutParams(param);
		listItemView.title.setText(te.getTitle());
		// The picture loads after the row is returned, and the placeholder shows until it arrives
		// or fails.
		bu.display(listItemView.img,te.getLoginImg());
		view.setTag(listItemView);
		return view;
	}

	static class ListItemView {
		public ImageView img;
		public TextView title;
	}

}
