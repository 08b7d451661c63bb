/*
 * Shows one news article, passed in through the launching Intent, and lets the user comment on it,
 * bookmark it, share it, vote on it and like it. On creation it reads the font size and login
 * state from the "user_set" preferences, then loads the full article from the server. Depending on
 * what the content field holds, the article is shown either in the WebView or through the list
 * adapter. Bookmark and like state live in isCollect and tag. These flags start from a server
 * query when the user is logged in, or from a local DbUtils lookup when not, and the click handler
 * then toggles them.
 */
package com.zm.na.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.zm.na.R;
import com.zm.na.adapter.YY_ListViewNewsDetailAdapter;
import com.zm.na.bean.Collect;
import com.zm.na.bean.News;
import com.zm.na.bean.NewsGallery;
import com.zm.na.util.UMShareUtils;
import com.zm.na.util.YY_ActionBar;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新闻详情
 * 
 */
public class YY_NewsDetail extends SherlockFragmentActivity implements
		View.OnClickListener {
	
	/**
	 * Inflated action-bar view with a back button, set up in initActionBar.
	 */
	private View customView;
	/**
	 * Summary article from the Intent; its id keys every request, and it is the object saved and
	 * deleted in the local database.
	 */
	private News news;
	/**
	 * Public; shows the article when its content is a URL or HTML with images.
	 */
	public WebView wb;
	/** 新闻详情listview适配器 */
	private YY_ListViewNewsDetailAdapter detail_adapter;
	/**
	 * Holds "zwzh" (font size for the adapter, default 16), "user_login" and "user_id"; these are
	 * reread on resume so a login made elsewhere takes effect.
	 */
	private SharedPreferences sp;

	private ImageButton tp_btn;
	private ImageButton pl_btn;
	private ImageButton sc_btn;
	private ImageButton fx_btn;
	private ImageButton dz_btn;

	private ListView detail_listview;
	private LinearLayout bottom;

	private LinearLayout load_progress;
	private LinearLayout load_err;

	/**
	 * Backing list shared with detail_adapter; loadData fills it and then notifies the adapter.
	 */
	private List<News> nlist = new ArrayList<News>();

	private HttpUtils http;
	private DbUtils db;

	/**
	 * True when the article is bookmarked, either on the server (logged in) or in the local
	 * Collect table (logged out); it picks whether a click on sc_btn adds or removes.
	 */
	private boolean isCollect = false;
	public boolean isLogin = false;
	private String userId = "";

	private UMShareUtils util;
	/**
	 * Like state: 0 means not yet known, 1 liked, -1 not liked; while it is still 0, clicks on
	 * dz_btn send nothing.
	 */
	private int tag = 0;
	/**
	 * Stays empty unless the article content is a URL; onClick uses this to choose which link to
	 * share.
	 */
	private String shareUrl = "";
	private String shareTitle = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_newsdetail);

		// Every later request dereferences news, so the launching Intent must carry a serialized
		// News under "news".
		news = (News) getIntent().getSerializableExtra("news");

		sp = getSharedPreferences("user_set", MODE_PRIVATE);
		http = new HttpUtils();
		// Both helpers must exist before initControls, because that method starts requests and
		// queries the database at once.
		db = DbUtils.create(this);

		initActionBar();
		initControls();
	}

	private void initActionBar() {
		customView = getLayoutInflater().inflate(
				R.layout.yy_actionbar_back, null);
		YY_ActionBar.setActionBarProperty(this, getSupportActionBar(),
				customView, "新闻详情");
	}

	private void initControls() {
		load_progress = (LinearLayout) findViewById(R.id.load_progress);
		load_err = (LinearLayout) findViewById(R.id.load_err);

		pl_btn = (ImageButton) findViewById(R.id.pl_btn);
		sc_btn = (ImageButton) findViewById(R.id.sc_btn);
		fx_btn = (ImageButton) findViewById(R.id.fx_btn);
		tp_btn = (ImageButton) findViewById(R.id.tp_btn);
		dz_btn = (ImageButton) findViewById(R.id.dz_btn);

		bottom = (LinearLayout) findViewById(R.id.yy_news_detail_bottom);

		detail_listview = (ListView) findViewById(R.id.news_detail_list);
		// The adapter gets the activity itself and the stored font size; it renders nlist, which
		// is still empty at this point.
		detail_adapter = new YY_ListViewNewsDetailAdapter(
				getBaseContext(), this, nlist, R.layout.yy_newsdetail_item,
				sp.getInt("zwzh", 16));
		detail_listview.setAdapter(detail_adapter);
		wb = (WebView) findViewById(R.id.news_webView);

		WebSettings setting = wb.getSettings();
		// JavaScript is turned on before loadData can put remote pages or article HTML into the
		// WebView.
		setting.setJavaScriptEnabled(true);

		loadData();
		detail_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int postion, long arg3) {
				// Row 1 opens the photo detail for the loaded article; the size check ignores taps
				// made before loadData has added anything.
				if (postion == 1 && nlist.size() > 0) {
					Intent intent = new Intent(YY_NewsDetail.this,
							YY_NewsPhotoDetail.class);
					intent.putExtra("news", nlist.get(0));
					startActivity(intent);
				}
			}
		});

		tp_btn.setOnClickListener(this);
		pl_btn.setOnClickListener(this);
		sc_btn.setOnClickListener(this);
		fx_btn.setOnClickListener(this);
		dz_btn.setOnClickListener(this);

		try {
			// Login state is read here and again in onResume, so judge runs twice on the first
			// start when logged in.
			isLogin = sp.getBoolean("user_login", false);
			userId = sp.getString("user_id", "");
			if (isLogin) {
				judge();
			}
			
			// Logged out: the bookmark is looked up locally, matching Collect rows by news type
			// and article id; one or more matches mark it as bookmarked.
			if (!isLogin) {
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
				// Logged in: the server reports bookmark status, with 0 meaning bookmarked; any
				// other status, a parse error or a network failure leaves isCollect false.
				http.send(HttpMethod.GET,
						"http://news-server.example:7080/client_collect!find.do?cid="
								+ news.getId() + "&memberId=" + userId,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								try {
									JSONObject jo = new JSONObject(
											responseInfo.result);
									int status = jo.getInt("status");
									if (status == 0) {// 已收藏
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
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshing from preferences lets a login completed in LoginActivity enable the like and
		// bookmark paths without recreating the activity.
		isLogin = sp.getBoolean("user_login", false);
		userId = sp.getString("user_id", "");
		judge();
	}

	/**
	 * 判断是否赞过
	 * */
	public void judge() {
		http.send(HttpMethod.GET,
				"http://news-server.example:7080/client_news!isPraise.do?member_id="
						+ userId + "&news_id=" + news.getId(),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jo = new JSONObject(arg0.result);
							int status = jo.getInt("status");
							if (status == 0) {
								tag = 1;
								dz_btn.setImageDrawable(getResources()
										.getDrawable(R.drawable.yy_dz_ypre));
							} else if (status == 2) {
								tag = -1;
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 加载新闻信息
	 * */
	private void loadData() {
		// Prints the request URL to standard output before sending it.
		System.out
				.println("http://news-server.example:7080/client_news!load_yy.do?id="
						+ news.getId());
		http.send(HttpMethod.GET,
				"http://news-server.example:7080/client_news!load_yy.do?id="
						+ news.getId(), new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						load_progress.setVisibility(View.GONE);
						load_err.setVisibility(View.VISIBLE);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jo = new JSONObject(responseInfo.result);
							int status = jo.getInt("status");

							if (status == 0) {
								JSONObject cj = jo.getJSONObject("content");
								News cnews = new News();

								cnews.setId(cj.getString("id"));
								// The title is also kept for sharing, because the share branches
								// in onClick need it after this callback.
								shareTitle = cj.getString("title");
								cnews.setTitle(shareTitle);
								cnews.setGuideRead(cj.getString("guideRead"));
								cnews.setSource(cj.getString("source"));
								// Keeps only the part before the first space; for example, "D T"
								// becomes "D".
								cnews.setNewsDate(cj.getString("newsDate")
										.split(" ")[0]);
								// Prefixes every relative image source with the server root, so
								// src="a.jpg" becomes src="<root>/a.jpg"; the later
								// contains("src=\"") test depends on this marker.
								cnews.setContent(cj
										.getString("contents")
										.replaceAll("src=\"",
												"src=\"http://news-server.example:7080/"));

								// The server can send the literal text "null" instead of an array,
								// so the field is compared as a string before getJSONArray is
								// called.
								if (!cj.getString("photolist").equals("null")) {
									List<NewsGallery> nglist = new ArrayList<NewsGallery>();

									JSONArray cja = cj.getJSONArray("photolist");

									for (int i = 0; i < cja.length(); i++) {
										JSONObject gj = cja.getJSONObject(i);

										NewsGallery ng = new NewsGallery();

										ng.setId(gj.getString("id"));
										ng.setPath("http://news-server.example:7080/"
												+ gj.getString("path"));
										ng.setMemo(gj.getString("memo"));
										ng.setIsSelect(gj.getString("isSelect"));

										nglist.add(ng);

										// A photo with isSelect "1" becomes the article's main
										// image; if several are marked, the last one in the array
										// wins.
										if (ng.getIsSelect().equals("1")) {
											cnews.setNg(ng);
										}
									}

									cnews.setNglist(nglist);
								}

								// The same object is added three times, so the adapter sees three
								// rows built from one article; the row-1 click handler relies on
								// this layout.
								nlist.add(cnews);
								nlist.add(cnews);
								nlist.add(cnews);

								detail_adapter.notifyDataSetChanged();

								News webnews = nlist.get(0);
								// Content beginning with "http" is treated as a page address: it
								// is loaded directly, remembered for sharing, and the bottom
								// action bar is shown.
								if (webnews.getContent().startsWith("http")) { // 为网页地址
									wb.loadUrl(webnews.getContent());
									shareUrl = webnews.getContent();

									detail_listview.setVisibility(View.GONE);
									wb.setVisibility(View.VISIBLE);
									bottom.setVisibility(View.VISIBLE);
								} else {
									// HTML with image tags is rendered in the WebView under a
									// centered title and a grey source-and-date line; any other
									// content falls back to the list view.
									if (nlist.get(0).getContent()
											.contains("src=\"")) {
										wb.loadDataWithBaseURL(
												"",
												"<p style='text-align:center;font-size:18px'>"
														+ webnews.getTitle()
														+ "</p><p style='color:#CCC'>"
														+ webnews.getSource()
														+ " "
														+ webnews.getNewsDate()
														+ "</p>"
														+ webnews.getContent(),
												"text/html", "UTF-8", "");
										detail_listview.setVisibility(View.GONE);
										wb.setVisibility(View.VISIBLE);
									} else {
										detail_listview
												.setVisibility(View.VISIBLE);
										wb.setVisibility(View.GONE);
									}
								}

								// The fade runs on the progress view while it is set to GONE,
								// which is how loading is dismissed on success.
								Animation animation = AnimationUtils
										.loadAnimation(getBaseContext(),
												R.anim.alpha);
								load_progress.startAnimation(animation);
								load_progress.setVisibility(View.GONE);
							}
						} catch (Exception e) {
							e.printStackTrace();
							load_progress.setVisibility(View.GONE);
							load_err.setVisibility(View.VISIBLE);
						}
					}

				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pl_btn:
			Intent pl = new Intent(this, YY_NewsCommentList.class);
			pl.putExtra("news", news);
			startActivity(pl);
			break;
		case R.id.sc_btn:
			// Logged-in bookmarking goes through the server; the flag and icon change only on
			// status 0, and a failure leaves isCollect at the value it had before the click.
			if (isLogin) {
				if (!isCollect) {
					String userId = sp.getString("user_id", "");
					// type=2 is the category the server expects for news bookmarks.
					http.send(HttpMethod.GET,
							"http://news-server.example:7080/client_collect!add.do?cid="
									+ news.getId() + "&memberId=" + userId
									+ "&type=" + 2,
							new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									isCollect = false;
									Toast.makeText(getBaseContext(), "云端收藏失败!",
											Toast.LENGTH_SHORT).show();

								}

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									try {
										JSONObject jo = new JSONObject(
												arg0.result);
										int state = jo.getInt("status");
										if (state == 0) {
											sc_btn.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.yy_food_detail_sc_ysc));
											isCollect = true;
											Toast.makeText(getBaseContext(),
													"云端收藏成功!",
													Toast.LENGTH_SHORT).show();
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
					// Removal: a non-zero status, a parse error or a network failure all keep
					// isCollect true, so the next click tries removal again.
					String userId = sp.getString("user_id", "");
					http.send(HttpMethod.GET,
							"http://news-server.example:7080/client_collect!del.do?cid="
									+ news.getId() + "&memberId=" + userId,
							new RequestCallBack<String>() {
								@Override
								public void onFailure(HttpException arg0,
										String arg1) {
									isCollect = true;
									Toast.makeText(getBaseContext(),
											"取消云端收藏 失败!", Toast.LENGTH_SHORT)
											.show();

								}

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									try {
										JSONObject jo = new JSONObject(
												arg0.result);
										int state = jo.getInt("status");
										if (state == 0) {
											sc_btn.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.yy_fooddetail_sc_selector));
											isCollect = false;
											Toast.makeText(getBaseContext(),
													"取消云端收藏成功!",
													Toast.LENGTH_SHORT).show();
										} else {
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

							});
				}
			} else {
				// Logged out: the article and a Collect row keyed by a random UUID are stored
				// locally, and the button then reflects the result.
				try {
					if (!isCollect) {
						db.save(news);
						Collect cl = new Collect();

						cl.setId(UUID.randomUUID().toString());
						cl.setState(Collect.TYPE_NEWS);
						cl.setTid(news.getId());

						db.save(cl);

						sc_btn.setImageDrawable(getResources().getDrawable(
								R.drawable.yy_food_detail_sc_ysc));
						isCollect = true;
						Toast.makeText(getBaseContext(), "本地收藏成功!",
								Toast.LENGTH_SHORT).show();
					} else {
						Collect cl = new Collect();
						cl.setState(Collect.TYPE_NEWS);
						cl.setTid(news.getId());

						// Removal finds the first Collect row matching type and article id, then
						// deletes it along with the saved article; a failure is only printed.
						Collect cl1 = db.findFirst(cl);
						db.delete(cl1);

						db.delete(news);

						sc_btn.setImageDrawable(getResources().getDrawable(
								R.drawable.yy_fooddetail_sc_selector));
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
			// With no loaded URL, a server web-view link built from the article id is shared;
			// otherwise the loaded address is shared with the Intent's title.
			if (shareUrl.equals("")) {
				util = new UMShareUtils(this, shareTitle,
						"http://news-server.example:7080/client_news!load_web_yy.do?id="
								+ news.getId(), shareTitle);
			} else {
				util = new UMShareUtils(this, news.getTitle(), shareUrl,
						shareTitle);
			}

			util.shareOper();

			break;
		case R.id.tp_btn:
			// Voting opens the vote list only when the News from the Intent allows it; otherwise a
			// toast is shown.
			if (news.isTp()) {
				Intent tp = new Intent(this, YY_VoteList.class);
				tp.putExtra("news", news);
				startActivity(tp);
			} else {
				Toast.makeText(getBaseContext(), "该新闻暂时不允许投票!",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.dz_btn:
			// The login state is read fresh here, because it may have changed since onResume.
			boolean islogin = sp.getBoolean("user_login", false);
			if (islogin) {
				// tag 1 sends cancelPraise and tag -1 sends praise; each success toggles tag and
				// the icon, and failures are ignored.
				if (tag == 1) {
					// 取消
					http.send(
							HttpMethod.GET,
							"http://news-server.example:7080/client_news!cancelPraise.do?member_id="
									+ userId + "&news_id=" + news.getId(),
							new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {

								}

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									try {
										JSONObject jo = new JSONObject(
												arg0.result);
										int status = jo.getInt("status");
										if (status == 0) {
											dz_btn.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.yy_dz_selector));
											tag = -1;
											Toast.makeText(
													getApplicationContext(),
													"赞取消成功", Toast.LENGTH_SHORT)
													.show();
										}

									} catch (Exception e) {
										e.printStackTrace();
									}
								}

							});
				} else if (tag == -1) {
					// 赞
					http.send(
							HttpMethod.GET,
							"http://news-server.example:7080/client_news!praise.do?member_id="
									+ userId + "&news_id=" + news.getId(),
							new RequestCallBack<String>() {

								@Override
								public void onFailure(HttpException arg0,
										String arg1) {

								}

								@Override
								public void onSuccess(ResponseInfo<String> arg0) {
									try {
										JSONObject jo = new JSONObject(
												arg0.result);
										int status = jo.getInt("status");
										if (status == 0) {
											dz_btn.setImageDrawable(getResources()
													.getDrawable(
															R.drawable.yy_dz_ypre));
											tag = 1;
											Toast.makeText(
													getApplicationContext(),
													"赞成功", Toast.LENGTH_SHORT)
													.show();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

							});
				}
			} else {
				// A logged-out user goes to login with jump code 801 and request code 800; no
				// onActivityResult is defined here, so onResume rereads the login state on return.
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("jump", 801);
				startActivityForResult(intent, 800);
			}
			break;
		default:
			break;
		}
	}
	
}
