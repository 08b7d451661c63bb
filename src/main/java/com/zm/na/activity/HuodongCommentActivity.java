/*
 * Lists the comments on one activity, a HuoDong passed as the serializable extra "hd". Pages are
 * fetched over HTTP GET with xUtils HttpUtils. Each response is parsed with org.json into
 * HuodongComment items and appended to listHuodong, the list the adapter displays. A LOAD message
 * to the handler then updates the footer and redraws. pageNum holds the next page to ask for.
 * requestSeq lets only the newest request's response change the list, so a refresh cannot be mixed
 * with an older page. Pull-to-refresh clears the list and loads page 1, and scrolling to the
 * footer loads the next page.
 */
package com.zm.na.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zm.na.R;
import com.zm.na.adapter.HuodongCommentAdpater;
import com.zm.na.bean.HuoDong;
import com.zm.na.bean.HuodongComment;
import com.zm.na.view.YY_PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuodongCommentActivity extends SherlockFragmentActivity implements View.OnClickListener {
	/**
	 * Handler message code sent after each successfully parsed response.
	 */
	private static final int LOAD = 2;
	private Button back;
	private Button write;
	private HuoDong hd;
	private HttpUtils http;
	/**
	 * Gates scroll loading. It is set true at the start of each status-0 response, and false after
	 * a short page or a parse error.
	 */
	private boolean ishavedate = true;
	private View public_footer;
	private ProgressBar public_foot_progress;
	private TextView public_foot_more;
	private List<HuodongComment> listHuodong = new ArrayList<HuodongComment>();
	private HuodongCommentAdpater huodongCommentAdpater;
	private YY_PullToRefreshListView publiclistView;
	/**
	 * Next page to request. loadData sets it to pageIndex + 1 before sending, and onFailure
	 * restores it so the same page is retried.
	 */
	private int pageNum = 0;
	/** Incremented per request; only the response of the latest request is applied. */
	private int requestSeq = 0;

	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case LOAD:
				// arg1 is the size of the page just received. With fewer than 12 comments on
				// it, the footer reports no more data and scroll loading stops.
				if (msg.arg1 < 12) {
					public_foot_more.setText("已无更多数据");
					public_foot_progress.setVisibility(View.GONE);
					ishavedate = false;
				} else {
					public_foot_more.setText("加载更多");
					public_foot_progress.setVisibility(View.GONE);
				}
				huodongCommentAdpater.notifyDataSetChanged();
				publiclistView.onRefreshComplete();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// 隐藏标题栏部分布局
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_comment);
		// hd's id is part of every request URL, so the extra must be present.
		hd = (HuoDong) getIntent().getSerializableExtra("hd");
		http = new HttpUtils();
		initView();
		initControles();
		back.setOnClickListener(this);
		write.setOnClickListener(this);
	}

	private void initControles() {

		// The footer is added before setAdapter, the order older ListView versions require for
		// footer views.
		public_footer = getLayoutInflater().inflate(R.layout.yy_listview_footer,
				null);// 加载底部刷新部分
		public_foot_more = (TextView) public_footer.findViewById(R.id.listview_foot_more);
		public_foot_progress = (ProgressBar) public_footer.findViewById(R.id.listview_foot_progress);
		public_foot_progress.setVisibility(View.GONE);
		publiclistView = (YY_PullToRefreshListView) findViewById(R.id.huodong_listview);
		huodongCommentAdpater = new HuodongCommentAdpater(getApplicationContext(),
				listHuodong);
		publiclistView.addFooterView(public_footer);
		publiclistView.setAdapter(huodongCommentAdpater);
		// Requests page 1 and leaves pageNum at 2.
		loadData(1);
		publiclistView.setOnRefreshListener(new YY_PullToRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// The list is cleared at once, but the adapter is only notified when a response
				// arrives. loadData bumps requestSeq, so any earlier request still in flight is
				// ignored.
				pageNum = 1;
				listHuodong.clear();
				loadData(pageNum);
			}
		});
		publiclistView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				publiclistView.onScrollStateChanged(view, scrollState);
				// An empty list never triggers scroll loading, so the first page comes only from
				// the initial load or a refresh.
				if (!listHuodong.isEmpty()) {
					// 判断是否滚动到底部
					boolean scrollEnd = false;
					try {
						// The end is reached when the footer is the last visible row. Any
						// exception while locating it counts as not at the end.
						if (view.getPositionForView(public_footer) == view
								.getLastVisiblePosition())
							scrollEnd = true;
					} catch (Exception e) {
						scrollEnd = false;
					}
					// A visible footer progress bar marks a scroll load in flight and blocks a
					// second one.
					if (scrollEnd && ishavedate && public_foot_progress.getVisibility() != View.VISIBLE) {
						public_foot_more.setText("加载中...");
						public_foot_progress.setVisibility(View.VISIBLE);
						loadData(pageNum);
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				publiclistView.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
	}

	public void loadData(final int pageIndex) {
		pageNum = pageIndex + 1;
		// Each call takes a new sequence number. A response is applied only if no newer request
		// has started since: if scroll load 3 is pending and a refresh starts request 4, the
		// response of 3 is dropped.
		final int seq = ++requestSeq;
		http.send(
				HttpRequest.HttpMethod.GET,
				"http://app.portal.example:7080/client_activity_comments!list.do?"
						+ "pager.pageNumber=" + pageIndex + "&activityId="
						+ hd.getId(), new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (seq != requestSeq) return;
						try {
							JSONObject jo = new JSONObject(responseInfo.result);
							int state = jo.getInt("status");
							if (state == 0) {
								ishavedate = true;
								JSONArray jsonArray = jo.getJSONArray("content");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jObject = (JSONObject) jsonArray.get(i);
									HuodongComment huodongComment = new HuodongComment();
									huodongComment.setName(jObject
											.getString("userName"));
									huodongComment.setContent(jObject.getString("comment"));
									List<String> path = new ArrayList<String>();
									String img = jObject.getString("img");
									// An empty img string leaves the path list empty. Otherwise
									// img is itself JSON array text, and each of its elements
									// becomes one path.
									if (!"".equals(img)&&img!=null) {
										JSONArray array = new JSONArray(img);
										for (int j = 0; j < array.length(); j++) {
											path.add(array.get(j).toString());
										}
									}
									huodongComment.setPath(path);
									listHuodong.add(huodongComment);
								}
								// Sent once per response, also for an empty content array.
								handler.obtainMessage(LOAD, jsonArray.length(), 0).sendToTarget();
							} else {
								// Any other status is taken as an empty page: no more data.
								handler.obtainMessage(LOAD, 0, 0).sendToTarget();
							}
						} catch (JSONException e) {
							// Comments parsed before the failure stay in the list, and scroll
							// loading stops until a refresh.
							e.printStackTrace();
							ishavedate = false;
							showLoadError();
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (seq != requestSeq) return;
						// ishavedate is left unchanged, so scrolling to the footer again retries
						// the same page.
						pageNum = pageIndex;
						showLoadError();
					}
				});

	}

	/**
	 * Shared by both failure paths. It also ends a pull refresh so the header does not stay in its
	 * loading state.
	 */
	private void showLoadError() {
		public_foot_more.setText("加载失败");
		public_foot_progress.setVisibility(View.GONE);
		huodongCommentAdpater.notifyDataSetChanged();
		publiclistView.onRefreshComplete();
	}

	public void initView() {
		back = (Button) findViewById(R.id.huodong_back_btn);
		write = (Button) findViewById(R.id.huodong_write_btn);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.huodong_back_btn:
			this.finish();
			break;
		case R.id.huodong_write_btn:
			// Opens CommentActivity with the same HuoDong.
			Intent intent = new Intent(this, CommentActivity.class);
			intent.putExtra("hd", hd);
			startActivity(intent);
			break;
		}
	}
}
