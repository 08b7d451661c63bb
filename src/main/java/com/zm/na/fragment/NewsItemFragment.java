/*
 * Shows the first page of news for one category. loadData fetches on a worker thread and hands the
 * result to a Handler bound to the thread that created the fragment. That Handler fills the shared
 * list, which the adapter built in onCreateView reads. Because loadData may run before the view
 * exists, the Handler records completion in loaded and touches bar and adapter only when they are
 * set. onCreateView then hides the bar and shows whatever the list already holds. The category
 * survives recreation as JSON in the saved state.
 */
package com.zm.na.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zm.na.R;
import com.zm.na.adapter.NewsListAdapter;
import com.zm.na.entity.NewsDirEntity;
import com.zm.na.entity.NewsEntity;
import com.zm.na.entity.NewsItemEntity;
import com.zm.na.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 资讯分页中一个分类的新闻列表。loadData可能在界面建立之前被调用，数据先放入列表，界面建立后再显示
 */
public class NewsItemFragment extends Fragment {
	private static final int ERROR = 1000;
	private static final int SUCCESS = 1001;
	private NewsItemEntity category;
	/**
	 * This list is shared with the adapter, so it is changed in place; assigning a new list would
	 * leave the adapter showing the old one.
	 */
	private List<NewsEntity> list = new ArrayList<NewsEntity>();
	private NewsListAdapter adapter;
	private ProgressBar bar;
	private boolean loaded = false;

	public NewsItemFragment(NewsItemEntity category) {
		this.category = category;
	}

	/**
	 * Used when the system recreates the fragment; the category then comes back in onCreate from
	 * the saved JSON.
	 */
	public NewsItemFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 系统重建时取回分类
		if (savedInstanceState != null) {
			category = new Gson().fromJson(savedInstanceState.getString("category"), NewsItemEntity.class);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("category", new Gson().toJson(category));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.newsitem_fragment, container, false);
		bar = (ProgressBar) view.findViewById(R.id.newsitem_bar);
		ListView listView = (ListView) view.findViewById(R.id.newsitem_listview);
		adapter = new NewsListAdapter(getActivity(), list, category.getName());
		listView.setAdapter(adapter);
		// Covers loadData finishing before the view was built, when the handler had no bar to
		// hide.
		if (loaded) {
			bar.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * 请求该分类第一页新闻
	 */
	public void loadData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("fid", category.getId()));
				// The request is always for page 1 with 10 items, and on success the list is
				// replaced rather than appended to.
				params.add(new BasicNameValuePair("pager.pageNumber", "1"));
				params.add(new BasicNameValuePair("pager.pageSize", "10"));
				String json = NetWorkUtils.Post("http://app.news-service.example:7080/client_news!list.do", params);
				try {
					NewsDirEntity entity = new Gson().fromJson(json, NewsDirEntity.class);
					// A null status throws here and is caught below, so it ends as ERROR, the same
					// as a status other than "0" or malformed JSON.
					if (entity != null && entity.getStatus().equals("0")) {
						msg.what = SUCCESS;
						msg.obj = entity;
					} else {
						msg.what = ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			loaded = true;
			if (bar != null) {
				bar.setVisibility(View.GONE);
			}
			switch (msg.what) {
			case SUCCESS:
				list.clear();
				list.addAll(((NewsDirEntity) msg.obj).getContent());
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			case ERROR:
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
}
