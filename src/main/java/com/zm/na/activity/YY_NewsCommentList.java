/*
 * Shows the comments of the news item passed in the "news" extra, one server page at a time, with
 * a local cache as fallback. loadData is the only loader: state 1 replaces the list (first load
 * and pull-to-refresh) and state 0 appends the next page when the footer scrolls into view.
 * handleData parses a network answer and appends to commList, and the whole list is then saved
 * under the page's cache key; failures and offline loads go through readcache instead. The action
 * bar button opens the comment editor only for a logged-in user and a news item that allows
 * comments.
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
import com.zm.na.bean.News;
import com.zm.na.config.AppContext;
import com.zm.na.util.YY_ActionBar;
import com.zm.na.view.YY_PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻评论列表
 *
 */
public class YY_NewsCommentList extends SherlockFragmentActivity {
	
    public News news;//新闻详情
    public HttpUtils http;
    private View customView; 
    private AppContext appContext;
    private SharedPreferences sp;
    
    private List<Comment> commList=new ArrayList<Comment>();
    
    private YY_PullToRefreshListView publiclistView;
    private YY_ListViewCommentAdapter publicAdapter;
    /**
     * Next page to ask for; loadData sets it to page+1 and readcache steps it back when nothing
     * could be loaded.
     */
    private int pageNum;
    /** Incremented by each refresh; an answer to a request sent before the latest refresh is dropped. */
    private int requestSeq;
    
    private TextView public_foot_more;
	private ProgressBar public_foot_progress;
	private View public_footer;
	
