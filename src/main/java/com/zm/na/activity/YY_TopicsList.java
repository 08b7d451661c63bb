/*
 * Shows a paged list of topics for the category `id` and `type` passed in the intent, laid out two
 * topics per row plus an optional head entry on the first page. Startup first fills the shared
 * `tlist` from the cached first page, then requests page 1 from the server. Pull-to-refresh
 * reloads page 1 and load-more asks for the page after `pageNo`. Each successful response is
 * parsed into row objects, merged into `tlist` (which the adapter displays) and written back to
 * cache, and `complate` ends the list view's indicators on every outcome. The button opens either
 * login or the write screen, depending on a stored login flag.
 */
package com.zm.na.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zm.na.R;
import com.zm.na.adapter.YY_ListViewTopicsAdapter;
import com.zm.na.bean.Topics;
import com.zm.na.config.AppContext;
import com.zm.na.util.HTTPUtils;
import com.zm.na.util.NetWorkUtils;
import com.zm.na.util.YY_ActionBar;
import com.zm.na.view.YY_XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YY_TopicsList extends SherlockFragmentActivity implements
		View.OnClickListener {

	private AppContext appContext;
	private View customView;
	private Button topics_btn;
	private YY_XListView mListView;
	private YY_ListViewTopicsAdapter mAdpater;
	/**
	 * Single list shared by the adapter, the cache reader and `loadData`, so any change here must
	 * be followed by `notifyDataSetChanged`.
	 */
	private List<Topics> tlist = new ArrayList<Topics>();
	private Topics topics;
	/**
	 * Number of the last page loaded (1-based). Load-more passes it to `loadData` as the
	 * zero-based index, so after page 1 it requests page 2.
	 */
	private int pageNo;
	private String id;// 话题id
	private SharedPreferences sp;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext = (AppContext) getApplication();
		setContentView(R.layout.yy_topicslist);
		sp = this.getSharedPreferences("user_set", MODE_PRIVATE);
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		initActionBar();
		initControls();
	}

	private void initActionBar() {
		customView = this.getLayoutInflater().inflate(
				R.layout.yy_actionbar_back, null);
		YY_ActionBar.setActionBarProperty(this, this.getSupportActionBar(),
				customView, "列表");
	}

	private void initControls() {
		topics_btn = (Button) findViewById(R.id.topics_btn);
		mListView = (YY_XListView) findViewById(R.id.topics_listview);

		mAdpater = new YY_ListViewTopicsAdapter(YY_TopicsList.this, tlist,
				R.layout.yy_topicslist_item,type);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setAdapter(mAdpater);
		topics_btn.setOnClickListener(this);

		// Builds the same key that `loadData(0, …)` writes, so the screen first shows whatever the
		// last page-1 load saved.
		final String key = "topics_" + id + "_" + 0;
		firstReadCache(key);

		// Uses Refresh, so when the response arrives it replaces the cached rows instead of adding
		// to them.
		loadData(0, YY_XListView.Refresh);

		mListView.setXListViewListener(new YY_XListView.IXListViewListener() {

			
			@Override
			public void onRefresh() {
				loadData(0, YY_XListView.Refresh);
			}

			
			@Override
			public void onLoadMore() {
				loadData(pageNo, YY_XListView.LoadMore);
			}
		});
	}
	

	/**
	 * `num` is a zero-based page index and `page` is the 1-based number sent as
	 * `pager.pageNumber`. `state` chooses between replacing and appending, and the cache key uses
	 * `num`, not `page`.
	 */
	public void loadData(final int num, final int state) {
		final String key = "topics_" + id + "_" + num;

		final int page = num + 1;

		// Offline, no request is made and the rows already shown stay in place.
		if (NetWorkUtils.isNetworkConnected(this)) {
			HTTPUtils.getInstance(this)
					.getHttp()
					.send(HttpRequest.HttpMethod.GET,
							"http://app.district.example:7080/client_"+type+"!list.do?pager.pageNumber="+page+"&categoryId=" + id,
							new RequestCallBack<String>() {

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									try {

										List<Topics> temp = new ArrayList<Topics>();
										JSONObject jo = new JSONObject(
												responseInfo.result);
										int status = jo.getInt("status");
										// A nonzero status returns through `complate(false)`
										// without touching `tlist`, `pageNo` or the cache.
										if (status == 0) {
											mListView.setPullLoadEnable(true);

											if (page == 1) {
												// On the first page only, an optional `head` object
												// becomes a row with just its head set, placed
												// before the content rows.
												JSONObject headjo = jo.optJSONObject("head");
												if (headjo != null) {
													Topics all = new Topics();
													Topics head = new Topics();
													head.setTid(headjo.getString("id"));
													head.setTitle(headjo.getString("title"));
													head.setListImg("http://app.district.example:7080/"+ headjo.getString("listImg"));
													head.setPraise(headjo.getString("praise"));
													head.setCommentsTotal(headjo.getString("commentsTotal"));
													all.setHead(head);
													temp.add(all);
												}
											}

											JSONArray ja = jo
													.getJSONArray("content");
											// 每行放两个话题：左边和右边
											for (int i = 0; i < ja.length(); i++) {
												JSONObject leftdata = ja
														.getJSONObject(i);
												Topics all = new Topics();
												Topics left = new Topics();
												left.setTid(leftdata.getString("id"));
												left.setTitle(leftdata.getString("title"));
												left.setListImg("http://app.district.example:7080/"+ leftdata.getString("listImg"));
												left.setPraise(leftdata.getString("praise"));
												left.setCommentsTotal(leftdata.getString("commentsTotal"));
												all.setLeft(left);

												// An odd-sized array leaves the last row with only a
												// left topic; for example, 5 items give rows (0,1),
												// (2,3) and (4). The `i++` inside the loop consumes
												// the right-hand item.
												if ((i + 1) < ja.length()) {
													i++;
													JSONObject rightdata = ja
															.getJSONObject(i);
													Topics right = new Topics();
													right.setTid(rightdata.getString("id"));
													right.setTitle(rightdata.getString("title"));
													right.setListImg("http://app.district.example:7080/"+ rightdata.getString("listImg"));
													right.setPraise(rightdata.getString("praise"));
													right.setCommentsTotal(rightdata.getString("commentsTotal"));
													all.setRight(right);
												}

												temp.add(all);
											}

										} else {
											complate(false);
											return;
										}

										// 请求获取成功
										if (state == YY_XListView.Refresh) {
											// Refresh replaces the list and LoadMore appends to
											// it. Any other state leaves `tlist` as it was, but
											// `pageNo` and the cache are still updated.
											tlist.clear();
											tlist.addAll(temp);
										} else if (state == YY_XListView.LoadMore) {
											tlist.addAll(temp);
										}

										// A page of fewer than six rows, empty included, is
										// treated as the last one. For example, 9 topics make 5
										// rows, so load-more is turned off; on page 1 the head row
										// counts toward the six.
										if ((temp.size() == 0)
												|| (temp.size() < 6)) {
											// 加载全部(无更多数据了)
											mListView.setPullLoadEnable(false);
											mListView.noData();
										}
										temp.clear();

										// Only set on success, so a failed load-more retries the
										// same page next time.
										pageNo = page;
										// Stores the whole accumulated list, not just this page,
										// under the key for `num`.
										appContext.saveObject((Serializable) tlist, key);

										complate(true);
									} catch (Exception e) {
										e.printStackTrace();
										Toast.makeText(getApplicationContext(),
												"加载数据失败!", Toast.LENGTH_SHORT)
												.show();
										complate(false);
									}

								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									Toast.makeText(getApplicationContext(),
											"网络或者数据异常!", Toast.LENGTH_SHORT)
											.show();
									complate(false);
								}
							});
		} else {
			complate(false);// 网络没有连接
			Toast.makeText(getApplicationContext(), "连接网络失败!",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs before the first request. A non-empty cache counts as page 1 already loaded, so a
	 * load-more before the refresh finishes asks for page 2.
	 */
	private void firstReadCache(final String key) {
		readcache(key);
		// 缓存里是第一页，加载更多从第二页接着取
		if (!tlist.isEmpty())
			pageNo = 1;
		mAdpater.notifyDataSetChanged();
		mListView.autoPull();
	}

	private void readcache(String key) {
		// Unchecked cast to a topic list; when the read yields null, nothing is added.
		List<Topics> nlist = (List<Topics>) appContext.readObject(key);
		if (nlist != null)
			tlist.addAll(nlist);
	}

	/**
	 * Called on every ending path, success or failure, so the refresh and load-more indicators
	 * always stop; `state` is handed to `stopRefresh`.
	 */
	private void complate(boolean state) {
		mAdpater.notifyDataSetChanged();
		mListView.stopRefresh(state);
		mListView.stopLoadMore();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topics_btn:// 写记录
			// Login flag from the `user_set` preferences, defaulting to false. Logged-out users go
			// to login for a result, while logged-in users open the write screen with the same
			// `type` and `id` as this list.
			boolean islogin = sp.getBoolean("user_login", false);
			if (islogin == false) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("jump", 201);
				startActivityForResult(intent, 200);
			} else {
				Intent write = new Intent(this, YY_WriteTopics.class);
				write.putExtra("type", type);
				write.putExtra("id", id);
				startActivity(write);
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
