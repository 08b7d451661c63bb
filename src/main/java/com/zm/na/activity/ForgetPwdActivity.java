/*
 * Collects username, email, real name and phone, checks them on the main thread, and posts them to
 * the forget-password service on a background thread. On success it opens ResetPwdActivity with
 * the first returned user record. Two text watchers keep isEmail and isPhone current as the user
 * types. commitOpear combines those flags with emptiness checks in a fixed order and only then
 * calls commit. The worker thread reports back through handler with SUCCESS or ERROR, and
 * handleMessage hides the progress bar for either outcome.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zm.na.R;
import com.zm.na.entity.UserDirEntity;
import com.zm.na.util.NetWorkUtils;
import com.zm.na.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

//找回密码
public class ForgetPwdActivity extends Activity implements OnClickListener {
	private EditText username_ed;
	private EditText emaill_ed;
	private EditText name_ed;
	private EditText phone_ed;
	private TextView ok;
	private ProgressBar bar;
	/**
	 * Message codes shared between commit's worker thread and handler.
	 */
	private static final int ERROR = 1000;
	private static final int SUCCESS = 1001;
	/**
	 * Stays false until a text passing StringUtils.isEmail is typed, so a field that was never
	 * edited is rejected by commitOpear; isPhone works the same way with StringUtils.isPhone.
	 */
	private boolean isEmail;
	private boolean isPhone;
	private TextView back;
	/**
	 * Created during construction on the UI thread, so handleMessage runs on the main thread where
	 * view changes are allowed.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Hidden before the switch so the bar disappears whether the request failed or
			// succeeded.
			bar.setVisibility(View.GONE);
			switch (msg.what) {
			case ERROR:
				Toast.makeText(ForgetPwdActivity.this, "你，提交的信息不正确", Toast.LENGTH_SHORT).show();
				break;
			case SUCCESS:
				UserDirEntity entity = (UserDirEntity) msg.obj;
				Intent it = new Intent(ForgetPwdActivity.this, ResetPwdActivity.class);
				Bundle bundle = new Bundle();
				// Assumes the response content has at least one element: get(0) on an empty list
				// throws here on the main thread. Only that first record is passed on as
				// "userentity".
				bundle.putSerializable("userentity", (Serializable) entity.getContent().get(0));
				it.putExtras(bundle);
				startActivity(it);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpwd);
		bar = (ProgressBar) findViewById(R.id.forgetpwd_bar);
		username_ed = (EditText) findViewById(R.id.forgetpwd_username_ed);
		emaill_ed = (EditText) findViewById(R.id.forgetpwd_emaill_ed);
		name_ed = (EditText) findViewById(R.id.forgetpwd_name_ed);
		phone_ed = (EditText) findViewById(R.id.forgetpwd_phone_ed);
		ok = (TextView) findViewById(R.id.forgetpwd_oper_forgetpwd);
		back = (TextView) findViewById(R.id.forgetpwd_back);
		ok.setOnClickListener(this);
		back.setOnClickListener(this);
		// Each watcher is registered once here and updates its flag after every later edit of its
		// field.
		checkEmaill();
		checkPhone();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgetpwd_back:
			finish();
			break;
		case R.id.forgetpwd_oper_forgetpwd:
			commitOpear();
			break;
		}

	}

	public void checkEmaill() {
		emaill_ed.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit re-checks the whole text. An invalid value sets an error on the field
				// and clears the flag; a valid one only sets the flag.
				if (StringUtils.isEmail(s.toString())) {
					isEmail = true;
				} else {
					emaill_ed.setError("邮箱格式不正确");
					isEmail = false;
				}

			}
		});
	}

	public void checkPhone() {
		phone_ed.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (StringUtils.isPhone(s.toString())) {
					isPhone = true;
				} else {
					phone_ed.setError("手机号码无效");
					isPhone = false;
				}

			}
		});
	}

	public void commitOpear() {
		// Checks run in order (username, email present, email valid, name, phone present, phone
		// valid, network), and the first failure shows its own toast, so one tap gives one
		// message. Trimming makes a spaces-only field count as empty.
		if ((username_ed.getText() != null) && (!username_ed.getText().toString().trim().equals(""))) {
			if ((emaill_ed.getText() != null) && (!emaill_ed.getText().toString().trim().equals(""))) {
				if (isEmail) {
					if ((name_ed.getText() != null) && (!name_ed.getText().toString().trim().equals(""))) {
						if ((phone_ed.getText() != null) && (!phone_ed.getText().toString().trim().equals(""))) {
							if (isPhone) {
								// Connectivity is checked last, only after every field has passed.
								if (NetWorkUtils.isNetworkConnected(this)) {
									// Shown before the thread starts and hidden again by
									// handleMessage.
									bar.setVisibility(View.VISIBLE);
									commit(username_ed.getText().toString().trim(), emaill_ed.getText().toString().trim(), name_ed.getText()
											.toString().trim(), phone_ed.getText().toString().trim());
								} else {
									Toast.makeText(this, "网络错误,请查看网络是否连接", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(this, "请输入有效的手机号码", Toast.LENGTH_SHORT).show();
							}
						} else {
							Toast.makeText(this, "手机号码不能为空", Toast.LENGTH_SHORT).show();
						}

					} else {
						Toast.makeText(this, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(this, "请输入正确的邮件地址", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(this, "电子邮件不能为空", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "用户名不能为空不能为空", Toast.LENGTH_SHORT).show();
		}
	}

	public void commit(final String username, final String emaill, final String name, final String phone) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The worker builds one message and always sends it, with what set to SUCCESS or
				// ERROR on every path.
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The trimmed values are posted as form fields userName, email, phone and name.
				params.add(new BasicNameValuePair("userName", username));
				params.add(new BasicNameValuePair("email", emaill));
				params.add(new BasicNameValuePair("phone", phone));
				params.add(new BasicNameValuePair("name", name));
				String json = NetWorkUtils.Post("http://app.service.example:7080/client_member!forget.do", params);
				System.out.println(json);
				try {
					UserDirEntity entity = new Gson().fromJson(json, UserDirEntity.class);
					// Status "0" means success. Gson returns null for an empty reply, and any
					// other status counts as ERROR. A reply without status throws a
					// NullPointerException that the catch below also turns into ERROR.
					if ((entity != null) && entity.getStatus().equals("0")) {
						msg.what = SUCCESS;
						msg.obj = entity;
					} else {
						msg.what = ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
				}
				// The worker only hands the result over; all view work happens in handler on the
				// main thread.
				handler.sendMessage(msg);
			}
		}).start();
	}

}
