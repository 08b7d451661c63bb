/*
 * Shows one guide entry's title and HTML content. onCreate takes the screen title from
 * "data.main.title" and the entry id from "data.id", then fetches that entry on a background
 * thread. The worker stores the first parsed Pieces in the pieces field before signalling
 * mHandler, which renders it on the UI thread.
 */
package com.calrovel.street.coastsouth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zm.na.R;

import java.lang.reflect.Type;
import java.util.List;

import wl.ye.HttpSubmitHelper;
import wl.ye.Tools;

public class DoPiecesGuideInfo extends BaseActivity {

	private static final int UPDATE = 1;

	private TextView mTitle;
	private TextView mContent;
	private Pieces pieces;

	Handler mHandler;
	private Gson mGson;
	Type listType;
	WebView mWebView;

	@Override
	public int getContentViewResId() {
		return R.layout.do_pieces_guide_info;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		String title = intent.getStringExtra("data.main.title");
		mCustomTitle.setText(title);
		mTitle = (TextView) findViewById(R.id.textView1);
		mContent = (TextView) findViewById(R.id.content_mess);

		mWebView = (WebView) findViewById(R.id.mv_content);
		mWebView.getSettings().setBuiltInZoomControls(false);

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case UPDATE:
					// pieces was assigned by the worker before the UPDATE message was sent, so it
					// is set here.
					mTitle.setText(pieces.title);

					// The HTML is loaded with the portal host as base URL, so relative links and
					// images resolve against it.
					mWebView.loadDataWithBaseURL("http://www.guide-portal.example",
							pieces.content, "text/html", "UTF-8", null);

					break;
				}
			}
		};

		mGson = new GsonBuilder().serializeNulls().create();
		listType = new TypeToken<List<Pieces>>() {
		}.getType();

		final String id = intent.getStringExtra("data.id");
		new Thread() {
			public void run() {
				showProgressDialog();
				getlist(id);
				cancelProgressDialog();
			};
		}.start();
	}

	int cCount = 0;

	/**
	 * Fetches the entry by encoded id and retries once on an exception. An empty or null list
	 * sends no message and leaves the view blank.
	 */
	void getlist(String id) {
		cCount++;
		try {
			String result = HttpSubmitHelper.get("http://www.guide-portal.example/timsystem"
					+ "/json_banshi.php?action=show&id=" + Tools.encode(id));
			System.out.println(result);

			result = HttpSubmitHelper.DecodeUnicode(result);
			System.out.println(result);
			List<Pieces> list = mGson.fromJson(result, listType);
			if (list != null && list.size() > 0) {
				pieces = list.get(0);
				mHandler.sendEmptyMessage(UPDATE);
			}

		} catch (Exception e) {
			if (cCount > 1) {
				e.printStackTrace();
			} else {
				getlist(id);
			}
		}
	}

	/**
	 * Gson fills title and content by field name; this Gson has no Expose filter, unlike the list
	 * screens.
	 */
	class Pieces {
		public String title;
		public String content;
	}

}
