/*
 * Shows a paged list of votes filtered by the index passed in the intent, backed by an XListView
 * that supports pull-to-refresh and load-more. sendVoteRequest fetches one page on a worker thread
 * and posts the parsed result or an error to the main-thread handler. displayContent builds the
 * adapter on the first success, replaces its data when page is 1 and appends later pages after a
 * delay. The shared page counter, the page number carried in each message and maxpage taken from
 * the reply together decide which replies are applied and whether more pages may be requested.
 */
package com.zm.na.activity;

import android.app.Activity;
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
import com.zm.na.adapter.VoteAdapter;
import com.zm.na.entity.VoteDirEntity;
import com.zm.na.util.NetWorkUtils;
import com.zm.na.view.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VoteDirActivity extends Activity implements XListView.IXListViewListener {

	private XListView xlistview;
	private TextView back;
	private TextView title;
	private ProgressBar bar;
	private String vote_title;
	private VoteAdapter adapter;
	private RelativeLayout content;

	/**
	 * Sent as searchStatus in every page request and handed to the adapter.
	 */
	private String index;
	/**
	 * Number of the most recently requested page. onRefresh resets it to 1, onLoadMore raises it,
	 * and a failed load-more lowers it again.
	 */
	private int page = 1;
	private int pageSize = 10;
	/**
	 * Taken from the reply's totalCount on the worker thread. If maxpage is 3 and page is 3,
	 * onLoadMore sees 4 > 3 and shows the end-of-content toast instead of requesting.
	 */
	private int maxpage = 1;

	private static final int SUCCESS = 1001;
	private static final int ERROR = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vote_dir);

		back = (TextView) findViewById(R.id.vote_dir_back);
		title = (TextView) findViewById(R.id.vote_dir_title);
		bar = (ProgressBar) findViewById(R.id.vote_dir_bar);
		xlistview = (XListView) findViewById(R.id.vote_dir_xlistview);
		content = (RelativeLayout) findViewById(R.id.vote_dir_content);

		vote_title = getIntent().getExtras().getString("title");
		index = getIntent().getExtras().getString("index");

		init();

		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void init() {
		title.setText(vote_title);
		sendVoteRequest(index, page, pageSize);
		xlistview.setPullLoadEnable(true);
		xlistview.setXListViewListener(VoteDirActivity.this);
	}

	public void sendVoteRequest(final String index, final int page, final int pageSize) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				// Carries the requested page so the handler can spot a late page that arrives
				// after a refresh.
				msg.arg1 = page;
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("searchStatus", new StringBuilder(String.valueOf(index)).toString()));
				list.add(new BasicNameValuePair("pager.pageNumber", new StringBuilder(String.valueOf(page)).toString()));
				list.add(new BasicNameValuePair("pager.pageSize", new StringBuilder(String.valueOf(pageSize)).toString()));

				String data = NetWorkUtils.Post("http://service.example:7080/client_vote!list.do", list);
				System.out.println("curr:        "+data);
				try {
					Gson gson = new Gson();
					VoteDirEntity entity = gson.fromJson(data, VoteDirEntity.class);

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

				handler.sendMessage(msg);
			}
		}).start();
	}

	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			bar.setVisibility(View.GONE);
			switch (msg.what) {
			case ERROR:
				xlistview.stopRefresh();
				xlistview.stopLoadMore();
				// Only a failed first load turns the content area into a reload button. Other
				// failures show a toast and keep the list already loaded.
				if (VoteDirActivity.this.page == 1 && adapter == null) {
					content.setBackgroundResource(R.drawable.reload);
					content.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							bar.setVisibility(View.VISIBLE);
							// page is 1 on this path, so the retry repeats the first load.
							sendVoteRequest(index, page, pageSize);
						}
					});
				} else {
					// Undoes the increment from onLoadMore so the next attempt asks for the same
					// page; a failed page 3 sets page back to 2, and the next load-more requests 3
					// again.
					if (VoteDirActivity.this.page > 1) {
						VoteDirActivity.this.page--;
					}
					Toast.makeText(VoteDirActivity.this, "加载失败，请查看网络是否畅通！", Toast.LENGTH_SHORT).show();
				}
				break;
			case SUCCESS:
				// A later page that arrives after a refresh reset the counter is dropped.
				if (msg.arg1 > 1 && VoteDirActivity.this.page == 1) {
					break;
				}
				displayContent((VoteDirEntity) msg.obj);
				break;

			default:
				break;
			}
		};
	};

	public void displayContent(final VoteDirEntity entity) {
		// The first success creates the adapter. After that, page 1 replaces the data and any
		// other page is appended.
		if (adapter == null) {
			adapter = new VoteAdapter(VoteDirActivity.this, entity.getContent(), new StringBuilder(String.valueOf(index)).toString());
			xlistview.setAdapter(adapter);
		} else {
			if (VoteDirActivity.this.page == 1) {
				adapter.reflash(entity.getContent());
				adapter.notifyDataSetChanged();
				xlistview.stopRefresh();
				xlistview.stopLoadMore();
				xlistview.setRefreshTime(new Date().toLocaleString());
			} else {
				// Captured so the delayed append is dropped if a refresh or another load-more
				// changes page during the two seconds.
				final int loadedPage = VoteDirActivity.this.page;
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (VoteDirActivity.this.page != loadedPage) {
							return;
						}
						adapter.add(entity.getContent());
						adapter.notifyDataSetChanged();
						xlistview.stopLoadMore();
					}
				}, 2000);
			}
		}
	}

	@Override
	public void onRefresh() {
		// Resetting to 1 also makes the handler ignore any later-page reply still in flight.
		page = 1;
		sendVoteRequest(index, page, pageSize);
	}

	@Override
	public void onLoadMore() {
		if (page + 1 <= maxpage) {
			page++;
			sendVoteRequest(index, page, pageSize);
		} else {
			Toast.makeText(VoteDirActivity.this, "已加载全部内容", Toast.LENGTH_SHORT).show();
			xlistview.stopLoadMore();
		}
	}
}
