/*
 * Shows a paged list of food news fetched by HTTP GET, with the app's object cache as a fallback.
 * Pull-to-refresh reloads page 1, and scrolling to the footer appends the page held in pageNum.
 * loadData picks between the network and the cache; handleData parses a response into newsList and
 * the whole list is saved under the page key, while failures go to readcache. pageNum, ishavedate,
 * requestSeq and the footer views are shared by these steps, and the footer progress bar's
 * visibility marks a pending load-more.
 */
package com.zm.na.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zm.na.R;
import com.zm.na.activity.YY_NewsDetail;
import com.zm.na.activity.YY_NewsZtList_zd;
import com.zm.na.adapter.YY_ListViewNewsAdapter;
import com.zm.na.bean.News;
import com.zm.na.bean.NewsLists;
import com.zm.na.config.AppContext;
import com.zm.na.view.YY_PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 美食新闻列表
 */
public class FoodNewsFragment extends Fragment {
	/**
	 * Static, so every instance shares it; it goes into both the cache key and the URL, where it
	 * is appended right after the page number, so any extra parameter must carry its own leading
	 * separator.
	 */
	public static String condition = "";
	private View view;
	/**
	 * The next page to request: loadData sets it to pageIndex + 1 before the answer arrives, and
	 * readcache steps it back when nothing could be loaded.
	 */
	private int pageNum;
	/** Incremented by each refresh; an answer to a request sent before the latest refresh is dropped. */
	private int requestSeq;

