/*
 * Login screen: loginOper checks the trimmed name, the password and the network state, then login
 * posts the credentials on a worker thread. The reply is parsed with Gson into a UserDirEntity,
 * and on status "0" the first user's profile is saved to the "user_set" preferences before handler
 * is messaged. On the main thread, the SUCCESS case answers the caller with a result code chosen
 * by the "jump" extra, or opens WelcomeActivity for a result and finishes once that returns. The
 * register and forgot-password buttons open their screens without closing this one.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zm.na.R;
import com.zm.na.entity.UserDirEntity;
import com.zm.na.entity.UserEntity;
import com.zm.na.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends Activity implements View.OnClickListener {
	private EditText name_ed;
	private EditText pwd_ed;
	private ProgressBar bar;
	private TextView login;
	private TextView back;
	private TextView forget_pwd;
	private static final int SUCCESS = 1001;
	private static final int ERROR = 1000;
	/**
	 * Preferences "user_set", holding the login flag and the profile fields written by
	 * saveUserInfo.
	 */
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		sp = getSharedPreferences("user_set", Context.MODE_PRIVATE);
		login = (TextView) findViewById(R.id.login_oper_login);
		back = (TextView) findViewById(R.id.login_back);
		name_ed = (EditText) findViewById(R.id.login_user_ed);
		pwd_ed = (EditText) findViewById(R.id.login_pwd_ed);
		forget_pwd = (TextView) findViewById(R.id.login_oper_forgetpwd);
		bar = (ProgressBar) findViewById(R.id.login_bar);
		login.setOnClickListener(this);
		back.setOnClickListener(this);
		forget_pwd.setOnClickListener(this);
		findViewById(R.id.login_oper_regist).setOnClickListener(this);

	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			bar.setVisibility(View.GONE);
			switch (msg.what) {
			case SUCCESS:
				System.out.println("登录成功，设置返回状态");
				// jump values 101 to 901 map to result codes one less, so 301 gives 300, and the
				// activity finishes so the caller's onActivityResult can act on it; the tag extra
				// is only logged.
				Intent intent = getIntent();
				int jump = intent.getIntExtra("jump", 0);
				int tag = intent.getIntExtra("tag", 0);
				Log.i("LoginActivity", tag + "-------");
				if (jump == 101) {
					setResult(100);
					finish();
				} else if (jump == 201) {
					setResult(200);
					finish();
				} else if (jump == 301) {
					setResult(300);
					finish();
				} else if (jump == 401) {
					setResult(400);
					finish();
				}else if (jump == 501) {
					setResult(500);
					finish();
				} else if (jump == 601) {
					setResult(600);
					finish();
				} else if (jump == 701) {
					setResult(700);
					finish();
				}else if (jump == 801) {
					setResult(800);
					finish();
				}else if (jump==901) {
					setResult(900);
					finish();
				} else {
					Intent it = new Intent(LoginActivity.this, WelcomeActivity.class);
					startActivityForResult(it, 1);
				}
				break;
			case ERROR:
				Toast.makeText(LoginActivity.this, "用户名或密码错误", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_back:
			finish();
			break;
		case R.id.login_oper_login:
			loginOper();
			break;
		case R.id.login_oper_regist:
			startActivity(new Intent(this, RegistActivity.class));
			break;
		case R.id.login_oper_forgetpwd:
			startActivity(new Intent(this, ForgetPwdActivity.class));
			break;
		default:
			break;
		}
	}

	public void loginOper() {
		// Checks run in the order name, password, network, so only the first failing one is
		// reported; toast duration 0 is Toast.LENGTH_SHORT.
		if (name_ed.getText() != null && !name_ed.getText().toString().trim().equals("")) {
			if (pwd_ed.getText() != null && !pwd_ed.getText().toString().trim().equals("")) {
				if (NetWorkUtils.isNetworkConnected(this)) {
					bar.setVisibility(View.VISIBLE);
					login(name_ed.getText().toString().trim(), pwd_ed.getText().toString().trim());
				} else {
					Toast.makeText(this, "网络错误,请查看网络是否连接", 0).show();
				}

			} else {
				Toast.makeText(this, "密码不能为空", 0).show();
			}
		} else {
			Toast.makeText(this, "账号不能为空", 0).show();
		}
	}

	public void login(final String name, final String pwd) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// Credentials are sent as the form fields userName and password.
				params.add(new BasicNameValuePair("userName", name));
				params.add(new BasicNameValuePair("password", pwd));
				String json = NetWorkUtils.Post(
						"http://app.portal.example:7080/client_member!login.do", params);
				try {
					Gson g = new Gson();
					UserDirEntity entity = g.fromJson(json, UserDirEntity.class);
					// A parse failure, a missing status or a status other than "0" ends as ERROR;
					// an exception thrown by saveUserInfo also lands in the catch.
					if (entity != null && entity.getStatus().equals("0")) {
						// Saving happens on the worker thread before the message is sent, so the
						// preferences are already written when the handler reacts.
						saveUserInfo(entity);
						msg.what = SUCCESS;
						msg.obj = entity;
					} else {
						msg.what = ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
				}
				handler.sendMessage(msg);
			}

			private void saveUserInfo(UserDirEntity entity) {
				// Only the first user in content is stored; an empty list throws here, and the
				// catch in run turns that into ERROR.
				UserEntity user = entity.getContent().get(0);
				Log.i("LoginActivity", user.getId() + "====");
				// user_number and user_loginname both receive getUsers(), and readers must use
				// these exact key spellings, such as user_socre; commit writes synchronously.
				sp.edit().putBoolean("user_login", true).putString("user_id", user.getId())
						.putString("user_number", user.getUsers()).putString("user_email", user.getEmail())
						.putString("user_name", user.getName()).putString("user_phone", user.getPhone())
						.putString("user_socre", user.getScore()).putString("user_loginname", user.getUsers())
						.putString("user_key",user.getUserKey())
						.commit();
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("欢迎页返回的状态码：" + resultCode);
		// Result code 6 from the welcome screen is passed back with its data, which carries
		// login_code; every result, whatever its code, finishes this activity.
		if (resultCode == 6) {
			String type = data.getExtras().getString("login_code");
			System.out.println("结果状态码：" + type);
			setResult(6, data);

		}
		this.finish();

	}

}
