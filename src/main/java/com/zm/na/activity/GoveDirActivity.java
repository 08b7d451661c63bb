/*
 * Shows the paged list of items in one government information category, whose id and display name
 * arrive as intent extras. Each page is fetched by a POST on a new background thread, parsed with
 * Gson, and handed back to the main thread through the handler. The handler then either builds or
 * updates the list adapter or shows an error state. The fields page, maxpage and adapter are
 * shared by the request, the handler and the pull-to-refresh and load-more callbacks. Those
 * callbacks move page, and a page is appended only if page still matches it when it arrives.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.content.Intent;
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
import com.zm.na.adapter.GoveDirAdapter;
import com.zm.na.entity.GoveDirEntity;
import com.zm.na.util.NetWorkUtils;
import com.zm.na.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 功能描述：政府信息分类内容列表
 */
public class GoveDirActivity extends Activity implements XListView.IXListViewListener{

	private TextView back;
	private TextView title;
	private ProgressBar bar;
	private XListView xListView;
	private RelativeLayout content;
	
	/**
	 * Read from the "id" extra and sent as the "fid" parameter of every request.
	 */
	private String id;//分类的id
	private String name;
	private GoveDirAdapter adapter;
	
	/**
	 * Page most recently requested. onLoadMore raises it before a request, a failed later page
	 * lowers it again, and onRefresh resets it to 1.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Bound checked by onLoadMore, overwritten from the entity's total count on each successful
	 * response.
	 */
	private int maxpage = 1;
	
	private static final int ERROR = 1000;
	private static final int SUCCESS = 1001;
	
	/**
	 * Created during field initialization on the main thread, so handleMessage runs there and may
	 * touch views. The progress bar is hidden whatever the outcome.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			bar.setVisibility(View.GONE);
			switch (msg.what) {
			case ERROR:
				// A failed first load turns the whole content area into a tap-to-retry target that
				// resends the current page. Any other failure ends the indicators, steps a later page
				// back, shows a toast and leaves the loaded list as it is.
				if(page == 1 && adapter == null){
					content.setBackgroundResource(R.drawable.reload);
					content.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							bar.setVisibility(View.VISIBLE);
							sendRequest(id, page,pageSize);
						}
					});
				}else{
					if(page > 1){
						page--;
					}
					xListView.stopRefresh();
					xListView.stopLoadMore();
					Toast.makeText(GoveDirActivity.this, "加载失败，请查看网络是否畅通！", Toast.LENGTH_SHORT).show();
				}
				break;
			case SUCCESS:
				// A later page that arrives after a refresh reset the counter is dropped.
				if(msg.arg1 > 1 && page == 1){
					break;
				}
				// The list is shown only once some data has arrived.
				xListView.setVisibility(View.VISIBLE);
				displaycontent((GoveDirEntity) msg.obj);
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gove_dir);
		back = (TextView) findViewById(R.id.gove_dir_back);
		title = (TextView) findViewById(R.id.gove_dir_title);
		bar = (ProgressBar) findViewById(R.id.gove_dir_bar);
		xListView = (XListView) findViewById(R.id.gove_dir_xListView);
		content = (RelativeLayout)findViewById(R.id.gove_dir_content);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		// getExtras() must not be null here, so the starting intent has to carry both "id" and
		// "name".
		id = getIntent().getExtras().getString("id");
		name = getIntent().getExtras().getString("name");
		title.setText(name);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The search button opens SearchActivity with type "gov".
		findViewById(R.id.gove_dir_search).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(GoveDirActivity.this, SearchActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "gov");
				it.putExtras(bundle);
				startActivity(it);
			}
		});
		sendRequest(id, page,pageSize);
	}
	
	/**
	 * The parameters shadow the fields of the same name, so the thread uses the values captured at
	 * call time. arg1 records the requested page, which lets the handler recognise a stale later
	 * page.
	 */
	public void sendRequest(final String id,final int page,final int pageSize){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				msg.arg1 = page;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("fid", id));
				params.add(new BasicNameValuePair("pager.pageNumber", new StringBuilder(String.valueOf(page)).toString()));
				params.add(new BasicNameValuePair("pager.pageSize", new StringBuilder(String.valueOf(pageSize)).toString()));
				String json = NetWorkUtils.Post("http://app.portal.example:7080/client_gov!list.do", params);
				try {
					Gson gson = new Gson();
					GoveDirEntity entity = gson.fromJson(json, GoveDirEntity.class);
					// Only a non-null entity whose status is "0" counts as success. Any other
					// status and any exception during parsing or the status check are reported as
					// ERROR.
					if(entity != null && entity.getStatus().equals("0")){
						msg.what = SUCCESS;
						maxpage = entity.getTotalCount();
						msg.obj = entity;
					}else{
						msg.what = ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
				}
				System.out.println(json);
				// The message always carries SUCCESS or ERROR by this point, so every request ends
				// the progress indicators in the handler.
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * The first successful response creates the adapter with the category name. After that, page 1
	 * replaces the list contents and any later page is appended.
	 */
	public void displaycontent(final GoveDirEntity obj){
		if(adapter == null){
			adapter = new GoveDirAdapter(this, obj.getContent(), "gov", name);
			xListView.setAdapter(adapter);
		}else{
			if(page == 1){
				adapter.reflash(obj.getContent());
				adapter.notifyDataSetChanged();
				xListView.stopRefresh();
				xListView.stopLoadMore();
				xListView.setRefreshTime(new Date().toLocaleString());
			}else{
				// If page changes within the 2000 ms delay (a refresh or another load), the
				// delayed append is dropped. For example, a refresh while page 3 waits sets page
				// to 1, so 1 != 3 and nothing is added.
				final int loadedPage = page;
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if(page != loadedPage){
							return;
						}
						adapter.add(obj.getContent());
						adapter.notifyDataSetChanged();
						xListView.stopLoadMore();
					}
				}, 2000);
			}
		}
	}
	@Override
	public void onRefresh() {
		// The list keeps its old rows until the page-1 response replaces them in displaycontent.
		page = 1;
		sendRequest(id, page, pageSize);
	}

	@Override
	public void onLoadMore() {
		// With maxpage 3 and page 3, the check 4 <= 3 fails, so a toast appears and loading stops
		// without a request.
		if(page+1<=maxpage){
			page++;
			sendRequest(id, page, pageSize);
		}else{
			Toast.makeText(this, "已加载全部内容", 0).show();
			xListView.stopLoadMore();
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("登录页返回的状态码："+resultCode);
		// Result code 6 is passed up unchanged with the same data to this activity's own caller.
		// data must then carry extras, or getExtras().getString fails.
		if(resultCode == 6){
			String type = data.getExtras().getString("login_code");
			System.out.println("结果状态码："+type);
			setResult(6, data);
		}
	}
}
