/*
 * Shows one news item fetched by id, with the user's saved-item state and the actions that go with
 * it. onCreate reads the News and the "jpush" flag from the Intent, then initControls builds the
 * list adapter, starts loadData and sets the saved-item flag isCollect. Two sources set that flag:
 * local DbUtils rows when the user is logged out, and the server when logged in. loadData fills
 * the shared News, adds it to nlist and chooses the display: a WebView for a URL or for HTML with
 * images, otherwise the list. onClick reads isLogin, isCollect, shareUrl and news for the comment,
 * save, share and vote buttons.
 */
package com.zm.na.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zm.na.R;
import com.zm.na.adapter.YY_ListViewNewsDetailAdapter;
import com.zm.na.bean.Collect;
import com.zm.na.bean.News;
import com.zm.na.bean.NewsGallery;
import com.zm.na.util.UMShareUtils;
import com.zm.na.util.YY_ActionBar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新闻详情页面
 */
public class YY_PushNewsDetail extends SherlockFragmentActivity implements View.OnClickListener {
	private News news;
	/**
	 * Records whether this item is currently saved. The saved-item button's onClick branch reads
	 * it to choose between saving and removing. When logged in, it stays false until the server's
	 * saved-item query replies.
	 */
	private boolean isCollect = false;
	private View customView;
	private ImageButton pl_btn;
	private ImageButton fx_btn;
	private ImageButton sc_btn;
	private ImageButton tp_btn;
	private ListView detail_listview;
	private YY_ListViewNewsDetailAdapter detail_adapter;
	private List<News> nlist = new ArrayList<News>();
	private SharedPreferences sp;
	private HttpUtils http;
	private DbUtils db;
	public WebView wb;// 加载WebView的方式加载HTML
	public boolean isLogin = false;
	private LinearLayout load_progress;
	private LinearLayout load_err;
	/**
	 * True when the "jpush" intent extra was set. The action bar setup and onKeyDown both read it.
	 */
	private boolean isJpush=false;//是否为jpush是跳过来的
	/**
	 * Stays empty unless loadData receives URL content. The share button checks for the empty
	 * string to choose between this value and a page URL built from the news id.
	 */
	private String shareUrl="";//用来储存分享的h5页面
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_newsdetail);
		news = (News) this.getIntent().getSerializableExtra("news");
		isJpush=this.getIntent().getBooleanExtra("jpush", false);
		sp = getSharedPreferences("user_set", 0);
		http = new HttpUtils();
		db = DbUtils.create(this);
		initActionBar();
		initControls();
	}

	/**
	 * 初始化actionbar
	 */
	private void initActionBar() {
		customView = getLayoutInflater().inflate(R.layout.yy_actionbar_back,
				null);
		YY_ActionBar.setActionBarProperty(this, getSupportActionBar(),
				customView, "新闻详情",isJpush);
	}

	/**
	 * 初始化页面控件
	 */
	private void initControls() {
		load_progress = (LinearLayout) findViewById(R.id.load_progress);
		load_err = (LinearLayout) findViewById(R.id.load_err);
		pl_btn = (ImageButton) findViewById(R.id.pl_btn);
		sc_btn = (ImageButton) findViewById(R.id.sc_btn);
		fx_btn = (ImageButton) findViewById(R.id.fx_btn);
		tp_btn = (ImageButton) findViewById(R.id.tp_btn);
		detail_listview = (ListView) findViewById(R.id.news_detail_list);
		// The last argument is the int stored under "zwzh" in the "user_set" preferences, or 16 if
		// none has been stored.
		detail_adapter = new YY_ListViewNewsDetailAdapter(getBaseContext(),
				YY_PushNewsDetail.this, nlist, R.layout.yy_newsdetail_item,
				sp.getInt("zwzh", 16));
		detail_listview.setAdapter(detail_adapter);
		wb = (WebView) findViewById(R.id.news_webView);
		// 使能JavaScript
		wb.getSettings().setJavaScriptEnabled(true);

		// 加载html代码
		loadData();
		detail_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int postion, long arg3) {//item id
				System.out.println(postion);
				// nlist is filled only after loadData succeeds, so taps made before then do
				// nothing. Row 1 opens the photo detail for the one loaded News.
				if(postion==1&&nlist.size()>0){//打开图片详情
					Intent intent=new Intent(YY_PushNewsDetail.this, YY_NewsPhotoDetail.class);
					intent.putExtra("news", (Serializable)nlist.get(0));//传入新闻实体类
					startActivity(intent);
				}
			}
		});

		tp_btn.setOnClickListener(this);
		pl_btn.setOnClickListener(this);
		sc_btn.setOnClickListener(this);
		fx_btn.setOnClickListener(this);
		try {
			isLogin = sp.getBoolean("user_login", false);
			// A logged-out user's saved items are rows in the local DbUtils database. A match on
			// type TYPE_NEWS and this news id means the item is already saved.
			if (isLogin == false) {
				Collect ct = new Collect();
				ct.setState(Collect.TYPE_NEWS);
				ct.setTid(news.getId());
				List<Collect> ctlist = db.findAll(ct);
				if (ctlist != null && ctlist.size() > 0) {
					sc_btn.setImageDrawable(getResources().getDrawable(
							R.drawable.yy_food_detail_sc_ysc));
					isCollect = true;
				}

			} else {
				String userId = sp.getString("user_id", "");
				// The query is asynchronous. Status 0 means the server has this item saved for the
				// member, and any other status shows the unsaved button.
				http.send(
						HttpRequest.HttpMethod.GET,
						"http://app.portal.example:7080/client_collect!find.do?cid=" + news.getId()
								+ "&memberId=" + userId,
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> response) {
								try {
									JSONObject jb = new JSONObject(
											response.result);
									int status = jb.getInt("status");
									if (status == 0) {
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
							public void onFailure(HttpException error,
									String msg) {
								isCollect = false;
							}
						});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取网络数据
	 */
	@SuppressWarnings("unchecked")
	private void loadData() {
		System.out.println("http://app.portal.example:7080/client_news!load_yy.do?id="
				+ news.getId());
		// The reply must hold "status" (0 means success) and a "content" object. A non-zero
		// status, a parse error or a network failure all hide the progress view and show the error
		// view.
		http.send(HttpRequest.HttpMethod.GET, "http://app.portal.example:7080/client_news!load_yy.do?id="
				+ news.getId(), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					JSONObject jb = new JSONObject(response.result);
					int status = jb.getInt("status");
					if (status == 0) {
						JSONObject cj = jb.getJSONObject("content");
						// The fetched fields overwrite the same News object that came in the
						// Intent, so later clicks (comment, vote, save) work on the refreshed
						// data.
						news.setId(cj.getString("id"));
						news.setTitle(cj.getString("title"));
						news.setGuideRead(cj.getString("guideRead"));
						news.setSource(cj.getString("source"));
						// Keeps only the text before the first space, so a value "day time"
						// becomes "day".
						news.setNewsDate(cj.getString("newsDate").split(" ")[0]);// 只保留日期
						// Prefixes every src=" with the server root so relative paths load. For
						// example, src="up/a.jpg" becomes src="<server root>/up/a.jpg". replaceAll
						// treats its first argument as a regex, but this pattern has no special
						// characters.
						String ncontext = cj.getString("contents").replaceAll(
								"src=\"", "src=\"http://app.portal.example:7080/");
						news.setContent(ncontext);
						// 相册
						if (!cj.getString("photolist").equals("null")) {
							List<NewsGallery> nglist = new ArrayList<NewsGallery>();
							JSONArray cja = cj.getJSONArray("photolist");
							for (int i = 0; i < cja.length(); i++) {
								JSONObject gj = cja.getJSONObject(i);
								NewsGallery ng = new NewsGallery();
								ng.setId(gj.getString("id"));
								ng.setPath("http://app.portal.example:7080/"
										+ gj.getString("path"));
								ng.setMemo(gj.getString("memo"));
								ng.setIsSelect(gj.getString("isSelect"));
								nglist.add(ng);
								// Every photo whose isSelect is "1" is passed to setNg, so when
								// several are marked, the last one stays set.
								if (ng.getIsSelect().equals("1")) {
									news.setNg(ng);
								}
							}
							news.setNglist(nglist);
						}
						// The same News is added three times, giving the adapter three rows (the
						// article and two album rows). Row 1 is the one the item click handler
						// opens.
						nlist.add(news);// news
						nlist.add(news);// 图集1
						nlist.add(news);// 图集2
						detail_adapter.notifyDataSetChanged();
						News webnews=nlist.get(0);
						// Content that starts with "http" is treated as a page address. It loads
						// directly, and that address is the one shared.
						if (webnews.getContent()
								.startsWith("http")) {// 以HTTP轮播需要加载网页
							System.out.println("/////" + webnews.getContent());
							wb.loadUrl(webnews.getContent());
							shareUrl=webnews.getContent();//保存要分享的url
							detail_listview.setVisibility(View.GONE);
							wb.setVisibility(View.VISIBLE);
						} else if (nlist.get(0).getContent().contains("src=\"")) {
							wb.loadDataWithBaseURL(
									"",
									"<p style='text-align:center;font-size:18px'>"
											+ webnews.getTitle() + "</p>"
											+ "<p style='color:#CCC'>"+webnews.getSource()+" "+ webnews.getNewsDate()+ "</p>"
											+ webnews.getContent(),
									"text/html", "UTF-8", "");// 有图片的网页用此方法
							detail_listview.setVisibility(View.GONE);
							wb.setVisibility(View.VISIBLE);
						} else {
							detail_listview.setVisibility(View.VISIBLE);
							wb.setVisibility(View.GONE);
						}
						Animation animation = AnimationUtils.loadAnimation(
								getBaseContext(), R.anim.alpha);
						load_progress.startAnimation(animation);
						load_progress.setVisibility(View.GONE);

					} else {
						load_progress.setVisibility(View.GONE);
						load_err.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					e.printStackTrace();
					load_progress.setVisibility(View.GONE);
					load_err.setVisibility(View.VISIBLE);

				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				load_progress.setVisibility(View.GONE);
				load_err.setVisibility(View.VISIBLE);

			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.pl_btn:// 评论
			Intent pl = new Intent(YY_PushNewsDetail.this,
					YY_NewsCommentList.class);
			pl.putExtra("news", news);
			startActivity(pl);
			break;
		case R.id.sc_btn:// 收藏
			// Logged-in users save and remove items through the server, and logged-out users
			// through the local database. isCollect chooses between add and delete in both cases.
			if (isLogin) {// 判断是否登陆
				if (!isCollect) {// 是否已经收藏
					String userId = sp.getString("user_id", "");
					http.send(HttpRequest.HttpMethod.GET, "http://app.portal.example:7080/client_collect!add.do"
							+ "?cid=" + news.getId() + "&memberId=" + userId
							+ "&type=2", new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> response) {
							try {
								JSONObject jb = new JSONObject(response.result);
								int state = jb.getInt("status");
								// A reply that parses but has a non-zero status shows no message
								// and leaves isCollect unchanged.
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
					String userId = sp.getString("user_id", "");
					http.send(HttpRequest.HttpMethod.GET, "http://app.portal.example:7080/client_collect!del.do"
							+ "?cid=" + news.getId() + "&memberId=" + userId,
							new RequestCallBack<String>() {
								@Override
								public void onSuccess(ResponseInfo<String> msg) {
									try {
										JSONObject jb = new JSONObject(
												msg.result);
										int state = jb.getInt("status");
										if (state == 0) {
											sc_btn.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.yy_fooddetail_sc_selector));
											isCollect = false;
											Toast.makeText(getBaseContext(),
													"取消云端收藏成功!",
													Toast.LENGTH_SHORT).show();

										} else {
											// A failed removal leaves isCollect true, so the next
											// tap tries to remove the item again.
											isCollect = true;
											Toast.makeText(getBaseContext(),
													"取消云端收藏 失败!",
													Toast.LENGTH_SHORT).show();

										}
									} catch (Exception e) {
										isCollect = true;
										Toast.makeText(getBaseContext(),
												"取消云端收藏 失败!",
												Toast.LENGTH_SHORT).show();
									}

								}

								@Override
								public void onFailure(HttpException error,
										String msg) {
									isCollect = true;
									Toast.makeText(getBaseContext(),
											"取消云端收藏 失败!", Toast.LENGTH_SHORT)
											.show();
								}
							});
				}

			} else {// 未登录
				try {
					if (!isCollect) {// 是否已经收藏
						// The News row is stored together with a Collect row that links to it
						// through TYPE_NEWS and the news id. Each Collect row gets a random UUID
						// as its key.
						db.save(news);
						Collect cl = new Collect();
						cl.setId(UUID.randomUUID().toString());// 收藏关系主键
						cl.setState(Collect.TYPE_NEWS);
						cl.setTid(news.getId());
						db.save(cl);// 保存收藏
						sc_btn.setImageDrawable(getResources().getDrawable(
								R.drawable.yy_food_detail_sc_ysc));
						isCollect = true;
						Toast.makeText(getBaseContext(), "本地收藏成功!",
								Toast.LENGTH_SHORT).show();
					} else {
						Collect cl = new Collect();
						cl.setState(Collect.TYPE_NEWS);
						cl.setTid(news.getId());
						// Finds the link row with the same type and id used in the check in
						// initControls, then deletes both the link row and the stored News.
						Collect cl1 = db.findFirst(cl);
						db.delete(cl1);// 删除收藏映射
						db.delete(news);// 删除新闻
						sc_btn.setImageDrawable(getResources().getDrawable(
								R.drawable.yy_fooddetail_sc_selector));
						isCollect = false;
						Toast.makeText(getBaseContext(), "取消本地收藏成功!",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			break;
		case R.id.fx_btn:// 分享
			UMShareUtils util;
			// shareUrl is empty unless loadData loaded URL content. In that case the shared link
			// is the server's web page for this news id.
			if(shareUrl.equals("")){
				util = new UMShareUtils(this, news.getTitle(),"http://app.portal.example:7080/client_news!load_web_yy.do"+ "?id="+ news.getId(), news.getTitle());
			}else{
				util = new UMShareUtils(this, news.getTitle(),shareUrl, news.getTitle());
			}
			util.shareOper();
			break;
		case R.id.tp_btn:// 投票
			// Voting opens only when news.isTp() is true. Otherwise a message says voting is not
			// allowed.
			if(!news.isTp()){
				Toast.makeText(getBaseContext(), "该新闻暂时不允许投票!", Toast.LENGTH_SHORT).show();
			}else{
				Intent tp = new Intent(YY_PushNewsDetail.this, YY_VoteList.class);
				tp.putExtra("news", news);
				startActivity(tp);
			}
			
			break;

		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// 按下的如果是BACK，同时没有重复
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if(!isJpush){
				YY_PushNewsDetail.this.finish();
			}else{
				// When the screen was opened with the "jpush" flag, it starts YY_NewsList with
				// EXTRA_PUSH before finishing, so BACK leads to the news list.
				Intent news_intent=new Intent(this,YY_NewsList.class);
				news_intent.putExtra(YY_NewsList.EXTRA_PUSH, isJpush);
				startActivity(news_intent);
				YY_PushNewsDetail.this.finish();
			}
			
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
}
