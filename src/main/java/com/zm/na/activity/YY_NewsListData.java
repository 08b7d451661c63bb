/*
 * Drives one category's pull-to-refresh news list. init wires a footer, an adapter and listeners,
 * then loads page 1; a pull reloads page 1, reaching the footer loads pageNum, and a tap opens
 * either a topic list or a detail screen. loadData goes to the network when connected, parses the
 * JSON into newsList with handleData and saves the whole list in appContext under a key per page
 * and category. On failure or when offline it falls back to readcache. pageNum always points at
 * the next page, requestSeq lets refreshes discard stale answers, and ishavedate stops paging once
 * a short page arrives.
 */
package com.zm.na.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.zm.na.adapter.YY_ListViewNewsAdapter;
import com.zm.na.bean.News;
import com.zm.na.bean.NewsLists;
import com.zm.na.bean.NewsType;
import com.zm.na.config.AppContext;
import com.zm.na.view.YY_PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

   /**
    * 
    * @Description: 处理分类下的咨询数据
    */
public class YY_NewsListData {
	/**
	 * Backing list of the adapter. It is cleared, appended to or replaced in place, and each
	 * change is followed by notifyDataSetChanged.
	 */
	private List<News> newsList = new ArrayList<News>();
	private int pageNum;
	/** Incremented by each refresh; an answer to a request sent before the latest refresh is dropped. */
	private int requestSeq;
	private AppContext appContext;

	private TextView news_foot_more;
	private ProgressBar news_foot_progress;

	private LayoutInflater inflater;
	private YY_PullToRefreshListView newslistView;
	private YY_ListViewNewsAdapter newsAdapter;
	private FragmentActivity activity;
	private View news_footer, view;
	/**
	 * Becomes false after a page with fewer than 7 items or a nonzero status. It blocks load-more
	 * until a later response sets it back to true.
	 */
	private boolean ishavedate = true;
	public HttpUtils http;
	private NewsType nt;

	public YY_NewsListData(View v, LayoutInflater inflater,
			FragmentActivity activity, NewsType nt) {
		this.view = v;
		this.inflater = inflater;
		this.activity = activity;
		this.appContext = (AppContext) activity.getApplication();
		this.nt = nt;
		http = new HttpUtils();
		// A cache expiry of zero keeps the HTTP client from answering a repeated GET from its own
		// response cache; offline copies come from appContext instead.
		http.configDefaultHttpCacheExpiry(0);

	}

