/*
 * Shows one government-affairs item: a worker thread posts the item id, parses the JSON reply into
 * GoveDirEntity and hands it to the main-thread handler, which fills the title, source, time, HTML
 * body and optional call button. Two favourite paths share the activity's state. The tab icon
 * toggles isCollect through remote find/add/del GET requests when the user_login preference is
 * set, or through local DbUtils rows of News and Collect otherwise. The collect icon uses
 * CollectHelper and DataBaseManager and tracks isWebCollect and collectId. Share and local collect
 * use gove_title, which only a successful load sets.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.zm.na.R;
import com.zm.na.bean.Collect;
import com.zm.na.bean.News;
import com.zm.na.config.AppConfig;
import com.zm.na.entity.FavoriteDirEntity;
import com.zm.na.entity.GoveChild;
import com.zm.na.entity.GoveDirEntity;
import com.zm.na.entity.TabEntity;
import com.zm.na.helper.CollectHelper;
import com.zm.na.sql.DataBaseManager;
import com.zm.na.util.AccessInfo;
import com.zm.na.util.NetWorkUtils;
import com.zm.na.util.QQWeiboHelper;
import com.zm.na.util.SinaWeiboHelper;
import com.zm.na.util.UserUtils;
import com.zm.na.view.CollectPop;
import com.zm.na.view.FrontDialog;
import com.zm.na.view.FrontDialog.OnFrontListener;
import com.zm.na.view.ShareDialog;
import com.zm.na.view.ShareDialog.OnShareListener;
import com.zm.na.view.TabDialog;
import com.zm.na.view.TabDialog.onTabListener;
import com.zm.na.view.TabLocalDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Results from the worker threads started here reach the views only through handler messages,
 * while clicks on the five header and footer icons are all routed through onClick.
 */
public class GoveDetailActivity extends Activity implements OnClickListener {
	private ImageView back, share, front, collect, tab;
	private TextView title, capTitle, orgin, time, call;
	private RelativeLayout bottom,content;
	private WebView web;
	private String id;
	private String f_title;
	private ProgressBar bar;
	/**
	 * Message codes for handler: SUCCESS and ERROR for loading the item, C_ for adding a remote
	 * favourite, R_ for a favourite state result, and D_ (declared further down) for deleting one;
	 * the values must stay distinct because handleMessage switches on them.
	 */
	private static final int SUCCESS = 1001;
	private static final int ERROR = 1000;
	private static final int C_ERROR = 1002;
	private static final int C_SUCCESS = 1003;
	private static final int R_ERROR = 1004;
	private static final int R_SUCCESS = 1005;
	/**
	 * Set in displayContent from the loaded item; it stays null until a load succeeds, so sharing
	 * or local collecting before then uses null.
	 */
	private String gove_title;
	/**
	 * 分享功能
	 */
	private ShareDialog mShareDialog;
	/**
	 * 字体设置功能
	 */
	private FrontDialog mFrontDialog;
	/**
	 * 标签功能
	 */
	private TabDialog mTabDialog;
	/**
	 * 告诉副文本设置类字体大小
	 */
	private WebSettings mFrontSet;
	/**
	 * 是否已经收藏的判断位
	 */
	private boolean isCollect;
	/**
	 * web收藏的状态保存位
	 */

	protected String collectId;
	/**
	 * Set true by a remote add via the collect icon or an R_SUCCESS with action collect; it
	 * decides whether the collect icon deletes collectId or adds a new favourite.
	 */
	private boolean isWebCollect;
	private TabLocalDialog mLocalDialog;
	/**
	 * 文章详情页收藏助手
	 */
	private CollectHelper helper;
	/**
	 * sharepreference对象
	 */
	private SharedPreferences sp;
	/**
	 * Local store used by the collect icon when CollectHelper reports no login; its entries are
	 * keyed by gove_title.
	 */
	private DataBaseManager mBaseManager;
	
