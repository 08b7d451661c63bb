/*
 * Shows album pictures in a grid, with a marker over the chosen ones. The layout resource given to
 * the constructor must contain views with the ids img and choose_img. Images are shown through
 * BitmapsUtils set to 70 by 70.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zm.na.R;
import com.zm.na.bean.Album;
import com.zm.na.util.BitmapsUtils;

import java.util.List;

public class GridViewAlbumAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater listContainer;
	private List<Album> listItems;
	private int resource;
	private BitmapsUtils bitmap;
	
	public GridViewAlbumAdapter(Context context,List<Album> data,int resource){
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.resource = resource;
		this.listItems = data;
		bitmap = new BitmapsUtils(context);
		bitmap.setSize(70, 70);
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null here and id 0 below for every position, so callers must read the list
		// directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		ListItemView lv;
		Album album = listItems.get(position);
		// A holder kept in the view's tag saves repeated findViewById calls on recycled cells.
		if (cv == null) {
			cv = listContainer.inflate(resource, null);
			lv = new ListItemView();
			lv.img = (ImageView) cv.findViewById(R.id.img);
			lv.choose_img=(ImageView) cv.findViewById(R.id.choose_img);
			cv.setTag(lv);
		} else {
			lv = (ListItemView) cv.getTag();
		}
		bitmap.getBitmap().display(lv.img, album.getPath());
		// Visibility is set in both branches so a recycled cell does not keep another album's
		// marker.
		if(album.isChoose()){
			lv.choose_img.setVisibility(View.VISIBLE);
		}else{
			lv.choose_img.setVisibility(View.GONE);
		}
		return cv;
	}
	
	static class ListItemView {
		public ImageView img;
		public ImageView choose_img;
	}

}
