/*
 * Shows the signed-in user's profile from the "user_set" preferences and returns a login state to
 * the caller. onCreate reads the stored fields into a UserEntity and displays them only when a
 * user id is stored. A tag dialog adds chosen tags to a grid, and tapping a grid item removes it.
 * The confirm button returns result code 6 with login_code "islogin". The cancel button clears the
 * stored user first and returns "isnologin"; the score button opens IntegralDetailActivity with
 * the stored score.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.zm.na.R;
import com.zm.na.adapter.WelcomeTabAdapter;
import com.zm.na.entity.UserEntity;
import com.zm.na.view.TabGridview;
import com.zm.na.view.WelcomeTabDialog;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends Activity implements View.OnClickListener {

	private TextView username;
	private TextView name;
	private TextView emaill;
	private TextView phone;
	private TextView socre;

	private TextView ok;
	private TextView cancel;
	private TextView markbtn;
	private TextView tabtn;

	private List<String> list;
	private TabGridview gridView;
	private WelcomeTabAdapter adapter;
	private WelcomeTabDialog dialog;
	private SharedPreferences sp;
	private UserEntity entity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.welcome);

		username = (TextView) findViewById(R.id.welcome_username);
		emaill = (TextView) findViewById(R.id.welcome_emaill);
		name = (TextView) findViewById(R.id.welcome_name);
		phone = (TextView) findViewById(R.id.welcome_phone);
		socre = (TextView) findViewById(R.id.welcome_mark);

		ok = (TextView) findViewById(R.id.welcome_ok);
		cancel = (TextView) findViewById(R.id.welcome_cancel);
		markbtn = (TextView) findViewById(R.id.welcome_markbtn);
		tabtn = (TextView) findViewById(R.id.welcome_tabtn);

		gridView = (TabGridview) findViewById(R.id.welcome_tab_gridview);

		// Created once; its tag listener is attached again each time the tag button is pressed.
		dialog = new WelcomeTabDialog(WelcomeActivity.this, R.style.Theme_FrontDialog);
		list = new ArrayList<String>();

		ok.setOnClickListener(WelcomeActivity.this);
		cancel.setOnClickListener(WelcomeActivity.this);
		markbtn.setOnClickListener(WelcomeActivity.this);
		tabtn.setOnClickListener(WelcomeActivity.this);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Looks up the tapped tag by position in list and asks the adapter to delete it,
				// then redraws the grid.
				adapter.delete(list.get(position));
				adapter.notifyDataSetChanged();
			}
		});

		sp = this.getSharedPreferences("user_set", Context.MODE_PRIVATE);
		entity = getShareUserinfo(sp);
		// Every key defaults to an empty string, so an empty id means no user is stored and only a
		// toast is shown.
		if (!entity.getId().equals("")) {
			display(entity);
		} else {
			Toast.makeText(WelcomeActivity.this, "获取数据失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Missing keys come back as empty strings rather than null, so later equals calls and text
	 * building have no null to handle.
	 */
	public UserEntity getShareUserinfo(SharedPreferences sp) {
		UserEntity entity = new UserEntity();
		entity.setId(sp.getString("user_id", ""));
		entity.setEmail(sp.getString("user_email", ""));
		entity.setName(sp.getString("user_name", ""));
		entity.setPhone(sp.getString("user_phone", ""));
		entity.setScore(sp.getString("user_socre", ""));
		entity.setUserKey(sp.getString("user_key", ""));
		entity.setUsers(sp.getString("user_number", ""));
		return entity;
	}
	
	public void logoutUserinfo() {
		// Sets user_login to false and blanks every key that getShareUserinfo reads, so a later
		// read finds no user id; commit writes the change synchronously.
		sp.edit()
				.putBoolean("user_login", false)
				.putString("user_id", "")
				.putString("user_number", "")
				.putString("user_email", "")
				.putString("user_name", "")
				.putString("user_phone", "")
				.putString("user_socre", "")
				.putString("user_key", "")
				.commit();
	}

	public void display(UserEntity entity) {
		username.setText("用户名：" + entity.getUsers());
		emaill.setText("电子邮件：" + entity.getEmail());
		name.setText("真实姓名：" + entity.getName());
		phone.setText("手机号码：" + entity.getPhone());
		socre.setText("个人积分：" + entity.getScore());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.welcome_markbtn:
			Intent it = new Intent(WelcomeActivity.this, IntegralDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("score", entity.getScore());
			it.putExtras(bundle);
			startActivity(it);
			break;
		case R.id.welcome_tabtn:
			dialog.setOnTabListener(new WelcomeTabDialog.OnTabListener() {

				@Override
				public void onTab(View v, String flag) {
					// The first tag creates the adapter over list and reveals the grid; later tags
					// go through adapter.add.
					if (adapter == null) {
						gridView.setVisibility(View.VISIBLE);
						list.add(flag);
						adapter = new WelcomeTabAdapter(WelcomeActivity.this, list);
						gridView.setAdapter(adapter);
					} else {
						adapter.add(flag);
						adapter.notifyDataSetChanged();
					}
				}
			});
			dialog.show();
			break;
		case R.id.welcome_ok:
			Intent data = new Intent();
			data.putExtra("login_code", "islogin");
			// Both exit buttons use result code 6, so the caller tells them apart by the
			// login_code extra.
			setResult(6, data);
			finish();
			break;
		case R.id.welcome_cancel:
			// The stored user is cleared before finishing, so the caller already sees the
			// signed-out state when it handles the result.
			logoutUserinfo();
			Intent data1 = new Intent();
			data1.putExtra("login_code", "isnologin");
			setResult(6, data1);
			finish();
			break;
		default:
			break;
		}
	}
}
