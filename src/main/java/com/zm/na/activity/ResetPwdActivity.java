/*
 * Password reset screen for a user passed in as the serializable "userentity" extra. opear
 * requires both fields to be non-empty and equal after trimming before sendrequest runs.
 * sendrequest posts the user id, the new password and an "ak" value built by UserUtils.getSn from
 * the user key, id and password on a worker thread. On status "0" the returned user is written to
 * the same user_set preferences keys RegistActivity uses, and handler shows a toast and closes the
 * screen; any other outcome only shows a failure toast.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.zm.na.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 重置密码界面
 *
 */
public class ResetPwdActivity extends Activity{
	private EditText pwd;
	private EditText repwd;
	private ProgressBar bar;
	private TextView ok;
	
	private static final int SUCCESS=1001;
	/**
	 * handler branches on these codes; they only need to differ from each other within this class.
	 */
	private static final int ERROR=100;
	
	private SharedPreferences sp;
	private UserEntity entity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("user_set", Context.MODE_PRIVATE);
		
		setContentView(R.layout.resetpwd);
		// Requires the starting Intent to carry extras with a UserEntity under "userentity"; its
		// id and user key are used to sign the request.
		entity=(UserEntity) getIntent().getExtras().getSerializable("userentity");
		pwd=(EditText) findViewById(R.id.resetpwd_pwd_ed);
		repwd=(EditText) findViewById(R.id.resetpwd_checkpwd_ed);
		bar=(ProgressBar) findViewById(R.id.resetpwd_bar);
		ok=(TextView) findViewById(R.id.resetpwd_oper_resetpwd);
		
		
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				opear(pwd, repwd);
			}
		});
	}
	public void opear(EditText pwd, EditText repwd) {
		// Each field is checked for non-empty trimmed text before they are compared, so
		// whitespace-only input is rejected.
		if(pwd.getText()!=null && !StringUtils.isEmpty(pwd.getText().toString().trim())){
			if(repwd.getText() !=null && !StringUtils.isEmpty(repwd.getText().toString().trim())){
				//判断两次信息是否相同
				if(repwd.getText().toString().trim().equals(pwd.getText().toString().trim())){
					//发送请求
					sendrequest(pwd.getText().toString(),repwd.getText().toString());
				}else{
					Toast.makeText(this, "2次输入的密码不一致", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "请输入确认密码", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * 发送修改请求
	 * @param pwd
	 * @param repwd
	 */
	public void sendrequest(final String pwd,final String repwd){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg=new Message();
				List<NameValuePair> params=new ArrayList<NameValuePair>();
				// entity here is still the field passed in through the Intent; the local declared
				// inside the try below shadows it only from that point on.
				params.add(new BasicNameValuePair("id", entity.getId()));
				params.add(new BasicNameValuePair("password", repwd));
				// The "ak" value depends on the new password, so it has to be recomputed for every
				// request.
				params.add(new BasicNameValuePair("ak", UserUtils.getSn(entity.getUserKey(), entity.getId(), repwd)));  
				String json=NetWorkUtils.Post("http://api.portal.example:7080/client_member!reset.do", params);
				try {
					// The reply is parsed as a UserDirEntity; a Gson error or a null status lands
					// in the catch and becomes ERROR.
					UserDirEntity entity=new Gson().fromJson(json, UserDirEntity.class);
					if(entity !=null){
						if(entity.getStatus().equals("0")){
							//成功
							msg.what=SUCCESS;
							//保存用户信息到本地
							saveUserInfo(entity);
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
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Created on the main thread during construction, so the toasts and finish run on the UI
	 * thread.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			bar.setVisibility(View.GONE);
			switch (msg.what) {
			case SUCCESS:
				Toast.makeText(ResetPwdActivity.this, "重置密码成功", Toast.LENGTH_SHORT).show();
				// Closing after success returns to whichever screen started the reset.
				finish();
				break;
			case ERROR:
				Toast.makeText(ResetPwdActivity.this, "重置密码失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 保存用户信息
	 * @param entity
	 */
	public void saveUserInfo(UserDirEntity entity){
		// Same layout as RegistActivity.saveUserInfo: first content element, user_login set to
		// true, and user_number and user_loginname both taken from getUsers.
		UserEntity u=(UserEntity) entity.getContent().get(0);
		sp.edit().putBoolean("user_login", true).putString("user_id", u.getId())
		.putString("user_number", u.getUsers()).putString("user_loginname", u.getUsers())
		.putString("user_email", u.getEmail()).putString("user_name", u.getName())
		.putString("user_phone", u.getPhone()).putString("user_socre", u.getScore())
		.putString("user_key", u.getUserKey()).commit();
	}
}
