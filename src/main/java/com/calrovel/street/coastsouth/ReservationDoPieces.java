/*
 * Collects a phone number, a purpose and a time slot, then submits a reservation. Tapping the
 * purpose or time field opens DoProjects (request 6) or TimeView (request 5), and onActivityResult
 * stores their results, turning TimeView's date and slot into start and end times. The submit
 * button runs submit on a background thread guarded by isloading. Validation failures and errors
 * are reported as mHandler toasts, and the server reply goes to dlgHandler, which opens
 * ReservationDoPiecesInfo with the parsed ServerMessage.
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
import com.zm.na.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import wl.ye.DlgHandler;
import wl.ye.HttpSubmitHelper;

public class ReservationDoPieces extends BaseActivity implements
		View.OnClickListener {

	@Override
	public int getContentViewResId() {
		return R.layout.reservation_do_pieces;
	}

	private EditText mEdiNum, mEdiPro, mEdiTime;
	/**
	 * mStrTime and datatime keep TimeView's display text; startDatetime and endDatetime are the
	 * values posted to the server.
	 */
	private String mStrTime, mStrProId, datatime, startDatetime, endDatetime;
	private static final int INPUT_PHONE = 1, INPUT_DATE = 2, INPUT_TARGET = 3, SUBMIT_FAILED = 4;
	private Handler mHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mCustomTitle.setText("预约办件");
		mEdiNum = (EditText) findViewById(R.id.editText1);
		mEdiPro = (EditText) findViewById(R.id.EditText02);
		mEdiTime = (EditText) findViewById(R.id.EditText01);
		mEdiPro.setOnClickListener(this);
		mEdiTime.setOnClickListener(this);
		findViewById(R.id.button1).setOnClickListener(this);

		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case INPUT_PHONE:
					Toast.makeText(ReservationDoPieces.this, "请先输入电话",
							Toast.LENGTH_LONG).show();
					break;
				case INPUT_DATE:
					Toast.makeText(ReservationDoPieces.this, "请选择时间",
							Toast.LENGTH_LONG).show();
					break;
				case INPUT_TARGET:
					Toast.makeText(ReservationDoPieces.this, "请选择目的",
							Toast.LENGTH_LONG).show();
					break;
				case SUBMIT_FAILED:
					Toast.makeText(ReservationDoPieces.this, "提交失败",
							Toast.LENGTH_LONG).show();
					break;

				default:
					break;
				}
			}

		};

	}

	Gson mGson = new Gson();
	/**
	 * Set when a submit thread starts so that repeated taps don't launch a second submission; it
	 * is reset when submit returns and by the callback.
	 */
	boolean isloading = false;

	void submit() {
		String phone = mEdiNum.getText().toString();
		// The checks run in the order phone, time, purpose; only the first missing field is
		// reported, and the post is skipped.
		if (phone == null || phone.length() < 1) {
			mHandler.sendEmptyMessage(INPUT_PHONE);
			return;
		} else if (startDatetime == null || startDatetime.length() < 1) {
			mHandler.sendEmptyMessage(INPUT_DATE);
			return;
		} else if (mStrProId == null || mStrProId.length() < 1) {
			mHandler.sendEmptyMessage(INPUT_TARGET);
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("phone", phone);
		params.put("starttime", startDatetime);
		params.put("endtime", endDatetime);
		params.put("purposeid", mStrProId);
		try {
			HttpSubmitHelper.post(
					"http://www.booking.example/Handler.ashx?action=submit",
					params, dlgHandler);
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendEmptyMessage(SUBMIT_FAILED);
		} finally {
			isloading = false;
		}
	}

	/**
	 * Passed to HttpSubmitHelper.post. onCallBack parses the object's text as JSON into
	 * ServerMessage and hands it, with the display time, to the result screen.
	 */
	private DlgHandler dlgHandler = new DlgHandler() {
		@Override
		public void onCallBack(Object object) {
			System.out.println(object.toString());
			ServerMessage serverMessage = mGson.fromJson(object.toString(),
					ServerMessage.class);
			Intent intent = new Intent(ReservationDoPieces.this,
					ReservationDoPiecesInfo.class);
			intent.putExtra("data", serverMessage);
			intent.putExtra("datatime", datatime);
			ReservationDoPieces.this.startActivity(intent);
			isloading = false;

		};
	};

	/**
	 * Serializable so it can travel as an Intent extra; ReservationDoPiecesInfo reads its code,
	 * message and root.
	 */
	class ServerMessage implements Serializable {
		private static final long serialVersionUID = 1L;
		public String code;
		public String message;
		public String root;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.EditText01:
			// The current display time is passed as "datetime"; request code 5 selects the time
			// branch in onActivityResult.
			startActivityForResult(
					new Intent(this, TimeView.class).putExtra("datetime",
							mStrTime), 5);
			break;
		case R.id.button1:
			if (!isloading) {
				isloading = true;
				new Thread() {
					public void run() {
						showProgressDialog();
						submit();
						cancelProgressDialog();
						isloading = false;
					};
				}.start();
			}

			break;
		case R.id.EditText02:
			startActivityForResult(
					new Intent(this, DoProjects.class).putExtra("id",
							mStrProId), 6);

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (RESULT_OK == resultCode && requestCode == 6) {
			String id = data.getStringExtra("id");
			String name = data.getStringExtra("name");
			mStrProId = id;
			mEdiPro.setText(name);
		}
		if (RESULT_OK == resultCode && requestCode == 5) {
			String datetime = data.getStringExtra("datetime");
			String date = data.getStringExtra("date");
			String time = data.getStringExtra("time");
			mStrTime = datetime;
			mEdiTime.setText(datetime);
			datatime = datetime;
			// TimeView's date has the form YYYY年MM月DD日; the replacements turn it into YYYY-MM-DD
			// followed by a space, which start and end share.
			startDatetime = date.replace("年", "-").replace("月", "-")
					.replace("日", " ");
			endDatetime = date.replace("年", "-").replace("月", "-")
					.replace("日", " ");
			// 时间段格式为 "开始~结束"
			int separator = time.indexOf('~');
			// For the slot "9:00~10:00", start becomes "YYYY-MM-DD 9:00" and end becomes
			// "YYYY-MM-DD 10:00".
			startDatetime = startDatetime + time.substring(0, separator);
			endDatetime = endDatetime + time.substring(separator + 1);
		}
	}
}
