/*
 * Lets the user choose the body text size and stores it as an int under "zwzh" in the "user_set"
 * preferences. The small, medium and large rows save 14, 16 and 18. On open, the checkmark for the
 * stored size is shown, with 16 as the default when nothing has been saved.
 */
package com.zm.na.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zm.na.R;
import com.zm.na.util.YY_ActionBar;

public class YY_Font extends SherlockFragmentActivity implements View.OnClickListener{

	private View customView;
	private LinearLayout large_linear;
	private LinearLayout center_linear;
	private LinearLayout small_linear;
	private ImageView large_img;
	private ImageView center_img;
	private ImageView small_img;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_fontsize);
		sp=getSharedPreferences("user_set", MODE_PRIVATE);
		initActionBar();
		initControls();
	}
	private void initActionBar() {
		customView=getLayoutInflater().inflate(R.layout.yy_actionbar_back, null);
		YY_ActionBar.setActionBarProperty(this, getSupportActionBar(), customView, "正文字号");
	}


	private void initControls()
	{
		large_linear=(LinearLayout) findViewById(R.id.large_linear);
		center_linear=(LinearLayout) findViewById(R.id.center_linear);
		small_linear=(LinearLayout) findViewById(R.id.small_linear);
		
		large_img=(ImageView) findViewById(R.id.large_img);
		center_img=(ImageView) findViewById(R.id.center_img);
		small_img=(ImageView) findViewById(R.id.small_img);
		
		large_linear.setOnClickListener(this);
		center_linear.setOnClickListener(this);
		small_linear.setOnClickListener(this);
		
		// Any stored value other than 14 or 16 shows the large checkmark.
		if(14 ==sp.getInt("zwzh", 16)){
			small_img.setVisibility(View.VISIBLE);
		}else if(16 ==sp.getInt("zwzh", 16)){
			center_img.setVisibility(View.VISIBLE);
		}else{
			large_img.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.large_linear:
			// All three checkmarks are hidden before one is shown, so exactly one stays visible.
			// commit writes the choice synchronously before returning.
			setImgGone();
			large_img.setVisibility(View.VISIBLE);
			sp.edit().putInt("zwzh", 18).commit();
			break;
		case R.id.center_linear:
			setImgGone();
			center_img.setVisibility(View.VISIBLE);
			sp.edit().putInt("zwzh", 16).commit();
			break;
		case R.id.small_linear:
			setImgGone();
			small_img.setVisibility(View.VISIBLE);
			sp.edit().putInt("zwzh", 14).commit();
			break;

		default:
			break;
		}
	}
	private void setImgGone(){
		large_img.setVisibility(View.GONE);
		center_img.setVisibility(View.GONE);
		small_img.setVisibility(View.GONE);
	}

}
