/*
 * Lists the comments on one topic passed in as the "tp" extra, paging them from the server into
 * clist, which the adapter shows. On create it restores the praise mark from the local database,
 * fills clist from the cached first page and triggers autoPull. onResume then always runs a
 * page-one refresh, and the list's refresh and load-more callbacks call loadData with 0 or pageNo.
 * Each successful load replaces or extends clist, advances pageNo and writes the whole list back
 * to the cache, and every outcome ends in complate. The bottom bar opens the comment writer or
 * sends a one-time praise.
 */
package com.zm.na.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zm.na.R;
import com.zm.na.adapter.YY_ListViewTopicsCommentAdapter;
import com.zm.na.bean.Topics;
import com.zm.na.bean.TopicsComment;
import com.zm.na.config.AppContext;
import com.zm.na.util.HTTPUtils;
import com.zm.na.util.NetWorkUtils;
import com.zm.na.util.StringUtils;
import com.zm.na.util.YY_ActionBar;
import com.zm.na.view.YY_XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 回复列表
 * 
 */
public class YY_TopicsCommentList extends SherlockFragmentActivity implements
		View.OnClickListener {
	private AppContext appContext;
	private SharedPreferences sp;
	private View customView;
	private YY_ListViewTopicsCommentAdapter mAdpater;
	private YY_XListView mListView;
	/**
	 * Last page loaded. loadData asks for page num + 1 and sets it here once that page arrives, so
	 * a refresh (num 0) leaves 1 here and the next load-more passes 1 and asks for page 2.
	 */
	private int pageNo;
	private DbUtils db;
	private Topics tp;
	private ImageView write_img, dz_img;
	/**
	 * The adapter shares this list by reference, so it is only changed in place with clear and
	 * addAll. Each change is published by notifyDataSetChanged in firstReadCache or complate.
	 */
	private List<TopicsComment> clist = new ArrayList<TopicsComment>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		appContext = (AppContext) getApplication();
		setContentView(R.layout.yy_topics_commlist);
		// The launching screen must supply the "tp" topic and the "type" extra. tp's tid keys the
		// database lookup, the cache key and every request URL.
		tp = (Topics) getIntent().getSerializableExtra("tp");
		type = getIntent().getStringExtra("type");
		db = DbUtils.create(this);
		sp = getSharedPreferences("user_set", MODE_PRIVATE);
		initActionBar();
		initControls();
	}

	private void initActionBar() {
		customView = getLayoutInflater()
				.inflate(R.layout.yy_actionbar_back, null);
		YY_ActionBar.setActionBarProperty(this, getSupportActionBar(),
				customView, "评论列表");
	}

	private void initControls() {
		write_img = (ImageView) findViewById(R.id.write_img);
		dz_img = (ImageView) findViewById(R.id.dz_img);
		write_img.setOnClickListener(this);
		dz_img.setOnClickListener(this);
		// Restores the praise mark from the record saved by an earlier successful praise for this
		// tid. A missing record leaves tp's own ispraise untouched, and a database error is only
		// logged.
		try {
			Topics tps = db.findFirst(Topics.class,
					WhereBuilder.b("tid", "=", tp.getTid()));
			if (tps != null) {
				tp.setIspraise(tps.getIspraise());
				if (tp.getIspraise() == 1) {
					dz_img.setImageResource(R.drawable.yy_dz_ypre);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

		mListView = (YY_XListView) findViewById(R.id.comment_listview);
		mAdpater = new YY_ListViewTopicsCommentAdapter(
				YY_TopicsCommentList.this, clist,
				R.layout.yy_topics_commlist_item);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setAdapter(mAdpater);
		// Reads the key a refresh writes (num 0), so the last refreshed first page shows before
		// any request returns.
		firstReadCache("topicscomment" + "_" + tp.getTid() + "_" + 0);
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

	public void loadData(final int num, final int state) {

		// The cache key follows the requested num: a refresh writes "topicscomment_<tid>_0", while
		// a load-more after one page writes "_1". Each save holds the whole accumulated clist, but
		// only the "_0" key is read back on open.
		final String key = "topicscomment" + "_" + tp.getTid() + "_"
				+ num;
		final int page = num + 1;
		// Without a connection no request is sent, and complate still closes whichever pull
		// indicator started this call.
		if (NetWorkUtils.isNetworkConnected(this)) {
			HTTPUtils
					.getInstance(this)
					.getHttp()
					.send(HttpRequest.HttpMethod.GET,
							"http://app.district.example:7080/" + "client_comments!list_" + type + ".do?pager.pageNumber="
									+ page + "&debateId=" + tp.getTid(),
							new RequestCallBack<String>() {

								@Override
								public void onSuccess(
										ResponseInfo<String> response) {
									try {
										List<TopicsComment> temp = new ArrayList<TopicsComment>();
										JSONObject jo = new JSONObject(
												response.result);
										// A non-zero status throws, so the catch shows the failure
										// and the list and its cache stay as they were.
										if (jo.getInt("status") == 0) {
											// Load-more is re-enabled on every good reply, so a
											// refresh can page again after an earlier short page
											// turned it off.
											mListView.setPullLoadEnable(true);
											JSONArray ja = jo
													.getJSONArray("content");
											for (int i = 0; i < ja.length(); i++) {
												JSONObject data = ja
														.getJSONObject(i);
												TopicsComment cm = new TopicsComment();
												cm.setUserid(data
														.getString("userid"));
												cm.setUsername(data
														.getString("username"));
												cm.setContent(data
														.getString("content"));
												cm.setCreateDate(StringUtils
														.friendly_time(data
																.getString("createDate")));
												temp.add(cm);
											}
										} else {
											throw new JSONException("status " + jo.getInt("status"));
										}

										if (state == YY_XListView.Refresh) {
											clist.clear();
											clist.addAll(temp);
										} else if (state == YY_XListView.LoadMore) {
											clist.addAll(temp);
										}
										// A page here holds at most 12 comments. A reply with 12
										// keeps load-more on, while one with 7, or none, marks the
										// end and shows noData.
										if (temp.size() == 0
												|| temp.size() < 12) {
											mListView.setPullLoadEnable(false);
											mListView.noData();
										}
										temp.clear();
										// pageNo advances only after a good reply, so a failed
										// load-more asks for the same page again next time.
										pageNo = page;
										// 保存缓存
										appContext.saveObject(
												(Serializable) clist, key);
										complate(true);
									} catch (Exception e) {
										e.printStackTrace();
										Toast.makeText(
												YY_TopicsCommentList.this
														.getApplicationContext(),
												"加载数据失败!",
												Toast.LENGTH_SHORT).show();
										complate(false);
									}
								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									Toast.makeText(
											YY_TopicsCommentList.this
													.getApplicationContext(),
											"网络或者数据异常!", Toast.LENGTH_SHORT)
											.show();
									complate(false);
								}
							});
		} else {
			complate(false);
			Toast.makeText(YY_TopicsCommentList.this.getApplicationContext(),
					"连接网络失败!", Toast.LENGTH_SHORT).show();
		}

	}

	private void firstReadCache(String key) {
		readcache(key);
		// 缓存里是第一页，加载更多从第二页接着取
		if (!clist.isEmpty())
			pageNo = 1;
		mAdpater.notifyDataSetChanged();
		// autoPull runs only after the cached rows have been handed to the adapter.
		mListView.autoPull();
	}

	/**
	 * Appends rather than replaces. A null from readObject, as on a first open with no cache,
	 * leaves clist as it is.
	 */
	private void readcache(String key) {
		@SuppressWarnings("unchecked")
		List<TopicsComment> nlist = (List<TopicsComment>) appContext
				.readObject(key);
		if (nlist != null) {
			clist.addAll(nlist);
		}
	}

	/**
	 * Called on every outcome. It stops both refresh and load-more, so the pull ends whichever one
	 * started the load.
	 */
	private void complate(boolean state) {
		mAdpater.notifyDataSetChanged();
		mListView.stopRefresh(state);
		mListView.stopLoadMore();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.write_img:
			// Writing needs the user_login flag in the user_set preferences. Without it the login
			// screen opens with jump 201 and request code 200.
			boolean islogin = sp.getBoolean("user_login", false);
			if (islogin != true) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("jump", 201);
				startActivityForResult(intent, 200);
			} else {
				Intent write = new Intent(YY_TopicsCommentList.this,
						YY_TopicsWriteComment.class);
				write.putExtra("type", type);
				write.putExtra("tp", tp);
				startActivity(write);
			}

			break;
		case R.id.dz_img:
			// Only an unpraised topic sends a request, so once ispraise is 1 further taps do
			// nothing.
			if (tp.getIspraise() == 0) {
				HTTPUtils
						.getInstance(this)
						.getHttp()
						.send(HttpRequest.HttpMethod.GET,
								"http://app.district.example:7080/" + "client_" + type + "!praise.do?id="
										+ tp.getTid(),
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> response) {
										try {
											JSONObject jo = new JSONObject(
													response.result);
											if (jo.getInt("status") == 0) {
												tp.setIspraise(1);
												// Saving tp records the praise locally under its
												// tid, so initControls here and in YY_TopicsDetail
												// restore it on a later open.
												db.save(tp);
												dz_img.setImageResource(R.drawable.yy_dz_ypre);
											} 
										} catch (Exception e) {
											e.printStackTrace();
											Toast.makeText(YY_TopicsCommentList.this
													.getApplicationContext(),
													"操作失败!",
													Toast.LENGTH_SHORT).show();
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										Toast.makeText(YY_TopicsCommentList.this
												.getApplicationContext(),
												"操作失败!", Toast.LENGTH_SHORT)
												.show();
									}
								});
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Topic type from the intent, used as the path segment after client_ in the list and praise
	 * requests and passed on to the comment writer.
	 */
	private String type;

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and again whenever the screen comes back, for example from the
		// comment writer, reloading page one from the server.
		loadData(0, YY_XListView.Refresh);
	}
}
