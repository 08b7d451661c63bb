/*
 * Registration screen that collects a username, password, email, real name and phone number and
 * submits them to the server. Text watchers attached in init keep the isUser, isEmail and isPhone
 * flags current while the user types, and registOpear reads those flags along with emptiness
 * checks when the register button is tapped. register posts the form on a worker thread, parses
 * the JSON reply with Gson, stores the returned user in the user_set preferences on status "0",
 * and sends SUCESS or ERROR to handler on the main thread. On success WelcomeActivity is started
 * for a result, and onActivityResult passes result code 6 back to this screen's caller before
 * closing.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.zm.na.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RegistActivity extends Activity implements View.OnClickListener{

	private EditText username;
	private EditText pwd;
	private EditText emaill;
	private EditText name;
	private EditText phone;
	private TextView back;
	private TextView ok;
	private ProgressBar bar;
	
	/**
	 * Validity flags written only by the text watchers; they start false, so a field counts as
	 * invalid until its text has changed at least once, and registOpear trusts the flags instead
	 * of re-checking the text.
	 */
	protected boolean isUser;
	protected boolean isEmail;
	protected boolean isPhone;
	
	/**
	 * Opened in init; saveUserInfo writes the registered user's fields here under the same keys
	 * ResetPwdActivity uses.
	 */
	private SharedPreferences sp;
	
	/**
	 * Codes the worker thread puts in Message.what; handler branches on them.
	 */
	private static final int SUCESS=1001;
	private static final int ERROR=1000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist);
		init();
	}
	
	public void init(){
		// Must be set before any registration can finish, because saveUserInfo uses sp from the
		// worker thread.
		sp=getSharedPreferences("user_set", Context.MODE_PRIVATE);
		back=(TextView) this.findViewById(R.id.regist_back);
		ok=(TextView) this.findViewById(R.id.regist_oper_regist);
		username=(EditText) this.findViewById(R.id.regist_user_ed);
		pwd=(EditText) this.findViewById(R.id.regist_pwd_ed);
		emaill=(EditText) this.findViewById(R.id.regist_repwd_ed);
		name=(EditText)this.findViewById(R.id.regist_deal_ed);
		phone=(EditText) this.findViewById(R.id.regist_phone_ed);
		bar=(ProgressBar) this.findViewById(R.id.regist_bar);
		//检测电子邮件、手机号码是否正确
		checkEmaill();
		checkPhone();
		countUser();
		
		back.setOnClickListener(this);
		ok.setOnClickListener(this);
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.regist_back:
			finish();
			break;
		case R.id.regist_oper_regist:
			registOpear();
			break;
		default:
			break;
		}
		
	}

	
	/**
	 * 注册操作
	 */
	public void registOpear() {
		// Checks run in a fixed order (username, length flag, password, password length, email,
		// email flag, name, phone, phone flag); the first failure shows a toast and nothing is
		// sent.
		if(hasText(username)){ //不为空
			if(isUser){
				if(hasText(pwd)){
					// The trimmed length must be 6 to 15 inclusive, so a 5- or 16-character
					// password is rejected here.
					int pwdlength=pwd.getText().toString().trim().length();
					if(pwdlength<6 || pwdlength >15){
						Toast.makeText(this, "密码长度不够", Toast.LENGTH_SHORT).show();
						return;
					}
					if(hasText(emaill)){
						if(isEmail){
							if(hasText(name)){
								if(hasText(phone)){
									if(isPhone){
										//通过所有检测
										bar.setVisibility(View.VISIBLE);
										// Every value is trimmed before sending; the progress bar
										// shown above stays visible until handler hides it.
										register(username.getText().toString().trim(),
												pwd.getText().toString().trim(), emaill.getText().toString().trim(),
												name.getText().toString().trim(), phone.getText().toString().trim());
									}else{
										Toast.makeText(this, "请输入真实的手机号码", Toast.LENGTH_SHORT).show();
									}
								
								}else{
									Toast.makeText(this, "电话号码不能为空", Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(this, "真实姓名不能为空", Toast.LENGTH_SHORT).show();
							}
						}else{
							Toast.makeText(this, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(this, "邮箱不能为空", Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "用户名长度不够", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, "用户名不能为空", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 处理注册结果
	 */
	Handler handler=new Handler(){
		// The Handler is created while the activity is constructed on the main thread, so this
		// runs on the UI thread; the bar is hidden for every message before branching.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			bar.setVisibility(View.GONE);
			switch (msg.what) {
			case SUCESS: //成功
				Intent it =new Intent(RegistActivity.this,WelcomeActivity.class);
				// Request code 1; WelcomeActivity's result arrives in onActivityResult, which
				// decides whether this screen also closes.
				startActivityForResult(it, 1);
				break;
			case ERROR:
				Toast.makeText(RegistActivity.this, "用户注册失败，请重试", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 注册请求
	 */
	public void register(final String username,final String pwd,final String emaill,
			final String name,final String phone){
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Every path below sets msg.what, and the message is sent exactly once at the end.
				Message msg =new Message();
				List<NameValuePair> params =new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userName", username));
				params.add(new BasicNameValuePair("password", pwd));
				params.add(new BasicNameValuePair("email", emaill));
				params.add(new BasicNameValuePair("name", name));
				params.add(new BasicNameValuePair("phone", phone));
				try {
					// The outer try catches failures from the POST, and the inner try catches Gson
					// parse errors and a null status from getStatus.
					String json=NetWorkUtils.Post("http://api.portal.example:7080/client_member!reg.do", params);
					try {
						UserDirEntity entity=new Gson().fromJson(json, UserDirEntity.class);
						if(entity !=null){
							if(entity.getStatus().equals("0")){
								//注册成功，保存信息
								saveUserInfo(entity);
								msg.what=SUCESS;
								msg.obj=entity;
							}else{
								msg.what=ERROR;
							}
						}else{
							msg.what=ERROR;
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what=ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what=ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * 保存用户信息
	 * @param entity
	 */
	public void saveUserInfo(UserDirEntity entity){
		// Only the first element of content is used, and it is cast to UserEntity.
		UserEntity u=(UserEntity) entity.getContent().get(0);
		// commit writes synchronously; user_number and user_loginname both receive getUsers.
		sp.edit().putBoolean("user_login", true).putString("user_id", u.getId())
		.putString("user_number", u.getUsers()).putString("user_loginname", u.getUsers())
		.putString("user_email", u.getEmail()).putString("user_name", u.getName())
		.putString("user_phone", u.getPhone()).putString("user_socre", u.getScore())
		.putString("user_key", u.getUserKey()).commit();
	}
	
	/**
	 * 判断EditText是否已填写（有内容时为true）
	 */
	public boolean hasText(EditText a){
		// A field holding only whitespace counts as empty.
		if(a.getText()==null || a.getText().toString().trim().equals("")){
			return false;
		}
		return true;
	}
	
	/**
	 * 检查用户长度
	 */
	public void countUser(){
		username.addTextChangedListener(new TextWatcher() {
		
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				int count=StringUtils.countChinese(s.toString());
				// This is the total length plus one per counted character: for a 4-character
				// string where countChinese returns 2, myCount is 2*2+4-2 = 6.
				int myCount=2*count+s.toString().length()-count;
				System.out.println("用户名长度:"+myCount);
				// Both bounds are exclusive, so myCount must be 5 to 19.
				if(myCount>4 && myCount<20){
					isUser=true;
				}else{
					// setError shows the message on the field itself rather than as a toast.
					username.setError("用户名长度不对!");
					isUser=false;
				}
			}
		});
	}
	
	/**
	 * 电子邮件是否有效
	 */
	public void checkEmaill(){
		emaill.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {	
				// Every edit re-runs the check, so isEmail always reflects the latest text.
				if(StringUtils.isEmail(s.toString())){
					isEmail=true;
				}else{
					emaill.setError("邮箱格式不正确");
					isEmail=false;
				}
			}
		});
	}
	
	/**
	 * 电话号码是否有效
	 */
	public void checkPhone(){
		phone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {	
				if(StringUtils.isPhone(s.toString())){
					isPhone=true;
				}else{
					phone.setError("手机号码无效");
					isPhone=false;
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("欢迎页返回的状态码："+resultCode);
		//设置登陆状态返回6
		if(resultCode==6){
			// Assumes that when the code is 6, data is non-null and carries extras.
			String type=data.getExtras().getString("login_code");
			System.out.println("结果状态码："+type);
			setResult(6, data);
		}
		// The screen closes for any result, so leaving WelcomeActivity also ends registration.
		finish();
	}
}