	/**
	 * 
	 * 登录判定量
	 */
	boolean isLogin=false;
	/**
	 * Record shared by the tab-favourite paths: initCollect sets id and title, the load thread
	 * adds guide-read text, date and server title, and the local path saves and deletes this same
	 * object.
	 */
	News news=new News();
	/**
	 * xUtils database used by the tab-favourite local path to store News and Collect rows.
	 */
	DbUtils db;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		db=DbUtils.create(this);
		// A cache expiry of zero makes each favourite GET go to the server instead of reusing an
		// earlier reply for the same URL.
		http.configDefaultHttpCacheExpiry(0L);
		setContentView(R.layout.gove_detail);
		sp = getSharedPreferences("user_set", Context.MODE_PRIVATE);
		helper = new CollectHelper(this, "gov");
		mBaseManager = new DataBaseManager(this);
		back = (ImageView) findViewById(R.id.gove_detail_back);
		share = (ImageView) findViewById(R.id.gove_detail_share);
		front = (ImageView) findViewById(R.id.gove_detail_front);
		collect = (ImageView) findViewById(R.id.gove_detail_collect);
		tab = (ImageView) findViewById(R.id.gove_detail_tab);
		bar = (ProgressBar) findViewById(R.id.gove_detail_bar);

		title = (TextView) findViewById(R.id.gove_detail_content_title);
		capTitle = (TextView) findViewById(R.id.gove_detail_title);
		orgin = (TextView) findViewById(R.id.gove_detail_content_origin);
		time = (TextView) findViewById(R.id.gove_detail_content_time);
		web = (WebView) findViewById(R.id.gove_detail_content_web);
		call = (TextView) findViewById(R.id.gove_detail_content_call);
		bottom = (RelativeLayout) findViewById(R.id.gove_detail_bottom);
		content = (RelativeLayout) findViewById(R.id.gove_detail_content);
		mShareDialog = new ShareDialog(this, R.style.Theme_FrontDialog);
		mFrontDialog = new FrontDialog(this, R.style.Theme_FrontDialog);
		mTabDialog = new TabDialog(this, R.style.Theme_FrontDialog);
		mLocalDialog=new TabLocalDialog(this, R.style.Theme_FrontDialog);
		back.setOnClickListener(this);
		share.setOnClickListener(this);
		front.setOnClickListener(this);
		collect.setOnClickListener(this);
		tab.setOnClickListener(this);
		// The launching Intent has to carry extras with id and f_title; getExtras() returning null
		// would throw here.
		id = getIntent().getExtras().getString("id");
		f_title = getIntent().getExtras().getString("f_title");
		capTitle.setText(f_title);
		// Kept so the font dialog can change the WebView text size after the page is loaded.
		mFrontSet=web.getSettings();
		// 初始化收藏弹窗
		pop = new CollectPop(this);
		window = pop.getPopupWindow(0, 200, 300);
		// Loading and the favourite check run independently; initCollect uses the intent's id, not
		// the loaded data, so it does not wait for the load.
		sendRequest(id);
		initCollect();
	}
	/**
	 * 判断是否收藏过
	 */
	public void initCollect(){
		// Not logged in: a non-empty result for a TYPE_GOV Collect query with this id as tid marks
		// the item collected. Logged in: the server's status 0 means collected, and any other
		// status, parse error or network failure leaves isCollect false.
		try{
			news.setId(id);
			news.setTitle(f_title);
			isLogin=sp.getBoolean("user_login", false);
			if(!isLogin){
				Collect ct = new Collect();
				ct.setState(Collect.TYPE_GOV);
				ct.setTid(news.getId());
				List<Collect> ctlist = db.findAll(ct);
				if(ctlist != null && ctlist.size() > 0){
					tab.setBackgroundResource(R.drawable.collect_s);
					isCollect = true;
				}
			} else {
				String userId =sp.getString("user_id", "");
				http.send(HttpMethod.GET, "http://app.gov-portal.example:7080/client_collect!find.do?cid="+news.getId()+"&memberId="+userId,
						new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							int status = new JSONObject(responseInfo.result).getInt("status");
							if(status == 0){
								isCollect = true;
								tab.setBackgroundResource(R.drawable.collect_s);
							}else {
								isCollect = false;
								tab.setBackgroundResource(R.drawable.collect);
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
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 发送数据
	 */
	public void sendRequest(final String id) {
		// The post and parse run on this worker thread; success needs status "0" in the parsed
		// entity, and any exception becomes ERROR.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id", id));
				String json = NetWorkUtils.Post(
						"http://app.gov-portal.example:7080/client_gov!load.do", params);
				try {
					GoveDirEntity entity = new Gson().fromJson(
							json, GoveDirEntity.class);
					// The first content element feeds news before the status check, so a reply
					// without content throws here and ends as ERROR.
					news.setGuideRead(entity.getContent().get(0).getGuideRead());
					news.setNewsDate(entity.getContent().get(0).getCreateDate());
					news.setTitle(entity.getContent().get(0).getTitle());
					if (entity != null
							&& entity.getStatus().equals("0")) {
						msg.what = SUCCESS;
						msg.obj = entity;
					} else {
						msg.what = ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
				}
				// Each attempt posts exactly one message, so handler hides the progress bar once
				// per load.
				handler.sendMessage(msg);

			}
		}).start();

	}

	@Override
	protected void onDestroy() {
		// Dropping the dialog references; the C_SUCCESS branch of handler checks mTabDialog for
		// null before dismissing it.
		if (mShareDialog != null) {
			mShareDialog = null;
		}
		if (mFrontDialog != null) {
			mFrontDialog = null;
		}
		if (mTabDialog != null) {
			mTabDialog = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gove_detail_back:
			this.finish();
			break;
		case R.id.gove_detail_share:
			// The listener is set again on each click; flag 0 shares to Sina Weibo, flag 1 to QQ,
			// both with gove_title and the same portal link.
			mShareDialog.setListener(new OnShareListener() {
				@Override
				public void onShare(View view, int flag) {
					if (flag == 0) {
						shareSina(gove_title, "http://www.news-portal.example");
					}
					if (flag == 1) {
						QQWeiboHelper.shareToQQ(GoveDetailActivity.this,
								gove_title, "http://www.news-portal.example");
					}
				}
			});
			mShareDialog.show();
			break;
		case R.id.gove_detail_front:
			mFrontDialog.setFrontListener(new OnFrontListener() {
				@Override
				public void onFront(View v, int flag) {
					// Flags 0, 1 and 2 map to SMALLER, NORMAL and LARGER WebView text; flag 3 only
					// closes the dialog, and other flags do nothing.
					if(flag==0){
						mFrontSet.setTextSize(TextSize.SMALLER);
					}else if(flag==1){
						mFrontSet.setTextSize(TextSize.NORMAL);
					}else if(flag==2){
						mFrontSet.setTextSize(TextSize.LARGER);
					}else if(flag==3){
						mFrontDialog.dismiss();
					}
				}
			});
			mFrontDialog.show();
			break;
		case R.id.gove_detail_collect:
			// Logged in via CollectHelper, it deletes the stored collectId when isWebCollect is
			// set and otherwise adds with category "0"; the helper reports back through handler
			// with the D_ or C_ codes passed here.
			if (helper.isLogin()) {
				if (isWebCollect) {
					helper.sendDelRequest(sp.getString("user_id", ""),
							sp.getString("user_key", ""), collectId, D_ERROR,
							D_SUCCESS, handler);
				} else {
					helper.sendColleclRequest(
							sp.getString("user_id", ""), "0", id,
							C_ERROR, C_SUCCESS, handler);
				}
			} else {
				// Without login the local entry is matched by title, so two items with the same
				// title share one entry.
				if (helper.checkLocalCollect(mBaseManager, gove_title)) {
					if (mBaseManager.delCollect(gove_title)) {
						Toast.makeText(this, "取消收藏成功!", 0).show();
						collect.setBackgroundResource(R.drawable.collect);
					} else {
						Toast.makeText(this, "取消收藏失败!", 0).show();
					}
				} else {
					if (mBaseManager.saveCollect(id, gove_title, "未分类",
							"gov")) {
						 Toast.makeText(this, "保存收藏成功！", 0).show();
						collect.setBackgroundResource(R.drawable.collected);
						mLocalDialog.dismiss();
					} else {
						Toast.makeText(this, "保存收藏失败！", 0).show();
					}
				}
			}
			break;
		case R.id.gove_detail_tab:
			// 如果是正常登录
			if(isLogin){
				if(!isCollect){
					String userId =sp.getString("user_id", "");
					// Only status 0 marks the item collected; a non-zero status leaves isCollect
					// unchanged and shows no toast.
					http.send(HttpMethod.GET, "http://app.gov-portal.example:7080/client_collect!add.do?cid="+news.getId()+"&memberId="+userId+"&type=0",
							new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								int state = new JSONObject(responseInfo.result).getInt("status");
								if(state == 0){
									tab.setBackgroundResource(R.drawable.collect_s);
									isCollect = true;
									Toast.makeText(getBaseContext(), "云端收藏成功!", 0).show();
								}
							} catch (Exception e) {
								e.printStackTrace();
								isCollect = false;
								Toast.makeText(getBaseContext(), "云端收藏失败!", 0).show();
							}
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							isCollect = false;
							Toast.makeText(getBaseContext(), "云端收藏失败!", 0).show();
						}
					});
				} else {
					String userId =sp.getString("user_id", "");
					// A non-zero status, a parse failure or a network failure all keep isCollect
					// true.
					http.send(HttpMethod.GET, "http://app.gov-portal.example:7080/client_collect!del.do?cid="+news.getId()+"&memberId="+userId,
							new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								int state = new JSONObject(responseInfo.result).getInt("status");
								if(state == 0){
									tab.setBackgroundResource(R.drawable.collect);
									isCollect = false;
									Toast.makeText(getBaseContext(), "取消云端收藏成功!", 0).show();
								}else{
									isCollect = true;
									Toast.makeText(getBaseContext(), "取消云端收藏 失败!", 0).show();
								}
							} catch (Exception e) {
								isCollect = true;
								Toast.makeText(getBaseContext(), "取消云端收藏 失败!", 0).show();
							}
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							isCollect = true;
							Toast.makeText(getBaseContext(), "取消云端收藏 失败!", 0).show();
						}
					});
				}
			//否则为本地收藏
			}else {
				try {
					// Adding saves the news row and a Collect link row with a random UUID id and
					// the item id as tid; removing looks up the first TYPE_GOV row for that tid
					// and deletes it together with news.
					if (!isCollect) {
						db.save(news);
						Collect cl = new Collect();
						cl.setId(UUID.randomUUID().toString());
						cl.setState(Collect.TYPE_GOV);
						cl.setTid(news.getId());
						db.save(cl);
						tab.setBackgroundResource(R.drawable.collect_s);
						isCollect = true;
						Toast.makeText(getBaseContext(), "本地收藏成功!", 0).show();
					}  else {
						Collect cl = new Collect();
						cl.setState(Collect.TYPE_GOV);
						cl.setTid(news.getId());
						Collect cl1 =db.findFirst(cl);
						db.delete(cl1);
						db.delete(news);
						tab.setBackgroundResource(R.drawable.collect);
						isCollect = false;
						Toast.makeText(getBaseContext(), "取消本地收藏成功!", 0).show();
					}
				} catch (Exception e) {
					// Database errors are only logged, and no toast is shown for them.
					e.printStackTrace();
				}
			}

			break;

		default:
			break;
		}
	}

	/**
	 * 给收藏加上相应字段REQUEST请求
	 */
	public void displayDialog() {
		// When the tab dialog returns a label, a remote favourite is added in that label's
		// category unless isWebCollect already says collected.
		mTabDialog.setOnTabListener(new onTabListener() {
			@Override
			public void onTab(TabEntity name) {
				System.out.println("收藏的标签名称" + name.getName());
				if (isWebCollect) {
					Toast.makeText(GoveDetailActivity.this, "已经收藏过了", 0)
							.show();
				} else {
					sendColleclRequest(sp.getString("user_id", ""),
							name.getId(), id);
				}
			}
		});
		mTabDialog.show();
	}

	/**
	 * 标签的请求数据方法，favoriteCode=gov
	 * 
	 * @param userid
	 * @param categoryId
	 * @param favoriteId
	 */
	public void sendColleclRequest(final String userid, final String categoryId,
			final String favoriteId) {
		// The add request carries user id, category, favourite id, code "gov", and an ak value
		// that UserUtils.getSn derives from the stored user_key and the same four values in that
		// order, so the parameters and the ak input must change together.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> c_params = new ArrayList<NameValuePair>();
				c_params.add(new BasicNameValuePair("id", userid));
				c_params.add(new BasicNameValuePair("categoryId", categoryId));
				c_params.add(new BasicNameValuePair("favoriteId", favoriteId));
				c_params.add(new BasicNameValuePair("favoriteCode", "gov"));
				String c_ak = UserUtils.getSn(
						sp.getString("user_key", ""), userid, categoryId, favoriteId, "gov");
				c_params.add(new BasicNameValuePair("ak", c_ak));
				String c_json = NetWorkUtils.Post(
						"http://app.gov-portal.example:7080/client_member_collect!add.do", c_params);
				System.out.println("添加收藏JSON：" + c_json);
				try {
					// Status "0" posts C_SUCCESS with the parsed FavoriteDirEntity; another status
					// posts C_ERROR with the server's msg text, and an exception posts C_ERROR
					// with obj left null.
					String status = new JSONObject(c_json).getString("status");
					if (status != null && status.equals("0")) {
						FavoriteDirEntity entity = new Gson().fromJson(c_json,
								FavoriteDirEntity.class);
						msg.what = C_SUCCESS;
						msg.obj = entity;
					} else {
						String c_msg = new JSONObject(c_json).getString("msg");
						msg.what = C_ERROR;
						msg.obj = c_msg;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = C_ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	public void shareSina(String title, String url) {
		// For a title "A" the shared text is "A", a space, then the url.
		final String shareMessage = title + " " + url;
		if (SinaWeiboHelper.isWeiboNull()) {
			SinaWeiboHelper.initWeibo();
		}
		AppConfig cfgHelper = AppConfig.getAppConfig(this);
		final AccessInfo access = cfgHelper.getAccessInfo();
		// Stored access info counts as already authorised: the token is set and the message sent
		// on a worker thread behind a cancelable spinner; without it, authorize receives the
		// message.
		if (access != null) {
			// 已授权
			SinaWeiboHelper.progressDialog = new ProgressDialog(this);
			SinaWeiboHelper.progressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			SinaWeiboHelper.progressDialog.setMessage(getString(R.string.sharing));
			SinaWeiboHelper.progressDialog.setCancelable(true);
			SinaWeiboHelper.progressDialog.show();
			new Thread() {
				public void run() {
					SinaWeiboHelper.setAccessToken(access.getAccessToken(),
							access.getAccessSecret(), access.getExpiresIn());
					SinaWeiboHelper.shareMessage(GoveDetailActivity.this,
							shareMessage);
				}
			}.start();
		} else {
			// 未授权
			SinaWeiboHelper.authorize(this, shareMessage);
		}
	}

	/**
	 * 标签的列表名字
	 */
	public List<String> initTabItems() {
		// Returns a new empty list on each call.
		List<String> list = new ArrayList<String>();
		return list;
	}

	/** pop窗体 */
	private CollectPop pop;
	private boolean isPopShow;
	private boolean isTabShow;
	/** 窗体初始化 */
	private PopupWindow window;
	/**
	 * 展示详情内容
	 * 
	 * @param entity
	 */

	public void displayContent(GoveDirEntity entity) {
		// Only the first content element of the reply is shown.
		final GoveChild child = entity.getContent().get(0);
		
		gove_title=child.getTitle();
		title.setText(child.getTitle());//标题
		title.setTextSize(24);//设置字体大小
		// The source is set only when non-empty; otherwise the layout's text stays.
		if(child.getSource() != null && !child.getSource().equals("")){
			orgin.setText(child.getSource());
		}
		time.setText(child.getPutTime());//时间
		
		web.setVisibility(View.VISIBLE);
		// The HTML body is rendered as utf-8 with a null base URL and null history URL.
		web.loadDataWithBaseURL(null, child.getContents(), "text/html", "utf-8",null);
		bottom.setVisibility(View.VISIBLE);
		if (child.getPhone() == null || child.getPhone().equals("")) {
			call.setVisibility(View.GONE);
		} else {
			// 如果不是为空则进行显示
			call.postDelayed(new Runnable() {
				@Override
				public void run() {
					call.setVisibility(View.VISIBLE);
					call.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// 打电话的动作
							startActivity(new Intent(Intent.ACTION_CALL, Uri
									.parse("tel:" + child.getPhone())));
						}
					});
				}
			}, 1000);

		}
		helper.isLogin();
	}
	/**
	 * Shared xUtils client, created at field initialisation so it exists before onCreate sets its
	 * cache expiry.
	 */
	HttpUtils http=new HttpUtils();
	/**
	 * 意图返回值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("登录页返回的状态码："+resultCode);
		// Result code 6 passes the returned data on as this activity's result; for any result code
		// the activity then finishes.
		if(resultCode == 6){
			String type = data.getExtras().getString("login_code");
			System.out.println("结果状态码："+type);
			setResult(6, data);
		}
		this.finish();
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message, including ones the switch ignores, hides the progress bar.
			bar.setVisibility(View.GONE);
			switch (msg.what) {
			case C_SUCCESS:// 添加收藏成功
				FavoriteDirEntity favorite = (FavoriteDirEntity) msg.obj;
				// Keeps the new favourite's id from the first content element so a later
				// collect-icon tap can delete it.
				collectId = favorite.getContent().get(0).getId();
				isWebCollect = true;
				Toast.makeText(GoveDetailActivity.this, "收藏成功!", 0).show();
				if (mTabDialog != null) {
					mTabDialog.dismiss();
				}
				tab.setBackgroundResource(R.drawable.collected);
				break;
			case C_ERROR:// 添加收藏失败
				String c_str = (String) msg.obj;
				Toast.makeText(GoveDetailActivity.this, c_str, 0).show();
				break;
			case SUCCESS:// 加载详情成功
				GoveDirEntity entity = (GoveDirEntity) msg.obj;
				displayContent(entity);
				break;
			case ERROR:// 加载详情失败
				// On load failure the content area becomes a reload button; a tap shows the bar,
				// clears the background and after one second runs runnable, which repeats the
				// load.
				content.setBackgroundResource(R.drawable.reload);
				content.setOnClickListener(new OnClickListener() {
					@Override 
					public void onClick(View v) {
						bar.setVisibility(View.VISIBLE);
						content.setBackgroundColor(Color.WHITE);
						content.postDelayed(runnable, 1000);
					}
				});
				break;
			case R_SUCCESS:
				// R_SUCCESS carries an Object array with the favourite id at index 0 and the
				// action at index 1; only action "collect" marks the item collected.
				Object[] objs = (Object[]) msg.obj;
				collectId = (String) objs[0];
				String action = (String) objs[1];
				if ("collect".equals(action)) {
					isWebCollect = true;
					tab.setBackgroundResource(R.drawable.collected);
				}
				break;
			case D_SUCCESS:
				Toast.makeText(GoveDetailActivity.this, "取消收藏成功!", 0).show();
				isWebCollect = false;
				tab.setBackgroundResource(R.drawable.collect);
				break;

			case D_ERROR:
				Toast.makeText(GoveDetailActivity.this, "取消收藏失败!", 0).show();

				break;
			default:
				break;
			}
		}

	};
	/**
	 * Delete result codes passed to CollectHelper.sendDelRequest and handled in handleMessage; as
	 * compile-time constants they can serve as switch cases above.
	 */
	private static final int D_ERROR = 1010;
	private static final int D_SUCCESS = 1011;
	/**
	 * Retry action for the reload tap, loading again with the same intent id.
	 */
	Runnable runnable=new Runnable() {
		@Override
		public void run() {
			sendRequest(id);
		}
	};
	

}
