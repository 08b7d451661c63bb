/*
 * Shows the coupons kept in the local database, split into unused, used and expired tabs. onCreate
 * first rewrites each coupon's timeafter from its end date and then fills the unused tab, so the
 * tab queries below filter on a fresh day count. Each tab button resets every tab image,
 * highlights its own tab, reloads couponList from the database and notifies the adapter, which
 * holds that same list. Tapping a row opens YY_MyCouponDetail with the chosen coupon as the "cp"
 * extra.
 */
package com.zm.na.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.zm.na.R;
import com.zm.na.adapter.YY_ListViewMyCouponAdapter;
import com.zm.na.bean.Coupon;
import com.zm.na.bean.FoodArea;
import com.zm.na.util.YY_ActionBar;
import com.zm.na.view.YY_PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Lists coupons stored in the local database under three tabs. Each loaded coupon gets the state
 * of its tab: 0 for unused and not expired (isUse 0, timeafter above 0), 1 for used (isUse 1), 2
 * for expired (isUse 0, timeafter 0 or below).
 */
public class YY_MyCoupon extends SherlockFragmentActivity {
    /**
     * Opened once in onCreate and used by updateTimeafter and by every tab query.
     */
    private DbUtils db;
    private Button nouse_btn,use_btn,expired_btn;
    private ImageView nouse_bg,use_bg,expired_bg;
    private ImageView nouse_img,use_img;
    /**
     * The adapter is built on this same list object, so each tab clears and refills it in place
     * and then calls notifyDataSetChanged instead of setting a new adapter.
     */
    private List<Coupon> couponList=new ArrayList<Coupon>();
    private YY_PullToRefreshListView couponlistView;
    private YY_ListViewMyCouponAdapter couponAdapter;
    private TextView coupon_foot_more;
    private ProgressBar coupon_foot_progress;
    private View coupon_footer;
    private View customView; 
    public static List<FoodArea> faList=new ArrayList<FoodArea>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_mycoupon);
		db=DbUtils.create(this);
		db.configDebug(true);
		// Must run before initControles, because the unused query there selects rows by timeafter
		// above 0.
		updateTimeafter();
		initActionBar();
		initControles();
	}
	private void initActionBar() {
		
		customView = getLayoutInflater().inflate(R.layout.yy_actionbar_back, null);
		YY_ActionBar.setActionBarProperty(YY_MyCoupon.this,getSupportActionBar(),customView,"我的劵包");
		
	}
	private void initControles() {
		nouse_btn=(Button)findViewById(R.id.nouse_btn);
		use_btn=(Button)findViewById(R.id.use_btn);
		expired_btn=(Button)findViewById(R.id.expired_btn);
		nouse_bg=(ImageView)findViewById(R.id.nouse_bg);
		use_bg=(ImageView)findViewById(R.id.use_bg);
		expired_bg=(ImageView)findViewById(R.id.expired_bg);
		nouse_img=(ImageView)findViewById(R.id.nouse_img);
		use_img=(ImageView)findViewById(R.id.use_img);
		nouse_bg.setBackgroundResource(R.drawable.yy_food_choose_select);
		nouse_btn.setOnClickListener(new ButtonClictListener());
		use_btn.setOnClickListener(new ButtonClictListener());
		expired_btn.setOnClickListener(new ButtonClictListener());
		coupon_footer=getLayoutInflater().inflate(R.layout.yy_listview_footer, null);
		coupon_foot_more=(TextView)coupon_footer.findViewById(R.id.listview_foot_more);
		coupon_foot_progress=(ProgressBar)coupon_footer.findViewById(R.id.listview_foot_progress);
		couponlistView=(YY_PullToRefreshListView)findViewById(R.id.coupon_listview);
		couponAdapter=new YY_ListViewMyCouponAdapter(YY_MyCoupon.this.getApplicationContext(), couponList, R.layout.yy_mycoupon_item);
		couponlistView.addFooterView(coupon_footer);
		couponlistView.setAdapter(couponAdapter);
		// Each tab loads all its rows in one query, so the footer keeps its no-more-data text and
		// the spinner stays hidden.
		coupon_foot_more.setText("已无更多数据");
		coupon_foot_progress.setVisibility(View.GONE);
		//默认加载未消费的
		try {
			List<Coupon> clist=db.findAll(Coupon.class,WhereBuilder.b("isUse","=",0).and("timeafter", ">", "0"));
			for(Coupon cou:clist){
        		cou.setState(0);
        		couponList.add(cou);
        	}
			couponAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		} 
		
		couponlistView.setOnRefreshListener(
				
                new YY_PullToRefreshListView.OnRefreshListener() {

                    public void onRefresh() { 
                    	// Pull-to-refresh only closes the header; tab contents change only through
                    	// the tab buttons.
                    	couponlistView.onRefreshComplete();
                    }

                });
		
		couponlistView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded so the pull-to-refresh list keeps tracking scroll state for its
				// header.
				couponlistView.onScrollStateChanged(view, scrollState);
				if(!couponList.isEmpty()){
					boolean scrollEnd = false;
					try {
						if(view.getPositionForView(coupon_footer) == view.getLastVisiblePosition())
							scrollEnd = true;
					} catch (Exception e) {
						scrollEnd = false;
					}
				}
			}
						
			public void onScroll(AbsListView view, int firstVisibleItem,	int visibleItemCount, int totalItemCount) {
				couponlistView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		couponlistView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int postion, long arg3) {
				// header and footer rows have no coupon
				if(postion<1||postion>couponList.size())
					return;
				// Row 0 is the list header, so position 1 maps to coupon 0. The coupon goes in as
				// a Serializable extra, which the detail screen reads back with
				// getSerializableExtra.
				Coupon cp=couponList.get(postion-1);
				Intent intent=new Intent(YY_MyCoupon.this,YY_MyCouponDetail.class);
				intent.putExtra("cp", cp);
				startActivity(intent);
			}
			
		});
	}
	
	
	class ButtonClictListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
				// 未使用劵包
				case R.id.nouse_btn:
					try {
						// Puts all three tabs and both dividers in their unselected look before
						// this tab is highlighted; each case runs the same order.
						setChooseImg(true);
						nouse_bg.setBackgroundResource(R.drawable.yy_food_choose_select);
						List<Coupon> clist=db.findAll(Coupon.class,WhereBuilder.b("isUse","=",0).and("timeafter", ">", "0"));
						couponList.clear();
						for(Coupon cp:clist){
							cp.setState(0);
							couponList.add(cp);
						}
						couponAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// 已使用劵包
				case R.id.use_btn:
					try {
						setChooseImg(true);
						use_bg.setBackgroundResource(R.drawable.yy_food_choose_select);
						Coupon use=new Coupon();
						use.setIsUse(1);
						// Loads the rows matching a Coupon whose only set value is isUse 1. A null
						// result leaves the tab empty; this case catches only DbException.
						List<Coupon> clist=db.findAll(use);
						couponList.clear();
						if(clist!=null){
							for(Coupon cp:clist){
								cp.setState(1);
								couponList.add(cp);
							}
						}
						couponAdapter.notifyDataSetChanged();
					} catch (DbException e) {
						e.printStackTrace();
					}
					break;
				// 已过期劵包
				case R.id.expired_btn:
					try {
						setChooseImg(true);
						expired_bg.setBackgroundResource(R.drawable.yy_food_choose_select);
						// Expired means still unused with timeafter at 0 or below, so a used
						// coupon shows only under the used tab even after its end date.
						List<Coupon> clist=db.findAll(Coupon.class,WhereBuilder.b("isUse","=",0).and("timeafter", "<=", "0"));
						couponList.clear();
						for(Coupon cp:clist){
							cp.setState(2);
							couponList.add(cp);
						}
						couponAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
			}
		}
	}
	/**
	 * With true every tab background and both divider images get the pre drawables, with false the
	 * nor drawables; the caller sets the chosen tab's background afterwards.
	 */
	private void setChooseImg(boolean isshow) {
		if(isshow){
			use_bg.setBackgroundResource(R.drawable.yy_food_choose_pre);
			nouse_bg.setBackgroundResource(R.drawable.yy_food_choose_pre);
			expired_bg.setBackgroundResource(R.drawable.yy_food_choose_pre);
			
			use_img.setBackgroundResource(R.drawable.yy_food_choose_div_pre);
			nouse_img.setBackgroundResource(R.drawable.yy_food_choose_div_pre);
		}else{
			use_bg.setBackgroundResource(R.drawable.yy_food_choose_nor);
			nouse_bg.setBackgroundResource(R.drawable.yy_food_choose_nor);
			expired_bg.setBackgroundResource(R.drawable.yy_food_choose_nor);
			
			use_img.setBackgroundResource(R.drawable.yy_food_choose_div_nor);
			nouse_img.setBackgroundResource(R.drawable.yy_food_choose_div_nor);
		}
	}

	/**
	 * 按到期日重算剩余天数：领劵时记下的天数到第二天就过时了，到期的劵由此归入“已过期”
	 */
	private void updateTimeafter() {
		try {
			// Formatting now and parsing it back drops the time of day, giving midnight of today
			// in the default time zone, the same base the end dates are parsed to.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			long today = df.parse(df.format(new Date())).getTime();
			for (Coupon cp : db.findAll(Coupon.class)) {
				// Divides by one day in milliseconds and rounds, so ends 3 days apart give "3",
				// and a 23-hour gap across a clock change gives 0.958, rounded to "1". An end date
				// in the past gives a negative count, which the expired tab picks up.
				cp.setTimeafter(String.valueOf(Math.round((df.parse(cp.getEndTime()).getTime() - today) / 86400000.0)));
				db.saveOrUpdate(cp);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


}
