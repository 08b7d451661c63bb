/*
 * Binds each Travel in the supplied list to a freshly inflated row of the given layout, filling in
 * the name, the about-us text, a rating bar and a remote thumbnail. The constructor builds one
 * BitmapUtils instance that all rows share, and it shows the same default drawable while an image
 * loads and after a load fails. getCount follows the list size, while getItem and getItemId return
 * fixed placeholders, so callers read items from the list they passed in.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zm.na.R;
import com.zm.na.bean.Travel;

import java.util.List;

public class YY_ListViewTravelListAdapter extends BaseAdapter {
	private Context context;
	private List<Travel> listItems;
	private LayoutInflater listContainer;
	private int resource;
	private FragmentActivity activity;
	private BitmapUtils bu;
	
	static class ListItemView {
		public TextView title;
		public TextView summary;
		public TextView capita;
		public RatingBar average;
		public TextView distance;
		public ImageView thumbnails;
	}

	public YY_ListViewTravelListAdapter(Context context, FragmentActivity activity,
			List<Travel> listItems, int resource) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.resource = resource;
		this.listItems = listItems;
		this.activity=activity;
		bu = new BitmapUtils(context);
		// Loading and failure use the same default drawable, so a pending image and a failed one
		// look the same.
		bu.configDefaultLoadingImage(R.drawable.lv_item_default);
		bu.configDefaultLoadFailedImage(R.drawable.lv_item_default);
	}
	
	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Travel shopss = listItems.get(position);
		ListItemView listItemView = null;
		// Every call inflates a new row and ignores convertView. Passing null as the parent means
		// the root layout_* attributes of resource are not resolved against the list.
		convertView = listContainer.inflate(resource, null);
		listItemView = new ListItemView();
		listItemView.title = (TextView) convertView.findViewById(R.id.title);
		listItemView.summary = (TextView) convertView.findViewById(R.id.summary);
		listItemView.thumbnails = (ImageView) convertView.findViewById(R.id.thumbnails);
		listItemView.average = (RatingBar) convertView.findViewById(R.id.average_rating);
		listItemView.title.setText(shopss.getName());
		listItemView.summary.setText(shopss.getAboutus());
		// getAverage() must be a numeric string such as "3.5". Float.parseFloat throws on null or
		// non-numeric text, and that exception stops the row from being built.
		listItemView.average.setRating(Float.parseFloat(shopss.getAverage()));
		// The logo is loaded only when its URL is non-null and non-empty. Otherwise the ImageView
		// keeps whatever its layout sets.
		if(shopss.getLogoImg()!=null&&!shopss.getLogoImg().equals("")){
			bu.display(listItemView.thumbnails, shopss.getLogoImg());
		}
		convertView.setTag(listItemView);
		return convertView;
	}
}
