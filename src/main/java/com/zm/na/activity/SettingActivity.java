/*
 * Builds the settings screen and routes every click through one onClick switch. Each toggle button
 * swaps its on/off drawable from its boolean flag, flips the flag, and for three of the four
 * toggles calls the TabSixHelper afterwards. A version check runs on a worker thread that stores
 * the server version and download address in fields and then posts a message to a main-thread
 * Handler. That Handler compares the stored version with the installed one and shows a toast or
 * starts UpdateManager. Tag subscription uses one reused dialog whose chosen tag is saved through
 * DataBaseManager.
 */
package com.zm.na.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zm.na.R;
import com.zm.na.helper.TabSixHelper;
import com.zm.na.sql.DataBaseManager;
import com.zm.na.util.NetWorkUtils;
import com.zm.na.util.PhoneUtils;
import com.zm.na.util.UpdateManager;
import com.zm.na.view.UserUntdialog;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends Activity implements View.OnClickListener{
	public TextView light;
	public TextView nopic;
	public TextView screen;
	public TextView msg;
	private RelativeLayout item_tab;
	private RelativeLayout item_about;
	private RelativeLayout item_freeback;
	public  TextView status;
	
	private UserUntdialog untdialog;
	
 //用来判断切换状态是否打开
	public boolean isLight;
	/**
	 * onClick picks the drawable from the old value of each flag and only then flips it, so a
	 * false flag means the switch is about to be shown as on.
	 */
	public boolean isNopic;
	public boolean isScreen;
	public boolean isMsg;
	
	/**
	 * Built with this activity; its set methods are called only after the matching flag has been
	 * flipped.
	 */
	private TabSixHelper helper;
	private DataBaseManager mBaseManager;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab6);
		light=(TextView)findViewById(R.id.more_light);
		nopic=(TextView)findViewById(R.id.more_nopic);
		screen=(TextView)findViewById(R.id.screen_light);
		msg=(TextView)findViewById(R.id.more_msg);
		item_tab=(RelativeLayout)findViewById(R.id.item_tab);
		item_about=(RelativeLayout)findViewById(R.id.more_about);
		item_freeback=(RelativeLayout)findViewById(R.id.more_freeback);
		
		helper=new TabSixHelper(SettingActivity.this);
		// Runs after the views are looked up but before any listener is attached, so no click can
		// arrive mid-initialisation.
		helper.initSet();
		
		light.setOnClickListener(this);
		nopic.setOnClickListener(this);
		screen.setOnClickListener(this);
		msg.setOnClickListener(this);
		
		item_tab.setOnClickListener(this);
		item_about.setOnClickListener(this);
		item_freeback.setOnClickListener(this);
		
		findViewById(R.id.more_back).setOnClickListener(this);
		findViewById(R.id.tab6_msglist_item).setOnClickListener(this);
		findViewById(R.id.more_version).setOnClickListener(this);
		
		// Created once here and reused for every tag subscription; the item_tab case re-shows it
		// and swaps in a fresh listener each time.
		untdialog=new UserUntdialog(SettingActivity.this, R.style.Theme_FrontDialog);
		mBaseManager=new DataBaseManager(this);
		
		
	}
	
	@Override
	public void onDestroy(){
		if(untdialog != null){
			untdialog = null;
		}
		super.onDestroy();
	}
	
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_back:
			finish();
			break;
		case R.id.more_version:
			sendVersionRequest();
			
			break;
		case R.id.more_light:
			// Unlike the other three toggles, this one changes only the drawable and the flag,
			// with no helper call.
			if(!isLight){
				light.setBackgroundResource(R.drawable.btn_on);
			}else
				light.setBackgroundResource(R.drawable.btn_off);
			isLight=!isLight;
			break;
		case R.id.more_nopic: //无图模式开关
			if(!isNopic){
				nopic.setBackgroundResource(R.drawable.btn_on);
			}else
				nopic.setBackgroundResource(R.drawable.btn_off);
			isNopic=!isNopic;
			helper.setNopic();
			break;
		case R.id.screen_light:  //全屏模式开关
			if(!isScreen){
				System.out.println("打开全屏模式");
				screen.setBackgroundResource(R.drawable.btn_on);
			}else{
				System.out.println("关闭全屏模式");
				screen.setBackgroundResource(R.drawable.btn_off);
			}
			
			isScreen=!isScreen;
			helper.setScreen();;
			break;
		case R.id.more_msg://接受推送开关
			if(!isMsg){
				msg.setBackgroundResource(R.drawable.btn_on);
			}else
				msg.setBackgroundResource(R.drawable.btn_off);
			isMsg=!isMsg;
			helper.setMsg();;
			break;
		
		case R.id.more_about://关于
			startActivity(new Intent(SettingActivity.this,AboutActivity.class));
			break;
		case R.id.more_freeback://意见反馈
			startActivity(new Intent(SettingActivity.this,FreeBackActivity.class));
			break;
		case R.id.item_tab: //订阅标签
			// The listener is set after show(), so each tap replaces the previous listener and
			// only the latest one handles the chosen tag.
			untdialog.show();
			untdialog.showListView();
			untdialog.setTabListener(new UserUntdialog.OnTabListener() {
				
				@Override
				public void onTab(View v, String tab) {
					// saveTab's boolean result alone picks the toast, and the dialog is dismissed
					// either way.
					if(mBaseManager.saveTab(tab))
					{
						Toast.makeText(SettingActivity.this, "添加标签成功！", Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(SettingActivity.this, "添加标签失败！", Toast.LENGTH_SHORT).show();
					}
					untdialog.dismiss();
					
				}
			});
			break;
		case R.id.tab6_msglist_item:  //消息记录
			Intent intent = new Intent(SettingActivity.this,MsgListActivity.class);
			startActivity(intent);
			break;
		
		}
		
	}
	
	

	/**
	 * Written by the worker thread in sendVersionRequest before it posts SUCCESS, and read only in
	 * the SUCCESS case, so they hold meaningful values only after a successful response.
	 */
	private int version;
	private String version_url;
	private static final int ERROR = 1000;
	private static final int SUCCESS = 1001;
	@SuppressLint("HandlerLeak")
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ERROR:
				Toast.makeText(SettingActivity.this, "检测版本失败!", Toast.LENGTH_SHORT).show();
				break;
				
			case SUCCESS:
				try {
					// With a server version of 5 and an installed version of 4, checkVersion
					// returns true and the update flow starts; with 4 and 4 the user is told they
					// already have the latest version.
					if(checkVersion(version)){

						UpdateManager manager = new UpdateManager(SettingActivity.this, version_url);
				    	//检查软件更新 
						 manager.checkUpdateInfo();
					}else{
						Toast.makeText(SettingActivity.this, "当前为最新版本", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(SettingActivity.this, "检测版本失败!", Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	};
	
	
	
	/**
	 * Each tap starts a new worker thread. SUCCESS is posted only when status is the string "0"
	 * and the first element of the content array has both version fields. A non-zero status or any
	 * JSONException posts ERROR.
	 */
	public void sendVersionRequest(){
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				String Url = "http://app.example:7080/client_version!load.do";
				String json = NetWorkUtils.Get(Url);
				try {
					JSONObject object = new JSONObject(json);
					String result = object.getString("status");
					if(result != null && result.equals("0")){
						// Only index 0 of content is read; any further entries are ignored.
						JSONObject entity = object.getJSONArray("content").getJSONObject(0);
						version = entity.getInt("androidVersionNum");
						version_url = entity.getString("androidUrl");
						msg.what = SUCCESS;
					}else{
						msg.what = ERROR;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	
/**
 * 获得返回的状态码
 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("登录等其他操作返回的状态码："+resultCode);
		// Only result code 6 is handled. A login_code of "islogin" or "isnologin" sets the status
		// text, and any other value leaves it unchanged.
		if(resultCode==6){
			System.out.println("登录返回的结果状态码"+data.getExtras().getString("login_code"));
		   if(data.getExtras().getString("login_code").equals("islogin")){
			   status.setText("已登录");}
			   else if(data.getExtras().getString("login_code").equals("isnologin")){
				status.setText("未登录");}
		  
		}
		
	}
	
//	服务器版本是否比本地版本新
	public  boolean checkVersion(int version) throws Exception{
		// Strictly greater: an equal or older server version returns false.
		int localVersion = PhoneUtils.getInstance(this).getVersion();
	    if(version>localVersion){
	    	return true;
	    }
		return false;
	}

	

}
