/*
 * Shows the details of one inquiry record. It first displays the DoPieces from the "data" extra
 * through format(), then refetches it by id on a background thread. Handler message 1 carries the
 * first record returned and replaces the text, while message 2 shows a no-data toast.
 */
package com.calrovel.street.coastsouth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zm.na.R;

import java.lang.reflect.Type;
import java.util.List;

import wl.ye.HttpSubmitHelper;
import wl.ye.Tools;

public class DoPiecesInquiryInfo extends BaseActivity implements
		View.OnClickListener {

	private TextView textView1;

	Handler mHandler;
	private Gson mGson;
	Type listType;

	@Override
	public int getContentViewResId() {
		return R.layout.do_pieces_inquiry_info;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCustomTitle.setText("\u529e\u4ef6\u8be6\u60c5");

		textView1 = (TextView) findViewById(R.id.textView1);

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					DoPieces doP = (DoPieces) msg.obj;
					textView1.setText(doP.format());
					break;
				case 2:
					Toast.makeText(DoPiecesInquiryInfo.this, "\u6ca1\u67e5\u5230\u6570\u636e",
							Toast.LENGTH_LONG).show();
					break;
				}
			}
		};

		mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.serializeNulls().create();
		listType = new TypeToken<List<DoPieces>>() {
		}.getType();

		Intent intent = getIntent();
		DoPieces doPieces = (DoPieces) intent.getSerializableExtra("data");
		// Shows the passed-in record at once, so the screen has content while the refetch runs,
		// and keeps it if the server returns nothing.
		textView1.setText(doPieces.format());
		final String num = doPieces.id;

		new Thread() {
			public void run() {
				showProgressDialog();
				getlist(num);
				cancelProgressDialog();
			};
		}.start();
	}

	@Override
	public void onClick(View v) {

	}

	int cCount = 0;

	void getlist(String num) {
		cCount++;
		try {
			String result = HttpSubmitHelper.get("http://www.guide-portal.example/timsystem"
					+ "/json.php?action=show&num=" + Tools.encode(num));
			result = HttpSubmitHelper.DecodeUnicode(result);
			List<DoPieces> list = mGson.fromJson(result, listType);
			// An empty list sends no message, so the text from the intent stays.
			if (list.size() > 0) {
				Message msg = mHandler.obtainMessage(1, list.get(0));
				mHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			// Retries once. A second failure logs the error and raises the toast through message
			// 2.
			if (cCount > 1) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(2);
			} else {
				getlist(num);
			}
		}
	}

}
