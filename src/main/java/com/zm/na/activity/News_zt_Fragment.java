/*
 * Lists a fixed set of News items and opens YY_NewsDetail for a tapped row. newInstance puts the
 * position and the list both in fields and in the arguments Bundle. onCreate refills any missing
 * field from the arguments or from the activity. onCreateView attaches the inner ListViewAdapter,
 * which reads the same lists field and loads row images through bu.
 */
package com.zm.na.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zm.na.R;
import com.zm.na.adapter.YY_ListViewNewsZtAdapter;
import com.zm.na.bean.News;

import java.io.Serializable;
import java.util.List;

public class News_zt_Fragment extends Fragment
{

	private static final String ARG_POSITION = "position";

	private static final String ARG_LISTS = "lists";

	private int position;

	private List<News> lists; // 内容数据

	private BitmapUtils bu; // 图片加载

	private Context mContext;

	/**
	 * position and the list go into the arguments Bundle, so a fragment recreated by the system
	 * gets them back there. bu and mContext are plain fields set here; a recreated fragment falls
	 * back to its activity.
	 */
	public static News_zt_Fragment newInstance(int position, List<News> news,
			Context context)
	{
		News_zt_Fragment f = new News_zt_Fragment();
		f.lists = news;
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		// The cast needs the given List implementation to be Serializable. Otherwise it throws
		// ClassCastException here.
		b.putSerializable(ARG_LISTS, (Serializable) news);
		f.setArguments(b);
		f.bu = new BitmapUtils(context);
		f.mContext = context;
		return f;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// getArguments() is null for a fragment not built through newInstance, and this line would
		// then throw.
		position = getArguments().getInt(ARG_POSITION);
		if (mContext == null)
		{
			// mContext has to be restored before bu, because the BitmapUtils below is built from
			// it.
			mContext = getActivity();
		}
		if (bu == null)
		{
			bu = new BitmapUtils(mContext);
		}
		if (lists == null)
		{
			// This unchecked cast is what the @SuppressWarnings on onCreate covers.
			lists = (List<News>) getArguments().getSerializable(ARG_LISTS);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{

		View view = inflater.inflate(R.layout.testpage, container, false);
		ListView listview = (ListView) view.findViewById(R.id.news_zt_listdata);
		TextView show = (TextView) view.findViewById(R.id.show);
		// The empty-state view is only ever made visible here. With rows present, it keeps the
		// visibility set in the layout.
		if (lists.isEmpty())
		{
			show.setVisibility(View.VISIBLE);
		}
		listview.setAdapter(new ListViewAdapter(inflater));
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3)
			{
				// arg2 is the tapped row's position, used directly as an index into lists. getItem
				// is not consulted.
				Intent intent = new Intent(mContext, YY_NewsDetail.class);
				intent.putExtra("news", (Serializable) lists.get(arg2));
				startActivity(intent);
			}
		});
		return view;
	}

	public class ListViewAdapter extends BaseAdapter
	{

		LayoutInflater inflater;

		public ListViewAdapter(LayoutInflater in)
		{
			inflater = in;
		}

		@Override
		public int getCount()
		{
			return lists.size();
		}

		@Override
		public Object getItem(int arg0)
		{
			// Returning null is safe only because no code here calls getItem. The click handler
			// reads lists instead.
			return null;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			News news = lists.get(position);
			// Every call inflates a fresh row and fills a new holder. convertView is not reused,
			// and the tag set below is not read back here.
			View view = inflater.inflate(R.layout.yy_newsztlist_item, null);
			YY_ListViewNewsZtAdapter.ListItemView lv = new YY_ListViewNewsZtAdapter.ListItemView();
			lv.item_linear = (LinearLayout) view
					.findViewById(R.id.item_linear);
			lv.title = (TextView) view.findViewById(R.id.title);
			lv.summary = (TextView) view.findViewById(R.id.summary);
			lv.time = (TextView) view.findViewById(R.id.time);
			lv.tp_text = (TextView) view.findViewById(R.id.tp_text);
			lv.pl_text = (TextView) view.findViewById(R.id.pl_text);
			lv.ln_text = (TextView) view.findViewById(R.id.ln_text);
			lv.dz_text = (TextView) view.findViewById(R.id.dz_text);
			lv.tp_linear = (LinearLayout) view.findViewById(R.id.tp_linear);
			lv.pl_linear = (LinearLayout) view.findViewById(R.id.pl_linear);
			lv.dz_linear = (LinearLayout) view.findViewById(R.id.dz_linear);
			lv.img = (ImageView) view.findViewById(R.id.img);

			lv.item_linear.setVisibility(View.VISIBLE);
			lv.title.setText(news.getTitle());
			lv.summary.setText(news.getGuideRead());
			lv.time.setText(news.getNewsDate());
			lv.tp_text.setText(news.getTpnum());
			lv.pl_text.setText(news.getPlnum());
			lv.ln_text.setText(news.getLnnum());
			lv.dz_text.setText(news.getDznum());
			// dz_linear is only ever shown, never hidden. Because each row is freshly inflated,
			// its hidden state comes from the layout. A null getDz() would throw here.
			if (news.getDz().equals("1"))
			{
				lv.dz_linear.setVisibility(View.VISIBLE);
			}
			if (news.isPl())
			{
				lv.pl_linear.setVisibility(View.VISIBLE);
			} else
			{
				lv.pl_linear.setVisibility(View.GONE);
			}
			if (news.isTp())
			{
				lv.tp_linear.setVisibility(View.VISIBLE);
			} else
			{
				lv.tp_linear.setVisibility(View.GONE);
			}
			// bu, from xUtils, fetches the picture at getListImg into img.
			bu.display(lv.img, news.getListImg());
			view.setTag(lv);
			return view;
		}

	}
}
