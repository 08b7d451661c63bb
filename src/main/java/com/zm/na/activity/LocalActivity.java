/*
 * Shows the surrounding-area category list. onCreate starts a worker thread that fetches the
 * category JSON and uses Gson to turn it into a LocalDirEntity. handler then either fills the
 * expandable list with a LocalDirAdapter or hides the spinner and shows an error toast. The back
 * button just finishes the activity.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zm.na.R;
import com.zm.na.adapter.LocalDirAdapter;
import com.zm.na.entity.LocalDirEntity;
import com.zm.na.util.NetWorkUtils;

/**
 * 周边分类列表
 */
public class LocalActivity extends Activity implements View.OnClickListener {
	private static final int SUCCESS = 1001;
	private static final int ERROR = 1000;
	private TextView back;
	private ProgressBar bar;
	private ExpandableListView elistView;
	private LocalDirEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local);
		back = (TextView) findViewById(R.id.local_back);
		bar = (ProgressBar) findViewById(R.id.local_bar);
		elistView = (ExpandableListView) findViewById(R.id.local_elistview);
		back.setOnClickListener(this);
		final String url = "http://app.portal.example:7080/client_around_category!list.do";
		sendDataRequest(url);
	}

	public void sendDataRequest(final String path) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				// Being offline, a thrown exception, a null entity or a status other than "0" each
				// send ERROR, so every path ends with a message that hides the spinner.
				if (NetWorkUtils.isNetworkConnected(LocalActivity.this)) {
					try {
						String json = NetWorkUtils
								.Get(path);
						System.out.println(json);
						LocalDirEntity entity = new Gson().fromJson(json,
								LocalDirEntity.class);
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
				} else {
					msg.what = ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				bar.setVisibility(View.GONE);
				elistView.setVisibility(View.VISIBLE);
				// The entity is kept in a field as well as handed to the adapter.
				entity = (LocalDirEntity) msg.obj;
				elistView.setAdapter(new LocalDirAdapter(LocalActivity.this,entity));
				break;
			case ERROR:
				bar.setVisibility(View.GONE);
				// Duration 1 is Toast.LENGTH_LONG.
				Toast.makeText(LocalActivity.this, "获取数据失败,请查看网络连接是否顺畅", 1).show();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.local_back:
			finish();
			break;

		default:
			break;
		}
	}

}
