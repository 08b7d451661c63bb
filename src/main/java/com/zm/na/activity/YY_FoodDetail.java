/*
 * Shows the details of one Food received as the "food" intent extra and turns each tap into an
 * action: claiming a coupon, toggling a favourite, sharing, dialling, opening the map, the comment
 * list or the picture grid. Claimed coupons and local favourites are rows in a DbUtils database.
 * When the "user_login" preference is true, favourite state is instead read and changed through
 * GET requests to a collect service, and a JSON "status" of 0 means success. initControls sets
 * isCollect from the database or from the async response, and the sc_btn handler reads it to
 * choose between add and remove. onCreate must create bu, db, hu and sp before initControls, which
 * uses all four.
 */
package com.zm.na.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zm.na.R;
import com.zm.na.bean.Collect;
import com.zm.na.bean.Coupon;
import com.zm.na.bean.Food;
import com.zm.na.util.UMShareUtils;
import com.zm.na.util.YY_ActionBar;

import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class YY_FoodDetail extends SherlockFragmentActivity {
	private View customView;
	private ImageView img;
	private TextView name;
	private TextView num;
	private TextView capita;
	private TextView addr;
	private LinearLayout addr_linear;
	private TextView phone;
	private LinearLayout phone_linear;
	private TextView aboutus;
	private TextView feature;
	/**
	 * Read by every handler; if the extra is missing, initControls fails at the first getName
	 * call.
	 */
	private Food food;
	// 领取按钮 收藏按钮 分享按钮 评论按钮
	private ImageButton lj_btn, sc_btn, fx_btn, pl_btn;
	private BitmapUtils bu;
	private DbUtils db;
	private HttpUtils hu;

	private UMShareUtils utils;
	/**
	 * Whether the food counts as collected. Until the network check in initControls answers, it
	 * stays false, so a tap in that window sends an add request.
	 */
	private boolean isCollect = false;
	/**
	 * The "user_set" preferences; they supply "user_login" and "user_id".
	 */
	private SharedPreferences sp;

	/**
	 * Read only once, in initControls, so a login or logout after the screen opens is not seen by
	 * the sc_btn handler.
	 */
	public boolean isLogin = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_fooddetail);
		food = (Food) getIntent().getSerializableExtra("food");
		bu = new BitmapUtils(this);
		db = DbUtils.create(this);
		hu = new HttpUtils();
		// A zero expiry means a repeated find, add or del URL is not answered from the HttpUtils
		// cache, so each toggle reaches the server.
		hu.configCurrentHttpCacheExpiry(0);
		sp = getSharedPreferences("user_set", Context.MODE_PRIVATE);
		initActionBar();
		initControls();
	}

	private void initActionBar() {
		customView = getLayoutInflater().inflate(R.layout.yy_actionbar_back,
				null);
		YY_ActionBar.setActionBarProperty(this, getSupportActionBar(),
				customView, "详情");
		Button customBtn = (Button) customView.findViewById(R.id.custom_btn);
		customBtn.setBackgroundResource(R.drawable.yy_myjb_selector);
		customBtn.setVisibility(View.VISIBLE);
		// The action bar's custom button opens the list of claimed coupons.
		customBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getBaseContext(), YY_MyCoupon.class);
				startActivity(intent);
			}
		});
	}

	private void initControls() {
		name = (TextView) findViewById(R.id.name);
		capita = (TextView) findViewById(R.id.capita);
		img = (ImageView) findViewById(R.id.img);
		num = (TextView) findViewById(R.id.num);
		addr_linear = (LinearLayout) findViewById(R.id.addr_linear);
		addr = (TextView) findViewById(R.id.addr);
		phone_linear = (LinearLayout) findViewById(R.id.phone_linear);
		phone = (TextView) findViewById(R.id.phone);
		aboutus = (TextView) findViewById(R.id.aboutus);
		feature = (TextView) findViewById(R.id.feature);

		lj_btn = (ImageButton) findViewById(R.id.lj_btn);
		sc_btn = (ImageButton) findViewById(R.id.sc_btn);
		fx_btn = (ImageButton) findViewById(R.id.fx_btn);
		pl_btn = (ImageButton) findViewById(R.id.pl_btn);

		name.setText(food.getName());
		capita.setText("人均：￥" + food.getCapita());
		// Shows how many pictures fglist holds; a null list would throw here.
		num.setText(Integer.toString(food.getFglist().size()));
		addr.setText(food.getAddress());
		phone.setText(food.getPhone());
		aboutus.setText(food.getAboutus());
		feature.setText(food.getFeature());
		// With no gallery, the image stays as the layout sets it.
		if (food.getGallery() != null) {
			bu.display(img, food.getGallery().getPath());
		}
		// 设置领券按钮，们 是否已经领取，是否能够领取
		try {
			// A query by example on cid and type "ms". Any match means this coupon was already
			// claimed, so the button is shown as claimed and disabled.
			Coupon cp = new Coupon();
			cp.setCid(food.getId());
			cp.setType("ms");
			List<Coupon> clist = db.findAll(cp);
			if (clist != null && clist.size() > 0) {
				/* 有这个优惠券 */
				lj_btn.setImageDrawable(getResources().getDrawable(
						R.drawable.yy_food_detail_lj_ylq)); // 设置为已领取
				lj_btn.setEnabled(false);
			}
			// 设置收藏按钮 是否收藏
			// 首先判断是否登陆 如果登陆的话则向服务器请求关于这个食物是否收藏
			isLogin = sp.getBoolean("user_login", false);
			System.out.println("是否登陆:" + isLogin);
			// When not logged in, the favourite lives only in the local Collect table, matched on
			// state TYPE_FOOD and tid.
			if (!isLogin) {
				Collect ct = new Collect();
				ct.setState(Collect.TYPE_FOOD);
				ct.setTid(food.getId());
				List<Collect> ctlist = db.findAll(ct);
				if (ctlist != null && ctlist.size() > 0) {
					/* 有这个食物收藏 */
					sc_btn.setImageDrawable(getResources().getDrawable(
							R.drawable.yy_food_detail_sc_ysc)); // 设置为已收藏按钮
					isCollect = true;
				}
			} else { // 发送请求，从网络来判断是否有这个食物收藏
				String userId = sp.getString("user_id", "");
				System.out
						.println("http://app.example:7080/client_collect!find.do?cid="
								+ food.getId() + "&memberId=" + userId);
				// The callback runs later on the UI thread, so the button keeps its layout
				// drawable until the response arrives.
				hu.send(HttpRequest.HttpMethod.GET,
						"http://app.example:7080/client_collect!find.do?cid="
								+ food.getId() + "&memberId=" + userId,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								try {
									JSONObject js = new JSONObject(responseInfo.result);
									int status = js.getInt("status");
									System.out.println("是否收藏:" + status);
									// Status 0 means collected; any other value resets the button
									// to the selector drawable.
									if (status == 0) {
										/* 有这个食物收藏 */
										isCollect = true;
										sc_btn.setImageDrawable(getResources()
												.getDrawable(
														R.drawable.yy_food_detail_sc_ysc)); // 设置为已收藏按钮
									} else {
										/* 没有这个食物收藏 */
										isCollect = false;
										sc_btn.setImageDrawable(getResources()
												.getDrawable(
														R.drawable.yy_fooddetail_sc_selector)); // 设置为未收藏按钮
									}
								} catch (Exception e) {
									// An unreadable response counts as not collected.
									e.printStackTrace();
									isCollect = false;
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								isCollect = false;
							}

						});
			}

		} catch (Exception e) {
			// A database error skips the favourite check, but the listeners below are still
			// attached because the catch falls through.
			e.printStackTrace();
		}
		// Each view gets its own listener instance; every one dispatches on the clicked view's id.
		img.setOnClickListener(new BtnclickListener());
		fx_btn.setOnClickListener(new BtnclickListener());
		lj_btn.setOnClickListener(new BtnclickListener());
		sc_btn.setOnClickListener(new BtnclickListener());
		pl_btn.setOnClickListener(new BtnclickListener());
		phone_linear.setOnClickListener(new BtnclickListener());
		addr_linear.setOnClickListener(new BtnclickListener());
	}

	class BtnclickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.img:
				// With no pictures there is nothing to show, so the user gets a toast and the grid
				// is not opened.
				if (food.getFglist().size() == 0) {
					Toast.makeText(getBaseContext(), "暂无图片!", Toast.LENGTH_SHORT)
							.show();
					break;
				}
				Intent img = new Intent(getBaseContext(), YY_FoodGrid.class);
				img.putExtra("food", food);
				startActivity(img);
				break;
			case R.id.addr_linear:
				Intent addr = new Intent(YY_FoodDetail.this, YY_FoodMap.class);
				addr.putExtra("food", food);
				startActivity(addr);
				break;
			case R.id.phone_linear:
				// The number is taken from the text view. ACTION_DIAL only opens the dialer and
				// does not place the call.
				String ph = phone.getText().toString();
				Intent pt = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ ph));
				startActivity(pt);
				break;
			case R.id.pl_btn:
				Intent pl = new Intent(YY_FoodDetail.this,
						YY_FoodCommentList.class);
				pl.putExtra("food", food);
				startActivity(pl);
				break;
			case R.id.lj_btn:
				try {
					// Only an expired value of "0" allows a claim; a null value throws and is
					// caught below.
					if (food.getExpired().equals("0")) { 
						Coupon cp = new Coupon();
						// A random id makes each claim a new row. The cid and type set below are
						// what the lookup in initControls matches on the next visit.
						cp.setId(UUID.randomUUID().toString());
						cp.setCid(food.getId());
						cp.setType("ms");
						cp.setBeginTime(food.getGrouponBeginDate());
						cp.setEndTime(food.getGrouponEndDate());
						cp.setTitle(food.getName());
						cp.setSummary(food.getFeature());
						cp.setTimeafter(food.getGapDay());
						// An empty path is stored when the food has no gallery.
						cp.setImagepath(food.getGallery() != null ? food.getGallery().getPath() : "");
						cp.setIsUse(0);
						db.save(cp);
						lj_btn.setImageDrawable(getResources().getDrawable(
								R.drawable.yy_food_detail_lj_ylq));
						lj_btn.setEnabled(false);
						Toast.makeText(getBaseContext(), "领卷成功!",
								Toast.LENGTH_SHORT).show();
					} else {
						// The button stays enabled here, so the user can try again later.
						lj_btn.setImageDrawable(getResources().getDrawable(
								R.drawable.yy_food_detail_lj_pre));
						Toast.makeText(getBaseContext(), "对不起，现在不能领卷!",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case R.id.sc_btn:
				// Logged in: the server is the source of truth, and isCollect picks between the
				// add and del requests.
				if (isLogin) { // 如果云端登陆了 直接处理云端的收藏
					if (!isCollect) { // 如果没有收藏，进行收藏
						String userId = sp.getString("user_id", "");
						// On a non-zero status the add changes nothing and shows no message; only
						// a status of 0 marks the food as collected.
						hu.send(
								HttpRequest.HttpMethod.GET,
								"http://app.example:7080/client_collect!add.do?cid="
										+ food.getId() + "&memberId=" + userId
										+ "&type=1",
								new RequestCallBack<String>() {
									@Override
									public void onFailure(HttpException error,
											String msg) {
										isCollect = false;
										Toast.makeText(getBaseContext(),
												"云端收藏失败!", Toast.LENGTH_SHORT)
												.show();
									}

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										try {
											System.out.println(responseInfo.result);
											JSONObject js = new JSONObject(
													responseInfo.result);
											int state = js.getInt("status");
											if (state == 0) {
												sc_btn.setImageDrawable(getResources()
														.getDrawable(
																R.drawable.yy_food_detail_sc_ysc));
												isCollect = true;
												Toast.makeText(getBaseContext(),
														"云端收藏成功!",
														Toast.LENGTH_SHORT)
														.show();
											}
										} catch (Exception e) {
											e.printStackTrace();
											isCollect = false;
											Toast.makeText(getBaseContext(),
													"云端收藏失败!",
													Toast.LENGTH_SHORT).show();
										}
									}
								});
					} else {
						String userId = sp.getString("user_id", "");
						hu.send(
								HttpRequest.HttpMethod.GET,
								"http://app.example:7080/client_collect!del.do?cid="
										+ food.getId() + "&memberId=" + userId,
								new RequestCallBack<String>() {
									@Override
									public void onFailure(HttpException error,
											String msg) {
										// A failed removal leaves the food counted as collected.
										isCollect = true;
										Toast.makeText(getBaseContext(),
												"取消云端收藏 失败!",
												Toast.LENGTH_SHORT).show();
									}

									@Override
									public void onSuccess(
											ResponseInfo<String> responseInfo) {
										try {
											JSONObject js = new JSONObject(
													responseInfo.result);
											int state = js.getInt("status");
											if (state == 0) {
												sc_btn.setImageDrawable(getResources()
														.getDrawable(
																R.drawable.yy_fooddetail_sc_selector));
												isCollect = false;
												Toast.makeText(getBaseContext(),
														"取消云端收藏成功!",
														Toast.LENGTH_SHORT)
														.show();
											} else {
												// The server refused the removal, so the state stays
												// collected.
												isCollect = true;
												Toast.makeText(getBaseContext(),
														"取消云端收藏 失败!",
														Toast.LENGTH_SHORT)
														.show();
											}
										} catch (Exception e) {
											isCollect = true;
											Toast.makeText(getBaseContext(),
													"取消云端收藏 失败!",
													Toast.LENGTH_SHORT).show();
										}
									}
								});
					}
				} else {
					// Logged out: both the favourite and the food it points to are kept in the
					// local database.
					try {
						if (!isCollect) { // 如果没有收藏，进行收藏
							// 将这个食物和收藏保存到数据库
							db.save(food);
							Collect cl = new Collect();
							cl.setId(UUID.randomUUID().toString());
							cl.setState(Collect.TYPE_FOOD);
							cl.setTid(food.getId());
							db.save(cl);

							sc_btn.setImageDrawable(getResources().getDrawable(
									R.drawable.yy_food_detail_sc_ysc)); // 设置收藏按钮已经收藏
							isCollect = true;
							Toast.makeText(getBaseContext(), "本地收藏成功!",
									Toast.LENGTH_SHORT).show();
						} else { // 取消本地收藏
							Collect cl = new Collect();
							cl.setState(Collect.TYPE_FOOD);
							cl.setTid(food.getId());
							// Looks up the first Collect row for this food by example. Both that
							// row and the saved Food are then deleted.
							Collect cl1 = db.findFirst(cl);
							db.delete(cl1);
							db.delete(food);
							sc_btn.setImageDrawable(getResources().getDrawable(
									R.drawable.yy_fooddetail_sc_selector)); // 设置收藏按钮未收藏
							isCollect = false;
							Toast.makeText(getBaseContext(), "取消本地收藏成功!",
									Toast.LENGTH_SHORT).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.fx_btn:
				// The share text, built from the name and address, is passed twice along with a
				// fixed download link.
				utils = new UMShareUtils(YY_FoodDetail.this, food.getName()
						+ "这家的味道很不错，就在" + food.getAddress(),
						"http://static.nduoa.com/apk/771/771174/1488427/com.zm.na.apk",
						food.getName() + "这家的味道很不错，就在" + food.getAddress());
				utils.shareOper();
				break;
			}
		}
	}
}