	public void init() {
		news_footer = inflater.inflate(R.layout.yy_listview_footer, null);
		news_foot_more = (TextView) news_footer
				.findViewById(R.id.listview_foot_more);
		news_foot_progress = (ProgressBar) news_footer
				.findViewById(R.id.listview_foot_progress);
		newslistView = (YY_PullToRefreshListView) view
				.findViewById(R.id.news_listview);
		// 为ListView对象设置适配器
		newsAdapter = new YY_ListViewNewsAdapter(appContext, activity,
				newsList, R.layout.yy_newslist_item_new);
		newslistView.addFooterView(news_footer);// 添加底部视图 必须在setAdapter前

		newslistView.setAdapter(newsAdapter);

		// The initial load uses state 1, so the list is cleared when the answer arrives.
		this.loadData(1, true, 1, "&fid=" + nt.getId());

		// 该方法会在拖动到开始位置的时候执行
		newslistView
				.setOnRefreshListener(new YY_PullToRefreshListView.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// 设置当前页就是第一页
						pageNum = 1;
						loadData(1, true, 1, "&fid=" + nt.getId());
					}
				});
		// 点击加载更多数据
		newslistView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				newslistView.onScrollStateChanged(view, scrollState);
				if (!newsList.isEmpty()) {
					boolean scrollEnd = false; // 数据是否滚动到最后
					try {
						// Any exception from this lookup is treated as not being at the end.
						if (view.getPositionForView(news_footer) == view
								.getLastVisiblePosition())
							scrollEnd = true;
					} catch (Exception e) {
						scrollEnd = false;
					}

					// 如果滚动到最后并且还有新数据后执行
					if (scrollEnd && ishavedate && news_foot_progress.getVisibility() != ProgressBar.VISIBLE) {
						news_foot_more.setText("加载中...");
						news_foot_progress.setVisibility(ProgressBar.VISIBLE);
						// state 0 appends the next page instead of replacing the list.
						loadData(pageNum, true, 0, "&fid=" + nt.getId());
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
		this.newslistView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int postion, long id) {
				// 头部和底部视图不对应新闻
				if (postion < 1 || postion > newsList.size()) {
					return;
				}
				News news = newsList.get(postion-1);
				// Any issubject other than "0" or "" opens the topic list. handleData turns a JSON
				// null issubject into "", so such items open the detail screen.
				if(!news.getIssubject().equals("0")&&!news.getIssubject().equals("")){
					Intent intent = new Intent(activity, YY_NewsZtList_zd.class);
					intent.putExtra("news", news);
					activity.startActivity(intent);
				}else{
					Intent intent = new Intent(activity, YY_NewsDetail.class);
					intent.putExtra("news", news);
					activity.startActivity(intent);
				}
			}
		});
	}
   /**
    * 
    * @Description:  根据页码和条件拼成url，从网络或缓存取数据
    */
	private void loadData(int pageIndex, boolean isRefresh, final int state,
			final String condition) {

		// Build key
		final String key = "newslist_" + pageIndex + "_" + condition;
		// For example, loadData(1, ...) sets pageNum to 2, so the next scroll-to-end requests page
		// 2. readcache steps it back when no page could be loaded.
		pageNum = pageIndex + 1; // 无论从缓存还是网络获取，页数都指向下一页
		// A refresh (state 1) takes a new sequence number, while load-more reuses the current one.
		// A load-more answer is therefore dropped if a refresh starts before it arrives, and an
		// older refresh's answer is dropped once a newer one starts.
		final int seq = state == 1 ? ++requestSeq : requestSeq;

		// All three callers pass isRefresh true, so while connected the network is always tried.
		// The cache is read only when offline or after a failed request.
		if (appContext.isNetWorkConnected()
				&& (appContext.isCacheDataFailure(key) || isRefresh)) {

			System.out
					.println("http://app.newsportal.example:7080/client_news!list_yy.do?pager.pageNumber=" + pageIndex
							+ condition);
			http.send(HttpRequest.HttpMethod.GET,
					"http://app.newsportal.example:7080/client_news!list_yy.do?pager.pageNumber=" + pageIndex + condition,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (seq != requestSeq) return;
							// Clearing waits for the answer, so the old list stays on screen
							// during a refresh.
							clearList(state);
							// start marks where this response's items begin. A parse error
							// part-way through can then remove only the items it had already
							// appended.
							int start = newsList.size();
							try {
								handleData(responseInfo.result);
								newsAdapter.notifyDataSetChanged();
								newslistView.onRefreshComplete();
								NewsLists nl = new NewsLists();
								nl.setNlist(newsList);
								// The whole accumulated list is saved under this page's key, so
								// readcache shows it in place of the list, not after it.
								appContext.saveObject(nl, key);

							} catch (JSONException e) {
								e.printStackTrace();
								newsList.subList(start, newsList.size()).clear();
								readcache(key);
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (seq != requestSeq) return;
							// 读取缓存数据
							clearList(state);
							readcache(key);

						}
					});
		} else {
			clearList(state);
			readcache(key);
		}

	}

	private void readcache(String key) {
		// 有缓存则优取
		NewsLists cachelist = (NewsLists) appContext.readObject(key);
		// A missing or empty cache leaves the list untouched and steps pageNum back.
		if (cachelist != null && cachelist.getNlist().size() != 0) {

			newsList.clear();
			newsList.addAll(cachelist.getNlist());

		} else {
			// For example, load-more for page 3 sets pageNum to 4, and with no cache this sets it
			// back to 3 so the next scroll retries page 3.
			pageNum--;
		}
		newsAdapter.notifyDataSetChanged();
		newslistView.onRefreshComplete();
		news_foot_progress.setVisibility(ProgressBar.GONE);
		// The footer is reset to "load more" only while more data is expected, which keeps the "no
		// more data" text set by handleData.
		if (ishavedate) news_foot_more.setText("加载更多");

	}

	private void clearList(int state) {
		if (state == 1) {
			newsList.clear();// 先清空，以免刷新里面出现重复的数据
		}
	}

	private void handleData(String text) throws JSONException {

		// Every JSON null value becomes an empty string, so getString returns "" rather than "null"
		// for missing values.
		text = text.replaceAll(":\\s*null(?=\\s*[,}])", ":\"\"");
		JSONObject jo = new JSONObject(text);

		int state = jo.getInt("status"); // 加载信息的状态，0为正常

		if (state == 0) {
			JSONArray ja = jo.getJSONArray("content");
			// A page of fewer than 7 items is taken as the last one. Its items are still added
			// below.
			if (ja.length() == 0 || ja.length() < 7) {
				// 提示没有新数据，这里取到7条以下的数据
				news_foot_more.setText("已无更多数据");
				news_foot_progress.setVisibility(ProgressBar.GONE);
				ishavedate = false;
			} else {
				// 提示有新数据
				news_foot_more.setText("加载更多");
				news_foot_progress.setVisibility(ProgressBar.GONE);
				ishavedate = true;

			}
			for (int i = 0; i < ja.length(); i++) {
				JSONObject ajson = ja.getJSONObject(i);
				News news = new News();
				news.setId(ajson.getString("id"));
				news.setTitle(ajson.getString("title"));
				news.setListImg(ajson.getString("listImg"));
				news.setGuideRead(ajson.getString("guideRead"));
				news.setSource(ajson.getString("source"));
				// Keeps the text before the first space, so a date-time value keeps only its date
				// part.
				news.setNewsDate(ajson.getString("newsDate").split(" ")[0]);
				news.setIssubject(ajson.getString("issubject"));
				// 头像
				news.setHeadImg("http://app.newsportal.example:7080/" + ajson.getString("headImg"));
				news.setTpnum(ajson.getString("voteCount"));// 投票
				news.setPlnum(ajson.getString("commentsCount"));// 评论
				news.setLnnum(ajson.getString("viewTotal"));// 浏览
				// Integer fields are stored as strings through concatenation with "".
				news.setDz(ajson.getInt("isPraise") + "");
				news.setDznum(ajson.getInt("praise") + "");
				// Only the value 1 enables comments; any other value disables them, and the vote
				// flag below follows the same rule.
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
			// A nonzero status adds no items and stops further paging.
			news_foot_more.setText("已无更多数据");
			news_foot_progress.setVisibility(ProgressBar.GONE);
			ishavedate = false;

		}

	}

}
