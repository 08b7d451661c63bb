/*
 * Shows saved push-message records read from the local database through DataBaseManager, starting
 * with the first page of ten. sendQueryRequest queries on a worker thread and replies through the
 * handler and codes the caller passes in. The handler binds the records with MsgListAdapter, or
 * shows a toast when nothing came back.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.zm.na.R;
import com.zm.na.adapter.MsgListAdapter;
import com.zm.na.entity.MsgEntity;
import com.zm.na.sql.DataBaseManager;

import java.util.List;

public class MsgListActivity extends Activity {
	private ProgressBar bar;
	private ListView listview;
	private DataBaseManager mBaseManager;
	/**
	 * Never changed here, so the ERROR branch always takes the page == 1 "no records" case.
	 */
	private int page = 1;
	private int pageSize = 10;
	private static final int ERROR = 0x03e8;
	private static final int SUCCESS = 0x03e9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_list);
		bar = (ProgressBar) findViewById(R.id.msg_list_bar);
		listview = (ListView) findViewById(R.id.msg_list_listview);
		mBaseManager = new DataBaseManager(MsgListActivity.this);
		// The class passes its own codes and handler; the method itself is not tied to either.
		sendQueryRequest(page, pageSize, ERROR, SUCCESS, handler);
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			bar.setVisibility(View.GONE);
			switch (msg.what) {
			case ERROR:
				// An empty first page means no records at all, while an empty later page would
				// mean the end of the list.
				if (page == 1) {
					Toast.makeText(MsgListActivity.this, "没有推送记录!", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MsgListActivity.this, "列表加载完毕!", Toast.LENGTH_SHORT).show();
				}
				break;
			case SUCCESS:
				// The unchecked cast matches the List<MsgEntity> the worker thread puts in
				// msg.obj.
				listview.setAdapter(new MsgListAdapter(MsgListActivity.this, (List<MsgEntity>) msg.obj, "消息记录"));
				break;
			}
		}
	};

	/**
	 * The page and pageSize parameters shadow the fields of the same names.
	 */
	public void sendQueryRequest(final int page, final int pageSize, final int errorcode, final int successcode,
			final Handler handler) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				// The database query runs off the main thread, and results are returned only
				// through the message.
				List<MsgEntity> list = mBaseManager.queryMsg(page, pageSize);
				// A null or empty result both send errorcode.
				if (list != null && list.size() > 0) {
					msg.what = successcode;
					msg.obj = list;
				} else {
					msg.what = errorcode;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

}
