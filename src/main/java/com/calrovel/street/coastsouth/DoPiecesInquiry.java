/*
 * Looks up records by the name and card values from two text fields. A button press starts a
 * background fetch that passes both values as encoded query parameters. A JSON list is parsed into
 * DoPieces and sent whole to DoPiecesInquiryList. An object response or a repeated failure instead
 * posts message 2 to mHandler, which shows a toast on the UI thread.
 */
package com.calrovel.street.coastsouth;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.zm.na.R;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

import wl.ye.HttpSubmitHelper;
import wl.ye.Tools;

public class DoPiecesInquiry extends BaseActivity implements View.OnClickListener {

	private View mButton1;
	private EditText ediName;
	private EditText ediCard;

	Handler mHandler;
	private Gson mGson;
	Type listType;

	@Override
	public int getContentViewResId() {
		return R.layout.do_pieces_inquiry;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mCustomTitle.setText("\u529e\u4ef6\u67e5\u8be2");

		mButton1 = findViewById(R.id.button1);
		mButton1.setOnClickListener(this);
		ediName = (EditText) findViewById(R.id.editText1);
		ediCard = (EditText) findViewById(R.id.EditText01);

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 2:
					Toast.makeText(DoPiecesInquiry.this, "\u6ca1\u67e5\u5230\u6570\u636e",
							Toast.LENGTH_LONG).show();
					break;
				}
			}
		};

		mGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation()
				.serializeNulls().create();
		listType = new TypeToken<List<DoPieces>>() {
		}.getType();
	}

	@Override
	public void onClick(View v) {
		// Resets the attempt count so that each press gets its own retry.
		cCount = 0;
		new Thread() {
			public void run() {
				showProgressDialog();
				getlist();
				cancelProgressDialog();
			};
		}.start();
	}

	int cCount = 0;

	/**
	 * Reads both fields on every attempt, so the retry sends the same current text. It logs the
	 * response before and after decoding.
	 */
	void getlist() {
		String name = ediName.getText().toString();
		String card = ediCard.getText().toString();
		cCount++;
		try {
			String result = HttpSubmitHelper.get("http://www.guide-portal.example/timsystem"
					+ "/json.php?action=list&name=" + Tools.encode(name)
					+ "&cerp=" + Tools.encode(card));
			// a single JSON object instead of a list means nothing was found
			if (result.startsWith("{") && result.endsWith("}")) {
				// The toast is raised through the handler rather than from this worker thread.
				mHandler.sendEmptyMessage(2);
			} else {
				System.out.println(result);

				result = HttpSubmitHelper.DecodeUnicode(result);
				System.out.println(result);
				List<DoPieces> list = mGson.fromJson(result, listType);

				// The whole parsed list travels in the intent under "data.list", where
				// DoPiecesInquiryList reads it back.
				startActivity(new Intent(this, DoPiecesInquiryList.class)
						.putExtra("data.list", (Serializable) list));
			}
		} catch (Exception e) {
			// After a second failure the user sees the same toast as for an empty result.
			if (cCount > 1) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(2);
			} else {
				getlist();
			}
		}
	}
}