	private YY_PullToRefreshListView newslistView;
	private YY_ListViewNewsAdapter newsAdapter;
	private List<News> newsList = new ArrayList<News>();
	private HttpUtils http;
	/**
	 * Turns false once a page returns fewer than seven items, no items or a non-zero status, and
	 * then scrolling to the footer stops requesting pages.
	 */
	private boolean ishavedate = true;
	private AppContext appContext;
	private View news_footer;
	private TextView news_foot_more;
	private ProgressBar news_foot_progress;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.food_news_fragment, null);
		http = new HttpUtils();
		// Expiry 0 keeps HttpUtils from answering a GET out of its own response cache; caching is
		// done through AppContext instead.
		http.configDefaultHttpCacheExpiry(0);
		appContext = (AppContext) getActivity().getApplication();
		news_footer = inflater.inflate(R.layout.yy_listview_footer, null);
		news_foot_more = (TextView) news_footer
				.findViewById(R.id.listview_foot_more);
		news_foot_progress = (ProgressBar) news_footer
				.findViewById(R.id.listview_foot_progress);
		initView();
		return view;
	}

	public void initView() {
		newslistView = (YY_PullToRefreshListView) view
				.findViewById(R.id.food_news_listview);
		newsAdapter = new YY_ListViewNewsAdapter(getActivity()
				.getApplicationContext(), getActivity(), newsList,
				R.layout.yy_newslist_item_new);
		// The footer is added before setAdapter, the order older ListView versions require for
		// footers.
		newslistView.addFooterView(news_footer);
		newslistView.setAdapter(newsAdapter);

		// State 1 marks a refresh: it gets a new request sequence number and clears the list once
		// the answer arrives.
		loadData(1, true, 1, condition);

		newslistView
				.setOnRefreshListener(new YY_PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						pageNum = 1;
						loadData(1, true, 1, condition);
					}
				});

		newslistView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				newslistView.onScrollStateChanged(view, scrollState);
				// No load-more is started while nothing is shown yet.
				if (!newsList.isEmpty()) {
					boolean scrollEnd = false;
					// Any exception from the position lookup counts as not being at the end.
					try {
						if (view.getPositionForView(news_footer) == view
								.getLastVisiblePosition())
							scrollEnd = true;
					} catch (Exception e) {
						scrollEnd = false;
					}
					// The visible progress bar is the busy flag, so a second scroll stop cannot
					// send the same page twice; readcache and handleData hide it again.
					if (scrollEnd && ishavedate && news_foot_progress.getVisibility() != View.VISIBLE) {
						news_foot_more.setText("加载中...");
						news_foot_progress.setVisibility(View.VISIBLE);
						// State 0 appends and keeps the current sequence number, so a refresh
						// started meanwhile makes this answer stale.
						loadData(pageNum, true, 0, condition);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				newslistView.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		newslistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int postion, long rowId) {
				// Position 0 and anything past the list are rejected, and the rest is shifted by
				// one: position 1 maps to newsList[0], and position size + 1, the footer, is
				// ignored.
				if (postion < 1 || postion > newsList.size()) {
					return;
				}
				News news = newsList.get(postion - 1);
				// "0" or empty, which is also what a JSON null becomes in handleData, opens the
				// plain detail screen; any other value opens the subject list.
				if (news.getIssubject().equals("0")
						|| news.getIssubject().equals("")) {
					Intent intent = new Intent(getActivity(),
							YY_NewsDetail.class);
					intent.putExtra("news", news);
					getActivity().startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(),
							YY_NewsZtList_zd.class);
					intent.putExtra("news", news);
					getActivity().startActivity(intent);
				}
			}
		});
	}

	private void loadData(int pageIndex, final boolean isRefresh,
			final int state, String condition) {

		// The key is per page and per condition. For example, pageIndex 2 gives a key starting
		// "foodnewslist_2_". readcache steps pageNum back when no page could be loaded.
		final String key = "foodnewslist_" + pageIndex + "_" + condition;
		// Example: a load-more with pageIndex 3 sets pageNum to 4 at once; if no page is loaded,
		// readcache brings it back to 3.
		pageNum = pageIndex + 1;
		// Example: a refresh with requestSeq at 3 sends with seq 4, and a later load-more also
		// sends with 4, so only answers tagged with the newest refresh are used.
		final int seq = state == 1 ? ++requestSeq : requestSeq;
		// Every call in this class passes isRefresh true, so while connected the network is always
		// asked and the cache is read only offline or on failure.
		if (appContext.isNetWorkConnected()
				&& (appContext.isCacheDataFailure(key) || isRefresh)) {
			http.send(HttpRequest.HttpMethod.GET,
					"http://app.cqna.gov.cn:7080/client_news!list_yy.do?pager.pageNumber="
							+ pageIndex + condition + "&fid=1e4q062i75258024",
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (seq != requestSeq) return;
							// The list is cleared only once the answer arrives, so the old items
							// stay visible while a refresh is pending.
							clearList(state);
							// Remembers where this page's items begin so a parse that fails
							// halfway can be rolled back.
							int start = newsList.size();
							try {
								handleData(responseInfo.result);
								newsAdapter.notifyDataSetChanged();
								newslistView.onRefreshComplete();
								NewsLists nl = new NewsLists();
								// This stores the whole accumulated newsList under this page's
								// key, so readcache shows it in place of the list, not after it.
								nl.setNlist(newsList);
								appContext.saveObject(nl, key);
							} catch (JSONException e) {
								e.printStackTrace();
								// Items appended before the JSON error are removed, so the cache
								// fallback starts from the list as it was.
								newsList.subList(start, newsList.size()).clear();
								readcache(key);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (seq != requestSeq) return;
							clearList(state);
							readcache(key);
						}
					});
		} else {
			// Offline or with a fresh cache, the cached list for this key is shown straight away.
			clearList(state);
			readcache(key);
		}
	}

	/**
	 * Replaces the whole list with the list cached under key, or, when there is none, steps
	 * pageNum back so the next load-more retries the same page. On a refresh with an empty cache
	 * the list stays cleared. The footer text is reset only while ishavedate is true, so a "no
	 * more data" notice is kept.
	 */
	private void readcache(String key) {
		NewsLists cachelist = (NewsLists) appContext.readObject(key);
		if (cachelist != null && cachelist.getNlist().size() != 0) {
			newsList.clear();
			newsList.addAll(cachelist.getNlist());
		} else {
			pageNum--;
		}
		newsAdapter.notifyDataSetChanged();
		newslistView.onRefreshComplete();
		news_foot_progress.setVisibility(View.GONE);
		if (ishavedate) news_foot_more.setText("加载更多");
	}

	/**
	 * Only state 1, a refresh, empties the list; state 0 keeps it for appending.
	 */
	private void clearList(int state) {
		if (state == 1) {
			newsList.clear();
		}
	}

	private void handleData(String respose) throws JSONException {
		// 将 null 替换为空字符串，避免取值时出错
		String json = respose.replaceAll(":\\s*null(?=\\s*[,}])", ":\"\"");
		JSONObject jo = new JSONObject(json);
		// Status 0 means items follow; any other status ends paging.
		int state = jo.getInt("status");
		if (state == 0) {
			JSONArray ja = jo.getJSONArray("content");
			if (ja.length() != 0) {
				// A page with fewer than seven items is taken as the last one, e.g. 5 items set
				// ishavedate to false.
				if (ja.length() < 7) {
					news_foot_more.setText("已无更多数据");
					news_foot_progress.setVisibility(View.GONE);
					ishavedate = false;
				} else {
					news_foot_more.setText("加载更多");
					news_foot_progress.setVisibility(View.GONE);
					ishavedate = true;
				}
			} else {
				news_foot_more.setText("已无更多数据");
				news_foot_progress.setVisibility(View.GONE);
				ishavedate = false;
			}
			// A missing key throws JSONException midway, leaving the earlier items of this page in
			// the list; onSuccess removes them.
			for (int i = 0; i < ja.length(); i++) {
				JSONObject ajson = ja.getJSONObject(i);
				News news = new News();
				news.setId(ajson.getString("id"));
				news.setTitle(ajson.getString("title"));
				news.setListImg(ajson.getString("listImg"));
				news.setGuideRead(ajson.getString("guideRead"));
				news.setSource(ajson.getString("source"));
				// Keeps only the text before the first space, so a date-time value keeps its date
				// part.
				news.setNewsDate(ajson.getString("newsDate").split(" ")[0]);
				news.setIssubject(ajson.getString("issubject"));
				// headImg is a relative path and is prefixed with the server root.
				news.setHeadImg("http://app.cqna.gov.cn:7080/"
						+ ajson.getString("headImg"));
				news.setTpnum(ajson.getString("voteCount"));
				news.setPlnum(ajson.getString("commentsCount"));
				news.setLnnum(ajson.getString("viewTotal"));
				news.setDz(ajson.getString("isPraise"));
				news.setDznum(ajson.getString("praise"));
				if (ajson.getInt("comments") == 1) {
					news.setPl(true);
				} else {
					news.setPl(false);
				}

				if (ajson.getInt("vote") == 1) {
					news.setTp(true);
				} else {
					news.setTp(false);
				}
				newsList.add(news);
			}
		} else {
			news_foot_more.setText("已无更多数据");
			news_foot_progress.setVisibility(View.GONE);
			ishavedate = false;
		}
	}
}
