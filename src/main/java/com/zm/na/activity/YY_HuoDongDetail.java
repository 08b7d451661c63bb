/*
 * Shows one activity's web page with its praise count, comment count and sign-up button, with a
 * paged list of its comments below. onCreate reads the activity from the "hd" extra and the stored
 * user id, and creates an HTTP client with caching disabled. initControles then wires the buttons
 * and web view, and initControlesPL sets up the list and fetches the first page. Praise state
 * lives in tag, which judge fills from the server and the praise clicks toggle. Paging state lives
 * in pageNum, ishavedate and requestSeq, which loadData, its callbacks and the handler share.
 */
package com.zm.na.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zm.na.R;
import com.zm.na.adapter.HuodongCommentAdpater;
import com.zm.na.bean.HuoDong;
import com.zm.na.bean.HuodongComment;
import com.zm.na.util.UMShareUtils;
import com.zm.na.view.YY_PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YY_HuoDongDetail extends SherlockFragmentActivity implements View.OnClickListener{

	private WebView hd_webview;
	private Button back, bm_btn, share_btn, comment_btn, write;
	private ImageButton praise_btn;
	private TextView topic_z_count, comment_num;
	private LinearLayout load_progress;
	private ProgressBar public_foot_progress;
	private TextView public_foot_more;
	private ScrollView huodong_scroll;
	
	/**
	 * Praise state for the current user: 0 until judge answers, 1 when already praised, -1 when
	 * not. Praise clicks send nothing while it is 0.
	 */
	private int tag = 0;
	private String userId = "";
	private HuoDong hd;
	private HttpUtils http;
	private YY_PullToRefreshListView publiclistView;
	private View public_footer;
	private HuodongCommentAdpater huodongCommentAdpater;
	/**
	 * False once a page comes back short, a non-zero status arrives or the JSON can't be parsed.
	 * Scroll loads stay blocked until a later successful response sets it back to true.
	 */
	private boolean ishavedate = true;
	private static final int LOAD = 2;
	private SharedPreferences sp;
	/**
	 * Backing list shared with the adapter. loadData appends to it and pull-to-refresh clears it,
	 * so the adapter has to be notified after each change.
	 */
	private List<HuodongComment> listHuodong = new ArrayList<HuodongComment>();
	/**
	 * Next page to request: loadData sets it to one past the page it asks for and rolls it back on
	 * failure.
	 */
	private int pageNum = 0;
	/** Incremented per request; only the response of the latest request is applied. */
	private int requestSeq = 0;
	
	/**
	 * Created on the main thread, so footer text, adapter notification and the end of the refresh
	 * animation after a successful load all happen there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case LOAD:
					// Fewer than 12 rows is taken as the last page. A response with 5 comments
					// shows the end-of-data footer and sets ishavedate false, while exactly 12
					// keeps "load more". Error statuses send 0 and end paging the same way.
					if(msg.arg1<12){
						public_foot_more.setText("已无更多数据");
						public_foot_progress.setVisibility(View.GONE);
						ishavedate = false;
					}else{
						public_foot_more.setText("加载更多");
						public_foot_progress.setVisibility(View.GONE);
					}
					huodongCommentAdpater.notifyDataSetChanged();
					publiclistView.onRefreshComplete();
					break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.yy_huodong_detail);
		hd = (HuoDong) getIntent().getSerializableExtra("hd");
		sp = getSharedPreferences("user_set", 0);
		userId = sp.getString("user_id", "");
		http = new HttpUtils();
		// Expiry 0 keeps GET responses from being served from cache, so repeated praise checks and
		// page requests reach the server.
		http.configDefaultHttpCacheExpiry(0);
		initControles();
		initControlesPL();
	}
	
	private void initControles(){
		// Praise state is only queried when logged in here; onResume calls judge again regardless,
		// which also covers returning from the login screen.
		boolean isLine = sp.getBoolean("user_login", false);
		if(isLine){
			judge();
		}
		hd_webview = (WebView)findViewById(R.id.huodong_webview);
		back = (Button) findViewById(R.id.back_btn);
		back.setOnClickListener(this);
		comment_btn = (Button) findViewById(R.id.huodong_comment_btn);
		comment_btn.setOnClickListener(this);
		praise_btn = (ImageButton) findViewById(R.id.huodong_praise_btn);
		praise_btn.setOnClickListener(this);
		share_btn = (Button) findViewById(R.id.share_btn);
		share_btn.setOnClickListener(this);
		load_progress = (LinearLayout)findViewById(R.id.load_progress);
		bm_btn = (Button)findViewById(R.id.bm_btn);
		topic_z_count = (TextView) findViewById(R.id.topic_z_count);
		comment_num = (TextView) findViewById(R.id.comment_num);
		topic_z_count.setText(hd.getPraiseCount());
		comment_num.setText(hd.getCommentCount());
		// Only the label depends on expiry; the bm_btn listener is attached in both cases.
		if(hd.getExpired().equals("1")){
			bm_btn.setText("报名已结束("+hd.getCount()+")");
		}else{
			bm_btn.setText("正在报名("+hd.getCount()+")");
		}
		bm_btn.setOnClickListener(this);
		// The same page URL, built from hd's id, is also the link the share button sends.
		hd_webview.loadUrl("http://app.portal.example:7080/client_activity!load_web.do?id=" + hd.getId());
		System.out.println("http://app.portal.example:7080/client_activity!load_web.do?id=" + hd.getId());
		hd_webview.getSettings().setJavaScriptEnabled(true);
		// load_progress stays visible until the WebView reports that the page has finished.
		hd_webview.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					load_progress.setVisibility(View.GONE);
			}
        });
	}
	
	public void judge(){
		// Status 0 means the user already praised this activity and status 2 that they have not.
		// Any other status, a parse error or a failure leaves tag unchanged, so it can stay 0.
		http.send(HttpRequest.HttpMethod.GET, "http://app.portal.example:7080/client_activity_praise!isPraise.do?userId=" + userId + "&activityId=" + hd.getId(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try{
						JSONObject jo = new JSONObject(responseInfo.result.toString());
						int status = jo.getInt("status");
						
						if(status == 0){
							tag = 1;
							praise_btn.setImageDrawable(getResources().getDrawable(R.drawable.yizan));
						}else if(status == 2){
							tag = -1;
						}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume because the user may have logged in on a screen this activity
		// started.
		userId = sp.getString("user_id", "");
		judge();
	}
	
	@Override
	public void onClick(final View v) {
		switch(v.getId()){
			case R.id.back_btn:
				finish();
				break;
			case R.id.share_btn:
				UMShareUtils util = new UMShareUtils(YY_HuoDongDetail.this,hd.getTitle() + "活动不错哦，大家踊跃报名吧！！！电话：" + hd.getPhone(), 
						"http://app.portal.example:7080/client_activity!load_web.do?id=" + hd.getId(), hd.getTitle() + "活动不错哦，大家踊跃报名吧！！！电话：" + hd.getPhone());
				util.shareOper();
				break;
			case R.id.huodong_praise_btn:
				boolean islogin = sp.getBoolean("user_login", false);
				if(!islogin){
					Intent intent = new Intent(YY_HuoDongDetail.this, LoginActivity.class);
					// Login is started with request code 400 and jump extra 401; the sign-up and
					// comment buttons use 300/301 and 900/901 the same way.
					intent.putExtra("jump", 401);
					startActivityForResult(intent, 400);
				}else{
					// Cancel when praised, praise when not praised; with tag still 0 no request is
					// sent.
					if(tag == 1){
						http.send(HttpRequest.HttpMethod.GET, "http://app.portal.example:7080/client_activity_praise!cancelPraise.do?userId=" + userId + "&activityId=" + hd.getId(), new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								try{
										JSONObject jo = new JSONObject(responseInfo.result.toString());
										int status = jo.getInt("status");
										
										if(status == 0){
											praise_btn.setImageDrawable(getResources().getDrawable(R.drawable.yy_topic_dz));
											tag = -1;
											// The count comes from the displayed text, not from
											// hd, so toggles stay consistent: 7 becomes 6 here and
											// returns to 7 on the next praise. Non-numeric text
											// throws and is only logged.
											int count = Integer.parseInt(topic_z_count.getText().toString());
											topic_z_count.setText(Integer.toString(count - 1));
											Toast.makeText(getApplicationContext(), "赞取消成功", Toast.LENGTH_SHORT).show();
										}
							
								}catch(Exception e){
									e.printStackTrace();
								}
							}
							@Override
							public void onFailure(HttpException error, String msg) {
							}
						});
					}else if(tag == -1){
						http.send(HttpRequest.HttpMethod.GET, "http://app.portal.example:7080/client_activity_praise!praise.do?userId=" + userId + "&activityId=" + hd.getId(), new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								try{
										JSONObject jo = new JSONObject(responseInfo.result.toString());
										int status = jo.getInt("status");
										
										if(status == 0){
											praise_btn.setImageDrawable(getResources().getDrawable(R.drawable.yy_topic_yz));
											tag = 1;
											Toast.makeText(getApplicationContext(), "赞成功", Toast.LENGTH_SHORT).show();
											int count = Integer.parseInt(topic_z_count.getText().toString());
											topic_z_count.setText(Integer.toString(count + 1));
										}
							
								}catch(Exception e){
									e.printStackTrace();
								}
							}
							@Override
							public void onFailure(HttpException error, String msg) {
							}
						});
					}
				}
				break;
			case R.id.bm_btn:
				boolean islogin1 = sp.getBoolean("user_login", false);
				if(!islogin1){
					Intent intent = new Intent(YY_HuoDongDetail.this, LoginActivity.class);
					intent.putExtra("jump", 301);
					startActivityForResult(intent, 300);
				}else{
					RequestParams rp = new RequestParams();
					rp.addBodyParameter("id", hd.getId());
					rp.addBodyParameter("userid", sp.getString("user_id", ""));
					rp.addBodyParameter("name", sp.getString("user_name", ""));
					rp.addBodyParameter("phone", sp.getString("user_phone", ""));
					http.send(HttpRequest.HttpMethod.POST, "http://app.portal.example:7080/client_activity!signUp.do",rp,
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									try{
										JSONObject jo = new JSONObject(responseInfo.result.toString());
										int state = jo.getInt("status");
										if(state == 0){
											Toast.makeText(YY_HuoDongDetail.this.getBaseContext(), "在线报名成功!", Toast.LENGTH_SHORT).show();
											// Built from hd's original count, not from the label,
											// so a count of "5" shows 6 after a successful
											// sign-up.
											int count = Integer.parseInt(hd.getCount()) + 1;
											bm_btn.setText("正在报名(" + Integer.toString(count) + ")");
										}else if(state == 1){
											Toast.makeText(YY_HuoDongDetail.this.getBaseContext(), "在线报名失败!", Toast.LENGTH_SHORT).show();
										}else if(state == 2){
											Toast.makeText(YY_HuoDongDetail.this.getBaseContext(), "您已经报过名，不需要重复报名!", Toast.LENGTH_SHORT).show();
										}
									}catch(Exception e){
										e.printStackTrace();
										Toast.makeText(YY_HuoDongDetail.this.getBaseContext(), "在线报名失败!", Toast.LENGTH_SHORT).show();
									}
								}
								
								@Override
								public void onFailure(HttpException error, String msg) {
									Toast.makeText(YY_HuoDongDetail.this.getBaseContext(), "在线报名失败!", Toast.LENGTH_SHORT).show();
								}
						});
				}
				break;
			case R.id.huodong_comment_btn:
				boolean islogin2 = sp.getBoolean("user_login", false);
				if(!islogin2){
					Intent intent = new Intent(YY_HuoDongDetail.this, LoginActivity.class);
					intent.putExtra("jump", 901);
					startActivityForResult(intent, 900);
				}else{
					// Logged-in users go to HuodongCommentActivity with the same hd object. The
					// list here is only refreshed by pull-to-refresh or scroll loads.
					Intent intent = new Intent(YY_HuoDongDetail.this,HuodongCommentActivity.class);
					intent.putExtra("hd", hd);
					startActivity(intent);
				}
				
				break;
		}
	}
	
	private void initControlesPL(){
		huodong_scroll = (ScrollView)findViewById(R.id.huodong_scroll);
		public_footer = getLayoutInflater().inflate(R.layout.yy_listview_footer, null);
		public_foot_more = (TextView)public_footer.findViewById(R.id.listview_foot_more);
		public_foot_progress = (ProgressBar)public_footer.findViewById(R.id.listview_foot_progress);
		public_foot_progress.setVisibility(View.GONE);
		publiclistView = (YY_PullToRefreshListView)findViewById(R.id.huodong_listview);
		huodongCommentAdpater = new HuodongCommentAdpater(getApplicationContext(), listHuodong);
		publiclistView.addFooterView(public_footer);
		publiclistView.setAdapter(huodongCommentAdpater);
		// Requests page 1 and leaves pageNum at 2 for the first scroll load.
		loadData(1);
		
		publiclistView.setOnRefreshListener(new YY_PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The list is cleared before the request, so it stays empty until page 1 arrives;
				// loadData(1) then sets pageNum to 2.
				pageNum = 1;
				listHuodong.clear();
				loadData(pageNum);
			}
		});
		
		publiclistView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(final AbsListView view, int scrollState) {
				publiclistView.onScrollStateChanged(view, scrollState);
				// No scroll loads happen until the list holds at least one row.
				if (!listHuodong.isEmpty()) {
					boolean loadMore = false;
					try{
						// If getPositionForView fails, the exception is ignored and loadMore stays
						// false, so no load starts.
						loadMore = view.getPositionForView(public_footer)==view.getLastVisiblePosition();
					}catch(Exception e){
					}  
					// A visible footer spinner marks a load in flight, so another scroll stop
					// cannot start a second request for the same page.
					if (loadMore&&ishavedate&&public_foot_progress.getVisibility()!=View.VISIBLE) {
							public_foot_more.setText("加载中...");
							public_foot_progress.setVisibility(View.VISIBLE);
							loadData(pageNum);
					}
				}
			}
			@Override
			public void onScroll(final AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				publiclistView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		
		// keep the outer scroll view from taking over touches while the list is being dragged
		publiclistView.setOnTouchListener(new View.OnTouchListener(){
			@Override
				  public boolean onTouch(View v, MotionEvent event) {
					  if(event.getAction()==MotionEvent.ACTION_UP)
						  huodong_scroll.requestDisallowInterceptTouchEvent(false);
					  else
						  huodong_scroll.requestDisallowInterceptTouchEvent(true);
					  // Returning false lets the list still handle the touch itself for scrolling
					  // and pull-to-refresh.
					  return false;
				  } 
			  });
	}
	
	public void loadData(final int pageIndex) {
		// Incremented before sending: after loadData(2), pageNum is 3, so the next scroll load
		// asks for page 3.
		pageNum = pageIndex + 1;
		// seq records this call's number. A response whose seq is no longer the latest, such as a
		// scroll load overtaken by a refresh, is dropped so it cannot append rows to the cleared
		// list.
		final int seq = ++requestSeq;
		http.send(HttpRequest.HttpMethod.GET, "http://app.portal.example:7080/client_activity_comments!list.do?pager.pageNumber=" + pageIndex + "&activityId=" + hd.getId(),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (seq != requestSeq) return;
						try {
							System.out.println("-->" + responseInfo.result);
							JSONObject jo = new JSONObject(responseInfo.result.toString());
							int state = jo.getInt("status");
							if (state == 0) {
								ishavedate = true;
								JSONArray jsonArray = jo.getJSONArray("content");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jObject = (JSONObject) jsonArray.get(i);
									HuodongComment huodongComment = new HuodongComment();
									huodongComment.setName(jObject.getString("userName"));
									huodongComment.setContent(jObject.getString("comment"));
									List<String> path = new ArrayList<String>();
									String img = jObject.getString("img");
									// img holds a JSON array of image paths as a string; an empty
									// value gives the comment an empty path list.
									if (!"".equals(img) && img != null) {
										JSONArray array = new JSONArray(img);
										for (int j = 0; j < array.length(); j++) {
											path.add(array.get(j).toString());
										}
									}
									huodongComment.setPath(path);
									listHuodong.add(huodongComment);
								}
								// The row count goes in arg1 so the handler can decide whether
								// more pages exist.
								handler.obtainMessage(LOAD, jsonArray.length(), 0).sendToTarget();
							}else{
								handler.obtainMessage(LOAD, 0, 0).sendToTarget();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A parse failure stops further scroll loads; only a later successful
							// response, such as one from pull-to-refresh, turns them back on.
							ishavedate = false;
							showLoadError();
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						if (seq != requestSeq) return;
						// Restores pageNum to the failed page, so the next scroll load retries
						// that page instead of skipping it.
						pageNum = pageIndex;
						showLoadError();
					}
				});
	}
	
	/**
	 * Shared error path: it shows the failure text, hides the spinner and ends any
	 * pull-to-refresh, so the list is not left in its loading state.
	 */
	private void showLoadError() {
		public_foot_more.setText("加载失败");
		public_foot_progress.setVisibility(View.GONE);
		huodongCommentAdpater.notifyDataSetChanged();
		publiclistView.onRefreshComplete();
	}
}