	/**
	 * Set by handleData; false once a page has fewer than 7 entries, none, or an error status,
	 * which stops further page loads from scrolling.
	 */
	private boolean ishavedate=true;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_newscommlist);
		appContext=(AppContext)getApplication();
		news=(News)getIntent().getSerializableExtra("news");
		http=new HttpUtils();
		// Sets the HttpUtils response cache expiry to zero so each GET goes to the server.
		http.configCurrentHttpCacheExpiry(0);
		sp=getSharedPreferences("user_set", MODE_PRIVATE);
		
		initActionBar();
		initControles();
	}

	private void initActionBar() {
		customView = getLayoutInflater().inflate(R.layout.yy_actionbar_back, null);
		YY_ActionBar.setActionBarProperty(YY_NewsCommentList.this,getSupportActionBar(),customView,"评论列表");
    	Button btn = (Button)customView.findViewById(R.id.custom_btn);
    	btn.setBackgroundResource(R.drawable.yy_writecomm_selector);
    	btn.setVisibility(View.VISIBLE);
    	btn.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				boolean islogin=sp.getBoolean("user_login", false);
				if(!islogin){
					Intent intent=new Intent(YY_NewsCommentList.this, LoginActivity.class);
					intent.putExtra("jump", 101);
					startActivityForResult(intent, 100);
				}else{


					if(!news.isPl()){
						Toast.makeText(getBaseContext(), "该新闻暂时不允许评论!", Toast.LENGTH_SHORT).show();
					}else{
						Intent intent=new Intent(YY_NewsCommentList.this, YY_NewsWriteComment.class);
						intent.putExtra("news", news);
						startActivity(intent);
					}
				}
			}
    		
    	});
	}

	private void initControles() {
		public_footer=getLayoutInflater().inflate(R.layout.yy_listview_footer, null);
		public_foot_more=(TextView)public_footer.findViewById(R.id.listview_foot_more);
		public_foot_progress=(ProgressBar)public_footer.findViewById(R.id.listview_foot_progress);
		
		public_foot_progress.setVisibility(View.GONE);
		
		publiclistView = (YY_PullToRefreshListView)findViewById(R.id.comm_listview);
		publicAdapter=new YY_ListViewCommentAdapter(getApplicationContext(), this, commList,R.layout.yy_newscommlist_item);
		
		
		publiclistView.addFooterView(public_footer);
		publiclistView.setAdapter(publicAdapter);
		
		// Loads page 1 as a replacing load, so the list starts filled from the server or the
		// cache.
		loadData(1,true,1);
		
		publiclistView.setOnRefreshListener(
				
                new YY_PullToRefreshListView.OnRefreshListener() {

                    public void onRefresh() { 
                    	pageNum=1;
                    	loadData(1,true,1);
                    }

                });
		publiclistView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				publiclistView.onScrollStateChanged(view, scrollState);
				
				
				if(!commList.isEmpty()){
					boolean scrollEnd = false;
					try {
						// The footer is the last row, so the list counts as scrolled to the end
						// when the footer's position equals the last visible one; a lookup that
						// throws counts as not at the end.
						if(view.getPositionForView(public_footer) == view.getLastVisiblePosition())
							scrollEnd = true;
					} catch (Exception e) {
						scrollEnd = false;
					}
					if(scrollEnd){
						// The spinner's visibility doubles as the in-progress flag: it is shown
						// here and hidden again by readcache or handleData.
						if(ishavedate&&public_foot_progress.getVisibility()!=View.VISIBLE){
							public_foot_more.setText("加载中...");
							public_foot_progress.setVisibility(View.VISIBLE);
							// State 0 appends the next page. Loading more needs a non-empty list,
							// the footer as the last visible row, ishavedate still true and no
							// page still loading.
							loadData(pageNum,true,0);
						}
					}
				}
				
			}
			
			public void onScroll(AbsListView view, int firstVisibleItem,	int visibleItemCount, int totalItemCount) {
				
				publiclistView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Called on every resume, including the first one right after onCreate's load and each
		// return from the login or editor screen.
		publiclistView.clickRefresh();
	}
	 /**
     * 加载数据
     */
    private void loadData(int page,boolean isRefresh,int state){
    	// There is one cache entry per page and news item, e.g. page 2 of news 35 gives
    	// "commentlist_2_35". pageNum moves to page+1 before the request; readcache steps it back
    	// when no page could be loaded.
    	String key="commentlist_"+page+"_"+news.getId();
    	pageNum=page+1;
    	// Only a replacing load takes a new sequence number; an append reuses the current one.
    	// With requestSeq 3, a refresh sends seq 4, and a page-2 answer still tagged 3 that
    	// arrives later is dropped, so it cannot be mixed into the fresh list.
    	final int seq=state==1?++requestSeq:requestSeq;
    	if(appContext.isNetWorkConnected()){
    		// Every call here passes isRefresh true, so while connected the server is always
    		// asked; the cache is read only offline or after a failure.
    		if(appContext.isCacheDataFailure(key)||isRefresh){
    			
    			
    			http.send(HttpRequest.HttpMethod.GET, "http://app.example:7080/client_comments!list_news.do?pager.pageNumber="+page+"&newsId="+news.getId(),
    					new RequestCallBack<String>() {

							public void onFailure(HttpException arg0, String arg1) {
								if(seq!=requestSeq) return;
								// A failed replacing load clears the list first; readcache then
								// shows the cached entries for this page key, or leaves the list
								// empty and steps pageNum back.
								clearList(state);
								readcache(key);
							}

							public void onSuccess(ResponseInfo<String> arg0) {
								if(seq!=requestSeq) return;
								
								// The list is cleared only when the answer arrives, so the old
								// comments stay on screen while a refresh is running.
								clearList(state);
								int start=commList.size();
								try {
									handleData(arg0.result);
									publicAdapter.notifyDataSetChanged();
									publiclistView.onRefreshComplete();
									
									CommentLists cl=new CommentLists();
									cl.setClist(commList);
									// The whole list, all pages so far, is stored under this
									// page's key, so reading the key for page 2 later restores
									// pages 1 and 2 together.
									appContext.saveObject(cl, key);
								} catch (JSONException e) {
									e.printStackTrace();
									// Removes whatever the failed parse had appended before the
									// cache is tried, e.g. with 14 comments before and 3 added
									// before the error, entries 14 to 16 go.
									commList.subList(start, commList.size()).clear();
									readcache(key);
								}
							}});
    			
    		}else{
    			clearList(state);
    			readcache(key);
    		}
    	}else{
    		clearList(state);
    		readcache(key);
    	}
    	
    }

    private void readcache(String key){
    	CommentLists clist=(CommentLists)appContext.readObject(key);
		// A missing or empty cache entry leaves the list as it is and steps pageNum back.
		// Otherwise the cached entries replace it.
		if(clist!=null&&clist.getClist().size()!=0){
			
			commList.clear();
			commList.addAll(clist.getClist());
		}else{
			// Undoes the page+1 from loadData, e.g. a failed page 2 leaves pageNum at 2 instead of
			// 3, so the next scroll asks for page 2 again.
			pageNum--;
		}
		publicAdapter.notifyDataSetChanged();
		publiclistView.onRefreshComplete();
		public_foot_progress.setVisibility(View.GONE);
		if(ishavedate) public_foot_more.setText("加载更多");
    }
    private void clearList(int state){
		if(state==1){
			commList.clear();
		}
	}


    
    /**
	 * 处理评论列表JSON
	 * @param t
	 */
	private void  handleData(String t) throws JSONException{
		// Every JSON null value becomes an empty string before parsing, so "username":null reads
		// back as "".
		String s=t.replaceAll(":\\s*null(?=\\s*[,}])",":\"\"");
		JSONObject jo = new JSONObject(s);
		int state = jo.getInt("status");
		if(state == 0){//返回值判断		
			JSONArray ja = jo.getJSONArray("content");
			
			if(ja.length()==0){
				public_foot_more.setText("已无更多数据");
				public_foot_progress.setVisibility(View.GONE);
				ishavedate=false;
			}else{
				if(ja.length()>=7){
					public_foot_more.setText("加载更多");
					public_foot_progress.setVisibility(View.GONE);
					ishavedate=true;
				}else{
					public_foot_more.setText("已无更多数据");
					public_foot_progress.setVisibility(View.GONE);
					ishavedate=false;
				}
			}
			
			for(int i = 0;i < ja.length();i++){
				JSONObject jc = ja.getJSONObject(i);
				Comment con=new Comment();
				
				// getString throws JSONException for a missing key, which reaches the catch in
				// onSuccess; null values were already turned into empty strings above.
				con.setId(jc.getString("userid"));
				con.setContent(jc.getString("content"));
				con.setUsername(jc.getString("username"));
				con.setCreateDate(jc.getString("createDate"));
				commList.add(con);
			}
    	}else{
    		public_foot_more.setText("已无更多数据");
			public_foot_progress.setVisibility(View.GONE);
			ishavedate=false;
    	}
	}

}
