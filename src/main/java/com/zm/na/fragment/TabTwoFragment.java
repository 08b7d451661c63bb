/*
 * Loads a paged list of government categories and shows it in a ListView. sendRequest posts the
 * page number and size from a new thread, parses the reply with Gson and reports SUCCESS or ERROR
 * to handler, which hides the progress bar and updates the views. onActivityCreated must bind bar,
 * listview and content before any reply arrives, because handleMessage uses them.
 */
package com.zm.na.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zm.na.R;
import com.zm.na.adapter.GovPartAdapter;
import com.zm.na.entity.GoveEntity;
import com.zm.na.entity.GovePartEntity;
import com.zm.na.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TabTwoFragment extends Fragment {
	private static final int SUCCESS = 1001;// 加载成功
	private static final int ERROR = 1000;// 加载失败
	private Activity activity;
	private View parent;
	private ProgressBar bar;// 进度条
	private ListView listview;
	private RelativeLayout content;
	private GovPartAdapter adapter;
	/**
	 * Only compared with 1 here. It decides whether new results are appended and whether a failure
	 * shows the reload screen or a toast.
	 */
	public int page = 1;// 初始化页码为1
	public int pageSize = 10;// 每页显示的数据个数

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		parent = getView();
		activity = getActivity();
		bar = (ProgressBar) parent.findViewById(R.id.tab2_bar);
		listview = (ListView) parent.findViewById(R.id.tab2_listview);
		content = (RelativeLayout) parent.findViewById(R.id.tab2_content);
	}

	/**
	 * Every message hides the progress bar before its case runs, including codes that match no
	 * case.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			bar.setVisibility(View.GONE);// 进度条不见
			switch (msg.what) {
			case SUCCESS:
				listview.setVisibility(View.VISIBLE);
				GovePartEntity entity = (GovePartEntity) msg.obj;
				displayContent(entity.getContent());
				break;
			case ERROR:
				displayError();
				break;
			}
		}
	};

	public void sendRequest(final int page, final int pageSize) {
		final String url = "http://portal.example:7080/client_gov_category!list.do";
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("pager.pageNumber", page + ""));
				params.add(new BasicNameValuePair("pager.pageSize", pageSize + ""));

				String json = NetWorkUtils.Post(url, params);
				System.out.println(json);
				try {
					GovePartEntity entity = new Gson().fromJson(json, GovePartEntity.class);
					// Status "0" is success. A null entity fails the test, and exceptions from
					// parsing or checking are caught below; both end as ERROR.
					if (entity != null && entity.getStatus().equals("0")) {
						msg.what = SUCCESS;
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

	/**
	 * The first result creates the adapter. Later results are appended only when page is not 1, so
	 * a repeated first-page load does not add its rows a second time.
	 */
	private void displayContent(final List<GoveEntity> content) {
		if (adapter == null) {
			adapter = new GovPartAdapter(activity, content);
			listview.setAdapter(adapter);
		} else {
			if (page != 1) {
				adapter.add(content);
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void displayError() {
		// After a first-page failure the content area shows the reload image. Tapping it shows the
		// bar again, turns the background white and repeats the request with the same page.
		if (page == 1) {
			content.setBackgroundResource(R.drawable.reload);
			content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bar.setVisibility(View.VISIBLE);
					content.setBackgroundColor(Color.WHITE);
					sendRequest(page, pageSize);
				}
			});
		} else {
			Toast.makeText(activity, "加载数据失败，请查看网络是否通畅！", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab2, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
