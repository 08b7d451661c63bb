/*
 * Shows the same subject data as tabs, with one ViewPager page per section. onCreate binds the
 * views, reads the "news" extra, then getNewsType fetches the subject by id. On status 0, each
 * content entry adds its name to TITLES and its parsed News items to lists. When newslist is null
 * that section gets an empty list, so the two lists stay the same length and aligned by index.
 * After parsing, the progress view fades out. The pager then gets a MyPagerAdapter with the tab
 * strip attached, or the txt notice appears when there are no sections. MyPagerAdapter reads both
 * lists by position to build News_zt_Fragment pages.
 */
package com.zm.na.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.astuetz.viewpager.extensions.PagerSlidingTabStrip;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zm.na.R;
import com.zm.na.bean.News;
import com.zm.na.config.AppContext;
import com.zm.na.util.YY_ActionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 专题新闻定制类
 */
public class YY_NewsZtList_zd extends SherlockFragmentActivity {
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	private MyPagerAdapter adapter;
	private AppContext appContext;
	private View customView;
	private News ztnews;
	private LinearLayout load_progress,load_err;
	private TextView txt;
	
	/**
	 * TITLES and lists are index-aligned: entry i of each belongs to section i, and the pager
	 * relies on that.
	 */
	private List<String> TITLES = new ArrayList<String>();
	private List<List<News>> lists=new ArrayList<List<News>>();
	private HttpUtils http;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_newslist_zt);
		
		initActionBar();
		// The views are bound before the request starts, so the callback can hide and show them.
		initControls();

		appContext = (AppContext) getApplication();
		// ztnews must be read before getNewsType, which builds its URL from the id.
		ztnews= (News) getIntent().getSerializableExtra("news");
		http = new HttpUtils();
		
		//添加栏目标题
		
		getNewsType();
	}

	private void initActionBar() {
		customView = getLayoutInflater().inflate(R.layout.yy_actionbar_back,
				null);
		YY_ActionBar.setActionBarProperty(this, getSupportActionBar(),
				customView, "专题新闻");
	}

	private void initControls() {
		load_progress = (LinearLayout) findViewById(R.id.load_progress);
		load_err = (LinearLayout) findViewById(R.id.load_err);
		txt=(TextView) findViewById(R.id.txt);
	}


	private void getNewsType(){
		//专题新闻数据请求类
				http.send(HttpRequest.HttpMethod.GET,"http://app.news-portal.example:7080/client_news!list_zt_yy.do?subjectId="+ztnews.getId(),
				 	new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								JSONObject jo=new JSONObject(responseInfo.result);
								int state=jo.getInt("status");
								// A non-zero status skips parsing but still falls through below:
								// the progress view hides and, with TITLES empty, the txt notice
								// shows instead of the error view.
								if(state==0){
									JSONArray jc=jo.getJSONArray("content");
									for(int i=0;i<jc.length();i++){
										JSONObject jco=jc.getJSONObject(i);
										TITLES.add(jco.getString("name"));
										
										// Unlike YY_NewsZtList, empty sections are kept as tabs.
										// For example, [{A, null}, {B, [x]}] gives two tabs: A
										// with no articles and B with one.
										List<News> listcontent=new ArrayList<News>();
										if(!jco.get("newslist").toString().equals("null")){
											JSONArray jl=jco.getJSONArray("newslist");
											for(int j=0;j<jl.length();j++){
												JSONObject js=jl.getJSONObject(j);
												News news=new News();
												news.setTitle(js.getString("title"));
												news.setListImg("http://app.news-portal.example:7080/"+js.getString("listImg"));
												news.setGuideRead(js.getString("guideRead"));
												news.setSource(js.getString("source"));
												news.setNewsDate(js.getString("newsDate"));	
												news.setPlnum(js.getString("commentsCount"));
												news.setTpnum(js.getString("voteCount"));
												// This screen also reads the view total and the
												// praise fields, which the flat list does not.
												news.setLnnum(js.getString("viewTotal"));
												news.setHeadImg("http://app.news-portal.example:7080/"+js.getString("headImg"));
												news.setId(js.getString("id"));
												news.setDz(js.getString("isPraise"));
												news.setDznum(js.getString("praise"));
												// Here only exactly 1 enables comments or votes; 0
												// or 2 disables them, whereas YY_NewsZtList enables
												// any non-zero value.
												if(js.getInt("comments")==1){
													news.setPl(true);
												}else{
													news.setPl(false);
												}
												if(js.getInt("vote")==1){
													news.setTp(true);
												}else{
													news.setTp(false);
												}
												listcontent.add(news);
											}
										}
										lists.add(listcontent);
									}
								}
								
				 				
								Animation loadAnimation = AnimationUtils.loadAnimation(YY_NewsZtList_zd.this.getBaseContext(), R.anim.alpha);
			 					load_progress.startAnimation(loadAnimation);
			 					load_progress.setVisibility(View.GONE);
								
								// The tab strip and pager are looked up only once data has
								// arrived.
								tabs = (PagerSlidingTabStrip) YY_NewsZtList_zd.this.findViewById(R.id.tabs);
								pager = (ViewPager) YY_NewsZtList_zd.this.findViewById(R.id.news_viewpager);
								if(!TITLES.isEmpty()){
									// The adapter is attached after both lists are complete, so
									// getCount never sees a partially filled list.
									pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
									tabs.setViewPager(pager);
								}else{
									txt.setVisibility(View.VISIBLE);
								}
								
							} catch (Exception e) {
								e.printStackTrace();
								load_progress.setVisibility(View.GONE);
								load_err.setVisibility(View.VISIBLE);
							}
						}
						
						@Override
						public void onFailure(HttpException error, String msg) {
							Animation loadAnimation = AnimationUtils.loadAnimation(YY_NewsZtList_zd.this.getBaseContext(), R.anim.alpha);
		 					load_progress.startAnimation(loadAnimation);
		 					load_progress.setVisibility(View.GONE);
		 					load_err.setVisibility(View.VISIBLE);
						}
					}); 
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// position stays below TITLES.size(), which always equals lists.size() after a full
			// parse.
			return TITLES.get(position);
		}

		// 返回一共有几个界面
		@Override
		public int getCount() {
			return TITLES.size();
		}

		@Override
		public Fragment getItem(int position) {
			// FragmentPagerAdapter calls getItem only when no fragment for that position is
			// already held by the FragmentManager, so each section list is passed once per created
			// page.
			return News_zt_Fragment.newInstance(position,lists.get(position),YY_NewsZtList_zd.this);
		}
	}
}
