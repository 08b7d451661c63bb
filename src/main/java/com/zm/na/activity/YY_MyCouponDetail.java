/*
 * Shows one coupon passed in the "cp" extra and lets the user mark it as used. The use button is
 * enabled only for an unused coupon with timeafter above 0; clicking it loads the stored unused
 * row with the same cid, sets isUse to 1 and saves it, while the cp object held here keeps isUse
 * 0.
 */
package com.zm.na.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.zm.na.R;
import com.zm.na.bean.Coupon;
import com.zm.na.util.YY_ActionBar;

public class YY_MyCouponDetail extends SherlockFragmentActivity{
	private Coupon cp;
	private TextView title,timeline;
	private ImageView img;
	private TextView summary;
	private Button btn;
	private View customView; 
	private DbUtils db;
	private BitmapUtils bu;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_mycoupon_detail);
		cp=(Coupon)getIntent().getSerializableExtra("cp");
		bu=new BitmapUtils(YY_MyCouponDetail.this);
		db=DbUtils.create(YY_MyCouponDetail.this);
		db.configDebug(true);
		// The loading placeholder and the failure image are the same default drawable.
		bu.configDefaultLoadingImage(R.drawable.yy_mycoupon_default);
		bu.configDefaultLoadFailedImage(R.drawable.yy_mycoupon_default);
		
		initActionBar();
		initControls();
	}

	private void initActionBar() {
    	
		customView = getLayoutInflater().inflate(R.layout.yy_actionbar_back, null);
		YY_ActionBar.setActionBarProperty(YY_MyCouponDetail.this,getSupportActionBar(),customView,"详情");
		
	}
	private void initControls() {
		title=(TextView)findViewById(R.id.name);
		timeline=(TextView)findViewById(R.id.timeline);
		img=(ImageView)findViewById(R.id.img);
		summary=(TextView)findViewById(R.id.summary);
		btn=(Button)findViewById(R.id.btn);
		title.setText(cp.getTitle());
		// Dashes in both dates become dots, and the dash between them separates start from end.
		timeline.setText("有效期:"+cp.getBeginTime().replaceAll("-", ".")+"-"+cp.getEndTime().replaceAll("-", "."));
		bu.display(img,cp.getImagepath());
		summary.setText(cp.getSummary());
		btn.setEnabled(false);
		// timeafter must hold an integer string; Integer.parseInt throws otherwise.
		if(cp.getIsUse()==0&&Integer.parseInt(cp.getTimeafter())>0){
			btn.setEnabled(true);
			btn.setText("立即使用");
			btn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					try {
						// If no unused row with this cid exists, cp1 is null, the call on it
						// throws, and the catch shows the failure toast.
						Coupon cp1=db.findFirst(Coupon.class, WhereBuilder.b("cid","=",cp.getCid()).and("isUse","=",0));
			    	    cp1.setIsUse(1);
			    	    db.saveOrUpdate(cp1);
			    	    btn.setEnabled(false);
			    	    btn.setText("已使用");
			    	    btn.setTextColor(Color.RED);
			    	    Toast.makeText(getBaseContext(), "使用成功!", Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getBaseContext(), "使用失败!", Toast.LENGTH_SHORT).show();
					}
				}
				
			});
		}
		if(cp.getIsUse()==1){
			btn.setText("已使用");
    	    btn.setTextColor(Color.RED);
		}
		// Runs after the used check, so a used coupon with timeafter 0 or below ends up labelled
		// expired in gray.
		if(Integer.parseInt(cp.getTimeafter())<=0){
			btn.setText("已过期");
    	    btn.setTextColor(Color.GRAY);
		}
	} 
}
