/*
 * Shows the comments on one Travel, passed in the starting intent as "tl", one page at a time. It
 * also offers a button that opens YY_TravelWriteComment. loadData sends a GET for one page,
 * handleData parses it into commList (the list the adapter shows), and the whole list is then
 * cached under a key for that page. Pull-to-refresh reloads page 1 and replaces the list, while
 * scrolling to the footer appends the page named by pageNum. Failures and offline use fall back to
 * the cached entry, and pageNum, ishavedate and the footer progress view together decide when the
 * next page may be requested.
 */
package com.zm.na.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zm.na.R;
import com.zm.na.adapter.YY_ListViewCommentAdapter;
import com.zm.na.bean.Comment;
import com.zm.na.bean.CommentLists;
import com.zm.na.bean.Travel;
import com.zm.na.config.AppContext;
import com.zm.na.util.YY_ActionBar;
import com.zm.na.view.YY_PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YY_TravelCommentList extends SherlockFragmentActivity {

	public HttpUtils http;// 实现http请求的工具了
	private AppContext appContext;// 实现全局存储
	private View customView;//实现自定义actionbar
	public Travel travel;
	/**
	 * This list backs the adapter. A refresh clears it, page loads append to it, and readcache
	 * replaces its contents.
	 */
	private List<Comment> commList = new ArrayList<Comment>();
	private YY_PullToRefreshListView publiclistView;
	private YY_ListViewCommentAdapter publicAdapter;
	private View public_footer;
	/**
	 * It starts at 0, but the first load passes 1 explicitly. After that it names the next page to
	 * request; for example, it is 3 once page 2 has been started.
	 */
	private int pageNum;
	/** Incremented by each refresh; an answer to a request sent before the latest refresh is dropped. */
	private int requestSeq;
	private TextView public_foot_more;
	private ProgressBar public_foot_progress;
	/**
	 * It is cleared when a page comes back with fewer than 7 comments or a non-zero status, which
	 * stops scroll-triggered loads. A later page of 7 or more sets it again.
	 */
	private boolean ishavedate = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_newscommlist);
		appContext = (AppContext) getApplication();
		// The intent must carry "tl". loadData builds its URL and cache key from travel.getId(),
		// and the write button reads getComments().
		travel = (Travel) getIntent().getSerializableExtra("tl");
		http = new HttpUtils();
		//设置缓存失效时间为0
		http.configCurrentHttpCacheExpiry(0);
		//使用共享参数
		sp = getSharedPreferences("user_set", MODE_PRIVATE);
		initActionBar();// 初始化actionbar
		initControles();
	}
	
	/**
	 * This holds the "user_set" preferences. It is read only when the write button is clicked.
	 */
	private SharedPreferences sp;
	private void initActionBar() {
		customView = getLayoutInflater()
				.inflate(R.layout.yy_actionbar_back, null);
		YY_ActionBar.setActionBarProperty(this, getSupportActionBar(),
				customView, "评论列表");
		Button btn = (Button)customView.findViewById(R.id.custom_btn);
		btn.setBackgroundResource(R.drawable.yy_writecomm_selector);
		btn.setVisibility(View.VISIBLE);
		//写评论
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Login state comes only from the "user_login" flag, which defaults to logged out.
				boolean islogin = sp.getBoolean("user_login", false);
				//判断是否已经登陆
				if(!islogin){
					//未登录
					Toast.makeText(getBaseContext(), "请登录后在评论!", Toast.LENGTH_SHORT).show();
				}else{
					// Only the exact string "0" blocks writing. getComments() must not return null
					// here, or equals would throw.
					if(travel.getComments().equals("0")){
						//暂时不允许评论
						Toast.makeText(getBaseContext(), "该景点暂时不允许评论!", Toast.LENGTH_SHORT).show();
					}else {
						// The same Travel is passed on as "tl" so the write screen knows which
						// item the comment belongs to.
						Intent intent = new Intent(YY_TravelCommentList.this,YY_TravelWriteComment.class);
						intent.putExtra("tl",travel);
						startActivity(intent);
					}
				}
			}
		});
	}

	private void initControles() {
		// 加载listview中底部
		public_footer = getLayoutInflater().inflate(R.layout.yy_listview_footer,
				null);
		public_foot_more = (TextView) public_footer.findViewById(R.id.listview_foot_more);
		public_foot_progress = (ProgressBar) public_footer
				.findViewById(R.id.listview_foot_progress);
		public_foot_progress.setVisibility(View.GONE);
		publiclistView = (YY_PullToRefreshListView) findViewById(R.id.comm_listview);

		publicAdapter = new YY_ListViewCommentAdapter(getApplicationContext(),
				YY_TravelCommentList.this, commList, R.layout.yy_newscommlist_item);
		// 在setAdapter之前添加footer
		publiclistView.addFooterView(public_footer);
		publiclistView.setAdapter(publicAdapter);
		// 进行列表数据的加载
		loadData(1, true,1);
		// 刷新时，重新载入数据
		publiclistView
				.setOnRefreshListener(new YY_PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// 重新加载数据
						pageNum = 1;
						// With state 1, commList is cleared when the answer arrives, and answers
						// to requests sent before this refresh are ignored.
						loadData(pageNum, true,1);
					}
				});
		// 滚动事件
		publiclistView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// This is forwarded first so that YY_PullToRefreshListView sees every scroll state
				// change, even when the early return below is taken.
				publiclistView.onScrollStateChanged(view, scrollState);
				// 数据为空--不用继续下面代码了
				if (commList.isEmpty())
					return;
				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The list has reached its end when the footer's position equals the last
					// visible position. Any exception from this lookup counts as not at the end.
					if (view.getPositionForView(public_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				// A visible footer spinner marks a page load in flight, so repeated scroll events
				// start only one request. handleData or readcache hides the spinner again.
				if(scrollEnd && ishavedate && public_foot_progress.getVisibility() != View.VISIBLE){
					public_foot_more.setText("加载中...");
					public_foot_progress.setVisibility(View.VISIBLE);
					// State 0 appends without clearing and reuses the current requestSeq. Its
					// answer is still accepted unless a refresh starts before it arrives.
					loadData(pageNum, true,0);
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				publiclistView.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		
	}
	
	//加载评论数据，联网时请求网络，否则读取缓存
	private void loadData(int pageIndex, boolean isRefresh,final int state) {
		// 因为数据多个景点进行加载的，所以对于key前缀的加载
		final String key = "travelcommentlist_" + pageIndex
				+ "_" + travel.getId();
		// Advanced before any result arrives; readcache steps it back when no page could be loaded.
		// For example, loading page 1 sets pageNum to 2. The cache key is per page and travel,
		// e.g. page 2 of id 15 gives "travelcommentlist_2_15".
		pageNum = pageIndex + 1;
		// Only a refresh advances the counter. For example, after two refreshes requestSeq is 2,
		// and a page load started then also gets 2. A third refresh raises it to 3, so that page
		// load's callbacks return early.
		final int seq = state == 1 ? ++requestSeq : requestSeq;
		// 当不处于联网状态，使用缓存
		if (appContext.isNetWorkConnected()
				&& (appContext.isCacheDataFailure(key) || isRefresh)) {
			// http请求访问网络
			http.send(HttpRequest.HttpMethod.GET,
					"http://app.travel-guide.example:7080/client_comments!list_around.do?pager.pageNumber="+ pageIndex + "&aroundId="
							+ travel.getId(), new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (seq != requestSeq) return;
							// 先清空表
							clearList(state);
							// start marks where this page's comments begin, for example 14 after
							// two pages of 7. If parsing throws after adding 3 comments,
							// subList(14, 17) is cleared, so only whole pages remain before
							// readcache runs.
							int start = commList.size();
							try {
								// 执行实现业务，得到对应的数据
								// 之后加载到相应的列表中去，进行显示
								handleData(responseInfo.result);
								// 更新列表
								publicAdapter.notifyDataSetChanged();
								// 停止刷新
								publiclistView.onRefreshComplete();
								// Stores the whole commList, every page loaded so far, under this
								// page's key, so readcache shows it in place of the list.
								CommentLists cl = new CommentLists();
								cl.setClist(commList);
								// 进行数据的缓存
								appContext.saveObject(cl, key);
							} catch (JSONException e) {
								e.printStackTrace();
								//失败的话就进行缓存加载
								commList.subList(start, commList.size()).clear();
								readcache(key);
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							if (seq != requestSeq) return;
							// On a refresh the list is cleared, then whatever is cached under this
							// page's key is shown.
							clearList(state);
							readcache(key);
						}
					});
		} else {
			// This branch is reached when offline, or when online with isRefresh false and
			// isCacheDataFailure false. Every call here passes isRefresh true, so in practice it
			// means offline.
			clearList(state);
			readcache(key);
		}
	}

	//缓存中读取数据
		private void readcache(String key) {
			//进行缓存的读取
			CommentLists clist = (CommentLists)appContext.readObject(key);
			// Puts the cached comments in place of the list. A null or empty entry steps pageNum
			// back so the page is retried, and ishavedate is not touched.
			if(clist != null && clist.getClist().size() != 0){
				commList.clear();
				commList.addAll(clist.getClist());
			}else{
				// For example, a failed load of page 3 had already set pageNum to 4. Stepping back
				// to 3 makes the next scroll request page 3 again.
				pageNum--;
			}
			publicAdapter.notifyDataSetChanged();
			publiclistView.onRefreshComplete();
			public_foot_progress.setVisibility(View.GONE);
			// When ishavedate is false, the footer keeps its "no more data" text.
			if(ishavedate) public_foot_more.setText("加载更多");
		}

		//清空commList数据列表
		private void clearList(int state) {
			// State 1 (a refresh) clears the list; state 0 (the next page) keeps what is loaded.
			if(state == 1){
				commList.clear();
			}
		}

		//进行处理从服务器中得到的json数据
		private void handleData(String t) throws JSONException {
			//对不同情况json进行处理
			String s = t.replaceAll(":\\s*null(?=\\s*[,}])", ":\"\"");
			JSONObject jo = new JSONObject(s);
			int state = jo.getInt("status");
			if(state == 0){
				JSONArray ja = jo.getJSONArray("content");
				// 判断是否是否加载完数据
				if (ja.length() == 0 || ja.length() < 7)// 当小于7的时候
				{
					public_foot_more.setText("已无更多数据");// 显示已无更多数据
					public_foot_progress.setVisibility(View.GONE);
					ishavedate = false;// 选择直接不在请求
				} else {
					public_foot_more.setText("加载更多");
					public_foot_progress.setVisibility(View.GONE);
					ishavedate = true;// 还存在数据，不过还没加载出来
				}
				// Each element needs "userid", "content", "username" and "createDate" readable as
				// strings, and "userid" becomes the Comment's id. A missing key throws
				// JSONException after the footer state above has already been set.
				for(int i = 0; i < ja.length(); i++){
					JSONObject jc = ja.getJSONObject(i);
					Comment con = new Comment();
					con.setId(jc.getString("userid"));
					con.setContent(jc.getString("content"));
					con.setUsername(jc.getString("username"));
					con.setCreateDate(jc.getString("createDate"));
					commList.add(con);
				}
			}else{
				// A non-zero status adds nothing and returns normally, so onSuccess still
				// completes the refresh and caches the current list under this page's key.
				public_foot_more.setText("已无更多数据");// 显示已无更多数据
				public_foot_progress.setVisibility(View.GONE);
				ishavedate = false;// 选择直接不在请求
			}
		}

		@Override
		protected void onResume() {
			// onResume runs after onCreate and again whenever the screen returns to the front, for
			// example after YY_TravelWriteComment closes. Each time, clickRefresh is called on the
			// list.
			super.onResume();
			//进行刷新评论数据
			publiclistView.clickRefresh();
		}
}
