/*
 * Sends one free-text feedback message to the advice service and reports the outcome with a toast.
 * The submit click checks the text, starts sendRequest's worker thread and swaps the submit button
 * for a progress bar. The worker posts the text, reads status from the JSON reply and sends
 * SUCCESS or ERROR to handler, which restores the button and shows the result.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zm.na.R;
import com.zm.na.util.NetWorkUtils;
import com.zm.na.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

//意见反馈
public class FreeBackActivity extends Activity {
	private EditText ed;
	private TextView ok;
	private static final int ERROR = 1000;
	private static final int SUCCESS = 1001;
	private ProgressBar bar;
	/**
	 * Bound to the UI thread's looper at construction, so its view updates run on the main thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// The button comes back for both outcomes, so the user can resend after a failure.
			bar.setVisibility(View.GONE);
			ok.setVisibility(View.VISIBLE);
			switch (msg.what) {
			case ERROR:
				Toast.makeText(FreeBackActivity.this, "发送内容失败！", Toast.LENGTH_SHORT).show();
				break;
			case SUCCESS:
				Toast.makeText(FreeBackActivity.this, "发送内容成功！", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.freeback);
		ok = (TextView) findViewById(R.id.freeback_ok);
		bar = (ProgressBar) findViewById(R.id.freeback_bar);
		ed = (EditText) findViewById(R.id.freeback_ed);
		findViewById(R.id.freeback_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rejects text that StringUtils.isEmpty reports as empty. The text is sent as
				// typed, without trimming.
				if ((ed.getText() != null) && (!StringUtils.isEmpty(ed.getText().toString()))) {

					// The thread starts before the views are swapped. This order has no effect,
					// because handleMessage runs on the main thread and cannot run until this
					// click handler returns.
					sendRequest(ed.getText().toString());
					bar.setVisibility(View.VISIBLE);
					ok.setVisibility(View.GONE);
				} else {
					Toast.makeText(FreeBackActivity.this, "请输入内容！", Toast.LENGTH_SHORT).show();
				}
			}
		});

	}

	public void sendRequest(final String content) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("adviceContent", content));
				String json = NetWorkUtils.Post("http://app.service.example:7080/client_advice!save.do", params);
				System.out.println(json);
				try {
					JSONObject jo = new JSONObject(json);
					// Status "0" means success. A missing status or an unparseable reply throws,
					// and the catch turns that into ERROR.
					String result = jo.getString("status");
					if ((result != null) && result.equals("0")) {
						msg.what = SUCCESS;
					} else {
						msg.what = ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
				}
				System.out.println(json);
				handler.sendMessage(msg);
			}
		}).start();
	}
}
