/*
 * Shows a paged list for one cid. onCreateView starts a background POST, the worker thread parses
 * the JSON reply and posts SUCCESS or ERROR, and the Handler fills or extends the adapter on its
 * own thread. The page counter is shared by the pull listeners, the request thread and the
 * handler, which rolls it back on failure. cid is kept across recreation through the saved-state
 * bundle.
 */
package com.zm.na.fragment;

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
import com.zm.na.adapter.SpeakAdapter;
import com.zm.na.entity.SpeakDirEntity;
import com.zm.na.util.ApiClient;
import com.zm.na.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FactTableFragment extends Fragment {
	private final static int SUCCESS = 1000;
	private final static int ERROR = 1001;
	private int page = 1;
	private int pageSize = 10;
	private ProgressBar mBar;
	private XListView mListView;
	private SpeakAdapter mAdapter;
	private String cid;
	
	/**
	 * Recreation goes through the empty constructor, so a cid set here lasts only if onCreate can
	 * read it back from the saved bundle.
	 */
	public FactTableFragment(String cid){
		this.cid = cid;
	}

	public FactTableFragment(){
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			cid = savedInstanceState.getString("cid");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cid", cid);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_facttemplate, container, false);
		mBar = (ProgressBar) view.findViewById(R.id.facttemplate_bar);
		mListView = (XListView) view.findViewById(R.id.facttemplate_listview);
		// 界面建立后才请求，应答要用到mBar和mListView
		sendDataRequest();
		return view;
	}
	/**
	 * Bound to the looper of the thread that builds the fragment, so views are touched here and
	 * not on the worker thread. Messages that arrive after the fragment has lost its activity are
	 * ignored.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			if (getActivity() == null) {
				return false;
			}
			mBar.setVisibility(View.GONE);
			if (msg.what == SUCCESS) {
				final SpeakDirEntity entity = (SpeakDirEntity) msg.obj;
				// The first successful reply builds the adapter and the listeners. Later replies
				// reuse them, replacing the list on page 1 and appending on any other page.
				if (mAdapter == null) {
					mAdapter = new SpeakAdapter(getActivity(), entity.getContent());
					// When the total count is 1, the refresh bar is closed and load-more is turned
					// off; any other count turns load-more on.
					if(entity.getTotalCount() == 1){
						mListView.closeRefleshBar();
						mListView.setPullLoadEnable(false);					}else{
						mListView.setPullLoadEnable(true);
					}
					mListView.setAdapter(mAdapter);
					mListView.setXListViewListener(new XListView.IXListViewListener() {
						@Override
						public void onRefresh() {
							page = 1;
							sendDataRequest();
						}
						@Override
						public void onLoadMore() {
							// totalCount is used as a page limit here: with a count of 3 on page
							// 3, page+1 is 4, so no request goes out. stopLoadMore runs in both
							// cases.
							if (page + 1 <= entity.getTotalCount()) {
								page++;
								sendDataRequest();
							}
							mListView.stopLoadMore();
						}
					});
				} else {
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
				// Undoes the increment made in onLoadMore, so the next load-more asks for the same
				// page again; page 1 is never lowered.
				if (page > 1) {
					page--;
				}
				mListView.stopRefresh();
				Toast.makeText(getActivity(), "获取信息失败！", Toast.LENGTH_SHORT).show();
			}
			return false;
		}
	});
	/**
	 * Runs the network call off the UI thread; an empty reply posts ERROR, and status "0" is the
	 * only success.
	 */
	public void sendDataRequest() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The page is read when the thread runs, so it reflects any change made before the
				// thread starts.
				params.add(new BasicNameValuePair("pager.pageNumber", page + ""));
				params.add(new BasicNameValuePair("pager.pageSize", pageSize + ""));
				params.add(new BasicNameValuePair("cid", cid));
				String json = ApiClient.Post("http://app.portal.example:7080/client_remark!all_list.do", params);
				System.out.println("json:" + json);
				// Parse exceptions, a null entity and any status other than "0" all end as ERROR,
				// and the single msg is sent once after the checks.
				if (!json.equals("")) {
					try {
						Gson gson = new Gson();
						SpeakDirEntity entity = gson.fromJson(json, SpeakDirEntity.class);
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
						msg.what = ERROR;
					}
					handler.sendMessage(msg);
				} else {
					handler.sendEmptyMessage(ERROR);
				}
			}
		}).start();
	}
}
