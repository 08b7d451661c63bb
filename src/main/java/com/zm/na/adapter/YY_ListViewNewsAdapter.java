/*
 * Renders a news list row with a title, lead text, date, an optional thumbnail and several
 * counters, showing or hiding their containers for each item. getView takes the News at the given
 * position, inflates a new row, binds the text and then applies visibility rules in order. The
 * image block is removed when getListImg is empty, the dz block appears when getDz is "1", and a
 * subject item (getIssubject "1") shows the zt label and hides the ln and dz blocks. The tp and pl
 * blocks follow the item's isTp and isPl flags. Images load through one BitmapUtils that has a
 * shared default picture.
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
import com.zm.na.bean.News;

import java.util.List;

public class YY_ListViewNewsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater listContainer;
	private int resource;
	private List<News> listItems;

	private FragmentActivity activity;
	
	private BitmapUtils bu;

	public YY_ListViewNewsAdapter(Context context,FragmentActivity activity,
			List<News> list, int resource) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.resource = resource;
		listItems = list;
		this.activity = activity;
		
		bu = new BitmapUtils(context);
		bu.configDefaultLoadingImage(R.drawable.default_xwdt);
		bu.configDefaultLoadFailedImage(R.drawable.default_xwdt);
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
		News news = listItems.get(position);
		View view = listContainer.inflate(resource, null);

		ListItemView listItemView = new ListItemView();
		listItemView.title = (TextView) view.findViewById(R.id.title);
		listItemView.summary = (TextView) view.findViewById(R.id.summary);
		listItemView.time = (TextView) view.findViewById(R.id.time);
		listItemView.zt = (TextView) view.findViewById(R.id.zt_text);
		listItemView.tp = (TextView) view.findViewById(R.id.tp_text);
		listItemView.pl = (TextView) view.findViewById(R.id.pl_text);
		listItemView.ln = (TextView) view.findViewById(R.id.ln_text);
		listItemView.tp_linear = (LinearLayout) view.findViewById(R.id.tp_linear);
		listItemView.pl_linear = (LinearLayout) view.findViewById(R.id.pl_linear);
		listItemView.ln_linear = (LinearLayout) view.findViewById(R.id.ln_linear);
		
		listItemView.image = (ImageView) view.findViewById(R.id.img);
		listItemView.linear_img = (LinearLayout) view.findViewById(R.id.linear_img);
		
		listItemView.dz = (TextView) view.findViewById(R.id.dz_text);
		listItemView.dz_linear = (LinearLayout) view.findViewById(R.id.dz_linear);
		
		listItemView.title.setText(news.getTitle());
		listItemView.summary.setText(news.getGuideRead());
		listItemView.time.setText(news.getNewsDate());
		
		// An empty image path hides the whole image container rather than showing the placeholder.
		// Otherwise the stored relative path is appended to a fixed server prefix before loading.
		if("".equals(news.getListImg())){
			listItemView.linear_img.setVisibility(View.GONE);
		}else{
			bu.display(listItemView.image, "http://app.example:7080/"+news.getListImg());
		}
		
		// This only turns the dz block on. When getDz is not "1", the block keeps whatever
		// visibility the layout gives it.
		if(news.getDz().equals("1")){
			listItemView.dz_linear.setVisibility(View.VISIBLE);
		}
		// This check runs after the dz one, so a subject item ends with dz hidden even when getDz
		// is "1".
		if(news.getIssubject().equals("1")){//专题
			listItemView.zt.setVisibility(View.VISIBLE);
			listItemView.ln_linear.setVisibility(View.GONE);
			listItemView.dz_linear.setVisibility(View.GONE);
		}
		
		// An empty vote count shows as "0". The pl, ln and dz counts below get no such fallback
		// and show whatever string they hold.
		if("".equals(news.getTpnum())){
			listItemView.tp.setText("0");
		}else{
			listItemView.tp.setText(news.getTpnum());
		}
		
		listItemView.pl.setText(news.getPlnum());
		listItemView.ln.setText(news.getLnnum());
		listItemView.dz.setText(news.getDznum());
		
		
		// The tp and pl blocks are set both ways from the item's flags, unlike zt and dz, which
		// are only ever switched one way.
		if(news.isTp()){
			listItemView.tp_linear.setVisibility(View.VISIBLE);
		}else{
			listItemView.tp_linear.setVisibility(View.GONE);
		}
		if(news.isPl()){
			listItemView.pl_linear.setVisibility(View.VISIBLE);
		}else{
			listItemView.pl_linear.setVisibility(View.GONE);
		}

		view.setTag(listItemView);
		return view;
	}

	/**
	 * Holds the row's views; getView attaches it as the tag of the row it has just filled.
	 */
	public static class ListItemView {
		public ImageView thumbnails;
		public TextView title;
		public TextView summary;
		public TextView time;

		public TextView zt, tp, pl, ln;
		public LinearLayout tp_linear, pl_linear,ln_linear;
		
		public LinearLayout linear_img;
		public ImageView image;
		
		public TextView dz;
		public LinearLayout dz_linear;
	}

}
