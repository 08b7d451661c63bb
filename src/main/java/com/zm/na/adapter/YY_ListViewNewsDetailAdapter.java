/*
 * Lays out a news detail page as a list of rows in which the row's position, not its data, picks
 * the section. Position 0 shows the title and source line, position 1 the picture block and
 * position 2 the HTML body. Every row inflates the same layout, which holds all three sections,
 * and hides the two it does not use. Because getView reads listItems.get(position), the item at
 * each position must carry the data its section needs. The font size passed to the constructor is
 * applied to the body text only.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zm.na.R;
import com.zm.na.bean.News;

import java.util.List;

public class YY_ListViewNewsDetailAdapter extends BaseAdapter {
	private int fontSize;
	private int resource;
	private List<News> listItems;
	private LayoutInflater listContainer;
	private Context context;
	private FragmentActivity activity;
	
	private BitmapUtils bu;

	public YY_ListViewNewsDetailAdapter(Context context,
			FragmentActivity activity, List<News> list, int resource,int fontSize) {
		this.context = context;
		listContainer = LayoutInflater.from(context);
		this.resource = resource;
		listItems = list;
		this.activity = activity;

		bu = new BitmapUtils(context);
		bu.configDefaultLoadingImage(R.drawable.default_xwdt);
		bu.configDefaultLoadFailedImage(R.drawable.default_xwdt);
		
		this.fontSize = fontSize;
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
		
		listItemView.title_linear = (LinearLayout) view.findViewById(R.id.title_linear);
		listItemView.img_linear = (LinearLayout) view.findViewById(R.id.img_linear);
		listItemView.content_linear = (LinearLayout) view.findViewById(R.id.content_linear);
		
		listItemView.title = (TextView) view.findViewById(R.id.title);
		listItemView.source = (TextView) view.findViewById(R.id.source);
		
		
		listItemView.many_relat = (RelativeLayout) view.findViewById(R.id.many_relat);
		listItemView.one_reate = (RelativeLayout) view.findViewById(R.id.one_relat);
		listItemView.many_img = (ImageView) view.findViewById(R.id.many_img);
		listItemView.many_num = (TextView) view.findViewById(R.id.many_num);
		listItemView.one_img = (ImageView) view.findViewById(R.id.one_img);
		
		listItemView.content = (TextView) view.findViewById(R.id.content);
		
		// Positions past 2 match no branch, so those rows keep the layout's default visibility for
		// every section.
		if(position==0){
			listItemView.title_linear.setVisibility(View.VISIBLE);
			listItemView.img_linear.setVisibility(View.GONE);
			listItemView.content_linear.setVisibility(View.GONE);
			
			listItemView.title.setText(news.getTitle());
			// The source and the date share one line, separated by a fixed run of spaces.
			listItemView.source.setText("来源:"+news.getSource()+"             "+news.getNewsDate());
		}else if(position==1){
			listItemView.title_linear.setVisibility(View.GONE);
			listItemView.img_linear.setVisibility(View.VISIBLE);
			listItemView.content_linear.setVisibility(View.GONE);
			// An empty picture list hides both the multi-picture block and the single-picture
			// block. getNglist must not return null for the item at position 1.
			if(news.getNglist().size()==0){
				listItemView.many_relat.setVisibility(View.GONE);
				listItemView.one_reate.setVisibility(View.GONE);
			}else{
				// With more than one picture, the multi block shows the count; three pictures, for
				// example, give "3". Exactly one picture uses the single block instead.
				if(news.getNglist().size()>1){//组图
					listItemView.many_relat.setVisibility(View.VISIBLE);
					listItemView.one_reate.setVisibility(View.GONE);
					
					// getNg, when set, is the picture displayed; otherwise the first entry of the
					// picture list is used.
					if(news.getNg()!=null){
						bu.display(listItemView.many_img,news.getNg().getPath());
					}else{
						if(news.getNglist().size()!=0){
							bu.display(listItemView.many_img,news.getNglist().get(0).getPath());
						}
					}
					listItemView.many_num.setText(Integer.toString(news.getNglist().size()));
				}else{//单图
					listItemView.many_relat.setVisibility(View.GONE);
					listItemView.one_reate.setVisibility(View.VISIBLE);
					
					if(news.getNg()!=null){
						bu.display(listItemView.one_img,news.getNg().getPath());
					}else{
						if(news.getNglist().size()!=0){
							bu.display(listItemView.one_img,news.getNglist().get(0).getPath());
						}
					}
				}
			}
		}else if(position==2){
			listItemView.title_linear.setVisibility(View.GONE);
			listItemView.img_linear.setVisibility(View.GONE);
			listItemView.content_linear.setVisibility(View.VISIBLE);
			
			// Html.fromHtml turns the body's markup into styled text, and setTextSize reads the
			// stored font size in scaled pixels.
			listItemView.content.setText(Html.fromHtml(news.getContent()));
			listItemView.content.setTextSize(this.fontSize);
		}
	
		view.setTag(listItemView);
		return view;
	}

	/**
	 * Holds every view of all three sections, and each one is looked up on every row whatever its
	 * position.
	 */
	static class ListItemView {
		public LinearLayout title_linear;
		public LinearLayout img_linear;
		public LinearLayout content_linear;
		
		
		public TextView title;
		public TextView source;
		
		
		public RelativeLayout many_relat;
		public RelativeLayout one_reate;
		private ImageView many_img;
		private TextView many_num;
		private ImageView one_img;

		private TextView content;
	}

}
