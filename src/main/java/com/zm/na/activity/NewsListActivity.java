/*
 * Shows a paged list of news for one category, whose id and title come from the launching Intent.
 * sendRequest posts the id, page number and page size on a background thread, parses the reply
 * with Gson, and sends a SUCCESS or ERROR Message to handler on the main thread. The handler
 * passes the result to displayContent, which creates, replaces or appends to the adapter, or to
 * displayError. onRefresh resets page to 1, and onLoadMore advances it while it stays within
 * maxpage. The fields page and maxpage are shared by the UI thread and the request threads.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zm.na.R;
import com.zm.na.adapter.NewsListAdapter;
import com.zm.na.entity.NewsDirEntity;
import com.zm.na.util.NetWorkUtils;
import com.zm.na.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NewsListActivity extends Activity implements View.OnClickListener,XListView.IXListViewListener{
	private static final int ERROR = 1000;//加载失败
	private static final int SUCCESS = 1001;//加载成功
	private ProgressBar mBar;//加载中
	private NewsListAdapter mAdapter;
	private TextView title;
	private RelativeLayout content;//点击重新加载
	private XListView mListView;
	private String id,f_title;//资讯id，标题名称
	/**
	 * onLoadMore raises page before it requests, displayError lowers it again when a later page
	 * fails, and onRefresh resets it to 1. maxpage starts at 1, so load-more is refused until a
	 * successful reply sets it.
	 */
	private int page=1,maxpage=1;//当前页，总页数
	private int pageSize=10;//每页的条数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list);
		
		findViewById(R.id.news_list_back).setOnClickListener(this);
		findViewById(R.id.news_list_search).setOnClickListener(this);
		content = (RelativeLayout) findViewById(R.id.news_list_content);
		title = (TextView) findViewById(R.id.news_list_title);
		mBar = (ProgressBar) findViewById(R.id.news_list_bar);
		mListView = (XListView) findViewById(R.id.news_list_listview);
		// The launching Intent must carry extras. getExtras() returns null when it has none, and
		// this call would then throw.
		id = getIntent().getExtras().getString("id");
		f_title = getIntent().getExtras().getString("title");
		title.setText(f_title);
		
		// 设置XListView的上拉，下拉事件
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		sendRequest(id, page, pageSize);
	}
	
	/**
	 * The final parameters shadow the fields, so the thread uses the values passed at call time,
	 * not whatever page holds when the request finishes.
	 */
	public void sendRequest(final String id,final int page,final int pageSize){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				// arg1 carries the page that was asked for, so the handler can drop a stale later
				// page.
				msg.arg1 = page;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("fid", id));
				params.add(new BasicNameValuePair("pager.pageNumber", page+""));
				params.add(new BasicNameValuePair("pager.pageSize", pageSize+""));
				String json = NetWorkUtils.Post("http://app.news-service.example:7080/client_news!list.do", params);
				System.out.println(json);
				try {
					NewsDirEntity entity = new Gson().fromJson(json, NewsDirEntity.class);
					// Only status "0" is success. Gson returns null for empty input, so an empty
					// reply also ends as ERROR.
					if(entity!=null && entity.getStatus().equals("0")){
						msg.what = SUCCESS;
						msg.obj = entity;
						// This is set on the background thread. onLoadMore compares page + 1
						// against it, so it acts as the last page number.
						maxpage = entity.getTotalCount();//总页数
					}else{
						msg.what = ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
				}
				// handler was created on the main thread with the activity, so handleMessage runs
				// there and may touch views.
				handler.sendMessage(msg);
			}
		}).start();
		
	}
	
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// A later page that arrives after a refresh reset the counter is dropped.
			if (msg.arg1 > 1 && page == 1) {
				return;
			}
			mBar.setVisibility(View.GONE);
			switch (msg.what) {
			case SUCCESS:
				NewsDirEntity entity=(NewsDirEntity) msg.obj;
				displayContent(entity);
				break;
			case ERROR:
				displayError();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * page is read when the reply is handled. The first successful reply always builds the
	 * adapter, whatever its page. After that, page 1 replaces the rows and any other page appends
	 * them.
	 */
	private void displayContent(NewsDirEntity entity){
		if(mAdapter==null){//第一次
			mAdapter = new NewsListAdapter(NewsListActivity.this, entity.getContent(), f_title);
			mListView.setAdapter(mAdapter);
		}else{
			if(page==1){//当前为第一次刷新
				mAdapter.refresh(entity.getContent());
				mAdapter.notifyDataSetChanged();
			}else{
				mAdapter.add(entity.getContent());
				mAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Only a first-page failure swaps the list for the reload panel. Later pages just show a
	 * toast.
	 */
	private void displayError(){
		mBar.setVisibility(View.GONE);
		if(page==1){//首次加载
			mListView.setVisibility(View.GONE);
			content.setBackgroundResource(R.drawable.reload);
			content.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					content.setBackgroundColor(Color.WHITE);
					mListView.setVisibility(View.VISIBLE);
					mBar.setVisibility(View.VISIBLE);
					// Inside this branch page is 1, so the retry asks for the first page again.
					sendRequest(id, page, pageSize);
				}
			});
		}else{
			// This undoes the increment from onLoadMore. Example: page goes from 2 to 3, the
			// request for 3 fails, page returns to 2, and the next load-more asks for 3 again.
			page--;
			Toast.makeText(NewsListActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_list_back:
			finish();
			break;
		case R.id.news_list_search:
			Intent it = new Intent(NewsListActivity.this,SearchActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("type", "news");
			it.putExtras(bundle);
			startActivity(it);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		sendRequest(id, page, pageSize);
		// The indicators stop right away rather than when the reply arrives. A failure on page 1
		// then shows the reload panel.
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(new Date(System.currentTimeMillis())
				.toLocaleString());
	}

	@Override
	public void onLoadMore() {
		// Example: maxpage 3 and page 3 gives 4 <= 3, which is false, so a toast shows and no
		// request is sent.
		if (page + 1 <= maxpage) {
			sendRequest(id, ++page, pageSize);
		} else {
			Toast.makeText(NewsListActivity.this, "加载完毕", Toast.LENGTH_SHORT)
					.show();
		}
		mListView.stopLoadMore();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("新闻详细页面返回的状态码："+resultCode);
		// A result code of 6 from a child activity is passed on to this activity's caller with the
		// same data. The code expects data to carry extras.
		if (resultCode == 6) {
			String type = data.getExtras().getString("login_code");
			System.out.println("结果状态码："+type);
			setResult(6, data);
		}
	}
}
