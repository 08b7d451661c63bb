/*
 * Lets the user turn push notifications on or off using two rows, each with a check image. The
 * choice is stored as "isMsg" in the "user_set" preferences and applied through JPushInterface.
 * initControls shows the check that matches the stored value, treating an unset value as off.
 * onClick swaps the two images, saves the flag and resumes or stops push.
 */
package com.zm.na.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zm.na.R;
import com.zm.na.util.YY_ActionBar;

/*
 * 推送设置类
 */
public class YY_Push extends SherlockFragmentActivity implements View.OnClickListener{
	private View customView;
	private ImageView open_img,close_img;
	private LinearLayout open_linear,close_linear;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_push);
		
		sp=getSharedPreferences("user_set", MODE_PRIVATE);
		
		initActionBar();
		initControls();
	}
	
	/*
	 * 方法描述：初始化actionbar
	 */
	private void initActionBar(){
		customView=getLayoutInflater().inflate(R.layout.yy_actionbar_back, null);
		YY_ActionBar.setActionBarProperty(this, getSupportActionBar(), customView, "推送设置");
	}
	
	
	private void initControls(){
		open_linear=(LinearLayout) findViewById(R.id.open_linear);
		close_linear=(LinearLayout) findViewById(R.id.close_linear);
		open_img=(ImageView) findViewById(R.id.open_img);
		close_img=(ImageView) findViewById(R.id.close_img);
		
		open_linear.setOnClickListener(this);
		close_linear.setOnClickListener(this);
		
		// Only the matching image is made visible here; the other keeps the visibility it has in
		// the layout.
		boolean isMsg=sp.getBoolean("isMsg", false);
		if(isMsg){
			open_img.setVisibility(View.VISIBLE);
		}else{
			close_img.setVisibility(View.VISIBLE);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.open_linear:
			open_img.setVisibility(View.VISIBLE);
			close_img.setVisibility(View.GONE);
			// commit() writes the flag synchronously before the push call, so the stored value
			// already matches if the screen closes right after.
			sp.edit().putBoolean("isMsg", true).commit();
			// In the shown code, the stored flag only sets this screen's checks; the resumePush
			// and stopPush calls are what change delivery.
			JPushInterface.resumePush(YY_Push.this);
			break;
		case R.id.close_linear:
			open_img.setVisibility(View.GONE);
			close_img.setVisibility(View.VISIBLE);
			sp.edit().putBoolean("isMsg", false).commit();
			JPushInterface.stopPush(YY_Push.this);
			break;
		}
	}
	
	
}
