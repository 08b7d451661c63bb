/*
 * Fills a grid of RecommendApp entries used to customise the home page. Each cell shows an icon,
 * the app's name and a mark when the entry is chosen. The icon comes either from a bundled
 * drawable or from an address loaded by BitmapUtils, which shows default_xw while loading and when
 * loading fails.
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
import com.zm.na.R;
import com.zm.na.bean.RecommendApp;

import java.util.List;

/******
 * 定制首页内容
 */
public class YY_ListViewCustomGridAdapter extends BaseAdapter {

	private LayoutInflater listContainer;
	private int resource;
	private FragmentActivity activity;
	private List<RecommendApp> listItems;
	private Context context;
	private BitmapUtils bu;

	public YY_ListViewCustomGridAdapter(Context context,
			FragmentActivity activity, List<RecommendApp> list, int resource) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.resource = resource;
		this.listItems = list;
		this.activity = activity;
		bu = new BitmapUtils(context);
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

	/**
	 * The passed view is overwritten by a fresh inflate, so each cell starts from the layout's own
	 * state, including the visibility of lmgx_img.
	 */
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		view = listContainer.inflate(resource, null);
		RecommendApp ra = listItems.get(position);
		ListItemView listItemView = new ListItemView();
		listItemView.lm_img = (ImageView) view.findViewById(R.id.lm_img);
		listItemView.lm_text = (TextView) view.findViewById(R.id.lm_text);
		listItemView.lmgx_img = (ImageView) view.findViewById(R.id.lmgx_img);

		// When iconiscloud is false, getLocationAppImg holds a drawable resource id. When it is
		// true, getAppImg is an image address handed to BitmapUtils.
		if (!ra.isIconiscloud()) {
			listItemView.lm_img.setImageResource(ra.getLocationAppImg());
		} else {
			bu.display(listItemView.lm_img, ra.getAppImg());
		}
		// Only chosen entries change the mark's visibility. Unchosen cells keep the freshly
		// inflated layout, so the layout's default for lmgx_img decides whether they show it.
		if (ra.isIschoose()) {
			listItemView.lmgx_img.setVisibility(View.VISIBLE);
		}
		listItemView.lm_text.setText(ra.getName());
		view.setTag(listItemView);
		return view;
	}

	static class ListItemView { // 自定义控件集合
		public ImageView lm_img;
		public TextView lm_text;
		public ImageView lmgx_img;
	}
}
