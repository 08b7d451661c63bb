/*
 * Shows one news article and lets the reader share it, change its text size and add or remove it
 * from a cloud or local favorites list. onCreate wires the views and dialogs, then sendrequest
 * loads the article on a background thread. Every network worker posts a Message to the handler
 * field, which runs on the UI thread, updates the screen and sets the isCollect or isWebCollect
 * flags. Those flags and collectId decide what a tap on the tab icon does: open the collect popup,
 * or delete the existing cloud or local favorite.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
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
import com.zm.na.R;
import com.zm.na.config.AppConfig;
import com.zm.na.entity.FavoriteDirEntity;
import com.zm.na.entity.NewsDirEntity;
import com.zm.na.entity.NewsEntity;
import com.zm.na.entity.TabCollectEntity;
import com.zm.na.entity.TabEntity;
import com.zm.na.helper.CollectHelper;
import com.zm.na.sql.DataBaseManager;
import com.zm.na.util.AccessInfo;
import com.zm.na.util.BitmapManager;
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

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends Activity implements OnClickListener{

	private WebView web;
	/**
	 * WebView settings object; the font dialog changes its text size and
	 * displayContent(NewsDirEntity) resets it to normal on each load.
	 */
	private WebSettings mFrontSet;//字号设置项
	private ShareDialog mShareDialog;	
	private FrontDialog mFrontDialog;
	private TabDialog mTabDialog;
	private TabLocalDialog mLocalDialog;//本地收藏
	public DataBaseManager mBaseManager;//对本地数据库管理类
	
	private ImageView back,share,front,collect,tab;
	private ImageView img;
	private TextView title,orgin,time;
	private RelativeLayout content,bottom_content;
	private ProgressBar bar;
	private BitmapManager mBitmapManager;
	/**
	 * id is the news id from the Intent, newstitle is the share text filled in by sendrequest, and
	 * f_title is the caption shown in the header.
	 */
	private String id,newstitle,f_title;

	private CollectPop pop;	//收藏框
	private PopupWindow window;//布局容器
	/**
	 * Tracks whether the collect popup was last opened, so a tap on the tab icon alternates
	 * between showing and dismissing it.
	 */
	private boolean isPopShow;//是否显示收藏框
	/**
	 * isCollect means saved in the local database and isWebCollect means saved on the server;
	 * while either is true, tapping the tab icon deletes instead of collecting.
	 */
	private boolean isCollect,isWebCollect;//是否收藏
	
	private CollectHelper helper;
	private TextView capTitle;
	private String news_title;
	private SharedPreferences sp;//参数配置
	/**
	 * Server id of the cloud favorite, set from the add or check response and needed by the delete
	 * request.
	 */
	private String collectId;// 收藏记录ID
	
	/**
	 * Message codes come in error/success pairs: page load, cloud add (C), cloud check (R), cloud
	 * delete (D) and local delete (L); handler switches on them via msg.what.
	 */
	private static final int SUCCESS = 0x3e9;
	private static final int ERROR = 0x3e8;
	private static final int C_SUCCESS = 0x3eb;
	private static final int C_ERROR = 0x3ea;
	
	private static final int R_SUCCESS = 0x3ed;
	private static final int R_ERROR = 0x3ec;
	
	private static final int D_SUCCESS = 0x3ef;
	private static final int D_ERROR = 0x3ee;
	
	private static final int L_SUCCESS = 0x3f1;
	private static final int L_ERROR = 0x3f0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences("user_set", Activity.MODE_PRIVATE);
		if(sp.getBoolean("isScreen", false)){
			//设置无标题的全屏窗口  
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   WindowManager.LayoutParams.FLAG_FULLSCREEN);   
	        // Both window settings must be applied before setContentView below, or Android rejects
	        // the no-title feature request.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
		}   
		setContentView(R.layout.news_detail);
		
		helper = new CollectHelper(this);
		
		back = (ImageView)findViewById(R.id.news_detail_back);
		share = (ImageView)findViewById(R.id.news_detail_share);
		front = (ImageView)findViewById(R.id.news_detail_front);
		collect = (ImageView)findViewById(R.id.news_detail_collect);
		tab = (ImageView)findViewById(R.id.news_detail_tab);
		
		title = (TextView)findViewById(R.id.news_detail_content_title);
		capTitle = (TextView)findViewById(R.id.news_detail_title);
		orgin = (TextView)findViewById(R.id.news_detail_content_origin);
		img = (ImageView)findViewById(R.id.news_detail_content_img);
		time = (TextView)findViewById(R.id.news_detail_content_time);
		content = (RelativeLayout)findViewById(R.id.news_detail_content);
		bottom_content = (RelativeLayout)findViewById(R.id.news_detail_bottom);
		
		web = (WebView)findViewById(R.id.news_detail_content_web);
		mShareDialog = new ShareDialog(this, R.style.Theme_FrontDialog);
		mFrontDialog = new FrontDialog(this, R.style.Theme_FrontDialog);
		mTabDialog = new TabDialog(this, R.style.Theme_FrontDialog);
		mLocalDialog = new TabLocalDialog(this, R.style.Theme_FrontDialog);
		
		back.setOnClickListener(this);
		share.setOnClickListener(this);
		front.setOnClickListener(this);
		collect.setOnClickListener(this);
		tab.setOnClickListener(this);
		
		// The launching Intent must carry extras with "id" and "f_title"; without extras
		// getExtras() returns null and this line throws.
		id = this.getIntent().getExtras().getString("id");//新闻Id
		f_title = this.getIntent().getExtras().getString("f_title");//标题
		capTitle.setText(f_title);
		
		bar = (ProgressBar)findViewById(R.id.news_detail_bar);
		mFrontSet = web.getSettings();//web设置
		mBitmapManager = new BitmapManager();
		pop = new CollectPop(this);// 收藏框...
		window = pop.getPopupWindow(0, 200, 300);
		
		mBaseManager = new DataBaseManager(this);//初始化本地收藏数据库
		// Loading starts immediately; the result comes back to handler as SUCCESS or ERROR.
		sendrequest(id);
		
	}
	
	@Override
	protected void onDestroy() {
		// Drops the dialog references; the popup is also dismissed so its window is not left
		// attached to a destroyed activity.
		if(mShareDialog != null){
			mShareDialog = null;
		}
		if(mFrontDialog != null){
			mFrontDialog = null;
		}
		if(mTabDialog != null){
			mTabDialog = null;
		}
		if(window != null){
			window.dismiss();
			window = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.news_detail_back:
			finish();
			break;
		case R.id.news_detail_share:
			// The listener is set on every tap; option 0 shares to Sina Weibo and option 1 to QQ,
			// both using newstitle plus the site link.
			mShareDialog.setListener(new OnShareListener() {
				
				@Override
				public void onShare(View view, int i) {
					if(i == 0){
						shareSina(newstitle, "http://www.newsportal.example");
					}
					if(i == 1){
						QQWeiboHelper.shareToQQ(NewsDetailActivity.this, newstitle,
								"http://www.newsportal.example");
					}
				}
			});
			mShareDialog.show();
			break;
		case R.id.news_detail_front:
			mFrontDialog.setFrontListener(new OnFrontListener() {
				
				@Override
				public void onFront(View v, int i) {
					// Options 0–2 map to smaller, normal and larger WebView text; option 3 only
					// closes the dialog.
					if(i == 0){
						//小
						mFrontSet.setTextSize(TextSize.SMALLER);
					}else if(i == 1){
						//中
						mFrontSet.setTextSize(TextSize.NORMAL);
					}else if(i == 2){
						//大
						mFrontSet.setTextSize(TextSize.LARGER);
					}else if(i == 3){
						mFrontDialog.dismiss();
					}
				}
			});
			mFrontDialog.show();
			break;
		case R.id.news_detail_tab:
			// With nothing collected, the tap toggles the popup: the first tap shows it below the
			// icon, the next dismisses it, and isPopShow flips each time.
			if(!isCollect && !isWebCollect){ 
				//收藏
				if(isPopShow){
					window.dismiss();//关闭
				}else{
					if(!window.isShowing()){
						window.showAsDropDown(tab);//显示
					}
				}
				isPopShow = !isPopShow;
				//设置监听
				pop.setmCollectListener(new OnCollectListener() {
					
					@Override
					public void onweb(View v) {//收藏到我的收藏
						System.out.println("云端收藏");
						// Cloud collecting needs a login; otherwise LoginActivity is started with
						// request code 1 and onActivityResult reopens the folder dialog after a
						// successful login.
						if(sp.getBoolean("user_login", false)){
							displayDialog();
						}else{
							Intent intent = new Intent(NewsDetailActivity.this,LoginActivity.class);
							NewsDetailActivity.this.startActivityForResult(intent, 1);
						}
						window.dismiss();
						isPopShow = false;
					}
					@Override
					public void onlocal(View v) {//收藏到本地
						System.out.println("本地收藏");
						displayLocalDialog();
						window.dismiss();
						isPopShow = false;
					}
				});
			}else{
				// A logged-in user with a cloud favorite gets a server delete and the break skips
				// the local branch; otherwise a local favorite, keyed by news_title, is removed.
				if(helper.isLogin()){
					if(isWebCollect){
						//删除
						helper.sendDelRequest(sp.getString("user_id", ""), sp.getString("user_key", ""),
								collectId, D_ERROR, D_SUCCESS, handler);
						break;
					}
				}
				if(isCollect){
					System.out.println("已经收藏过了，开始取消收藏.....");
					helper.sendDelLocalRequest(news_title,L_ERROR, L_SUCCESS, handler);
				}	
			}
			break;
		}
	}
	
	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs on the UI thread and may touch views posted from worker threads.
	 */
	Handler handler = new Handler(){
	
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message ends some request, so the progress bar is hidden before the case is
			// handled.
			bar.setVisibility(View.GONE);
			switch(msg.what){
			case ERROR:
				String json = (String)msg.obj;
				displayError(json);
				break;
			case SUCCESS:
				NewsDirEntity entity = (NewsDirEntity) msg.obj;
				displayContent(entity);
				break;
				
			case C_ERROR:
				String c_str = (String) msg.obj;
				Toast.makeText(NewsDetailActivity.this, c_str, Toast.LENGTH_SHORT).show();
				break;
				
			case C_SUCCESS:
				FavoriteDirEntity favorite = (FavoriteDirEntity)msg.obj;
				isWebCollect = true;
				// Only the first entry of the add response is read; its id becomes collectId for a
				// later delete.
				collectId = favorite.getContent().get(0).getId();
				Toast.makeText(NewsDetailActivity.this, "收藏成功!", Toast.LENGTH_SHORT).show();
				tab.setBackgroundResource(R.drawable.collected);
				break;
			
			case D_ERROR://取消收藏失败
				// On a failed delete the flag stays true, so the next tap tries to delete again.
				isWebCollect = true;
				Toast.makeText(NewsDetailActivity.this, "取消收藏失败!", Toast.LENGTH_SHORT).show();		
				break;
				
			case D_SUCCESS://取消收藏成功
				Toast.makeText(NewsDetailActivity.this, "取消收藏成功!", Toast.LENGTH_SHORT).show();
				tab.setBackgroundResource(R.drawable.collect);
				isWebCollect = false;
				break;
			
			case L_ERROR://取消本地收藏失败
				isCollect = true;
				Toast.makeText(NewsDetailActivity.this, "取消收藏失败!", Toast.LENGTH_SHORT).show();
				break;
			
			case L_SUCCESS://取消本地收藏成功
				Toast.makeText(NewsDetailActivity.this, "取消收藏成功!", Toast.LENGTH_SHORT).show();
				tab.setBackgroundResource(R.drawable.collect);
				isCollect = false;
				break;
			
			case R_SUCCESS://检查是否收藏
				// The check result is a two-element array: index 0 is the favorite id and index 1
				// is a code where "collect" means already saved on the server.
				Object []result = (Object[]) msg.obj;
				collectId = (String)result[0];
				String code = (String) result[1];
				if("collect".equals(code)){
					isWebCollect = true;
					tab.setBackgroundResource(R.drawable.collected);
				}else{
					isWebCollect = false;
					tab.setBackgroundResource(R.drawable.collect);
				}
				break;
			}
		}
	};
	
	/**
	 * 显示云端收藏夹列表
	 */
	public void displayDialog(){
		// Chosen folder is ignored when the article is already a cloud favorite; otherwise the add
		// request is sent with the user id, folder id and news id.
		mTabDialog.setOnTabListener(new onTabListener() {
			
			@Override
			public void onTab(TabEntity name) {
				System.out.println("收藏的标签名称"+name.getName());
				if(isWebCollect){
					Toast.makeText(NewsDetailActivity.this, "已经收藏过了", Toast.LENGTH_SHORT).show();
				}else{
					sendColleclRequest(sp.getString("user_id", ""), name.getId(), id);
					mTabDialog.dismiss();
				}
			}
		});
		mTabDialog.show();
	}
	
	/**
	 * 本地收藏
	 */
	public void displayLocalDialog(){
		mLocalDialog.setOnTabLocalListener(new TabLocalDialog.onTabLocalListener() {
			
			@Override
			public void onTab(TabEntity content) {
				// Duplicates are detected by news title, not by id: any row with the same title
				// counts as already collected.
				List<TabCollectEntity> list = mBaseManager.queryCollectExit(news_title);
				System.out.println(list == null ? "Y":"N");
				if(list != null && list.size() > 0){
					Toast.makeText(NewsDetailActivity.this, "已经收藏过了！", Toast.LENGTH_SHORT).show();
				}else{
					// Saved row holds the news id, title, chosen folder name and the fixed type
					// "news"; only a true return marks the article collected.
					if(mBaseManager.saveCollect(id, news_title, content.getName(), "news")){
						Toast.makeText(NewsDetailActivity.this, "保存收藏成功！", Toast.LENGTH_SHORT).show();
						isCollect = true;
						tab.setBackgroundResource(R.drawable.collected);
						mLocalDialog.dismiss();
					}else{
						Toast.makeText(NewsDetailActivity.this, "保存收藏失败！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		mLocalDialog.show();
	}
	
	/**新浪微博分享 
	 * @param title 标题
	 * @param url链接 
	 */
	public void shareSina(final String title, final String url){
		final String ur = title + " " + url;
		if (SinaWeiboHelper.isWeiboNull())
			SinaWeiboHelper.initWeibo();

		final AccessInfo accessInfo;
		AppConfig cfg = AppConfig.getAppConfig(this);
		accessInfo = cfg.getAccessInfo();
		// With stored access info the post happens on a worker thread behind a cancelable spinner;
		// without it the helper's authorize flow is started with the same text.
		if (accessInfo != null) {
			SinaWeiboHelper.progressDialog = new ProgressDialog(this);
			SinaWeiboHelper.progressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			SinaWeiboHelper.progressDialog
					.setMessage(getString(R.string.sharing));
			SinaWeiboHelper.progressDialog.setCancelable(true);
			SinaWeiboHelper.progressDialog.show();
			new Thread() {
				public void run() {
					SinaWeiboHelper.setAccessToken(
							accessInfo.getAccessToken(),
							accessInfo.getAccessSecret(),
							accessInfo.getExpiresIn());
					String shareMessage = ur;
					SinaWeiboHelper.shareMessage(NewsDetailActivity.this,
							shareMessage);
				}
			}.start();

		} else {
			SinaWeiboHelper.authorize(NewsDetailActivity.this, ur);
		}
	}
	
	/**
	 * 请求数据
	 */
	public void sendrequest(final String id){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id", id));
				String json = NetWorkUtils.Post("http://app.newsportal.example:7080/client_news!load.do", params);
				
				System.out.println("-->http://app.newsportal.example:7080/client_news!load.do?id="+id);
				System.out.println("-->"+json);
				
				try {
					Gson gson = new Gson();
					NewsDirEntity entity = gson.fromJson(json, NewsDirEntity.class);
					// Status "0" means success; any other status, or a null parse result, is
					// passed on as ERROR with the raw JSON so displayError can read its msg.
					if(entity != null && entity.getStatus().equals("0")){
						msg.what = SUCCESS;
						newstitle = entity.getContent().get(0).getGuideRead();
						// Share text is capped at 100 characters: a 150-character guide read keeps
						// only its first 100.
						if(newstitle.length() > 100){
							newstitle = newstitle.substring(0, 100);
						}
						msg.obj = entity;
					}else{
						msg.what = ERROR;
						msg.obj = json;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// msg.obj stays null here, so displayError takes its empty branch and shows
					// the reload background.
					msg.what = ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 将新闻添加到云端收藏夹
	 * @param id 用户id
	 * @param categoryId 分类id
	 * @param favorite 收藏文章id
	 */
	public void sendColleclRequest(final String id, final String categoryId, final String favorite){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> c_params = new ArrayList<NameValuePair>();
				c_params.add(new BasicNameValuePair("id", id));
				c_params.add(new BasicNameValuePair("categoryId", categoryId));
				c_params.add(new BasicNameValuePair("favoriteId", favorite));
				c_params.add(new BasicNameValuePair("favoriteCode", "news"));
				//加密
				String c_ak = UserUtils.getSn(sp.getString("user_key", ""), id, categoryId, favorite, "news");
				c_params.add(new BasicNameValuePair("ak", c_ak));
				String c_json = NetWorkUtils.Post("http://app.newsportal.example:7080/client_member_collect!add.do", c_params);
				System.out.println("添加收藏JSON："+c_json);
				
				try {
					JSONObject jsonObj = new JSONObject(c_json);
					// A missing status or msg key makes getString throw, which falls into the
					// catch and reports C_ERROR.
					String status = jsonObj.getString("status");
					if(status != null && status.equals("0")){//添加成功
						Gson gson = new Gson();
						FavoriteDirEntity entity = gson.fromJson(c_json, FavoriteDirEntity.class);
						msg.what = NewsDetailActivity.C_SUCCESS;
						msg.obj = entity;
					}else{//添加失败
						String c_msg = jsonObj.getString("msg");
						msg.what = NewsDetailActivity.C_ERROR;
						msg.obj = c_msg;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = NewsDetailActivity.C_ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 显示新闻内容
	 * @param entity
	 */
	public void displayContent(NewsDirEntity entity){
		// Only the first content item is used.
		NewsEntity item = entity.getContent().get(0);
		if(item == null){
			displayError("");
		}else{
			//设置图片
			if(item.getHeadImg().equals("") || item.getHeadImg().startsWith("images")){
				img.setVisibility(View.GONE);
			}else{
				if(sp.getBoolean("isNopic",false)){
					img.setVisibility(View.GONE);
				}else{
					mBitmapManager.loadBitmap("http://app.newsportal.example:7080/" + item.getHeadImg(), img, 
							BitmapFactory.decodeResource(this.getResources(), R.drawable.head_news), 640, 180);
				}
			}
			
			// Contents are either a full http URL to load directly or an HTML fragment loaded
			// inline; a URL ending in "test.jsp" also hides the bottom toolbar.
			if(item.getContents().startsWith("http://")){
				web.loadUrl(item.getContents());
				System.out.println("------------------------------>"+item.getContents());
				if(item.getContents().endsWith("test.jsp")){
					//隐藏底部栏
					bottom_content.setVisibility(View.GONE);
				}
			}else{
				if(sp.getBoolean("isNopic", false)){
					// Without pictures the base URL is null, so relative paths in the HTML are not
					// resolved against the news server.
					web.loadDataWithBaseURL(null, item.getContents() , "text/html", "utf-8",null);
				}else{
					web.loadDataWithBaseURL("http://app.newsportal.example:7080/", item.getContents() , "text/html", "utf-8",null);
				}
				bottom_content.setVisibility(View.VISIBLE);
			}
			// news_title is the key later used for local favorite checks, saves and deletes.
			news_title = item.getTitle();//新闻标题
			title.setText(item.getTitle());
			title.setTextSize(24f);
			orgin.setText(item.getSource());
			time.setText(item.getNewsDate());
			
			mFrontSet.setTextSize(TextSize.NORMAL);
			web.setVisibility(View.VISIBLE);
			
			// Logged-in users get a server check answered by R_SUCCESS; otherwise the local
			// database is queried synchronously and the icon is set at once.
			if(helper.isLogin()){
				helper.sendCheckRequest(sp.getString("user_id", ""), id,R_ERROR, R_SUCCESS,handler);
			}else{
				isCollect = helper.checkLocalCollect(mBaseManager, news_title);
				System.out.println("检查本地是否收藏过"+isCollect);
				if(isCollect){
					tab.setBackgroundResource(R.drawable.collected);
				}else{
					tab.setBackgroundResource(R.drawable.collect);
				}
			}
		}
	}
	
	/**
	 * 显示错误内容
	 * @param json
	 */
	private void displayError(String json){
		// A non-empty body is parsed for its msg: one specific server message shows an
		// expired-link toast, any other turns the content area into a reload button; a JSON parse
		// error only prints the stack trace.
		if(json != null && !json.equals("")){
			try {
				JSONObject jsonObj = new JSONObject(json);
				String msg = jsonObj.getString("msg");
				if(msg.equals("内容暂未公开")){
					Toast.makeText(this, "新闻链接已失效！", Toast.LENGTH_SHORT).show();
				}else{
					displayContent();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			displayContent();
		}
	}
	
	public void displayContent(){
		// Content area shows a reload image; tapping it shows the progress bar, restores the white
		// background and requests the same news id again.
		content.setBackgroundResource(R.drawable.reload);
		content.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				bar.setVisibility(View.VISIBLE);
				content.setBackgroundColor(Color.WHITE);
				sendrequest(id);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("登录页返回的状态码："+resultCode);
		// Result code 0x6 is the login screen's answer; the result is passed on to this activity's
		// own caller, and "islogin" reopens the cloud folder dialog the user had chosen.
		if(resultCode == 0x6){
			Bundle bundle = data.getExtras();
			String type = bundle.getString("login_code");
			System.out.println("结果状态码："+type);
			this.setResult(0x6,data);
			if("islogin".equals(type)){
				displayDialog();
			}
		}
	}
}
