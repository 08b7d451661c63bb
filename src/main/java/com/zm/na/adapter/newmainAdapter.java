/*
 * Fills a grid with one image tile per Column, choosing between a remote image loaded by
 * BitmapUtils and a local drawable resource. Unlike the other adapters in this package, getItem
 * returns the Column itself and getItemId returns its position.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.zm.na.R;
import com.zm.na.bean.Column;

import java.util.List;

public class newmainAdapter extends BaseAdapter {
	private List<Column> list;
	private Context context;
	private BitmapUtils bu;
	private LayoutInflater inflater;

	public newmainAdapter(List<Column> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		bu = new BitmapUtils(context);
		bu.configDefaultLoadFailedImage(R.drawable.default_index);
		bu.configDefaultLoadingImage(R.drawable.default_index);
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
		ListItemView listItemView = null;
		Column cl = list.get(position);
		convertView = inflater
				.inflate(R.layout.newmain_gridview_item, null);
		listItemView = new ListItemView();
		listItemView.text = (ImageView) convertView
				.findViewById(R.id.newmain_gridview_item_title);
		// TYPE_DZ tiles take their image from getRa(), which must be non-null for this type. A
		// cloud icon is loaded by URL only when the column is an app and iconiscloud is true, and
		// every other TYPE_DZ case uses the local resource id.
		if (cl.getType() == Column.TYPE_DZ) {
			if(cl.isIsapp()){
				if(cl.getRa().isIconiscloud()){
					// The remote image goes through BitmapUtils, which shows default_index while
					// loading or after a failure. The local branches set the view background
					// instead of its image.
					bu.display(listItemView.text, cl.getRa().getIndexImg());
				}else {
					listItemView.text.setBackgroundResource(cl.getRa().getLocatonIndexImg());
				}
			}else {
				listItemView.text.setBackgroundResource(cl.getRa().getLocatonIndexImg());
			}
		}else {
			// For every other type, the column id is used directly as a drawable resource id, so
			// it must be a valid R.drawable value.
			listItemView.text.setBackgroundResource(cl.getId());
		}
		convertView.setTag(listItemView);
		return convertView;
	}

	static class ListItemView {
		public ImageView text;
	}

}
