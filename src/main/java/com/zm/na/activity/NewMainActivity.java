/*
 * Home screen with a right-side sliding settings menu, a pull-to-refresh headline carousel and a
 * grid of feature tiles. Headlines are fetched by a background thread in sendHeadImg, which posts
 * the parsed result to the main-thread handler; the handler passes it to displayHeadContent, which
 * fills the AdPlayView. The tile grid shares the imgs list with its adapter: loadColumn rebuilds
 * that list in place, and column maps a tapped tile to a screen, an installed app or a download.
 * The static isload flag triggers a rebuild on resume, and back or destroy stops AdPlayView's
 * static auto-scroll thread.
 */
package com.zm.na.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.calrovel.street.coastsouth.CoastSouthActivity;
import com.zm.na.R;
import com.zm.na.adapter.newmainAdapter;
import com.zm.na.bean.Column;
import com.zm.na.bean.NewsType;
import com.zm.na.bean.NewsTypeList;
import com.zm.na.bean.RecommendApp;
import com.zm.na.entity.NewHeadDirEntity;
import com.zm.na.entity.NewsHead;
import com.zm.na.util.AppDownUnit;
import com.zm.na.util.NetWorkUtils;
import com.zm.na.util.PhoneUtils;
import com.zm.na.view.AdPlayView;
import com.zm.na.view.CustormGridView;
import com.zm.na.view.CustormScrollView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewMainActivity extends SlidingFragmentActivity implements
		View.OnClickListener {

	private DbUtils db;
	private HttpUtils http;
	private LinearLayout lodingimage;
	private CustormScrollView scrollView;
	private SlidingMenu leftRightSlidingMenu;
	private newmainAdapter naAdapter;
	private CustormGridView gridview;
	private NewsTypeList nl;
	public static List<NewsType> ntlist = new ArrayList<NewsType>();
	private long mExitTime;
	private AdPlayView ad;
	private static final int HEAD_SUCCESS = 1003;
	private static final int HEAD_ERROR = 1004;
	public static boolean isload = false;
	/**
	 * Pull distance of the current drag, in pixels from the ACTION_DOWN point; positive means the
	 * finger moved down.
	 */
	private float maxY;
	/**
	 * Fixed value sent as the fid parameter on every headline request, at startup and on each
	 * pull-to-refresh.
	 */
	private String id = "1qw378452a356793";
	/**
	 * Backing list for the grid adapter. It is cleared and refilled in place, never replaced, so
	 * notifyDataSetChanged is enough to refresh the grid.
	 */
	private List<Column> imgs = new ArrayList<Column>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Builds the sliding menu and attaches the settings fragment before the main layout is
		// set.
		init();
		setContentView(R.layout.newmain);

		http = new HttpUtils();
		ad = (AdPlayView) findViewById(R.id.newmain_vp);
		db = DbUtils.create(this);
		lodingimage = (LinearLayout) findViewById(R.id.mainimageloding);
		scrollView = (CustormScrollView) findViewById(R.id.mainpage_scrollview);
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			float starty;

			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					starty = event.getY();

					break;
				case MotionEvent.ACTION_MOVE:

					// Thresholds leave a gap between 50 and 200 px where visibility keeps its last
					// state. Example: down at y=100, move to 350 gives 250 and shows the
					// indicator; moving back to 130 gives 30 and hides it.
					maxY = event.getY() - starty;
					if (maxY > 200) {

						lodingimage.setVisibility(View.VISIBLE);
					}
					if (maxY < 50) {
						lodingimage.setVisibility(View.GONE);
					}

					break;
				case MotionEvent.ACTION_UP:
					// Releasing while the indicator is still shown counts as a pull-to-refresh and
					// reloads the headlines.
					if (lodingimage.getVisibility() == View.VISIBLE) {
						sendHeadImg(id);
					}

					break;

				default:
					break;
				}
				// Returning false leaves the event unconsumed, so the scroll view still scrolls
				// normally.
				return false;
			}
		});
		gridview = (CustormGridView) findViewById(R.id.newmain_gridview);
		naAdapter = new newmainAdapter(imgs, this);

		gridview.setAdapter(naAdapter);// 使用自定义列表展示

		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));// 设置单元格颜色透明色
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> adapterView, View view,
					int postion, long arg3) {

				// The position indexes imgs directly, so tile order in loadColumn decides what
				// each cell opens.
				Column cl = imgs.get(postion);

				column(cl);
			}
		});
		findViewById(R.id.newmain_setting).setOnClickListener(this);
		findViewById(R.id.newmain_user).setOnClickListener(this);

		loadColumn();

		naAdapter.notifyDataSetChanged();
		sendHeadImg(id);

	}

	/**
	 * Created on the main thread, so handleMessage runs on the UI thread and may touch views
	 * posted from the network thread.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HEAD_SUCCESS:

				NewHeadDirEntity head = ((NewHeadDirEntity) msg.obj);
				System.out.println(">>总数： " + head.getTotalCount());
				displayHeadContent(head);
				// Hides the pull-to-refresh indicator once fresh headlines arrive; a HEAD_ERROR
				// leaves it visible.
				if (lodingimage.getVisibility() == View.VISIBLE) {
					lodingimage.setVisibility(View.GONE);
				}

				break;
			case HEAD_ERROR:
				break;

			default:

			}
		}

	};

	public void init() {

		// 设置右边滑动菜单
		setBehindContentView(new TextView(this));
		leftRightSlidingMenu = getSlidingMenu();
		// RIGHT mode plus setSecondaryMenu puts the menu on the right edge, opened from onClick
		// via showSecondaryMenu.
		leftRightSlidingMenu.setMode(SlidingMenu.RIGHT);
		leftRightSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		leftRightSlidingMenu.setFadeDegree(0.35f);
		leftRightSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		leftRightSlidingMenu.setShadowDrawable(R.drawable.shadow);// 设置阴影图片
		leftRightSlidingMenu.setFadeEnabled(true);// 设置渐入渐出效果的值
		leftRightSlidingMenu.setBehindScrollScale(0.333f);// 设置侧滑菜单的滚动速率
		leftRightSlidingMenu.setSecondaryMenu(R.layout.sliding);// 设置右菜单
		FragmentTransaction rightFragementTransaction = getSupportFragmentManager()
				.beginTransaction();
		Fragment rightFrag = new YY_Setup();
		rightFragementTransaction.replace(R.id.main_right_fragment, rightFrag);
		rightFragementTransaction.commit();

	}

	private void sendHeadImg(final String id) {
		// Network call runs off the UI thread; its only way back is the Message sent to handler at
		// the end.
		new Thread(new Runnable() {

			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("fid",id));
				String json = NetWorkUtils
						.Post("http://portal.example:7080/client_news!headList.do",params);
				NewHeadDirEntity entity;
				try {
					entity = new NewHeadDirEntity();
					List<NewsHead> nhlist = new ArrayList<NewsHead>();
					JSONObject jo = new JSONObject(json);
					// A non-zero status leaves msg.what at 0, which the handler's default branch
					// ignores.
					if (jo.getInt("status") == 0) {
					 // adList is optional and its items also carry a link url; content is
					 // required, and a missing key throws into the catch below and reports
					 // HEAD_ERROR.
					 JSONArray ja = jo.optJSONArray("adList");
					 if(ja != null){
						   for (int i = 0; i < ja.length(); i++) {
			                    JSONObject data = ja.getJSONObject(i);
			                    NewsHead nh = new NewsHead();
			                    nh.setId(data.getString("id"));
			                    System.out.println(data.getString("listImg"));
			                    nh.setHeadImg(data.getString("listImg"));
			                    nh.setUrl(data.getString("url"));
			                    nh.setTitle(data.getString("title"));
			                    nhlist.add(nh);
			                }
					 }
						JSONArray ja1 = jo.getJSONArray("content");
						for (int i = 0; i < ja1.length(); i++) {
							JSONObject data = ja1.getJSONObject(i);
							NewsHead nh = new NewsHead();
							nh.setId(data.getString("id"));
							nh.setHeadImg(data.getString("headImg"));
							nh.setTitle(data.getString("title"));
							nhlist.add(nh);
						}
						entity.setContent(nhlist);
						entity.setStatus("0");
						// Total count is ads plus content items. Example: 2 ads and 5 content
						// entries give 7.
						entity.setTotalCount(nhlist.size());

						if (entity == null) {
							msg.what = HEAD_ERROR;
						} else if (entity.getStatus().equals("0")) {
							msg.what = HEAD_SUCCESS;
							msg.obj = entity;
						} else {
							msg.what = HEAD_ERROR;
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					msg.what = HEAD_ERROR;
				}
				// Sent once in every path: success, error or a non-zero status.
				handler.sendMessage(msg);
			}
		}).start();

	}

	private void displayHeadContent(NewHeadDirEntity head) {

		List<String> urls = new ArrayList<String>();
		List<String> titles = new ArrayList<String>();
		urls.clear();
		titles.clear();
		for (NewsHead child : head.getContent()) {
			// Every image path, including the listImg of ad items, is resolved against the
			// server's base URL.
			urls.add("http://portal.example:7080/" + child.getHeadImg());

			titles.add(child.getTitle());
		}
		// The full NewsHead list goes along with the titles and URLs, so each slide can be matched
		// to its item.
		ad.initViewPager(titles, urls, this, R.drawable.dot_focused,
				R.drawable.dot_normal, R.drawable.list_default,
				head.getContent());

	}

	/** 不同栏目处理类 **/
	private void column(final Column cl) {

		// Dispatches on tile type. Fixed types open a built-in screen; TYPE_DZ tiles come from
		// stored recommended apps.
		if (cl.getType() == Column.TYPE_ZX) {
			Intent news_intent = new Intent(NewMainActivity.this,
					YY_NewsList.class);
			startActivity(news_intent);
		} else if (cl.getType() == Column.TYPE_ZWGK) {
			startActivity(new Intent(NewMainActivity.this, GovPageActivity.class));
		} else if (cl.getType() == Column.TYPE_HD) {

			startActivity(new Intent(NewMainActivity.this,
					YY_HuoDongList.class));
		} else if (cl.getType() == Column.TYPE_ZFRX) {

			startActivity(new Intent(NewMainActivity.this, LiveActivity.class));
		} else if (cl.getType() == Column.TYPE_DZ) {

			// Recommended-app tiles with no RecommendApp attached do nothing when tapped.
			if (cl.getRa() != null) {
				if (cl.isIsapp()) {
					// Apps marked isapp (non-empty load URL) are launched by package name when
					// installed, otherwise downloaded through AppDownUnit.
					boolean isExist = PhoneUtils.getInstance(this)
							.checkApkExist(this, cl.getRa().getPackageName());
					if (isExist) {
						try {
							PhoneUtils.getInstance(NewMainActivity.this)
									.startApp(
											this,
											cl.getRa().getPackageName(),
											cl.getRa()
													.getStartActivity());
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(this, "应用启动失败!",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						AppDownUnit downUnit = new AppDownUnit(this, cl
								.getRa().getLoadUrl(), cl.getRa()
								.getPackageName());
						downUnit.checkUpdateInfo();
					}
				} else {
					// Non-app entries open a built-in screen only when their name matches one of
					// two fixed names; any other name does nothing.
					if (cl.getRa().getName().equals("影讯")) {
						startActivity(new Intent(NewMainActivity.this,
								YY_Telecine.class));
					}
					if (cl.getRa().getName().equals("街镇办事")) {
						startActivity(new Intent(NewMainActivity.this,
								CoastSouthActivity.class));
					}

				}

			}
		} else if (cl.getType() == Column.TYPE_BMSH) {
			startActivity(new Intent(NewMainActivity.this, YY_Life.class));
		} else if (cl.getType() == Column.TYPE_MS) {
			startActivity(new Intent(NewMainActivity.this,
					YY_FoodList.class));
		} else if (cl.getType() == Column.TYPE_ADD) {
			Intent add = new Intent(NewMainActivity.this, YY_Custom.class);
			startActivity(add);
		}
	}

	/** 政府热线拨号处理 **/
	public void dail() {
		// Asks for confirmation first; only the positive button places the call, which needs the
		// CALL_PHONE permission.
		AlertDialog.Builder ad = new AlertDialog.Builder(NewMainActivity.this);
		ad.setMessage("是否拨打023-55501001");
		ad.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				// ACTION_CALL dials straight away, unlike ACTION_DIAL, which only fills in the
				// dialer.
				Intent phoneIntent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:02355501001"));
				startActivity(phoneIntent);
			}
		});
		ad.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				// 关闭dialog
			}
		});
		ad.show();

	}

	/** 服务热线拨号处理 **/
	public void server_phone() {
		AlertDialog.Builder ad = new AlertDialog.Builder(NewMainActivity.this);
		ad.setMessage("是否拨打023-55501002");
		ad.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				Intent phoneIntent = new Intent("android.intent.action.CALL",
						Uri.parse("tel:02355501002"));
				startActivity(phoneIntent);
			}
		});
		ad.setNegativeButton("否", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int i) {
				// 关闭dialog
			}
		});
		ad.show();

	}

	/** 邮件处理 **/
	public void mail() {

		Intent i = new Intent(Intent.ACTION_SEND);

		// The rfc822 MIME type narrows the chooser to apps that handle email.
		i.setType("message/rfc822"); // 设置邮件格式

		i.putExtra(Intent.EXTRA_EMAIL, new String[] { "contact@mail.example" }); // 接收人

		i.putExtra(Intent.EXTRA_SUBJECT, "标题"); // 主题

		i.putExtra(Intent.EXTRA_TEXT, "内容"); // 正文

		startActivity(Intent.createChooser(i, "选择邮件应用:"));
	}

	/** 返回其他界面的返回值 **/
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("登录等其他操作返回的状态码：" + resultCode);
		// Result code 6 marks a return from login; the login_code extra then tells success from
		// cancel.
		if (resultCode == 6) {// 登录返回值

			System.out.println("登录返回的结果状态码"
					+ data.getExtras().getString("login_code"));
			if (data.getExtras().getString("login_code").equals("islogin")) {// 登录成功
				System.out.println("登录");
			} else if (data.getExtras().getString("login_code")
					.equals("isnologin")) {// 取消或者未登录成功
				System.out.println("未登录");
			}
		}
	}

	@Override
	// 返回键事件
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Exit needs two back presses within 2000 ms. Example: first press at 10000 ms shows
			// the toast and records it; a second at 11500 ms is 1500 ms later and exits. Because
			// mExitTime starts at 0, the first press always only shows the toast.
			if (System.currentTimeMillis() - mExitTime > 2000) {
				Toast.makeText(this, "再按一次退出智慧南岸", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				// Clearing the flag and interrupting the static auto-scroll thread stops the
				// carousel before the process ends.
				AdPlayView.tag = false;
				if (AdPlayView.autotask != null) {
					AdPlayView.autotask.interrupt();
					AdPlayView.autotask = null;
				}

				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.newmain_setting:
			leftRightSlidingMenu.showSecondaryMenu(true);
			break;
		case R.id.newmain_user:

			// Login state comes from the private user_set preferences; both branches use request
			// code 1 and report back through onActivityResult.
			SharedPreferences user = getSharedPreferences("user_set",
					Context.MODE_PRIVATE);
			boolean isLogin = user.getBoolean("user_login", false);

			if (!isLogin) {
				Intent login = new Intent(this, LoginActivity.class);
				startActivityForResult(login, 1);
			} else {
				Intent login = new Intent(this, WelcomeActivity.class);
				startActivityForResult(login, 1);
			}

			break;

		}

	}

	/** 动态加载栏目列表 **/
	private void loadColumn() {

		try {
			// Clearing first keeps repeated calls, such as from onResume, from duplicating tiles.
			imgs.clear();

			Column huodong = new Column();
			huodong.setId(R.drawable.huodong);
			huodong.setType(Column.TYPE_HD);
			Column news = new Column();
			news.setId(R.drawable.news);
			news.setType(Column.TYPE_ZX);
			Column gov = new Column();
			gov.setId(R.drawable.gov);
			gov.setType(Column.TYPE_ZWGK);
			Column hotline = new Column();
			hotline.setId(R.drawable.hotline);
			hotline.setType(Column.TYPE_ZFRX);
			Column live = new Column();
			live.setId(R.drawable.live);
			live.setType(Column.TYPE_BMSH);
			Column food = new Column();
			food.setId(R.drawable.food);
			food.setType(Column.TYPE_MS);

			// Six fixed tiles come first, then one per stored recommended app, then the add tile
			// last. Example: two stored apps give nine tiles, with the add tile at index 8.
			imgs.add(huodong);
			imgs.add(news);
			imgs.add(gov);
			imgs.add(hotline);
			imgs.add(live);
			imgs.add(food);

			List<RecommendApp> ralist = db.findAll(RecommendApp.class);
			if (ralist != null) {

				for (RecommendApp ra : ralist) {

					Column cl = new Column();
					cl.setRa(ra);
					cl.setType(Column.TYPE_DZ);
					// Only a non-empty download URL marks the tile as an installable app;
					// otherwise column matches it by name.
					if (ra.getLoadUrl() != null && !ra.getLoadUrl().equals("")) {
						cl.setIsapp(true);
					}

					imgs.add(cl);
				}
			}
			Column add6 = new Column();
			add6.setId(R.drawable.add);
			add6.setType(Column.TYPE_ADD);
			imgs.add(add6);

		} catch (Exception e) {
			// A failure while reading the database leaves imgs partly filled, with the add tile
			// possibly missing.
			e.printStackTrace();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		// Rebuilds the grid only when the static isload flag has been set, then clears the flag so
		// later resumes skip the reload.
		if (isload) {
			loadColumn();
			naAdapter.notifyDataSetChanged();
			isload = false;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the carousel's shared static thread so it does not keep running after this
		// activity is gone.
		AdPlayView.tag = false;
		if (AdPlayView.autotask != null) {
			AdPlayView.autotask.interrupt();
			AdPlayView.autotask = null;
		}

	}

}
