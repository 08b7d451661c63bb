/*
 * Lists the comments on one film passed in as the telecine extra, with pull-to-refresh and
 * page-by-page loading when the footer scrolls into view. A refresh calls loadData with state 1,
 * which clears the list when the answer arrives; a footer load passes state 0 and appends. pageNum
 * holds the next page to request: loadData advances it before sending and loadFailed restores it,
 * so a failed page is requested again. handleData fills commList and sets ishavedate and the
 * footer text, which gate further footer loads. The action-bar button opens the write-comment
 * screen only for a logged-in user and a film whose comments value is not "0".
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
import com.zm.na.adapter.YY_ListViewTelecineCommentAdapter;
import com.zm.na.bean.Telecine;
import com.zm.na.bean.TelecineComment;
import com.zm.na.config.AppContext;
import com.zm.na.util.YY_ActionBar;
import com.zm.na.view.YY_PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 影讯评论列表类
 */
public class YY_TelecineCommentList extends SherlockFragmentActivity{
	private View customView;
	/**
	 * Becomes false once an answer has fewer than 7 items or a non-zero status, and footer loads
	 * stop until a later answer holds a full page.
	 */
	private boolean ishavedate = true;
	private List<TelecineComment> commList = new ArrayList<TelecineComment>();
	public Telecine telecine;
	private YY_ListViewTelecineCommentAdapter publicAdapter; 
	private AppContext appContext;
	public HttpUtils http;
	private View public_footer;
	private SharedPreferences sp;
	private TextView public_foot_more;
	private ProgressBar public_foot_progress;
	private YY_PullToRefreshListView publiclistView;
	private int pageNum;
	/** Incremented by each refresh; an answer to a request sent before the latest refresh is dropped. */
	private int requestSeq;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yy_telecinecommlist);
        appContext = (AppContext) getApplication();
        telecine=(Telecine) getIntent().getSerializableExtra("telecine");
        http = new HttpUtils();
        // An xUtils cache expiry of zero keeps repeated GETs of the same page from being answered
        // out of its response cache.
        http.configCurrentHttpCacheExpiry(0);
        sp=this.getSharedPreferences("user_set", MODE_PRIVATE);
        initActionBar();
        initControles();
	}
	
	private void initActionBar() {
		customView = getLayoutInflater().inflate(R.layout.yy_actionbar_back,null);		
		YY_ActionBar.setActionBarProperty(YY_TelecineCommentList.this, 
				    getSupportActionBar(),customView,"评论列表");
		Button btn=(Button) customView.findViewById(R.id.custom_btn);
		btn.setBackgroundResource(R.drawable.yy_writecomm_selector);
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {				
				// Login state is read from the user_set preferences on each click, so a login made
				// on another screen counts without reopening this one.
				boolean islogin=sp.getBoolean("user_login", false);
				if (!islogin) {
					Toast.makeText(getBaseContext(), "请登录后在评论!", Toast.LENGTH_SHORT).show();
				}else if (telecine.getComments().equals("0")) {
					Toast.makeText(getBaseContext(), "该影讯暂时不允许评论!", Toast.LENGTH_SHORT).show();
				}else {
					Intent intent = new Intent(YY_TelecineCommentList.this, YY_TelecineWriteComment.class); 
					intent.putExtra("telecine", telecine);
					startActivity(intent); 
				}
			}
        });
	}
	
	private void initControles(){
		public_footer=getLayoutInflater().inflate(R.layout.yy_listview_footer, null);
		public_foot_more=(TextView) public_footer.findViewById(R.id.listview_foot_more);
		public_foot_progress=(ProgressBar) public_footer.findViewById(R.id.listview_foot_progress);
		public_foot_progress.setVisibility(View.GONE);
		publiclistView= (YY_PullToRefreshListView) findViewById(R.id.comm_listview);
		//实例化适配器
		publicAdapter = new YY_ListViewTelecineCommentAdapter( 
		getApplicationContext(),this,commList,R.layout.yy_telecinecomment_item);
		// addFooterView is called before setAdapter, which older Android versions require; the
		// footer also marks the end of the list for the scroll check.
		publiclistView.addFooterView(public_footer);
		publiclistView.setAdapter(publicAdapter);
		loadData(1,true,1);
		publiclistView.setOnRefreshListener(new YY_PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// loadData sets pageNum to 2 again, or back to 1 if the request fails or is
				// skipped.
				pageNum=1;
				loadData(1, true, 1);
			}
		});

		publiclistView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				publiclistView.onScrollStateChanged(view, scrollState);
				// With no items the footer is visible at once, so paging waits until the first
				// page has loaded.
				if (commList.isEmpty()){
					return;
				}
				boolean scrollEnd = false;
				// Any exception from the position lookup counts as not being at the end.
				try {
					if (view.getPositionForView(public_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				
				// The visible footer spinner works as an in-flight flag, so a second scroll stop
				// cannot request the same page twice.
				if (scrollEnd && ishavedate && public_foot_progress.getVisibility() != View.VISIBLE) {
					public_foot_more.setText("加载中...");
					public_foot_progress.setVisibility(View.VISIBLE);
					// pageNum is the next page, e.g. 2 after the first load, and isRefresh true
					// sends the request whatever the cache check says.
					loadData(pageNum,true,0);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				publiclistView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}
	
	/**
	 * No cache is read or written here; the key only decides whether the request is sent. When
	 * that check fails the load ends as a failed one that keeps the list.
	 */
	private void loadData(final int pageIndex,boolean isRefresh,final int state){		
		// Example: page 2 of the film with id 15 gives t_commentlist_2_15.
		final String key = "t_commentlist_"+pageIndex+"_"+telecine.getId();
		pageNum=pageIndex+1;
		// A refresh takes a new number while a footer load shares the current one, so a refresh
		// started meanwhile makes the pending page's answer stale and it is dropped.
		final int seq=state==1?++requestSeq:requestSeq;
		if (appContext.isNetWorkConnected()
				&& (appContext.isCacheDataFailure(key) || isRefresh)) {
			http.send(HttpRequest.HttpMethod.GET, "http://api.example:7080/client_comments!list_movie.do?pager.pageNumber="+pageIndex+"&movieId="+telecine.getId(), 
			new RequestCallBack<String>() {
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if(seq!=requestSeq) return;
					// For a refresh the list is cleared only now, so the old comments stay visible
					// until they are replaced.
					clearList(state);
					// This is the index where this answer's items begin, used to remove a partial
					// append if parsing fails.
					int start=commList.size();
					try {
						handleData(responseInfo.result);
						publicAdapter.notifyDataSetChanged();
						publiclistView.onRefreshComplete();
					} catch (JSONException e) {
						e.printStackTrace();
						commList.subList(start, commList.size()).clear();
						loadFailed(pageIndex);
					}
				}
						
				public void onFailure(HttpException error, String msg) {
					if(seq!=requestSeq) return;
					// On a failed refresh the list is cleared, so an empty list is shown rather
					// than the old comments.
					clearList(state);
					loadFailed(pageIndex);
				}
			});		
		} else {
			loadFailed(pageIndex);
		}
	}
	
	private void clearList(int state){
		if (state == 1) {
			commList.clear();
		}
	}
	
	private void loadFailed(int pageIndex){
		// This undoes the advance made in loadData, e.g. a failed page 3 leaves pageNum at 3
		// instead of 4, so the next footer load retries that page.
		pageNum=pageIndex;
		publicAdapter.notifyDataSetChanged();
		publiclistView.onRefreshComplete();
		public_foot_progress.setVisibility(View.GONE);
		// When handleData has already marked the end, its "no more data" text is left in place.
		if (ishavedate) public_foot_more.setText("加载更多");
	}
	
	private void handleData(String json) throws JSONException{
		// This rewrites every JSON null value, leaving string values alone, so getString never
		// meets a JSON null.
		String s=json.replaceAll(":\\s*null(?=\\s*[,}])", ":\"\"");
		JSONObject jo=new JSONObject(s);
		int state=jo.getInt("status");
		if (state==0) {
			JSONArray ja=jo.getJSONArray("content");
			// Seven items count as a full page: 7 keeps paging on, while 6 or fewer ends it.
			if (ja.length()==0||ja.length()<7) { 
				public_foot_more.setText("已无更多数据");
				public_foot_progress.setVisibility(View.GONE);
				ishavedate = false;
			}else {
				ishavedate = true;
				public_foot_more.setText("加载更多");
				public_foot_progress.setVisibility(View.GONE);
			}
			for (int i=0;i<ja.length();i++) {	
				JSONObject cj=ja.getJSONObject(i);
				TelecineComment tc=new TelecineComment();
				tc.setUserid(cj.getString("userid"));
				// The "  by " prefix is stored in the name itself, so anything calling getUsername
				// gets it with the prefix.
				tc.setUsername("  by " + cj.getString("username"));
				tc.setContent(cj.getString("content"));
				tc.setScore(cj.getString("score"));
				tc.setCreateDate(cj.getString("createDate"));
				tc.setType(TelecineComment.TYPE_NOR);
				commList.add(tc);
			}
		}else {
			public_foot_more.setText("已无更多数据");
			public_foot_progress.setVisibility(View.GONE);
			ishavedate = false;
		}
	}
	
	/**
	 * onResume follows onCreate, so clickRefresh runs right after the first loadData and again
	 * each time this screen returns to the front, such as after writing a comment.
	 */
	protected void onResume() {
		super.onResume();
		publiclistView.clickRefresh();
	}
	
}
