/*
 * Shows one map place identified by the "id" intent extra. sendRequest posts the id on a worker
 * thread and parses the JSON reply with Gson into a MapDirEntity. It then sends either that entity
 * or an error code to handler, which runs on the main thread and fills in the title, phone,
 * address, HTML description and logo. The progress bar is hidden when any message arrives.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zm.na.R;
import com.zm.na.entity.MapDirEntity;
import com.zm.na.entity.MapEntity;
import com.zm.na.util.BitmapManager;
import com.zm.na.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MapDetailActivity extends Activity {
	private ProgressBar bar;
	private ImageView img;
	private TextView title, phone, address,back;
	private WebView content;
	private BitmapManager manager;
	private String id;
	/**
	 * Message "what" codes shared by the worker thread and handler. They only need to differ from
	 * each other.
	 */
	private static final int ERROR = 0x03e8;
	private static final int SUCCESS = 0x03e9;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mapdetail);
		bar = (ProgressBar) findViewById(R.id.mapdetail_bar);
		img = (ImageView) findViewById(R.id.mapdetail_img);
		title = (TextView) findViewById(R.id.mapdetail_title);
		phone = (TextView) findViewById(R.id.mapdetail_phone);
		address = (TextView) findViewById(R.id.mapdetail_address);
		content = (WebView) findViewById(R.id.mapdetail_content);
		back=(TextView) findViewById(R.id.mapdetail_back);
		manager = new BitmapManager();
		// The intent must carry extras with an "id"; getExtras() is dereferenced directly.
		id = getIntent().getExtras().getString("id");
		sendRequest(id);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Created during field initialisation on the main thread, so it is bound to the main looper
	 * and can touch views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			bar.setVisibility(View.GONE);
			switch (msg.what) {
			case ERROR:
				// The literal 0 is the value of Toast.LENGTH_SHORT.
				Toast.makeText(MapDetailActivity.this, "获取数据失败，请查看网络是否畅通", 0).show();
				break;
			case SUCCESS:
				MapDirEntity entity = (MapDirEntity) msg.obj;
				// Only the first item of the content list is shown, so a success reply is expected
				// to hold at least one.
				MapEntity detail = entity.getContent().get(0);
				title.setText(detail.getName());
				// An empty phone string hides the phone row instead of showing a blank value.
				if (detail.getPhone().equals("")) {
					phone.setVisibility(View.GONE);
				} else {
					phone.setText(detail.getPhone());
				}
				address.setText(detail.getAddress());
				content.setVisibility(View.VISIBLE);
				// The HTML is loaded as a string with no base URL, so relative links inside it
				// have nothing to resolve against.
				content.loadDataWithBaseURL(null,detail.getAboutus(), "text/html", "utf-8", null);
				// The logo path is appended to the server root. The placeholder is decoded from
				// list_default on each call and passed with the 120 and 80 size arguments.
				if (!detail.getLogoImg().equals("")) {
					manager.loadBitmap("http://app.district.example:7080/"+detail.getLogoImg(), img, BitmapFactory.decodeResource(
						getResources(),
						R.drawable.list_default), 120, 80);
				} else {
					img.setBackgroundResource(R.drawable.list_default);
				}
				break;
			}
		}
	};

	public void sendRequest(final String id) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				String url = "http://app.district.example:7080/client_around!load.do";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id", id));
				String json = NetWorkUtils.Post(url, params);
				System.out.println(json);
				Gson gson = new Gson();
				MapDirEntity entity = null;
				try {
					// Gson signals malformed JSON with a RuntimeException. Catching it here leaves
					// entity null, which leads to ERROR below.
					entity = gson.fromJson(json, MapDirEntity.class);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				// Success requires status "0". Writing "0".equals keeps a null status from
				// throwing; it simply yields ERROR.
				if (entity != null && "0".equals(entity.getStatus())) {
					msg.what = SUCCESS;
					msg.obj = entity;
				} else {
					msg.what = ERROR;
				}
				// Message is delivered on the main thread through handler.
				handler.sendMessage(msg);
			}
		}).start();
	}
}
