/*
 * Shows the user's own posted entries as a paged XListView. sendDataRequest posts the page, user
 * ids and an ak signature from a worker thread, and handler turns the answer into list updates on
 * the main thread. The first load is started by a caller of sendDataRequest, because the refresh
 * and load-more listener is only installed after the first successful answer. A button opens
 * FactTableActivity, and a result of 200 reloads from page 1 with a new adapter.
 */
package com.zm.na.fragment;

import android.content.Intent;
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
import com.zm.na.activity.FactTableActivity;
import com.zm.na.adapter.SpeakAdapter;
import com.zm.na.entity.SpeakDirEntity;
import com.zm.na.util.ApiClient;
import com.zm.na.util.UserUtils;
import com.zm.na.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MyFactTableFragment extends Fragment {

	private static final int SUCCESS = 1000;
	private static final int ERROR = 1001;
	private XListView mListView;
	private SpeakAdapter mAdapter;
	private ProgressBar mBar;
	private int page = 1;// 当前页
	private int pageSize = 10;// 每页数据
	private String uid;
	private String cid;
	private String ukey;

	/**
	 * The three values are kept across recreation through onSaveInstanceState and onCreate, since
	 * a system-made instance uses the empty constructor.
	 */
	public MyFactTableFragment(String uid, String cid, String ukey) {
		super();
		this.uid = uid;
		this.cid = cid;
		this.ukey = ukey;
	}

	public MyFactTableFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			uid = savedInstanceState.getString("uid");
			cid = savedInstanceState.getString("cid");
			ukey = savedInstanceState.getString("ukey");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("uid", uid);
		outState.putString("cid", cid);
		outState.putString("ukey", ukey);
	}

	/**
	 * Changes uid and ukey for the next request; cid is kept.
	 */
	public void setUser(String uid, String ukey) {
		this.uid = uid;
		this.ukey = ukey;
	}

	/**
	 * mBar exists only after onCreateView.
	 */
	public void setBarVisiable(int v) {
		mBar.setVisibility(v);
	}

	private Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			// An answer that arrives after the fragment has left its activity is ignored.
			if (getActivity() == null) {
				return false;
			}
			mBar.setVisibility(View.GONE);
			if (msg.what == SUCCESS) {
				final SpeakDirEntity entity = (SpeakDirEntity) msg.obj;
				// Runs on the first success and again after onActivityResult drops the adapter;
				// the listener built here keeps this entity, so load-more bounds use this answer's
				// totalCount.
				if (mAdapter == null) {
					mAdapter = new SpeakAdapter(getActivity(),
							entity.getContent());
					// totalCount is used as a page count: 1 means a single page, so the refresh
					// bar is closed and pull-load is turned off.
					if (entity.getTotalCount() == 1) {
						mListView.closeRefleshBar();
						mListView.setPullLoadEnable(false);
					} else {
						mListView.setPullLoadEnable(true);
					}
					mListView.setAdapter(mAdapter);

					mListView
							.setXListViewListener(new XListView.IXListViewListener() {
								public void onRefresh() {
									page = 1;
									sendDataRequest();
								}

								public void onLoadMore() {
									// Example: with totalCount 3 and page 3, no request is sent;
									// either way stopLoadMore runs at once, not when data arrives.
									if (page + 1 <= entity.getTotalCount()) {
										page++;
										sendDataRequest();
									}
									mListView.stopLoadMore();
								}

							});

				} else {
					// Page 1 replaces the content; later pages are appended.
					if (page == 1) {
						mAdapter.update(entity.getContent());
					} else {
						mAdapter.add(entity.getContent());
					}
					mAdapter.notifyDataSetChanged();
					mListView.stopRefresh();
				}
			}
			if (msg.what == ERROR) {
				// A failed load-more steps the counter back so the next one retries that page.
				if (page > 1) {
					page--;
				}
				mListView.stopRefresh();
				Toast.makeText(getActivity(), "获取信息失败！", Toast.LENGTH_SHORT)
						.show();
			}
			return false;
		}
	});

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view itself.
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_my_facttemplate, container, false);
		mBar = (ProgressBar) view.findViewById(R.id.facttemplate_bar);
		mListView = (XListView) view.findViewById(R.id.facttemplate_listview);
		view.findViewById(R.id.facttemplate_my_factbtn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								FactTableActivity.class);
						startActivityForResult(intent, 200);
					}
				});
		return view;
	}

	public void sendDataRequest() {
		new Thread(new Runnable() {
			public void run() {
				// The thread reads page, uid, cid and ukey from the fields when it runs, so
				// changes made after the call still apply.
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("pager.pageNumber", page + ""));
				params.add(new BasicNameValuePair("pager.pageSize", pageSize
						+ ""));
				params.add(new BasicNameValuePair("uid", uid));// 用户id
				params.add(new BasicNameValuePair("cid", cid));
				String ak = UserUtils.getSn(ukey, uid, cid);// 接口验证
				params.add(new BasicNameValuePair("ak", ak));
				String json = ApiClient
						.Post("http://app.cqna.gov.cn:7080/client_remark!list.do",
								params);
				System.out.println("json:" + json);
				// An empty response posts ERROR, which hides the progress bar and shows the error
				// toast.
				if (!json.equals("")) {
					SpeakDirEntity entity;
					try {
						entity = new Gson().fromJson(json,
								SpeakDirEntity.class);
						if (entity != null && entity.getStatus().equals("0")) {
							msg.what = SUCCESS;
							msg.obj = entity;
						} else {
							msg.what = ERROR;
						}
					} catch (Exception e) {
						msg.what = ERROR;
					}
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(ERROR);
				}
			}
		}).start();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode 200 (a tip-off posted) reloads, and requestCode is not checked.
		if (resultCode == 200) {
			System.out.println("获取到了返回结果");
			mBar.setVisibility(View.VISIBLE);
			page = 1;
			// Dropping the adapter makes the handler rebuild it from the reloaded first page and
			// install a listener with the new totalCount.
			if (mAdapter != null) {
				mAdapter = null;
			}
			sendDataRequest();
		}
	}
}
