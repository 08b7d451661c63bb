/*
 * Shows one company's detail screen. The code fetches the company record on a worker thread, and
 * the result returns through a single Handler. That Handler fills the contact fields and the HTML
 * introduction, checks whether the company is already collected, and then requests the first page
 * of products. Products appear in a ViewPager, one grid per pager page, and each later page is
 * fetched when it is first selected. Two flags hold collection state: isWebCollect for the remote
 * favourite (with collectId, which is needed to delete it) and isCollect for the local database
 * copy. The login status reported by CollectHelper decides which of the two paths a tap follows.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zm.na.R;
import com.zm.na.adapter.CustormAdapter;
import com.zm.na.adapter.ProductGridViewAdapter;
import com.zm.na.config.AppConfig;
import com.zm.na.entity.CompanyDirEntity;
import com.zm.na.entity.CompanyEntity;
import com.zm.na.entity.FavoriteDirEntity;
import com.zm.na.entity.FavoriteEntity;
import com.zm.na.entity.ProductDirEntity;
import com.zm.na.entity.TabCollectEntity;
import com.zm.na.entity.TabEntity;
import com.zm.na.helper.CollectHelper;
import com.zm.na.sql.DataBaseManager;
import com.zm.na.util.AccessInfo;
import com.zm.na.util.NetWorkUtils;
import com.zm.na.util.QQWeiboHelper;
import com.zm.na.util.SinaWeiboHelper;
import com.zm.na.util.UserUtils;
import com.zm.na.view.CollectPop;
import com.zm.na.view.CollectPop.OnCollectListener;
import com.zm.na.view.FrontDialog;
import com.zm.na.view.FrontDialog.OnFrontListener;
import com.zm.na.view.ShareDialog;
import com.zm.na.view.ShareDialog.OnShareListener;
import com.zm.na.view.TabDialog;
import com.zm.na.view.TabDialog.onTabListener;
import com.zm.na.view.TabLocalDialog;
import com.zm.na.view.TabLocalDialog.onTabLocalListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class CompanyDetailActivity extends Activity implements OnPageChangeListener {

	/**
	 * Message codes for the company load; the codes for products (1002/1003), remote check
	 * (1004/1005), add (1006/1007) and delete (1010/1011) must all stay distinct because one
	 * switch in handler dispatches every one of them.
	 */
	private static final int SUCCESS = 1001;
	private static final int ERROR = 1000;
	/**
	 * One-based product page number of the latest request; onPageSelected sets it to index + 1,
	 * and displayProductList both uses page - 1 as the pager index and rebuilds the pager only
	 * when it is 1.
	 */
	private int page = 1;
	/**
	 * Number of products asked for per request, sent as pager.pageSize.
	 */
	private int pageSize = 6;

	private TextView back;
	private TextView link;
	private TextView address;
	private TextView phone;
	private TextView fox;
	private TextView email;
	private RelativeLayout content;
	private ProgressBar bar;
	private ProgressBar probar; //商品进度条
	private TextView title;
	private WebView web;
	private ViewPager viewpager;
	private List<View> views;
	private LinearLayout product_title;
	private RelativeLayout product_content;
	/**
	 * One flag per pager page, set once that page's product request has been sent; the array is
	 * sized in displayProductList when page 1 arrives.
	 */
	private boolean[] isLoad;
	private static final int PRO_ERROR = 1003;
	private static final int PRO_SUCCESS = 1002;
	private String id;
	private TextView call;
	private RelativeLayout bottom_view;
	private ImageView share;
	private ImageView front;
	private ImageView collect;
	private FrontDialog mFrontDialog;
	private WebSettings mFrontSet;
	private ShareDialog mShareDialog;
	private String name;
	private ImageView tab;
	private TabDialog mTabDialog;
	private SharedPreferences sp;
	private static final int R_SUCCESS = 1005;
	private static final int R_ERROR = 1004;
	private static final int C_SUCCESS =1007;
	private static final int C_ERROR = 1006;
	private CollectHelper helper;
	/**
	 * Id of the remote favourite record, set from R_SUCCESS or C_SUCCESS and passed to
	 * sendDelRequest when un-collecting.
	 */
	protected String collectId; //收藏ID
	private boolean isWebCollect; //云端收藏
	private TabLocalDialog mLocalDialog;
	private DataBaseManager mBaseManager;
	private boolean isCollect; //本地收藏
	private CollectPop pop;
	/**
	 * Popup from CollectPop that offers the local or remote collection choice, shown as a
	 * drop-down under the tab icon.
	 */
	private PopupWindow window;
	protected static final int D_SUCCESS = 1011;
	protected static final int D_ERROR = 1010;
	/**
	 * Tracks whether the tab tap last opened the popup, so the next tap closes it; both popup
	 * choices reset it to false.
	 */
	private boolean isPopShow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_detail);
		// The "user_set" preferences supply user_id, user_key and user_login for every favourite
		// request below.
		sp = getSharedPreferences("user_set", MODE_PRIVATE);
		helper = new CollectHelper(this, "com");
		// Both extras are required: id keys every server request, while name keys the local
		// favourite rows and is shown as the title.
		id = getIntent().getExtras().getString("id");
		name = getIntent().getExtras().getString("name");
		bar = (ProgressBar) findViewById(R.id.company_detail_bar);
		probar = (ProgressBar) findViewById(R.id.company_detail_prodcbar);
		back = (TextView) findViewById(R.id.company_detail_back);
		link = (TextView) findViewById(R.id.company_detail_link);
		address = (TextView) findViewById(R.id.company_detail_address);
		phone = (TextView) findViewById(R.id.company_detail_phone);
		fox = (TextView) findViewById(R.id.company_detail_fox);
		email = (TextView) findViewById(R.id.company_detail_email);
		title = (TextView) findViewById(R.id.company_detail_content_title);
		content = (RelativeLayout) findViewById(R.id.company_detail_content);
		web = (WebView) findViewById(R.id.company_detail_web);
		viewpager = (ViewPager) findViewById(R.id.company_detail_viewpager);
		product_title = (LinearLayout) findViewById(R.id.company_detail_produtitle);
		product_content = (RelativeLayout) findViewById(R.id.company_detail_prodcontent);
		call = (TextView) findViewById(R.id.company_detail_call);
		bottom_view = (RelativeLayout) findViewById(R.id.company_detail_bottom);
		share = (ImageView) findViewById(R.id.company_detail_share);
		front = (ImageView) findViewById(R.id.company_detail_front);
		collect = (ImageView) findViewById(R.id.company_detail_collect);
		tab = (ImageView) findViewById(R.id.company_detail_tab);
		title.setText(name);
		mBaseManager = new DataBaseManager(this);
		mShareDialog = new ShareDialog(this, R.style.Theme_FrontDialog);
		mFrontDialog = new FrontDialog(this, R.style.Theme_FrontDialog);
		mTabDialog = new TabDialog(this, R.style.Theme_FrontDialog);
		mLocalDialog = new TabLocalDialog(this, R.style.Theme_FrontDialog);
		mFrontSet = web.getSettings();
		pop = new CollectPop(this);
		// The popup window is built once here and reused on every tab tap.
		window = pop.getPopupWindow(0, 200, 300);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		share.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is replaced on each tap; type 0 shares through shareSina, type 1
				// through QQWeiboHelper, and any other type does nothing.
				mShareDialog.setListener(new OnShareListener() {

					@Override
					public void onShare(View v, int type) {
						if (type == 0) {
							shareSina(name, "http://www.district-portal.example");
						}
						// 分享QQ微博	
						if (type == 1) {
							QQWeiboHelper.shareToQQ(CompanyDetailActivity.this, name, "http://www.district-portal.example");
						}
					}
				});
				mShareDialog.show();
			}
		});

		front.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Types 0 to 2 change the text size of the WebView that shows the introduction and
				// leave the dialog open; only type 3 closes it.
				mFrontDialog.setFrontListener(new OnFrontListener() {

					@Override
					public void onFront(View view, int type) {

						if (type == 0) {
							mFrontSet.setTextSize(TextSize.SMALLER);
						} else if (type == 1) {
							mFrontSet.setTextSize(TextSize.NORMAL);
						} else if (type == 2) {
							mFrontSet.setTextSize(TextSize.LARGER);
						} else if (type == 3) {
							mFrontDialog.dismiss();
						}
					}
				});
				mFrontDialog.show();
			}
		});
		collect.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// When logged in, the button toggles the remote favourite according to
				// isWebCollect; the outcome arrives later as a D_* or C_* message, and that
				// message updates the flags and the icon.
				if (helper.isLogin()) {
					if (isWebCollect) {
						helper.sendDelRequest(sp.getString("user_id", ""), sp.getString("user_key", ""), collectId, D_ERROR, D_SUCCESS, handler);
					} else {
						// This path always files the favourite under category "0", unlike
						// displayDialog, which sends the id of the tag the user picks.
						helper.sendColleclRequest(sp.getString("user_id", ""), "0", id, C_ERROR, C_SUCCESS, handler);
					}
				} else {
					// When logged out, the local row looked up by name is toggled directly; a new
					// row gets the fixed category string shown and the type "gov".
					if (helper.checkLocalCollect(mBaseManager, name)) {
						if (mBaseManager.delCollect(name)) {
							Toast.makeText(CompanyDetailActivity.this, "取消收藏成功!", Toast.LENGTH_SHORT).show();
							collect.setBackgroundResource(R.drawable.collect);
							isCollect = false;
							tab.setBackgroundResource(R.drawable.collect);
						} else {
							Toast.makeText(CompanyDetailActivity.this, "取消收藏失败!", Toast.LENGTH_SHORT).show();
						}
					} else {
						if (mBaseManager.saveCollect(id, name, "未分类", "gov")) {
							Toast.makeText(CompanyDetailActivity.this, "保存收藏成功！", Toast.LENGTH_SHORT).show();
							//更改标签状态
							collect.setBackgroundResource(R.drawable.collected);
							tab.setBackgroundResource(R.drawable.collected);
							isCollect = true;
							mLocalDialog.dismiss();
						} else {
							Toast.makeText(CompanyDetailActivity.this, "保存收藏失败！", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
		tab.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// If either flag says the company is collected, a tap removes it: logged-in users
				// only lose the remote favourite, and logged-out users only lose the local row.
				if (isCollect || isWebCollect) {
					if (helper.isLogin()) {
						if (isWebCollect) {
							helper.sendDelRequest(sp.getString("user_id", ""), sp.getString("user_key", ""), collectId, D_ERROR, D_SUCCESS, handler);
						}
					} else {
						if (isCollect) {
							if (mBaseManager.delCollect(name)) {
								Toast.makeText(CompanyDetailActivity.this, "取消收藏成功!", Toast.LENGTH_SHORT).show();
								isCollect = false;
								tab.setBackgroundResource(R.drawable.collect);
							} else {
								Toast.makeText(CompanyDetailActivity.this, "取消收藏失败!", Toast.LENGTH_SHORT).show();
							}
						}
					}
				} else {
					// Otherwise the tap toggles the collection popup; showAsDropDown is skipped if
					// the window is somehow already visible.
					if (isPopShow) {
						window.dismiss();
					} else {
						if (!window.isShowing()) {
							window.showAsDropDown(tab);
						}
					}
					isPopShow = isPopShow ? false : true;
					// The choice listener is installed on every toggle. Local opens the tag
					// dialog; remote opens the tag dialog when user_login is true and otherwise
					// starts LoginActivity with request code 1.
					pop.setmCollectListener(new OnCollectListener() {

						@Override
						public void onlocal(View v) {
							System.out.println("本地收藏");
							displayLocalDialog();
							window.dismiss();
							isPopShow = false;
						}

						@Override
						public void onweb(View v) {
							System.out.println("云端收藏");
							if (sp.getBoolean("user_login", false)) {
								displayDialog();
							} else {
								Intent intent = new Intent(CompanyDetailActivity.this, LoginActivity.class);
								startActivityForResult(intent, 1);
							}
							window.dismiss();
							isPopShow = false;
						}
					});
				}
			}
		});

		// Starts the chain: the company load must succeed before the collection check and the
		// first product request are issued from handler.
		sendRequest(id);
	}

	/**
	 * Each tag pick sends an add request filed under that tag's id, unless the SUCCESS or
	 * C_SUCCESS handling has already set isWebCollect.
	 */
	public void displayDialog() {
		mTabDialog.setOnTabListener(new onTabListener() {

			@Override
			public void onTab(TabEntity name) {
				System.out.println("收藏的标签名称" + name.getName());
				if (isWebCollect) { //判断是否收藏
					Toast.makeText(CompanyDetailActivity.this, "已经收藏过了", Toast.LENGTH_SHORT).show();
				} else {
					sendColleclRequest(sp.getString("user_id", ""), name.getId(), id);
				}
			}
		});
		mTabDialog.show();
	}

	/**
	 *添加到收藏*/
	public void sendColleclRequest(final String userid, final String categoryId, final String favoriteId) {
		// The request runs off the main thread and always finishes with one C_SUCCESS or C_ERROR
		// message to handler, which closes the tag dialog on success.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> c_params = new ArrayList<NameValuePair>();
				c_params.add(new BasicNameValuePair("id", userid));
				c_params.add(new BasicNameValuePair("categoryId", categoryId));
				c_params.add(new BasicNameValuePair("favoriteId", favoriteId));
				c_params.add(new BasicNameValuePair("favoriteCode", "com"));
				// The ak signature is built by UserUtils.getSn from the stored user key plus the
				// same four values that are sent as parameters, so any change to those values must
				// also be made here.
				String c_ak = UserUtils.getSn(sp.getString("user_key", ""), userid, categoryId, favoriteId, "com");
				c_params.add(new BasicNameValuePair("ak", c_ak));
				String c_json = NetWorkUtils.Post("http://app.district-service.example:7080/client_member_collect!add.do", c_params);
				System.out.println("添加收藏JSON：" + c_json);

				try {
					String status = new JSONObject(c_json).getString("status");
					// Status "0" means the add worked, and the whole reply is parsed as
					// FavoriteDirEntity; otherwise the server's msg text becomes the error
					// message.
					if (status != null && status.equals("0")) {
						FavoriteDirEntity entity = new Gson().fromJson(c_json, FavoriteDirEntity.class);
						msg.what = C_SUCCESS;
						msg.obj = entity;
					} else {
						String c_msg = new JSONObject(c_json).getString("msg");
						msg.what = C_ERROR;
						msg.obj = c_msg;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A parse or network failure also reports C_ERROR, but with no message text
					// attached.
					msg.what = C_ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	public void displayLocalDialog() {
		// Duplicates are detected by name: any existing row returned for this company blocks a
		// second save. Otherwise the chosen tag's name is stored as the category.
		mLocalDialog.setOnTabLocalListener(new onTabLocalListener() {

			@Override
			public void onTab(TabEntity temp) {
				//检查收藏表，防止重复收藏
				List<TabCollectEntity> list = mBaseManager.queryCollectExit(name);
				System.out.println(list == null ? "Y" : "N");
				if (list != null && list.size() > 0) {
					Toast.makeText(CompanyDetailActivity.this, "已经收藏过了！", Toast.LENGTH_SHORT).show();
				} else {
					//保存收藏
					if (mBaseManager.saveCollect(id, name, temp.getName(), "gov")) {
						Toast.makeText(CompanyDetailActivity.this, "保存收藏成功！", Toast.LENGTH_SHORT).show();
						tab.setBackgroundResource(R.drawable.collected);
						isCollect = true;
						//关闭dialog
						mLocalDialog.dismiss();
					} else {
						Toast.makeText(CompanyDetailActivity.this, "保存收藏失败！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		mLocalDialog.show();
	}

	/**
	 * Created with the activity on the main thread, so every worker result is applied to views
	 * here; the load spinner is hidden for every message code, not only for the company load.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			bar.setVisibility(View.GONE);
			switch (msg.what) {
			case SUCCESS:
				CompanyDirEntity obj = (CompanyDirEntity) msg.obj;
				// Only the first entry of the response content is shown.
				final CompanyEntity entity = obj.getContent().get(0);
				// Each contact field follows the same rule: an empty string hides its view, and
				// any other value is displayed.
				if (entity.getWebsite().equals("")) {
					link.setVisibility(View.GONE);
				} else {
					link.setText(entity.getWebsite());
				}
				if (entity.getAddress().equals("")) {
					address.setVisibility(View.GONE);
				} else {
					address.setText(entity.getAddress());
				}
				if (entity.getPhone().equals("")) {
					phone.setVisibility(View.GONE);
				} else {
					phone.setText(entity.getPhone());
				}
				if (entity.getFax().equals("")) {
					fox.setVisibility(View.GONE);
				} else {
					fox.setText(entity.getFax());
				}
				if (entity.getEmail().equals("")) {
					email.setVisibility(View.GONE);
				} else {
					email.setText(entity.getEmail());
				}
				bottom_view.setVisibility(View.VISIBLE);
				// The introduction is HTML, loaded with a null base URL as UTF-8 text.
				web.loadDataWithBaseURL(null, entity.getIntroduction(), "text/html", "utf-8", null);
				content.setVisibility(View.VISIBLE);
				call.setVisibility(View.VISIBLE);
				// The dial button captures this entity and starts a call only when its phone
				// string is non-empty.
				call.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!entity.getPhone().equals("")) {
							startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + entity.getPhone())));
						}
					}
				});
				// Collection state is checked only after the details arrive: remotely through an
				// R_* message when logged in, and otherwise by an immediate local lookup by name.
				if (helper.isLogin()) {
					helper.sendCheckRequest(sp.getString("user_id", ""), id, R_ERROR, R_SUCCESS, handler);
				} else {
					isCollect = helper.checkLocalCollect(mBaseManager, name);
					if (isCollect) {
						tab.setBackgroundResource(R.drawable.collected);
					}
				}
				// The first product page is requested with page still 1, so displayProductList
				// builds the pager from that reply.
				sendProRequest(id, page, pageSize);
				break;
			case ERROR:
				Toast.makeText(CompanyDetailActivity.this, "网络不给力", Toast.LENGTH_SHORT).show();
				break;
			case PRO_SUCCESS:
				probar.setVisibility(View.GONE);
				ProductDirEntity product = (ProductDirEntity) msg.obj;
				displayProductList(product);
				break;

			case PRO_ERROR:
				probar.setVisibility(View.GONE);
				product_title.setVisibility(View.GONE);
				product_content.setVisibility(View.GONE);
				break;
			
			case R_SUCCESS:
				// The remote check returns a two-element array, [favourite id, state]; collectId
				// is stored even when the state is not "collect".
				Object[] r_obj = (Object[]) msg.obj;
				collectId = (String) r_obj[0];
				String r = (String) r_obj[1];
				//"collect" 表示已收藏
				if ("collect".equals(r)) {
					isWebCollect = true;
					tab.setBackgroundResource(R.drawable.collected);
				}
				break;
			case R_ERROR:

				break;
			case C_SUCCESS:
				FavoriteDirEntity favorite = (FavoriteDirEntity) msg.obj;
				// The id of the first returned favourite becomes collectId, so a later tap can
				// delete the record just created.
				collectId = favorite.getContent().get(0).getId();
				isWebCollect = true;
				//成功之后关闭dialog 更改标签状态
				Toast.makeText(CompanyDetailActivity.this, "收藏成功!", Toast.LENGTH_SHORT).show();
				tab.setBackgroundResource(R.drawable.collected);
				mTabDialog.dismiss();
				break;

			case C_ERROR:
				String c_str = (String) msg.obj;
				Toast.makeText(CompanyDetailActivity.this, c_str, Toast.LENGTH_SHORT).show();
				break;
			// A successful delete clears only the remote flag; isCollect and the collect button's
			// background are left unchanged.
			case D_SUCCESS:
				Toast.makeText(CompanyDetailActivity.this, "取消收藏成功!", Toast.LENGTH_SHORT).show();
				isWebCollect = false;
				tab.setBackgroundResource(R.drawable.collect);
				break;
			case D_ERROR:
				Toast.makeText(CompanyDetailActivity.this, "取消收藏失败!", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	public void shareSina(String name, String url) {
		final String shareMessage = new StringBuilder(String.valueOf(name)).append(" ").append(url).toString();
		// The helper's static state is initialised on first use.
		if (SinaWeiboHelper.isWeiboNull()) {
			SinaWeiboHelper.initWeibo();
		}
		AppConfig cfgHelper = AppConfig.getAppConfig(this);
		final AccessInfo access = cfgHelper.getAccessInfo();
		// With a saved AccessInfo, the token is applied and the message posted on a new thread
		// while a cancelable spinner, stored in the helper's static field, is shown; without one,
		// authorize is called with the same message.
		if (access != null) {
			SinaWeiboHelper.progressDialog = new ProgressDialog(this);
			SinaWeiboHelper.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			SinaWeiboHelper.progressDialog.setMessage(getString(R.string.sharing));
			SinaWeiboHelper.progressDialog.setCancelable(true);
			SinaWeiboHelper.progressDialog.show();
			new Thread() {
				@Override
				public void run() {
					SinaWeiboHelper.setAccessToken(access.getAccessToken(), access.getAccessSecret(), access.getExpiresIn());
					SinaWeiboHelper.shareMessage(CompanyDetailActivity.this, shareMessage);
				}
			}.start();
		} else {
			SinaWeiboHelper.authorize(this, shareMessage);
		}
	}

	/**
	 * On the first page, one pager view is inflated per product in that reply, so a full reply of
	 * 6 items gives 6 pager pages and a 6-slot isLoad array. Every reply then fills the view at
	 * page - 1.
	 */
	public void displayProductList(ProductDirEntity entity) {
		product_title.setVisibility(View.VISIBLE);
		product_content.setVisibility(View.VISIBLE);
		if (page == 1) {
			views = new ArrayList<View>();
			isLoad = new boolean[entity.getContent().size()];
			LayoutInflater lf = LayoutInflater.from(this);
			for (int i = 0; i < entity.getContent().size(); i++) {
				views.add(lf.inflate(R.layout.product_gridview, null));
			}
			viewpager.setAdapter(new CustormAdapter(views));
			viewpager.setCurrentItem(0);
			viewpager.setOnPageChangeListener(this);
		}
		initSelectView(page - 1, entity);
	}

	/**
	 * Puts this reply's products into the grid of the pager view at index and hides that view's
	 * own spinner; the index must be below the number of views built for page 1.
	 */
	public void initSelectView(int index, ProductDirEntity entity) {
		View view = views.get(index);
		ProgressBar bar = (ProgressBar) view.findViewById(R.id.product_gridview_bar);
		GridView gridView = (GridView) view.findViewById(R.id.product_gridview);
		gridView.setAdapter(new ProductGridViewAdapter(this, entity.getContent()));
		bar.setVisibility(View.GONE);

	}

	/**
	 * Posts the company id and maps status "0" to SUCCESS; any other status, a null parse or an
	 * exception becomes ERROR, which only shows a toast.
	 */
	public void sendRequest(final String id) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id", id));

				String json = NetWorkUtils.Post("http://app.district-service.example:7080/client_company!load.do", params);
				System.out.println(json);
				try {
					CompanyDirEntity entity = new Gson().fromJson(json, CompanyDirEntity.class);
					if (entity != null && entity.getStatus().equals("0")) {
						msg.what = SUCCESS;
						msg.obj = entity;
					} else {
						msg.what = ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Numbers are sent as decimal strings, so page 2 with size 6 is sent as pager.pageNumber "2"
	 * and pager.pageSize "6"; the outcome returns as PRO_SUCCESS or PRO_ERROR.
	 */
	public void sendProRequest(final String fid, final int page, final int pageSize) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("fid", fid));
				params.add(new BasicNameValuePair("pager.pageNumber", new StringBuilder(String.valueOf(page)).toString()));
				params.add(new BasicNameValuePair("pager.pageSize", new StringBuilder(String.valueOf(pageSize)).toString()));

				String json = NetWorkUtils.Post("http://app.district-service.example:7080/client_product!list.do", params);
				System.out.println("产品列表JSON" + json);
				try {
					ProductDirEntity entity = new Gson().fromJson(json, ProductDirEntity.class);
					if (entity != null && entity.getStatus().equals("0")) {
						msg.what = PRO_SUCCESS;
						msg.obj = entity;
					} else {
						// PRO_ERROR hides the whole product section, the title as well as the
						// content.
						msg.what = PRO_ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = PRO_ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int index) {
		// The shared page field is set before the request, so the reply lands in the right view:
		// selecting index 2 sets page 3 and fills views.get(2). The flag then stops repeat
		// requests for that index.
		if (!isLoad[index]) {
			page = index + 1;
			sendProRequest(id, page, pageSize);
			isLoad[index] = true;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("登录页返回的状态码：" + resultCode);
		// Result code 6 from the login screen is passed on unchanged as this activity's own
		// result; login_code is read only for logging.
		if (resultCode == 6) {
			String type = data.getExtras().getString("login_code");
			System.out.println("结果状态码：" + type);
			setResult(6, data);
		}
	}
}
