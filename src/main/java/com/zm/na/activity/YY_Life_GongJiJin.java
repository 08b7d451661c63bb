/*
 * Queries a housing fund account by logging in with a user name, a password and an image captcha.
 * initControls downloads the captcha image to a file named by a random UUID, displays it and keeps
 * the session cookie from that response. The submit handler sends the three fields in a POST
 * carrying that cookie, then scrapes the returned HTML with one regex per labelled field. The
 * cookie ties the captcha to the login, so the download has to succeed before a submit. The input
 * panel gives way to the result panel only when the name label is found.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.zm.na.R;
import com.zm.na.util.YY_ActionBar;

import java.io.File;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YY_Life_GongJiJin extends SherlockFragmentActivity implements
		OnClickListener {

	private EditText username_edit, pwd_edit, yzm_edit;
	private Button return_btn, enter_btn;
	private View customView;// actionbar的view
	private TextView name_text, idnumer_text, danweiName_text, person_pay_text,
			danwei_pay_text, gjj_number_text, now_money_text, now_state_text;
	private LinearLayout load_progress, err_progress, tj_linear, jg_linear;
	private HttpUtils http;
	private InputMethodManager imm;
	/**
	 * Session cookie in name=value form; it stays empty until the captcha download succeeds, and
	 * the submit request always sends it.
	 */
	private String cookie = "";
	private BitmapUtils bu;
	private ImageView yzm_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_life_gongjijin);
		imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		http = new HttpUtils();
		bu = new BitmapUtils(this);
		http.configDefaultHttpCacheExpiry(0);

		initActionBar();
		initControls();

	}

	private void initActionBar() {
		customView = getLayoutInflater().inflate(R.layout.yy_actionbar_back,
				null);
		YY_ActionBar.setActionBarProperty(this, getSupportActionBar(),
				customView, "公积金查询");
	}

	private void initControls() {
		username_edit = (EditText) findViewById(R.id.username);
		pwd_edit = (EditText) findViewById(R.id.pwd);
		yzm_edit = (EditText) findViewById(R.id.yzm);
		yzm_img = (ImageView) findViewById(R.id.yzm_img);
		enter_btn = (Button) findViewById(R.id.enter_btn);
		name_text = (TextView) findViewById(R.id.name);
		idnumer_text = (TextView) findViewById(R.id.idnumber);
		danweiName_text = (TextView) findViewById(R.id.danweiName);
		person_pay_text = (TextView) findViewById(R.id.person_pay);
		danwei_pay_text = (TextView) findViewById(R.id.danwei_pay);
		gjj_number_text = (TextView) findViewById(R.id.gjj_number);
		now_money_text = (TextView) findViewById(R.id.now_money);
		now_state_text = (TextView) findViewById(R.id.now_state);
		return_btn = (Button) findViewById(R.id.return_btn);

		load_progress = (LinearLayout) findViewById(R.id.load_progress);
		err_progress = (LinearLayout) findViewById(R.id.load_err);
		tj_linear = (LinearLayout) findViewById(R.id.tj_linear);
		jg_linear = (LinearLayout) findViewById(R.id.jg_linear);
		load_progress.setVisibility(View.GONE);

		enter_btn.setOnClickListener(this);
		return_btn.setOnClickListener(this);

		// A new random file name on each creation keeps this captcha apart from earlier downloads;
		// the same name is reused in the success callback to display the file.
		final String uuid = UUID.randomUUID().toString();
		http.download(
				"http://" + System.getProperty("fund.host", "203.0.113.20") + ":8090/flyingCityAdapter/cqGjjNoheadAction/getImageCode.action",
				"/sdcard/zhnn/" + uuid + ".png",
				new RequestCallBack<File>() {

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						bu.display(yzm_img, "/sdcard/zhnn/" + uuid + ".png");
						// Keeps only the part before the first ';' of the first Set-Cookie header,
						// so "SID=abc; Path=/" gives "SID=abc".
						cookie = responseInfo.getFirstHeader("Set-Cookie")
								.getValue().split(";")[0];

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						System.out.println(msg);
						// On failure no captcha is displayed and cookie stays empty, so a later
						// submit sends only the fixed cookie pair after a leading "; ".
						Toast.makeText(YY_Life_GongJiJin.this, "验证码加载失败",
								Toast.LENGTH_SHORT).show();

					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.return_btn:
			this.finish();
			break;
		case R.id.enter_btn:
			String username = username_edit.getText().toString().trim();
			String pwd = pwd_edit.getText().toString().trim();
			String yzm = yzm_edit.getText().toString().trim();
			// All three trimmed fields must be non-empty; otherwise only the toast is shown and
			// nothing is sent.
			if (!(username.equals("") || pwd.equals("") || yzm.equals(""))) {
				imm.hideSoftInputFromWindow(yzm_edit.getWindowToken(), 0);

				RequestParams rp = new RequestParams();
				rp.addBodyParameter("txt_loginname", username);
				rp.addBodyParameter("txt_pwd", pwd);
				rp.addBodyParameter("txt_code", yzm);
				// The session cookie is joined to a fixed second cookie pair with "; " as the
				// separator.
				rp.addHeader(
						"Cookie",
						cookie
								+ "; sto-id-CQIDC-PS-WCITY-SV-JAVA-BAK-8090=BJGDKIMA");
				http = new HttpUtils();
				http.send(
						HttpMethod.POST,
						"http://" + System.getProperty("fund.host", "203.0.113.20") + ":8090/flyingCityAdapter/cqGjjNoheadAction/infoQuery.action",
						rp, new RequestCallBack<String>() {

							@Override
							public void onStart() {
								super.onStart();
								load_progress.setVisibility(View.VISIBLE);
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								try {
									System.out.println(arg0.result);

									// Each pattern finds its label, skips non-'>' characters up to
									// the first '>', then captures text up to the next '<'; a
									// label followed by "</b>1200.00<" captures "1200.00".
									Pattern pa = Pattern
											.compile("姓名：[^>]+>([^<]+)");
									Matcher ma = pa.matcher(arg0.result);
									boolean found = false;

									// If a label appears more than once, each match overwrites the
									// view, so the last match wins; found is set only by this name
									// pattern.
									while (ma.find()) {
										name_text.setText(ma.group(1));
										found = true;
									}

									pa = Pattern.compile("身份证号码：[^>]+>([^<]+)");
									ma = pa.matcher(arg0.result);

									while (ma.find()) {
										idnumer_text.setText(ma.group(1));
									}

									pa = Pattern.compile("单位名称：[^>]+>([^<]+)");
									ma = pa.matcher(arg0.result);

									while (ma.find()) {
										danweiName_text.setText(ma.group(1));
									}

									pa = Pattern
											.compile("个人月缴额\\(元\\)：[^>]+>([^<]+)");
									ma = pa.matcher(arg0.result);

									while (ma.find()) {
										// Amount fields get the unit suffix appended to the
										// captured text.
										person_pay_text.setText(ma.group(1)
												+ "元");
									}

									pa = Pattern
											.compile("单位月缴额\\(元\\)：[^>]+>([^<]+)");
									ma = pa.matcher(arg0.result);

									while (ma.find()) {
										danwei_pay_text
												.setText(ma.group(1) + "元");
									}

									pa = Pattern.compile("个人公积金帐号：[^>]+>([^<]+)");
									ma = pa.matcher(arg0.result);

									while (ma.find()) {
										gjj_number_text.setText(ma.group(1));
									}

									pa = Pattern
											.compile("当前余额\\(元\\)：[^>]+>([^<]+)");
									ma = pa.matcher(arg0.result);

									while (ma.find()) {
										now_money_text.setText(ma.group(1)
												+ "元");
									}

									pa = Pattern.compile("当前状态：[^>]+>([^<]+)");
									ma = pa.matcher(arg0.result);

									while (ma.find()) {
										now_state_text.setText(ma.group(1));
									}

									// Without a name match the error panel is shown and the panels
									// are not swapped, even if other labels matched and filled
									// their views.
									if (!found) {
										load_progress.setVisibility(View.GONE);
										err_progress.setVisibility(View.VISIBLE);
										return;
									}

									tj_linear.setVisibility(View.GONE);
									jg_linear.setVisibility(View.VISIBLE);
									load_progress.setVisibility(View.GONE);
								} catch (Exception e) {
									e.printStackTrace();
									load_progress.setVisibility(View.GONE);
									err_progress.setVisibility(View.VISIBLE);
								}
							}

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								// A network failure only hides the loading panel; err_progress
								// keeps its current visibility.
								System.out.println(arg1);
								load_progress.setVisibility(View.GONE);
							}
						});
			} else
				Toast.makeText(YY_Life_GongJiJin.this, "请输入内容后提交!",
						Toast.LENGTH_SHORT).show();
			break;
		}
	}

}
