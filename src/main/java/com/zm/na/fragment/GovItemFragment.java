/*
 * Shows one directory's entries as a paged XListView, fetched by POST on a worker thread and
 * handed back through handler as a SUCCESS or ERROR message. The page counter is shared: onRefresh
 * resets it, onLoadMore advances it up to maxpage, and errors step it back. maxpage is taken from
 * each response's totalCount. loadData must run after onActivityCreated, since id is copied from
 * entity there.
 */
package com.zm.na.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zm.na.R;
import com.zm.na.adapter.GoveDirAdapter;
import com.zm.na.entity.GoveDirEntity;
import com.zm.na.entity.GoveEntity;
import com.zm.na.util.NetWorkUtils;
import com.zm.na.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GovItemFragment extends Fragment implements XListView.IXListViewListener {

	private View parent;
	/**
	 * Must be supplied through the one-argument constructor, because onActivityCreated reads its
	 * id; a fragment the system rebuilds gets it back from its saved state.
	 */
	private GoveEntity entity;// 大标题的实体类
	private Activity activity;
	/**
	 * Null until onActivityCreated copies it from entity.
	 */
	private String id;
	private ProgressBar bar;
	private int page = 1;// 当前页码
	private int pageSize = 10;// 当前界面显示条数
	private static final int ERROR = 1000;
	private static final int SUCCESS = 1001;
	private GoveDirAdapter adapter;
	private XListView xListView;// 下拉刷新控件
	/**
	 * Written on the worker thread from totalCount and compared with page + 1 in onLoadMore.
	 */
	private int maxpage = 1;// 标注最大页。防止超出页。

	public GovItemFragment() {
	}

	public GovItemFragment(GoveEntity entity) {
		this.entity = entity;

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		activity = this.getActivity();
		parent = this.getView();
		bar = (ProgressBar) parent.findViewById(R.id.gove_dir_bar);
		xListView = (XListView) parent.findViewById(R.id.gove_dir_xListView);
		// Pull-load is always enabled; onLoadMore does the bound check against maxpage.
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		id = entity.getId();
	}

	public void loadData() {
		sendRequest(id, page, pageSize);
	}

	/**
	 * The parameters are captured as finals, so the thread posts the page it was started with in
	 * arg1, which the handler uses to drop stale answers.
	 */
	public void sendRequest(final String id, final int page, final int pageSize) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.arg1 = page;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("fid", id));
				params.add(new BasicNameValuePair("pager.pageNumber", page + ""));// 页码
				params.add(new BasicNameValuePair("pager.pageSize", pageSize
						+ ""));// 请求条数
				String json = NetWorkUtils.Post(
						"http://app.cqna.gov.cn:7080/client_gov!list.do",
						params);

				GoveDirEntity entity;
				try {
					entity = new Gson().fromJson(json, GoveDirEntity.class);
					// A null parse result or a status other than "0" is reported as ERROR, as is
					// any exception from parsing.
					if (entity != null && entity.getStatus().equals("0")) {
						msg.what = SUCCESS;
						maxpage = entity.getTotalCount();
						msg.obj = entity;
					} else {
						msg.what = ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
				}
				System.out.println(json);
				// handler was created with the fragment and delivers on that thread's looper, so
				// the UI changes in handleMessage do not run on this worker thread.
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// Restores the entity from the JSON string written by onSaveInstanceState, so a
			// rebuilt fragment made through the empty constructor still has it.
			entity = new Gson().fromJson(savedInstanceState.getString("entity"), GoveEntity.class);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("entity", new Gson().toJson(entity));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.govpage_item, container, false);

	}

	Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress bar is hidden on any result, success or error.
			bar.setVisibility(View.GONE);
			switch (msg.what) {
			case ERROR:
				// A failed load-more steps the counter back so the next one retries the same page;
				// page 1 stays at 1.
				if (page > 1) {
					page--;
				}
				xListView.stopRefresh();
				xListView.stopLoadMore();
				Toast.makeText(activity, "加载失败，请查看网络是否畅通！",
						Toast.LENGTH_SHORT).show();
				break;
			case SUCCESS:
				// A later page that arrives after a refresh reset the counter is dropped.
				if (msg.arg1 > 1 && page == 1) {
					break;
				}
				xListView.setVisibility(View.VISIBLE);
				final GoveDirEntity obj = (GoveDirEntity) msg.obj;
				displaycontent(obj);
				break;

			}
		}

	};

	public void displaycontent(final GoveDirEntity obj) {
		// The first successful answer builds the adapter from its content, whatever page it is.
		if (adapter == null) {
			adapter = new GoveDirAdapter(activity, obj.getContent(), "gov",
					entity.getName());
			xListView.setAdapter(adapter);
		} else {
			// Page 1 replaces the content and stamps the refresh time.
			if (page == 1) {
				adapter.reflash(obj.getContent());
				adapter.notifyDataSetChanged();
				xListView.stopRefresh();
				xListView.stopLoadMore();
				xListView.setRefreshTime(new Date().toLocaleString());
			} else {
				// Appending waits 2000 ms; loadedPage is captured so that a refresh or another
				// load-more in that time drops this append. Example: page 2 arrives, the user
				// refreshes within 2 s, page becomes 1, and the run returns.
				final int loadedPage = page;
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (page != loadedPage) {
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
		page = 1;
		sendRequest(id, page, pageSize);
	}

	@Override
	public void onLoadMore() {
		// Example: with maxpage 3 and page 3, 4 > 3, so no request is sent and the toast is shown.
		if (page + 1 <= maxpage) {
			page++;
			sendRequest(id, page, pageSize);
		} else {
			Toast.makeText(activity, "已加载全部内容", Toast.LENGTH_SHORT).show();
			xListView.stopLoadMore();
		}
	}
}
