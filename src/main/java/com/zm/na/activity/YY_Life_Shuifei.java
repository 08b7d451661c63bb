/*
 * Water-bill lookup screen. A payment unit, typed or chosen through YY_ChooseInfo, and a numeric
 * account number are POSTed with item code 001, and the JSON reply fills the result texts.
 * onActivityResult is the only place that changes jfdw, the code actually sent as payCom. The
 * visible unit text serves just for the empty check and for display. Visibility toggling moves the
 * screen from the input form to a spinner and then to either the result panel or the error panel.
 */
package com.zm.na.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zm.na.R;
import com.zm.na.util.YY_ActionBar;

import org.json.JSONObject;

public class YY_Life_Shuifei extends SherlockFragmentActivity implements View.OnClickListener {

	private Button return_btn, choose_btn, enter_btn;
	private View customView;
	private EditText sfdw_edit, jfhm_edit;
	private TextView dw_text, hm_text, qf_text, ye_text, kh_text;
	private LinearLayout load_progress, err_progress, tj_linear, jg_linear;

	private InputMethodManager imm;
	private HttpUtils http;

	/**
	 * This default is sent unless the picker returns an id. Typing a different unit name leaves it
	 * untouched.
	 */
	private String jfdw = "5001";// 缴费点编号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_life_shuifei);

		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		http = new HttpUtils();
		http.configDefaultHttpCacheExpiry(0);// 不设置缓存

		initActionBar();
		initControls();

	}

	/** 初始化标题栏 **/
	private void initActionBar() {
		customView = getLayoutInflater().inflate(R.layout.yy_actionbar_back, null);
		YY_ActionBar.setActionBarProperty(this, getSupportActionBar(), customView, "水费查询");
	}

	/** 初始化控件 **/
	private void initControls() {

		// 获取控件
		sfdw_edit = (EditText) findViewById(R.id.sfdw);
		jfhm_edit = (EditText) findViewById(R.id.jfhm);

		choose_btn = (Button) findViewById(R.id.choose_btn);
		enter_btn = (Button) findViewById(R.id.enter_btn);

		dw_text = (TextView) findViewById(R.id.dw_r);
		hm_text = (TextView) findViewById(R.id.hm_r);
		qf_text = (TextView) findViewById(R.id.qf_r);
		ye_text = (TextView) findViewById(R.id.ye_r);
		kh_text = (TextView) findViewById(R.id.kh_r);

		return_btn = (Button) findViewById(R.id.return_btn);

		load_progress = (LinearLayout) findViewById(R.id.load_progress);
		err_progress = (LinearLayout) findViewById(R.id.load_err);
		tj_linear = (LinearLayout) findViewById(R.id.tj_linear);
		jg_linear = (LinearLayout) findViewById(R.id.jg_linear);

		// 设置进度条不可见
		load_progress.setVisibility(View.GONE);

		// 注册事件
		choose_btn.setOnClickListener(this);
		enter_btn.setOnClickListener(this);
		return_btn.setOnClickListener(this);

	}

	/** 事件处理 **/
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// 选择缴费点
		case R.id.choose_btn:

			Intent choose = new Intent(YY_Life_Shuifei.this, YY_ChooseInfo.class);
			choose.putExtra("type", YY_ChooseInfo.TYPE_SHUIFEI);
			// The request code equals the type constant, though the result handler never compares
			// it.
			startActivityForResult(choose, YY_ChooseInfo.TYPE_SHUIFEI);

			break;
		// 查询
		case R.id.enter_btn:

			String sfdw = sfdw_edit.getText().toString().trim();// 缴费单位
			String jfhm = jfhm_edit.getText().toString().trim();// 缴费号码

			// Trimming happens before this test, so "   " is treated as missing input.
			if (sfdw.equals("") || jfhm.equals("")) {
				Toast.makeText(YY_Life_Shuifei.this, "请输入内容后提交!", Toast.LENGTH_SHORT).show();
				break;
			}

			try {
				// The parse result is discarded. "abc" or a value over long range fails and shows
				// the toast. Any parseable string of any length, e.g. "123", goes through
				// unchanged.
				Long.parseLong(jfhm);
			} catch (Exception e) {
				Toast.makeText(YY_Life_Shuifei.this, "缴费号码为10位数字!", Toast.LENGTH_SHORT).show();
				break;
			}

			imm.hideSoftInputFromWindow(jfhm_edit.getWindowToken(), 0);// 隐藏软键盘

			RequestParams rp = new RequestParams();
			rp.addBodyParameter("payItem", "001");// 缴费事宜代码001=水费
			rp.addBodyParameter("payCom", jfdw);// 缴费单位代码
			rp.addBodyParameter("userId", jfhm);// 缴费号码

			http = new HttpUtils();
			// sfdw is effectively final and captured, so the unit shown in the results is the text
			// present when the query was sent.
			http.send(HttpRequest.HttpMethod.POST, "http://app.example:7080/client_easy_life!sdq.do", rp, new RequestCallBack<String>() {
				@Override
				public void onStart() {
					super.onStart();

					load_progress.setVisibility(View.VISIBLE);

				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {

					try {

						JSONObject jo = new JSONObject(responseInfo.result);

						System.out.println(jo.length());

						// A reply of "{}" is read as no matching account and shows the error
						// panel. An absent field like "qianfei" throws from getString and ends in
						// the catch, which shows the same panel.
						if (jo.length() != 0) {

							dw_text.setText(sfdw);
							kh_text.setText(jo.getString("name"));
							hm_text.setText(jo.getString("number"));
							qf_text.setText(jo.getString("qianfei"));
							ye_text.setText(jo.getString("shengyu"));

							load_progress.setVisibility(View.GONE);
							tj_linear.setVisibility(View.GONE);
							jg_linear.setVisibility(View.VISIBLE);
						} else {
							err_progress.setVisibility(View.VISIBLE);
							load_progress.setVisibility(View.GONE);
						}

					} catch (Exception e) {
						e.printStackTrace();
						err_progress.setVisibility(View.VISIBLE);
						load_progress.setVisibility(View.GONE);
					}

				}

				@Override
				public void onFailure(HttpException error, String msg) {
					// On network failure the spinner is hidden and nothing else changes on screen.
					System.out.println(msg);
					load_progress.setVisibility(View.GONE);
				}
			});

			break;
		// 返回
		case R.id.return_btn:

			finish();

			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only a confirmed pick updates the displayed unit and jfdw, and it updates both together.
		if (resultCode == RESULT_OK) {
			String sfdw = data.getStringExtra("title");
			sfdw_edit.setText(sfdw);
			jfdw = data.getStringExtra("id");
		}

	}

}
