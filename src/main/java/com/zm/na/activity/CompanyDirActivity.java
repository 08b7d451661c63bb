/*
 * Shows a paged list of company entries fetched from a server, with a search box that filters the
 * list by name. onCreate asks for page 1 at once, and scrolling to the bottom of the list asks for
 * the next page, either unfiltered or for the current search text. Each request runs on its own
 * background thread, posts the page parameters, parses the JSON reply with Gson and sends a
 * Message to handler. handler then hides the progress bar and creates, appends to or replaces the
 * adapter's rows. The fields page, maxPage and flag are shared by the search button, the scroll
 * listener, the worker threads and handler.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zm.na.R;
import com.zm.na.adapter.CompanyDirAdapter;
import com.zm.na.entity.CompanyDirEntity;
import com.zm.na.util.NetWorkUtils;
import com.zm.na.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CompanyDirActivity extends Activity {
	private TextView back, search;
	/**
	 * flag decides how SEARCH_SUCCESS is applied: 1 replaces the list and 2 appends to it. page
	 * holds the last page requested, is lowered again when that request fails, and starts at 1.
	 */
	private int page = 1, pageSize = 10, maxPage = 1, flag = 0;//flag为0时，在listview底部加载首页信息;为1时表示点击了搜索;为2时在listview底部加载更多搜索结果
	private EditText ed;
	private UiUtils uiUtils;
	private ProgressBar bar;
	private ListView listview;
	private CompanyDirAdapter adapter;
	private static final int ERROR = 1000, SUCCESS = 1001, SEARCH_ERROR = 1002, SEARCH_SUCCESS = 1003;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_dir);
		uiUtils = new UiUtils();
		back = (TextView) findViewById(R.id.company_dir_back);
		search = (TextView) findViewById(R.id.company_dir_search);
		ed = (EditText) findViewById(R.id.company_dir_ed);
		ed.setTextColor(Color.BLACK);
		bar = (ProgressBar) findViewById(R.id.company_dir_bar);
		listview = (ListView) findViewById(R.id.company_dir_listview);
		// Loads the first unfiltered page before any listener is set; flag is still 0, so later
		// scroll loads keep paging the unfiltered list.
		sendRequest(page, pageSize);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CompanyDirActivity.this.finish();
			}
		});

		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A search runs only when uiUtils.checkempty reports the field as not empty;
				// otherwise a toast asks for input.
				if (!uiUtils.checkempty(ed)) {
					// Resetting page to 1 with flag 1 makes the reply replace the adapter's rows;
					// from then on, scroll loads page through the search results.
					flag = 1;
					page = 1;
					sendRequest(ed.getText().toString().trim(), page, pageSize);
				} else {
					Toast.makeText(CompanyDirActivity.this, "请输入搜索信息", 0).show();
				}
			}
		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// A scroll state of 0 is the idle state, so this fires only once scrolling stops
				// with the last row visible, e.g. last visible position 9 in a list of 10 rows.
				if (scrollState == 0 && view.getLastVisiblePosition() == view.getCount() - 1) {
					// For example, with page 1 and maxPage 3 this asks for page 2; once page
					// reaches 3, no further request is made.
					if (page + 1 <= maxPage) {
						if (flag == 0) {
							// page is raised before the request is sent, so handler's page-- on a
							// failed reply returns it to the last page that loaded.
							sendRequest(++page, pageSize);
						} else {
							// flag 2 makes SEARCH_SUCCESS append to the rows; the search text is
							// read again from the field at scroll time.
							flag = 2;
							sendRequest(ed.getText().toString().trim(), ++page, pageSize);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The bar is hidden for every message, whether the request succeeded or failed.
			bar.setVisibility(View.GONE);
			switch (msg.what) {
			case ERROR:
				page--;
				Toast.makeText(CompanyDirActivity.this, "网路不给力", 0).show();
				break;
			case SUCCESS:
				CompanyDirEntity entity = (CompanyDirEntity) msg.obj;
				// The first successful reply creates the adapter, and later pages are added to it.
				if (adapter == null) {
					adapter = new CompanyDirAdapter(CompanyDirActivity.this, entity.getContent());
					listview.setAdapter(adapter);
				} else {
					adapter.add(entity.getContent());
					adapter.notifyDataSetChanged();
				}

				break;
			case SEARCH_ERROR:
				page--;
				Toast.makeText(CompanyDirActivity.this, "没有搜索到任何信息", 0).show();
				break;
			case SEARCH_SUCCESS:
				CompanyDirEntity ent = (CompanyDirEntity) msg.obj;
				// A search reply that arrives before any adapter exists creates the adapter from
				// the results, whatever flag is set to.
				if (adapter == null) {
					adapter = new CompanyDirAdapter(CompanyDirActivity.this, ent.getContent());
					listview.setAdapter(adapter);
				} else {
					if (flag == 1) {
						adapter.update(ent.getContent());
						adapter.notifyDataSetChanged();
					} else if (flag == 2) {
						adapter.add(ent.getContent());
						adapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Requests one page of the unfiltered list; any exception, including a failed parse, is
	 * reported as ERROR.
	 */
	public void sendRequest(final int page, final int pageSize) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				String url = "http://app.example:7080/client_company!list.do";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("pager.pageNumber", page + ""));
				params.add(new BasicNameValuePair("pager.pageSize", pageSize + ""));
				String jsonString = NetWorkUtils.Post(url, params);
				System.out.println(jsonString);
				try {

					CompanyDirEntity ent = new Gson().fromJson(jsonString, CompanyDirEntity.class);
					// maxPage is taken from totalCount of this unfiltered reply; successful search
					// replies set it from their own totalCount.
					maxPage = ent.getTotalCount();
					if (ent == null || !ent.getStatus().equals("0")) {
						msg.what = ERROR;
					} else {
						msg.what = SUCCESS;
						msg.obj = ent;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
				}
				// The Message is handled on handler's looper, so all view changes happen off the
				// worker thread.
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Same request with a name parameter added; maxPage changes only when the reply's status is
	 * "0".
	 */
	public void sendRequest(final String name, final int page, final int pageSize) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				String url = "http://app.example:7080/client_company!list.do";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("name", name));
				params.add(new BasicNameValuePair("pager.pageNumber", page + ""));
				params.add(new BasicNameValuePair("pager.pageSize", pageSize + ""));
				String jsonString = NetWorkUtils.Post(url, params);
				System.out.println(jsonString);
				try {
					CompanyDirEntity ent = new Gson().fromJson(jsonString, CompanyDirEntity.class);
					if (ent == null || !ent.getStatus().equals("0")) {
						msg.what = SEARCH_ERROR;
					} else {
						maxPage = ent.getTotalCount();
						msg.what = SEARCH_SUCCESS;
						msg.obj = ent;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = SEARCH_ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("登录页返回的状态码：" + resultCode);
		// When a started activity returns result code 6, its data is passed on unchanged as this
		// activity's own result.
		if (resultCode == 6) {
			String type = data.getExtras().getString("login_code");
			System.out.println("结果状态码：" + type);
			setResult(6, data);
		}
	}
}
