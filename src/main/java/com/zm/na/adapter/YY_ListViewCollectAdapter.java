/*
 * Renders the user's collected items, where each Collect entry points at a food, news, travel or
 * government-news record. Each row shows that record's image, title, summary and a type label.
 * Cloud entries carry the record inside the Collect object, while local entries hold only an id,
 * and getView looks the record up through DbUtils. BitmapUtils loads the thumbnails and shows
 * default_xw while loading and when loading fails.
 */
package com.zm.na.adapter;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.zm.na.R;
import com.zm.na.bean.Collect;
import com.zm.na.bean.Food;
import com.zm.na.bean.News;
import com.zm.na.bean.Travel;

import java.util.List;

/**
 * 我的收藏页面显示
 */
public class YY_ListViewCollectAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private int resource;
	private FragmentActivity activity;
	private List<Collect> listItems;
	private Context context;
	/**
	 * Shared by all rows; its default images are set in the constructor before any display call.
	 */
	private BitmapUtils bu;
	/**
	 * Created once per adapter and used only for the local lookups in getView.
	 */
	private DbUtils db;

	public YY_ListViewCollectAdapter(Context context,
			FragmentActivity activity, List<Collect> list, int resource) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.resource = resource;
		this.listItems = list;
		this.activity = activity;
		bu = new BitmapUtils(context);
		db = DbUtils.create(context);
		// 设置加载图片
		bu.configDefaultLoadingImage(R.drawable.default_xw);
		// 加载失败图片
		bu.configDefaultLoadFailedImage(R.drawable.default_xw);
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
		Collect collect = listItems.get(position);
		View view = listContainer.inflate(resource, null);
		ListItemView listItemView = new ListItemView();
		listItemView.thumbnails = (ImageView) view
				.findViewById(R.id.thumbnails);
		listItemView.title = (TextView) view.findViewById(R.id.title);
		listItemView.summary = (TextView) view.findViewById(R.id.summary);
		listItemView.type = (TextView) view.findViewById(R.id.type);
		// isIscloud picks where the record comes from. True reads the nested object already held
		// by collect, and false fetches the record by getTid from the database.
		if (collect.isIscloud()) {
			// The state picks both the getter and the label. A state matching none of the four
			// constants leaves the row's text and image as the layout defines them.
			if (collect.getState() == Collect.TYPE_FOOD) {
				bu.display(listItemView.thumbnails, collect.getFood()
						.getLogoImg());
				listItemView.title.setText(collect.getFood().getName());
				listItemView.summary.setText(collect.getFood().getAboutus());
				listItemView.type.setText("美食");
			} else if (collect.getState() == Collect.TYPE_NEWS) {
				bu.display(listItemView.thumbnails, collect.getNews()
						.getListImg());
				listItemView.title.setText(collect.getNews().getTitle());
				listItemView.summary
						.setText(collect.getNews().getGuideRead());
				listItemView.type.setText("新闻");
			} else if (collect.getState() == Collect.TYPE_TRAVEL) {
				bu.display(listItemView.thumbnails, collect.getTravel()
						.getLogoImg());
				listItemView.title.setText(collect.getTravel().getName());
				listItemView.summary
						.setText(collect.getTravel().getAboutus());
				listItemView.type.setText("旅游");
			} else if (collect.getState() == Collect.TYPE_GOV) {
				bu.display(listItemView.thumbnails, collect.getNews()
						.getListImg());
				listItemView.title.setText(collect.getNews().getTitle());
				listItemView.summary
						.setText(collect.getNews().getGuideRead());
				listItemView.type.setText("政务");
			}
		} else {
			// Any exception thrown in this block is printed and then swallowed, including a
			// NullPointerException when findById returns no record. The row keeps whatever was set
			// before the failure, so with a missing Food record nothing is filled in.
			try {
				if (collect.getState() == Collect.TYPE_FOOD) {
					Food food = db.findById(Food.class, collect.getTid());
					bu.display(listItemView.thumbnails, food.getLogoImg());
					listItemView.title.setText(food.getName());
					listItemView.summary.setText(food.getAboutus());
					listItemView.type.setText("美食");
				} else if (collect.getState() == Collect.TYPE_NEWS) {
					News news = db.findById(News.class, collect.getTid());
					bu.display(listItemView.thumbnails, news.getListImg());
					listItemView.title.setText(news.getTitle());
					listItemView.summary.setText(news.getGuideRead());
					listItemView.type.setText("新闻");
				} else if (collect.getState() == Collect.TYPE_TRAVEL) {
					Travel travel = db.findById(Travel.class, collect.getTid());
					bu.display(listItemView.thumbnails, travel.getLogoImg());
					listItemView.title.setText(travel.getName());
					listItemView.summary.setText(travel.getAboutus());
					listItemView.type.setText("旅游");
				} else if (collect.getState() == Collect.TYPE_GOV) {
					// Government items are read from the News table by the collect's tid, the same
					// way as news items.
					News news = db.findById(News.class, collect.getTid());
					bu.display(listItemView.thumbnails, news.getListImg());
					listItemView.title.setText(news.getTitle());
					listItemView.summary.setText(news.getGuideRead());
					listItemView.type.setText("政务");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// 绑定数据
		view.setTag(listItemView);
		return view;
	}

	static class ListItemView { // 自定义控件集合
		public TextView type;
		public ImageView thumbnails;
		public TextView title;
		public TextView summary;
	}
}
