/*
 * Looks up an electricity bill for a chosen billing unit and account number. The choose button
 * opens YY_ChooseInfo for a result, and onActivityResult writes the returned title into the unit
 * field. It also keeps the returned id in jfdw, which the submit path sends as payCom. Submitting
 * validates both fields and POSTs them; on a non-empty JSON reply it fills the result fields and
 * swaps the input panel for the result panel. The loading panel is shown in onStart and hidden
 * again on success, empty reply, parse error and failure.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.zm.na.R;
import com.zm.na.util.YY_ActionBar;

import org.json.JSONObject;

public class YY_Life_Dianfei extends SherlockFragmentActivity implements
		OnClickListener {

	private EditText sfdw_edit, jfhm_edit;
	private Button choose_btn, return_btn, enter_btn;
	private View customView;// actionbar的view
	private TextView dw_text, hm_text, qf_text, ye_text, kh_text;
	private LinearLayout load_progress, err_progress, tj_linear, jg_linear;
	private HttpUtils http;
	/**
	 * Unit id sent as payCom; this default is used until onActivityResult replaces it, and it is
	 * not derived from the text in sfdw_edit, so typing a unit name by hand does not change it.
	 */
	private String jfdw = "5101";
	private InputMethodManager imm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_life_dianfei);
		imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		http = new HttpUtils();
		http.configDefaultHttpCacheExpiry(0);

		initActionBar();
		initControls();

	}

	private void initActionBar() {
		customView = getLayoutInflater().inflate(R.layout.yy_actionbar_back,
				null);
		YY_ActionBar.setActionBarProperty(this, getSupportActionBar(),
				customView, "电费查询");
	}

	private void initControls() {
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
		// The loading panel starts hidden and is shown only once a request starts.
		load_progress.setVisibility(View.GONE);

		choose_btn.setOnClickListener(this);
		enter_btn.setOnClickListener(this);
		return_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_btn:
			Intent choose = new Intent(YY_Life_Dianfei.this,
					YY_ChooseInfo.class);
			choose.putExtra("type", YY_ChooseInfo.TYPE_DIANFEI);
			// The request code equals the type constant, but onActivityResult checks only
			// resultCode, so any RESULT_OK return is taken as a unit choice.
			startActivityForResult(choose, YY_ChooseInfo.TYPE_DIANFEI);
			break;
		case R.id.return_btn:
			this.finish();
			break;
		case R.id.enter_btn:
			String sfdw = sfdw_edit.getText().toString().trim();
			String jfhm = jfhm_edit.getText().toString().trim();
			// Both trimmed fields must be non-empty; otherwise the toast in the else branch is
			// shown and nothing is sent.
			if (!(sfdw.equals("") || jfhm.equals(""))) {
				try {
					// Only checks that the number parses as a long: "12ab" or a 20-digit value
					// throws, the toast is shown and break leaves the switch before any request.
					Long.parseLong(jfhm);
				} catch (Exception e) {
					Toast.makeText(YY_Life_Dianfei.this, "缴费号码为10位数字!",
							Toast.LENGTH_SHORT).show();
					break;
				}
				// The keyboard is hidden only after validation passes.
				imm.hideSoftInputFromWindow(jfhm_edit.getWindowToken(), 0);

				RequestParams rp = new RequestParams();
				rp.addBodyParameter("payItem", "002");
				rp.addBodyParameter("payCom", jfdw);
				rp.addBodyParameter("userId", jfhm);
				http = new HttpUtils();
				http.send(HttpMethod.POST,
						"http://app.lifeservice.example:7080/client_easy_life!sdq.do",
						rp, new RequestCallBack<String>() {

							@Override
							public void onStart() {
								super.onStart();
								load_progress.setVisibility(View.VISIBLE);
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								try {
									JSONObject jo = new JSONObject(arg0.result);
									System.out.println(jo.length());
									// Only an empty JSON object is treated as no result; a
									// non-empty object missing name, number, qianfei or shengyu
									// throws and is handled by the catch.
									if (jo.length() != 0) {
										// The unit shown is the text taken from the input field at
										// submit time, not a value from the reply.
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
							public void onFailure(HttpException arg0, String arg1) {
								System.out.println(arg1);
								load_progress.setVisibility(View.GONE);
							}
						});
			} else
				Toast.makeText(YY_Life_Dianfei.this, "请输入内容后提交!",
						Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// data is read only on RESULT_OK, and both the "title" and "id" extras are taken from it.
		if (resultCode == RESULT_OK) {
			String sfdw = data.getStringExtra("title");
			sfdw_edit.setText(sfdw);
			jfdw = data.getStringExtra("id");
		}

	}

}
