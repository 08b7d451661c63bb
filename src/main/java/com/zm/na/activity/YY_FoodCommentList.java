/*
 * Shows the comments on one food, passed in the intent extra "food", as a paged pull-to-refresh
 * list with a "load more" footer. loadData builds a per-page cache key and requests one page. The
 * page either replaces the list (state 1, a refresh) or is appended to it (state 0, after
 * scrolling to the footer). pageNum, requestSeq and ishavedate carry the paging state between
 * these calls and their callbacks. Each successful page saves the whole accumulated list under
 * that page's key, and readcache restores such a list when the network path fails. The action bar
 * button leads to login or to the comment editor.
 */
package com.zm.na.activity;

import android.content.Context;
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
import com.zm.na.bean.Food;
import com.zm.na.config.AppContext;
import com.zm.na.util.YY_ActionBar;
import com.zm.na.view.YY_PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 美食评论列表
 *
 */

public class YY_FoodCommentList extends SherlockFragmentActivity{
	
	public HttpUtils http;
	private View customView;
	private YY_PullToRefreshListView publiclistView;
	private List<Comment> commList = new ArrayList<Comment>();
	private YY_ListViewCommentAdapter publicAdapter;
	private AppContext appContext;
	private View public_footer;
	/**
	 * Set by handleData from the size of each page; while false, reaching the footer loads nothing
	 * more.
	 */
	private boolean ishavedate = true;
	public Food food;
	/**
	 * This is the next page to request. loadData sets it to pageIndex + 1 before sending, and
	 * readcache steps it back when no page could be loaded; loading page 1 sets it to 2.
	 */
	private int pageNum;
	/** Incremented by each refresh; an answer to a request sent before the latest refresh is dropped. */
	private int requestSeq;
	private TextView public_foot_more;
	private ProgressBar public_foot_progress;
	private SharedPreferences sp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_newscommlist);
		appContext = (AppContext) getApplication();
		food = (Food) getIntent().getSerializableExtra("food");
		http = new HttpUtils();
		// Setting the HttpUtils response cache expiry to zero makes repeated page URLs go to the
		// server instead of being answered from that cache.
		http.configCurrentHttpCacheExpiry(0);
		// The "user_set" preferences are read on each button press for the user_login flag.
		sp = getSharedPreferences("user_set", Context.MODE_PRIVATE);
		initActionBar();
		initControles();
		
	}
	
	private void initActionBar(){
		customView = getLayoutInflater().inflate(R.layout.yy_actionbar_back, null);
		YY_ActionBar.setActionBarProperty(this, getSupportActionBar(), customView, "评论列表");
		
		Button btn = (Button) customView.findViewById(R.id.custom_btn);
		btn.setBackgroundResource(R.drawable.yy_writecomm_selector);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener()
				{
			@Override
			public void onClick(View v) {
				// Without a saved login, the user is sent to LoginActivity with jump 201 and
				// request code 200 instead of to the editor.
				boolean islogin = sp.getBoolean("user_login", false);
				if (!islogin) {
					Intent intent = new Intent(YY_FoodCommentList.this,LoginActivity.class);
					intent.putExtra("jump", 201);
					startActivityForResult(intent, 200);
				} else {
					// A comments value of "0" on the food blocks writing and shows a toast
					// instead.
					if (food.getComments().equals("0")) {
						Toast.makeText(getBaseContext(), "该美食暂时不允许评论!", Toast.LENGTH_SHORT).show();
					} else {
						Intent intent = new Intent(YY_FoodCommentList.this,YY_FoodWriteComment.class);
						intent.putExtra("food", food);
						startActivity(intent);
					}
				}
			}
				});

	}
	
	private void initControles(){
		public_footer = getLayoutInflater().inflate(R.layout.yy_listview_footer, null);
		public_foot_more = (TextView) public_footer.findViewById(R.id.listview_foot_more);
		public_foot_progress = (ProgressBar) public_footer.findViewById(R.id.listview_foot_progress);
		public_foot_progress.setVisibility(View.GONE);
		
		publiclistView = (YY_PullToRefreshListView) findViewById(R.id.comm_listview);
		publicAdapter = new YY_ListViewCommentAdapter(getApplicationContext(),this,commList, R.layout.yy_newscommlist_item);
		// The footer is added before setAdapter because older ListView versions reject footer
		// views added after an adapter is set.
		publiclistView.addFooterView(public_footer);
		publiclistView.setAdapter(publicAdapter);
		// The initial load fetches page 1 as a refresh, and loadData sets pageNum to 2.
		loadData(1, true, 1);
		
		publiclistView.setOnRefreshListener(new YY_PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh restarts at page 1. Because state is 1, loadData also takes a new
				// requestSeq, so answers to older page loads are ignored.
				pageNum = 1;
				loadData(pageNum, true, 1);
			}
		});
		
		publiclistView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				publiclistView.onScrollStateChanged(view, scrollState);
				if (!commList.isEmpty()) {
					//判断滚动到底部
					boolean scrollEnd = false;
					try {
						// The end is reached when the footer is the last visible row; an exception
						// from getPositionForView counts as not at the end.
						if (view.getPositionForView(public_footer) == view.getLastVisiblePosition()) 
							scrollEnd = true;
					} catch (Exception e) {
						scrollEnd = false;
					}
					
					// A visible footer progress bar marks a page load in flight, so repeated
					// scroll events do not send the same page twice; state 0 appends the page.
					if (scrollEnd && ishavedate && public_foot_progress.getVisibility() != View.VISIBLE) {
						public_foot_more.setText("加载中...");
						public_foot_progress.setVisibility(View.VISIBLE);
						loadData(pageNum, true, 0);
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				publiclistView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	private void loadData(int pageIndex,boolean isRefresh ,final int state){
		
		// For pageIndex 2 and food id 15, the key is foodcommentlist_2_15.
		final String key = "foodcommentlist_"+pageIndex+"_"+food.getId();
		pageNum = pageIndex + 1;
		// Only a refresh takes a new number, and a load-more request shares the current one. For
		// example, page 2 is sent with seq 3, then a pull refresh makes requestSeq 4, so the
		// page-2 answer is dropped.
		final int seq = state == 1 ? ++requestSeq : requestSeq;
		// Every call passes isRefresh true, so whenever the device is online a request is sent.
		if (appContext.isNetWorkConnected() && (appContext.isCacheDataFailure(key) || isRefresh)) {
			http.send(HttpRequest.HttpMethod.GET,
					"http://app.example:7080/client_comments!list_around.do?pager.pageNumber="+pageIndex+"&aroundId="+food.getId(),
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (seq != requestSeq) return;
							clearList(state);
							// start marks where this page's comments begin, so the catch can
							// remove just the ones a failed parse had already added.
							int start = commList.size();
							try {
								handleData(responseInfo.result);
								publicAdapter.notifyDataSetChanged();
								publiclistView.onRefreshComplete();
								//加入缓存
								CommentLists cl = new CommentLists();
								cl.setClist(commList);
								// The cache for a page key holds every comment loaded so far, so
								// with 7-comment pages the key for page 2 stores 14. That is why
								// readcache replaces the list rather than appending.
								appContext.saveObject(cl, key);
							} catch (JSONException e) {
								e.printStackTrace();
								commList.subList(start, commList.size()).clear();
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
			clearList(state);
			readcache(key);
		}
	}
	private void readcache(String key){
		
		CommentLists clist = (CommentLists) appContext.readObject(key);
		if (clist!=null && clist.getClist().size()!=0) {
			// A cached entry already holds the full list up to its page, so it replaces the
			// current contents.
			commList.clear();
			commList.addAll(clist.getClist());
		} else {
			// Nothing was loaded, so pageNum steps back to the page just tried: loadData(3, …) set
			// it to 4, this leaves 3, and the next scroll retries page 3.
			pageNum--;
		}
		publicAdapter.notifyDataSetChanged();
		publiclistView.onRefreshComplete();
		public_foot_progress.setVisibility(View.GONE);
		// When handleData has marked the end, its "no more data" footer text is kept.
		if (ishavedate) public_foot_more.setText("加载更多");
	}
	private void clearList(int state) {
		if (state==1) {
			commList.clear();
		}
	}

	private void handleData(String raw)
			throws JSONException {
		// Each JSON null value becomes an empty string, so getString returns "" for null fields.
		String json = raw.replaceAll(":\\s*null(?=\\s*[,}])", ":\"\"");
		JSONObject jo = new JSONObject(json);

		int state = jo.getInt("status");
		if (state == 0) {
			JSONArray ja = jo.getJSONArray("content");
			// A page of 7 or more comments is taken to mean more may follow. For example, 7 keeps
			// load-more on, while 5 ends paging.
			if (ja.length()!=0 && ja.length()>=7) {
				public_foot_more.setText("加载更多");
				public_foot_progress.setVisibility(View.GONE);
				ishavedate = true;
			} else {
				public_foot_more.setText("已无更多数据");
				public_foot_progress.setVisibility(View.GONE);
				ishavedate = false;
			}
			for (int i = 0; i <ja.length(); i++) {
				JSONObject jc = ja.getJSONObject(i);
				Comment con = new Comment();
				// The comment's id is taken from the userid field.
				con.setId(jc.getString("userid"));
				con.setContent(jc.getString("content"));
				con.setUsername(jc.getString("username"));
				con.setCreateDate(jc.getString("createDate"));
				commList.add(con);
			}
		} else {
			// A non-zero status ends paging without throwing, so onSuccess still refreshes the
			// view and saves the list as it stands.
			public_foot_more.setText("已无更多数据");
			public_foot_progress.setVisibility(View.GONE);
			ishavedate = false;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// clickRefresh runs on every return to the foreground, including just after the page-1
		// load started in onCreate.
		publiclistView.clickRefresh();
	}
}
