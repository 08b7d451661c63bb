/*
 * Shows an introduction page fetched from the server. A background thread downloads a JSON list,
 * decodes it and sends the first entry to mHandler, which sets the title TextView and loads the
 * entry's HTML content into the WebView. The progress dialog is shown and dismissed around the
 * fetch on that thread.
 */
package com.calrovel.street.coastsouth;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zm.na.R;

import java.lang.reflect.Type;
import java.util.List;

import wl.ye.HttpSubmitHelper;

public class Introduction extends BaseActivity {

	@Override
	public int getContentViewResId() {
		return R.layout.introduction;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustomTitle.setText("中心简介");
		mTitle = (TextView) findViewById(R.id.textView1);
		mWebView = (WebView) findViewById(R.id.wv);
		mWebView.getSettings().setBuiltInZoomControls(false);//隐藏webview缩放按钮  
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					Intro intro = (Intro) msg.obj;
					mTitle.setText(intro.title);
					// Loading with a base URL lets relative links and images in the HTML resolve
					// against that host.
					mWebView.loadDataWithBaseURL("http://www.portal.example",intro.content,"text/html","UTF-8",null);
					System.out.println("------>");
					
					break;
				case 2:
					Toast.makeText(Introduction.this, "没查到数据", Toast.LENGTH_LONG)
							.show();
					break;

				default:
					break;
				}
			}

		};

		mGson = new GsonBuilder().serializeNulls().create();
		listType = new TypeToken<List<Intro>>() {
		}.getType();

		new Thread() {
			public void run() {
				showProgressDialog();
				getlist();
				cancelProgressDialog();
			};
		}.start();
	}

	Type listType;
	private Gson mGson;
	Handler mHandler;
	TextView mTitle;
	WebView mWebView;
	/**
	 * Counts getlist calls for this activity instance and is never reset.
	 */
	int cCount = 0;

	class Intro {
		public String title;
		public String content;
	}

	void getlist() {
		// Retries once: the first exception calls getlist again, and a second only prints the
		// trace. An empty list sends no message, which leaves the view blank.
		cCount++;
		try {
			String result = HttpSubmitHelper.get("http://www.portal.example/timsystem/json_banshi.php?action=memo");
			result = HttpSubmitHelper.DecodeUnicode(result);
			List<Intro> intros = mGson.fromJson(result, listType);
			if (intros.size() > 0) {
				Message msg = mHandler.obtainMessage(1, intros.get(0));
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			if (cCount > 1) {
				e.printStackTrace();
			} else {
				getlist();
			}

		}
	}
}
