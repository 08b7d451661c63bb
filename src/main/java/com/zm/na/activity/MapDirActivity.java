/*
 * Shows a list of MapEntity records for the "id", "point1" and "point2" intent extras.
 * sendSearchRequest posts these with paging values on a worker thread and parses the reply into a
 * MapDirEntity. It then messages handler, which binds the list with MapDirAdapter or shows a
 * network toast. The request starts in onCreate, and the progress bar is hidden once any reply
 * arrives.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zm.na.R;
import com.zm.na.adapter.MapDirAdapter;
import com.zm.na.entity.MapDirEntity;
import com.zm.na.entity.MapEntity;
import com.zm.na.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MapDirActivity extends Activity {
	private TextView back;
	private ProgressBar bar;
	private ListView listview;
	private MapDirAdapter adapter;
	private String id, point1, point2;
	/**
	 * Never changed here, so only the first page of ten is requested.
	 */
	private int page = 1;
	private int pageSize = 10;
	private static final int ERROR = 0x03e8;
	private static final int SUCCESS = 0x03e9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapdir);
		back = (TextView) findViewById(R.id.mapdir_back);
		bar = (ProgressBar) findViewById(R.id.mapdir_bar);
		listview = (ListView) findViewById(R.id.mapdir_listview);
		// All three extras are read without null checks; the intent must supply extras.
		id = getIntent().getExtras().getString("id");
		point1 = getIntent().getExtras().getString("point1");
		point2 = getIntent().getExtras().getString("point2");
		sendSearchRequest(id, point1, point2, page, pageSize);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			bar.setVisibility(View.GONE);
			switch (msg.what) {
			case ERROR:
				Toast.makeText(MapDirActivity.this, "网络不给力！", Toast.LENGTH_SHORT).show();
				break;
			case SUCCESS:
				MapDirEntity entity = (MapDirEntity) msg.obj;
				List<MapEntity> list = entity.getContent();
				// Each success builds a new adapter, replacing whatever list was shown.
				adapter = new MapDirAdapter(MapDirActivity.this, list);
				listview.setAdapter(adapter);
				break;
			}
		}
	};

	public void sendSearchRequest(final String id, final String point1, final String point2, final int page,
			final int pageSize) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				String url = "http://app.district.example:7080/client_around!list.do";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id", id));
				params.add(new BasicNameValuePair("point1", point1));
				params.add(new BasicNameValuePair("point2", point2));
				// Paging values go as strings under the pager.* keys; for example, page 1 becomes
				// "1".
				params.add(new BasicNameValuePair("pager.pageNumber", page + ""));
				params.add(new BasicNameValuePair("pager.pageSize", pageSize + ""));
				String json = NetWorkUtils.Post(url, params);
				System.out.println("ID:   " + id);
				System.out.println("left:   " + point1);
				System.out.println("right:   " + point2);
				System.out.println("page:    " + page);
				System.out.println("pageSize:   " + pageSize);
				System.out.println(json);

				// A null reply makes Gson return null, so getStatus throws. That, a null status or
				// malformed JSON all end in the catch and become ERROR.
				try {
					Gson gson = new Gson();
					MapDirEntity entity = gson.fromJson(json, MapDirEntity.class);
					if (entity.getStatus().equals("0")) {
						msg.what = SUCCESS;
						msg.obj = entity;
					} else {
						msg.what = ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
				}
				// Exactly one message is sent per request, so the bar is always hidden afterwards.
				handler.sendMessage(msg);
			}
		}).start();
	}

}
