/*
 * Shows a paged list of apps fetched from a server, and opens or downloads an app when it is
 * tapped. sendRequest posts the page number and page size on a background thread, parses the JSON
 * reply with Gson and sends a SUCCESS or ERROR message to the main-thread handler. The handler
 * hides the progress bar and then either passes the result to displayNormal or shows a failure
 * toast. displayNormal fills or extends the adapter. It also wires scrolling to the bottom to
 * request the next page, through the shared page field.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zm.na.R;
import com.zm.na.adapter.MyAppAdapter;
import com.zm.na.entity.MyAppDirEntity;
import com.zm.na.entity.MyAppEntity;
import com.zm.na.util.AppDownUnit;
import com.zm.na.util.NetWorkUtils;
import com.zm.na.util.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyAppActivity extends Activity {
	private ListView listview;
	/**
	 * One-based number of the last page requested; the scroll listener increments it before each
	 * further request.
	 */
	private int page = 1;
	private int pageSize = 10;
	private static final int SUCCESS = 1001;
	private static final int ERROR = 1002;
	private MyAppAdapter adapter;
	private ProgressBar bar;

	/**
	 * Created during activity construction on the main thread, so handleMessage runs there and may
	 * update views that the worker thread must not touch.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			bar.setVisibility(View.GONE);
			switch (msg.what) {
			case SUCCESS:
				MyAppDirEntity entity = (MyAppDirEntity) msg.obj;
				displayNormal(entity);
				break;
			case ERROR:
				Toast.makeText(MyAppActivity.this, "获取应用列表失败！", Toast.LENGTH_SHORT).show();
				break;

			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myapp);
		listview = (ListView) findViewById(R.id.myapp_listview);
		bar = (ProgressBar) findViewById(R.id.myapp_bar);
		findViewById(R.id.myapp_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
		// Loads the first page as soon as the layout is ready.
		sendRequest(page, pageSize);
	}

	/**
	 * @param page
	 *            当前页
	 * @param pageSize
	 *            每页大小
	 */
	public void sendRequest(final int page, final int pageSize) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Page numbers travel as form strings, so page 2 is sent as pager.pageNumber=2.
				params.add(new BasicNameValuePair("pager.pageNumber", page + ""));
				params.add(new BasicNameValuePair("pager.pageSize", pageSize + ""));
				String json = NetWorkUtils
						.Post("http://app.portal.example:7080/client_app!list.do?appType=android", params);
				System.out.println(json);
				Message msg = new Message();
				try {
					// A null parse result, a status other than "0", or any exception (including a
					// null status hitting equals) all end as ERROR, so the handler always gets
					// exactly one message per request.
					MyAppDirEntity entity = new Gson().fromJson(json, MyAppDirEntity.class);// 解析数据
					if (entity != null) {
						if (entity.getStatus().equals("0")) {
							msg.what = SUCCESS;
							msg.obj = entity;
						} else {
							msg.what = ERROR;
						}
					} else {
						msg.what = ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
				}

				// Sent on every path, which means the progress bar is hidden whether the load
				// worked or not.
				handler.sendMessage(msg);

			}
		}).start();
	}

	/**
	 * @param entity
	 *            显示数据
	 */
	public void displayNormal(final MyAppDirEntity entity) {
		listview.setVisibility(View.VISIBLE);
		// The first successful page creates the adapter; later pages are appended to it instead of
		// replacing it.
		if (adapter == null) {
			adapter = new MyAppAdapter(entity.getContent(), MyAppActivity.this);
			listview.setAdapter(adapter);
		} else {
			adapter.add(entity.getContent());
		}

		// Registered again on each successful load, replacing the previous listener, so the page
		// bound below uses the total count from the most recent response.
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {// 滚动刷新监听

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						if (scrollState == 0) {// 表示停止
							if (view.getLastVisiblePosition() == view.getCount() - 1) {// 拉到底了
								// With page 3 and a total count of 4, the next request is for page
								// 4; at page 4 the toast says there is nothing more to load.
								if (page + 1 <= entity.getTotalCount()) {// 换页加载
									sendRequest(++page, pageSize);
								} else {
									Toast.makeText(MyAppActivity.this, "没有更多的内容可以加载了....", Toast.LENGTH_SHORT)
											.show();
								}
							}
						}
					}

					@Override
					public void onScroll(AbsListView view, int arg1, int arg2, int arg3) {

					}
				});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int posistion, long id) {// 点击启动应用程序
				// The adapter item at the tapped position supplies the package name and start
				// activity used below.
				MyAppEntity entity = (MyAppEntity) adapter.getItem(posistion);
				boolean isExist = PhoneUtils.getInstance(MyAppActivity.this).checkApkExist(MyAppActivity.this,
						entity.getPackageName());
				if (isExist) {// 如果应用已经存在则启动应用
					try {
						PhoneUtils.getInstance(MyAppActivity.this).startApp(MyAppActivity.this,
								entity.getPackageName(), entity.getStartActivity());
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(MyAppActivity.this, "应用启动失败!", Toast.LENGTH_SHORT).show();
					}
				} else {// 否则检测版本号，进行下载

					// For an app that is not installed, the download URL and package name are
					// handed to AppDownUnit, which checks for update information.
					AppDownUnit downUnit = new AppDownUnit(MyAppActivity.this, entity.getLoadUrl(),
							entity.getPackageName());
					downUnit.checkUpdateInfo();

				}

			}

		});

	}
}
