/*
 * Shows the details of one scenic spot. onCreate takes the Travel passed in the intent and uses it
 * only for its id. initControls asks the server for the full record, parses it into tl and fills
 * the views. It then sets the favourite state, either from the local database when not logged in
 * or from a second server request when logged in. BtnclickListener handles every tap, and every
 * action except dialling waits until the load has set tl; the isCollect flag and the sc_btn image
 * are kept in step by the load callbacks and by the toggle in the click handler.
 */
package com.zm.na.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.zm.na.bean.Travel;
import com.zm.na.bean.TravelGallery;
import com.zm.na.util.UMShareUtils;
import com.zm.na.util.YY_ActionBar;

import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class YY_TravelDetail extends SherlockFragmentActivity {

	/**
	 * Whether the spot is currently a favourite; it decides whether the next tap on sc_btn adds or
	 * removes it.
	 */
	private boolean isCollect = false;

	/**
	 * Read from the "user_login" preference only after the detail load succeeds; it chooses
	 * between local-database favourites and server favourites.
	 */
	public boolean isLogin = false;
	private HttpUtils hu;

	private DbUtils db;
	private Travel travel;//跳转进来时实例
	/**
	 * Stays null until the detail request succeeds, which is why the click handler checks it
	 * before acting.
	 */
	private Travel tl;//网络请求得到的实例

	private BitmapUtils bu;
	private SharedPreferences sp;
	private View customView;
	private LinearLayout load_progress, err_progress;
	private TextView name, num, addr, phone, aboutus, feature;
	private ImageView img;
	private LinearLayout phone_linear, addr_linear;

	//底部快捷栏的按钮们
	private ImageButton sc_btn, fx_btn, pl_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_traveldetail);
		// Only the id of this object is used, to build the request URL, so the extra must be
		// present or initControls fails.
		travel = (Travel) getIntent().getSerializableExtra("travel");
		bu = new BitmapUtils(this);
		db = DbUtils.create(this);
		hu = new HttpUtils();
		// A cache expiry of 0 keeps GET responses from being reused, so the detail and favourite
		// checks reflect the server's current state.
		hu.configCurrentHttpCacheExpiry(0);
		sp = this.getSharedPreferences("user_set", Context.MODE_PRIVATE);
		// The action bar is set up before the controls, and both come after setContentView so that
		// findViewById can find the layout's views.
		initActionBar();
		initControls();
	}

	private void initActionBar() {
		// 设置自定义ActionBar
		customView = getLayoutInflater()
				.inflate(R.layout.yy_actionbar_back, null);
		YY_ActionBar.setActionBarProperty(this, getSupportActionBar(),
				customView, "景点详情");
	}

	private void initControls() {
		load_progress = (LinearLayout) findViewById(R.id.load_progress);
		err_progress = (LinearLayout) findViewById(R.id.load_err);
		name = (TextView) findViewById(R.id.name);
		img = (ImageView) findViewById(R.id.img);
		num = (TextView) findViewById(R.id.num);
		addr_linear = (LinearLayout) findViewById(R.id.addr_linear);
		addr = (TextView) findViewById(R.id.addr);
		phone_linear = (LinearLayout) findViewById(R.id.phone_linear);
		phone = (TextView) findViewById(R.id.phone);

		aboutus = (TextView) findViewById(R.id.aboutus);
		feature = (TextView) findViewById(R.id.feature);

		sc_btn = (ImageButton) findViewById(R.id.sc_btn);
		fx_btn = (ImageButton) findViewById(R.id.fx_btn);
		pl_btn = (ImageButton) findViewById(R.id.pl_btn);
		// The views are looked up before the request is sent because the callbacks write into them
		// directly.
		String url = "http://app.host.example:7080/" + "client_around!load_tour.do?id=" + travel.getId();
		hu.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					System.out.println(responseInfo.result);
					JSONObject jo = new JSONObject(responseInfo.result);
					// A status of 0 is the only success case; any other status, or any JSON
					// exception, hides the progress panel and shows the error panel.
					int status = jo.getInt("status");
					if (status == 0) {
						jo = jo.getJSONObject("content");
						tl = new Travel();
						tl.setId(jo.getString("id"));
						tl.setName(jo.getString("name"));
						tl.setAboutus(jo.getString("aboutus"));
						// The server returns relative paths, so the server root is prefixed to
						// make them loadable; gallery paths are handled the same way.
						tl.setLogoImg("http://app.host.example:7080/" + jo.getString("logoImg"));
						tl.setPointLat(jo.getString("pointLat"));
						tl.setPointLng(jo.getString("pointLng"));
						tl.setAverage(jo.getString("average"));
						tl.setIsSelect(jo.getString("isSelect"));
						tl.setAddress(jo.getString("address"));
						tl.setPhone(jo.getString("phone"));
						tl.setComments(jo.getString("comments"));
						// gallerylist may arrive as JSON null, and comparing its string form with
						// "null" skips parsing in that case, leaving tglist empty so the count
						// shows 0.
						if (!jo.get("gallerylist").toString().equals("null")) {
							JSONArray ja = jo.getJSONArray("gallerylist");
							for (int i = 0; i < ja.length(); i++) {
								JSONObject gj = ja.getJSONObject(i);
								TravelGallery tg = new TravelGallery();
								tg.setId(gj.getString("id"));
								tg.setName(gj.getString("name"));
								tg.setPath("http://app.host.example:7080/" + gj.getString("path"));
								tg.setMemo(gj.getString("memo"));
								tg.setIsSelect(gj.getString("isSelect"));
								tl.getTglist().add(tg);
								// The entry with isSelect "1" becomes the cover. If several match,
								// the last one wins; if none match, gallery stays null and img is
								// left unchanged.
								if (tg.getIsSelect().equals("1")) {
									tl.setGallery(tg);

								}
							}
						}
						name.setText(tl.getName());
						// The count shown is the number of gallery entries, for example three
						// entries give "3".
						num.setText(Integer.toString(tl.getTglist().size()));
						addr.setText(tl.getAddress());
						phone.setText(tl.getPhone());
						aboutus.setText(tl.getAboutus());
						if (tl.getGallery() != null)
							bu.display(img, tl.getGallery().getPath());
						// 收藏判断
						isLogin = sp.getBoolean("user_login", false);
						System.out.println("是否登陆:" + isLogin);
						// When not logged in, the spot counts as a favourite if any local Collect
						// row has this type and tid.
						if (!isLogin) {
							Collect ct = new Collect();
							ct.setState(Collect.TYPE_TRAVEL);
							ct.setTid(tl.getId());
							List<Collect> ctlist = db.findAll(ct);

							if (ctlist != null && ctlist.size() > 0) {
								sc_btn.setImageDrawable(getResources()
										.getDrawable(
												R.drawable.yy_food_detail_sc_ysc));
								isCollect = true;
							}
						} else {
							// When logged in, the server is asked instead; user_id falls back to
							// an empty string if it is missing.
							String mid = sp.getString("user_id", "");
							String url = "http://app.host.example:7080/" + "client_collect!find.do?cid=" + tl.getId()
									+ "&memberId=" + mid;
							System.out.println(url);
							hu.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									try {
										JSONObject ct = new JSONObject(
												responseInfo.result);
										int statue = ct.getInt("status");
										System.out.println("是否收藏:" + statue);
										// A status of 0 means the spot is a favourite; any other
										// value restores the not-collected selector image.
										if (statue == 0) {
											isCollect = true;
											sc_btn.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.yy_food_detail_sc_ysc));
										} else {
											isCollect = false;
											sc_btn.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.yy_fooddetail_sc_selector));
										}
									} catch (Exception e) {
										e.printStackTrace();
										isCollect = false;
									}

								}

								@Override
								public void onFailure(HttpException error, String msg) {
									isCollect = false;
								}
							});
						}
						// The progress panel is hidden as soon as the detail is shown, without
						// waiting for the favourite check to return.
						load_progress.setVisibility(View.GONE);
					} else {
						load_progress.setVisibility(View.GONE);
						err_progress.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					load_progress.setVisibility(View.GONE);
					err_progress.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				load_progress.setVisibility(View.GONE);
				err_progress.setVisibility(View.VISIBLE);
			}
		});

		// Each view gets its own listener instance, but they all share one handler that switches
		// on the view id.
		img.setOnClickListener(new BtnclickListener());
		fx_btn.setOnClickListener(new BtnclickListener());
		sc_btn.setOnClickListener(new BtnclickListener());
		pl_btn.setOnClickListener(new BtnclickListener());
		phone_linear.setOnClickListener(new BtnclickListener());
		addr_linear.setOnClickListener(new BtnclickListener());

	}

	class BtnclickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Before the load finishes only the phone row may act, because it reads the number
			// from the text view rather than from tl.
			if (tl == null && v.getId() != R.id.phone_linear) {
				return;
			}
			switch (v.getId()) {

			case R.id.img:

				// An empty gallery shows a toast; otherwise the whole serializable tl is handed to
				// the grid screen.
				if (tl.getTglist().size() == 0) {
					Toast.makeText(getBaseContext(), "暂无图片!", Toast.LENGTH_SHORT).show();
				} else {
					Intent img = new Intent(getBaseContext(), YY_TravelGrid.class);
					img.putExtra("tl", tl);
					startActivity(img);
				}
				break;
			case R.id.addr_linear:
				Intent addr = new Intent(YY_TravelDetail.this, YY_TravelMap.class);
				addr.putExtra("tl", tl);
				startActivity(addr);
				break;

			case R.id.phone_linear:
				String ph = phone.getText().toString();

				Intent pt = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ ph));
				startActivity(pt);
				break;

			case R.id.pl_btn:
				Intent pl = new Intent(YY_TravelDetail.this, YY_TravelCommentList.class);
				pl.putExtra("tl", tl);
				startActivity(pl);
				break;
			case R.id.sc_btn:
				// Locally, adding saves both the Travel and a Collect row with a random UUID id,
				// and removing deletes the first matching Collect row and then the Travel. A
				// DbUtils exception is only printed, so isCollect and the image stay as they were.
				if (!isLogin) {
					try {
						if (!isCollect) {
							db.save(tl);
							Collect cl = new Collect();
							cl.setId(UUID.randomUUID().toString());
							cl.setState(Collect.TYPE_TRAVEL);
							cl.setTid(tl.getId());
							db.save(cl);
							sc_btn.setImageDrawable(getResources().getDrawable(
									R.drawable.yy_food_detail_sc_ysc));
							isCollect = true;
							Toast.makeText(getBaseContext(), "本地收藏成功!", Toast.LENGTH_SHORT)
									.show();
						} else {
							Collect cl = new Collect();
							cl.setState(Collect.TYPE_TRAVEL);
							cl.setTid(tl.getId());
							Collect cl1 = db.findFirst(cl);
							db.delete(cl1);
							db.delete(tl);
							sc_btn.setImageDrawable(getResources().getDrawable(
									R.drawable.yy_fooddetail_sc_selector));
							isCollect = false;
							Toast.makeText(getBaseContext(), "取消本地收藏成功!",
									Toast.LENGTH_SHORT).show();
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// On the server, adding sends type=3, and only a status of 0 switches the
					// image and sets isCollect; an error or network failure leaves it false.
					if (!isCollect) {
						String mid = sp.getString("user_id", "");
						String url = "http://app.host.example:7080/" + "client_collect!add.do?cid=" + tl.getId()
								+ "&memberId=" + mid + "&type=3";
						hu.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								try {
									System.out.println(responseInfo.result);
									JSONObject ct = new JSONObject(responseInfo.result);
									int state = ct.getInt("status");
									if (state == 0) {

										sc_btn.setImageDrawable(getResources()
												.getDrawable(
														R.drawable.yy_food_detail_sc_ysc));
										isCollect = true;
										Toast.makeText(getBaseContext(), "云端收藏成功!",
												Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e) {
									e.printStackTrace();
									isCollect = false;
									Toast.makeText(getBaseContext(), "云端收藏失败!",
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								isCollect = false;
								Toast.makeText(getBaseContext(), "云端收藏失败!",
										Toast.LENGTH_SHORT).show();
							}
						});
					} else {
						// For removal, a non-zero status, a parse error or a network failure keeps
						// isCollect true, so the next tap tries the removal again.
						String mid = sp.getString("user_id", "");
						String url = "http://app.host.example:7080/" + "client_collect!del.do?cid=" + tl.getId()
								+ "&memberId=" + mid;
						hu.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								try {
									JSONObject ct = new JSONObject(responseInfo.result);
									int state = ct.getInt("status");
									if (state == 0) {
										sc_btn.setImageDrawable(getResources()
												.getDrawable(
														R.drawable.yy_fooddetail_sc_selector));
										isCollect = false;
										Toast.makeText(getBaseContext(), "取消云端收藏成功!",
												Toast.LENGTH_SHORT).show();
									} else {
										isCollect = true;
										Toast.makeText(getBaseContext(), "取消云端收藏 失败!",
												Toast.LENGTH_SHORT).show();
									}

								} catch (Exception e) {
									isCollect = true;
									Toast.makeText(getBaseContext(), "取消云端收藏 失败!",
											Toast.LENGTH_SHORT).show();
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								isCollect = true;
								Toast.makeText(getBaseContext(), "取消云端收藏 失败!",
										Toast.LENGTH_SHORT).show();
							}
						});
					}
				}

				break;
			case R.id.fx_btn:
				// The share text is built from the spot's name and address, and an empty string is
				// passed as the second argument.
				new UMShareUtils(YY_TravelDetail.this, tl.getName()
						+ "很好玩，就在" + tl.getAddress(), "", tl.getName()
						+ "很好玩，就在").shareOper();
				break;
			default:
				break;
			}
		}

	}
}
