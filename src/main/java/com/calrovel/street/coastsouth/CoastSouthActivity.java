/*
 * The home screen. After the base setup it reads the default display's metrics, hands them to
 * Apps.init, sets the title, and makes each of four menu panels open its own activity. Apps.init
 * must run here, before the other screens rely on the static sizes.
 */
package com.calrovel.street.coastsouth;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.zm.na.R;

/** 
 * 主界面
 */
public class CoastSouthActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public int getContentViewResId() {
		return R.layout.s_activity_main;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取屏幕尺寸
		DisplayMetrics dm = new DisplayMetrics();
		// This fills dm with the current display size, which Apps.init records on its first call.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Apps.init(this,dm);
		
		// This works only because super.onCreate has already inflated the layout and found the
		// title view.
		mCustomTitle.setText("南岸街道社区公共事务中心");
		
		menua = findViewById(R.id.relativeLayout1);
		menub = findViewById(R.id.relativeLayout2);
		menuc = findViewById(R.id.relativeLayout3);
		menud = findViewById(R.id.relativeLayout4);
		
		menua.setOnClickListener(this);
		menub.setOnClickListener(this);
		menuc.setOnClickListener(this);
		menud.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Each panel id maps to one target activity; any other id does nothing.
		switch (v.getId()) {
		case R.id.relativeLayout1:
			startActivity(new Intent(this, Introduction.class));
			break;
		case R.id.relativeLayout2:
			startActivity(new Intent(this, DoPiecesGuide.class));
			break;
		case R.id.relativeLayout3:
			startActivity(new Intent(this, ReservationDoPieces.class));
			break;
		case R.id.relativeLayout4:
			startActivity(new Intent(this, DoPiecesInquiry.class));
			break;
		}
	}
	
	private View menua;
	private View menub;
	private View menuc;
	private View menud;
}
