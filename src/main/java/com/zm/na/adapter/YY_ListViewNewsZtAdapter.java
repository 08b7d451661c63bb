/*
 * Builds rows for a topic page from a mixed list of NewsZt entries, each typed as DY, LM or XW.
 * Every row inflates the same layout, then reveals and fills only the block for the entry's type.
 * A DY row shows a banner image and lead text from its News, an LM row a section name, and an XW
 * row a news item with title, lead, date, counts and list image. An entry of any other type gets a
 * row in which this code makes no block visible. Images load through one BitmapUtils that has no
 * default images configured.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zm.na.R;
import com.zm.na.bean.NewsZt;

import java.util.List;

public class YY_ListViewNewsZtAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater listContainer;
	private int resource;
	private List<NewsZt> listItems;

	private FragmentActivity activity;
	private BitmapUtils bu;

	public YY_ListViewNewsZtAdapter(Context context, FragmentActivity activity,
			List<NewsZt> list, int resource) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.resource = resource;
		listItems = list;
		this.activity = activity;

		// No placeholder or failure image is set, so an image view stays as the layout leaves it
		// until its picture loads.
		bu = new BitmapUtils(context);
		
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
	public View getView(int position, View cv, ViewGroup parent) {
		ListItemView listItemView = new ListItemView();
		NewsZt zt = listItems.get(position);
		View view = listContainer.inflate(this.resource, null);
		// DY and XW rows call getNews, so entries of those types must carry a non-null News
		// object.
		if(zt.getType()==zt.DY){
			listItemView.dd_linear = (LinearLayout) view.findViewById(R.id.dd_linear);
			listItemView.banner_img = (ImageView) view.findViewById(R.id.banner_img);
			listItemView.dd_text = (TextView) view.findViewById(R.id.dd_text);
			
			listItemView.dd_linear.setVisibility(View.VISIBLE);
			bu.display(listItemView.banner_img,zt.getNews().getHeadImg());
			// A fixed run of spaces is prepended to the lead text, which pushes its first line
			// inward.
			listItemView.dd_text.setText("                  "+zt.getNews().getGuideRead());
		}
		if(zt.getType()==zt.LM){
			listItemView.lm_linear = (LinearLayout) view.findViewById(R.id.lm_linear);
			// The block is made visible before its text view is looked up, which is harmless
			// because nothing is drawn until the row is returned.
			listItemView.lm_linear.setVisibility(View.VISIBLE);
			listItemView.lm_text = (TextView) view.findViewById(R.id.lm_text);
			listItemView.lm_text.setText(zt.getName());
		}
		if(zt.getType()==zt.XW){
			listItemView.item_linear = (LinearLayout) view.findViewById(R.id.item_linear);
			listItemView.title = (TextView) view.findViewById(R.id.title);
			listItemView.summary = (TextView) view.findViewById(R.id.summary);
			listItemView.time = (TextView) view.findViewById(R.id.time);
			listItemView.tp_text = (TextView) view.findViewById(R.id.tp_text);
			listItemView.pl_text = (TextView) view.findViewById(R.id.pl_text);
			listItemView.tp_linear = (LinearLayout) view.findViewById(R.id.tp_linear);
			listItemView.img = (ImageView) view.findViewById(R.id.img);
			
			listItemView.item_linear.setVisibility(View.VISIBLE);
			listItemView.title.setText(zt.getNews().getTitle());
			listItemView.summary.setText(zt.getNews().getGuideRead());
			listItemView.time.setText(zt.getNews().getNewsDate());
			// Counts are copied as strings straight from the News, without the empty-to-"0"
			// fallback that the main news adapter applies.
			listItemView.tp_text.setText(zt.getNews().getTpnum());
			listItemView.pl_text.setText(zt.getNews().getPlnum());
			// pl_linear is never looked up in this branch, so in these rows only the vote block
			// follows its flag.
			if(zt.getNews().isTp())
				listItemView.tp_linear.setVisibility(View.VISIBLE);
			else
				listItemView.tp_linear.setVisibility(View.GONE);
			bu.display(listItemView.img,zt.getNews().getListImg());
		}

		view.setTag(listItemView);
		return view;
	}

	/**
	 * Holds the views for all three row types; getView fills only those belonging to the entry's
	 * type and leaves the rest null.
	 */
	public static class ListItemView {
		public LinearLayout dd_linear,item_linear,lm_linear,dz_linear;
		
		public TextView lm_text;
		public ImageView banner_img;
		public TextView dd_text;
		
		public TextView title;
		public TextView summary;
		public TextView time;
		public ImageView img;
		
		public TextView dz_text;
		
		public TextView show;
		public LinearLayout tp_linear,pl_linear,ln_linear;
		public TextView tp_text, pl_text,ln_text;
	}

}
