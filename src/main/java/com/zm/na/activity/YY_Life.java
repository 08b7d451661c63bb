/*
 * Opens the convenience-services menu, where each tile on the screen opens a query screen inside
 * the app or a mobile carrier's web page in a browser. The activity itself listens for clicks on
 * every tile, and onClick chooses the destination by the clicked view's id.
 */
package com.zm.na.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zm.na.R;
import com.zm.na.util.YY_ActionBar;

/**
 * The activity acts as the click listener for all eleven tiles, so each tile's id needs a case in
 * onClick.
 */
public class YY_Life extends SherlockFragmentActivity implements View.OnClickListener{
	
	private View customView; // 自定义扩展的activity actionbar

	private LinearLayout shuifei_linear;
	private LinearLayout dianfei_linear;
	private LinearLayout qifei_linear;
	private LinearLayout weizhang_linear;
	private LinearLayout shebao_linear;
	private LinearLayout gongjijin_linear;
	private LinearLayout chewei_linear;
	private LinearLayout hudong_linear;
	private LinearLayout yidong_linear;
	private LinearLayout liantong_linear;
	private LinearLayout dianxin_linear;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_life);
		
		//初始化控件
		initActionBar();
		initControls();
	}
	
	//初始化actionbar
	private void initActionBar() {
		// The inflated bar view is handed to YY_ActionBar together with the screen title.
		this.customView = this.getLayoutInflater().inflate(
				R.layout.yy_actionbar_back, null);
		YY_ActionBar.setActionBarProperty(this, this.getSupportActionBar(),
				customView, "便民生活");
	}
	
	/**
	 * Each lookup needs its id in the yy_life layout; if an id is missing, findViewById returns
	 * null and the matching setOnClickListener call throws.
	 */
	private void initControls() {
		//水费查询
		shuifei_linear = (LinearLayout) findViewById(R.id.shuifei_linear);
		
		//电费查询
		dianfei_linear = (LinearLayout) findViewById(R.id.dianfei_linear);
		
		//气费查询
		qifei_linear = (LinearLayout) findViewById(R.id.qifei_linear);
		
		//交通违章
		weizhang_linear = (LinearLayout) findViewById(R.id.weizhang_linear);
		
		//五险查询
		shebao_linear = (LinearLayout) findViewById(R.id.shebao_linear);
		
		//公积金查询
		gongjijin_linear = (LinearLayout) findViewById(R.id.gongjijin_linear);
		
		//停车费查询
		chewei_linear = (LinearLayout) findViewById(R.id.chewei_linear);
		
		//民众论坛
		hudong_linear = (LinearLayout) findViewById(R.id.hudong_linear);
		
		//移动话费
		yidong_linear = (LinearLayout) findViewById(R.id.yidong_linear);
		
		//联通话费
		liantong_linear = (LinearLayout) findViewById(R.id.liantong_linear);
		
		//电信话费
		dianxin_linear = (LinearLayout) findViewById(R.id.dianxin_linear);
		
		// All eleven tiles share this activity as their listener; onClick tells them apart only by
		// view id.
		shuifei_linear.setOnClickListener(this);
		dianfei_linear.setOnClickListener(this);
		qifei_linear.setOnClickListener(this);
		weizhang_linear.setOnClickListener(this);
		shebao_linear.setOnClickListener(this);
		gongjijin_linear.setOnClickListener(this);
		chewei_linear.setOnClickListener(this);
		hudong_linear.setOnClickListener(this);
		yidong_linear.setOnClickListener(this);
		liantong_linear.setOnClickListener(this);
		dianxin_linear.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Ids that aren't listed fall through to default and do nothing.
		switch (view.getId()) {
		case R.id.shuifei_linear:
			// The bill, traffic-violation, insurance, fund and parking tiles each open their own
			// query activity inside the app.
			startActivity(new Intent(this,YY_Life_Shuifei.class));
			break;
		case R.id.dianfei_linear:
			startActivity(new Intent(this,YY_Life_Dianfei.class));
			break;
		case R.id.qifei_linear:
			startActivity(new Intent(this,YY_Life_Qifei.class));
			break;
		case R.id.weizhang_linear:
			startActivity(new Intent(this,YY_Life_WeiZhang.class));
			break;
		case R.id.shebao_linear:
			startActivity(new Intent(this,YY_Life_BaoXian.class));
			break;
		case R.id.gongjijin_linear:
			startActivity(new Intent(this,YY_Life_GongJiJin.class));
			break;
		case R.id.chewei_linear:
			startActivity(new Intent(this,YY_Life_CheWei.class));
			break;
		case R.id.yidong_linear:
			// The three phone-bill tiles open a fixed web address with a VIEW intent, so the
			// system chooses a browser; if no app can handle it, startActivity throws.
			Intent yidong = new Intent("android.intent.action.VIEW", Uri.parse("http://wap.10086.cn/index.html"));
			startActivity(yidong); 
			break;
		case R.id.liantong_linear:
			Intent liantong = new Intent("android.intent.action.VIEW", Uri.parse("http://wap.10010.com/t/home.htm"));
			startActivity(liantong); 
			break;
		case R.id.dianxin_linear:
			Intent dianxin = new Intent("android.intent.action.VIEW", Uri.parse("http://wapzt.189.cn/"));
			startActivity(dianxin); 
			break;
		case R.id.hudong_linear:
			// The forum tile opens HudongActivity, the one destination without the YY_Life_
			// prefix.
			startActivity(new Intent(this,HudongActivity.class));
			break;
		default:
			break;
		}
	}
}
