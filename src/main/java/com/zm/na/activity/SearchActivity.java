/*
 * Search screen whose "type" extra ("gov" or "news") chooses which list endpoint is queried by
 * title. A new search resets page to 1, and sendRequest shows the progress bar and dispatches to
 * sendGovRequest or sendNewsRequest. These differ only in their endpoint: each posts the title,
 * page number and page size on a worker thread, records maxpage from totalCount on status "0", and
 * sends the parsed entity to handler. displaySearchContent fills or extends the list, and its
 * scroll listener loads the next page when the user stops at the last row. page is shared state:
 * it is incremented before a load and rolled back by handler if that load fails.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zm.na.R;
import com.zm.na.adapter.GoveDirAdapter;
import com.zm.na.entity.GoveChild;
import com.zm.na.entity.GoveDirEntity;
import com.zm.na.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 搜索
 *
 */
public class SearchActivity extends Activity implements View.OnClickListener{

	private ListView listView;
	private ProgressBar bar;
	private EditText ed;
	
	/**
	 * page is 1-based and names the page currently requested; pageSize is the fixed number of rows
	 * asked for per request.
	 */
	private int page=1;
	private int pageSize=10;
	/**
	 * Upper limit for page, overwritten with getTotalCount from each successful reply.
	 */
	private int maxpage=1;
	private GoveDirAdapter adapter;
	
	private String type;
	
	private String search_title;
	
	private static final int SUCCESS=1001;
	private static final int ERROR=1000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		findViewById(R.id.search_back).setOnClickListener(this);
		findViewById(R.id.search_ok).setOnClickListener(this);
		bar=(ProgressBar) findViewById(R.id.search_bar);
		listView=(ListView) findViewById(R.id.search_listview);
		ed=(EditText) findViewById(R.id.search_ed);
		// Requires extras with a "type" string; sendRequest compares it directly, so a null type
		// would fail there.
		type=getIntent().getExtras().getString("type");
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_back:
			finish();
			break;
		case R.id.search_ok:
			sendSearch(ed);   //进行搜索
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获得搜索信息
	 * @param ed
	 */
	public void sendSearch(EditText ed){
		if(ed.getText()!=null){
			if(!(ed.getText().toString().trim().equals(""))){
				//type为政务或者新闻
				search_title=ed.getText().toString().trim();
				// Starting from page 1 makes displaySearchContent replace the list instead of
				// appending.
				page=1;
				sendRequest(type, search_title);
			}else{
				Toast.makeText(this, "未输入任何搜素信息", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, "未输入任何搜素信息", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 发送请求
	 */
	public void sendRequest(String type,String title){
		bar.setVisibility(View.VISIBLE);
		// A type other than "gov" or "news" sends no request.
		if(type.equals("gov")){
			sendGovRequest(title, page, pageSize);
		}else if(type.equals("news")){
			sendNewsRequest(title, page, pageSize);
		}
	}
	/**
	 * 发送政务请求
	 */
	public void sendGovRequest(final String title,final int  page,final int pageSize){
		System.out.println("开始发送政务搜索请求....");
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg=new Message();
				List<NameValuePair> params=new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("title", title));
				// Numbers are sent as strings because BasicNameValuePair takes String values.
				params.add(new BasicNameValuePair("pager.pageNumber", page+""));
				params.add(new BasicNameValuePair("pager.pageSize", pageSize+""));
				String json=NetWorkUtils.Post("http://api.portal.example:7080/client_gov!list.do", params);
				System.out.println(json);
				try {
					GoveDirEntity entity=new Gson().fromJson(json, GoveDirEntity.class);
					if(entity!=null){
						if(entity.getStatus().equals("0")){
							msg.what=SUCCESS;
							// Written on the worker thread and read by the scroll listener on the
							// UI thread.
							maxpage=entity.getTotalCount();
							msg.obj=entity;
						}else{
							msg.what=ERROR;
						}
					}else{
						msg.what=ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what=ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 发送新闻请求
	 */
	public void sendNewsRequest(final String title,final int  page,final int pageSize){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg=new Message();
				List<NameValuePair> params=new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("title", title));
				params.add(new BasicNameValuePair("pager.pageNumber", page+""));
				params.add(new BasicNameValuePair("pager.pageSize", pageSize+""));
				String json=NetWorkUtils.Post("http://api.portal.example:7080/client_news!list.do", params);
				System.out.println(json);
				try {
					GoveDirEntity entity=new Gson().fromJson(json, GoveDirEntity.class);
					if(entity!=null){
						if(entity.getStatus().equals("0")){
							msg.what=SUCCESS;
							maxpage=entity.getTotalCount();
							msg.obj=entity;
						}else{
							msg.what=ERROR;
						}
					}else{
						msg.what=ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what=ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			bar.setVisibility(View.GONE);
			switch (msg.what) {
			case SUCCESS:
				// Passes the reply's content list on; type is the activity field chosen when the
				// screen started.
				displaySearchContent(((GoveDirEntity)msg.obj).getContent(),type);
				break;
			case ERROR:
				// Undoes the scroll listener's increment, so a failed page 3 leaves page at 2 and
				// the next scroll to the bottom asks for page 3 again; page 1 is never lowered.
				if(page>1){
					page--;
				}
				Toast.makeText(SearchActivity.this, "没有搜索到结果", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 显示搜索内容
	 */
	public void displaySearchContent(List<GoveChild> list,final String type){
		if(adapter==null){
			// type and search_title are handed to the adapter only when it is first created; later
			// searches change only its list.
			adapter=new GoveDirAdapter(this, list, type, search_title);
			listView.setAdapter(adapter);
		}else{
			if(page==1){
				// With page 1 the results replace the current rows (a new search); otherwise they
				// are appended as the next page.
				adapter.reflash(list);
			}else{
				adapter.add(list);
			}
			adapter.notifyDataSetChanged();
		}
		
		//加载监听
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Fires only when scrolling has stopped and the last row is visible, so one fling
				// to the bottom triggers a single load.
				if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE 
						&& view.getLastVisiblePosition() == view.getCount() -1){
					// For example, with maxpage 3 and page 3, 4 is greater than 3, so no further
					// request is made.
					if(page+1<=maxpage){
						page++;
						sendRequest(type, search_title);
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
	}
	
}
