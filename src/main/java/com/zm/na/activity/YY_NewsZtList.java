/*
 * Shows one subject as a single ListView that mixes subject, section and article rows. The
 * subject's News comes from the "news" extra. initControles binds the views, wraps the shared
 * ztlist in the adapter, then sends a GET keyed by the subject id. On status 0 the callback
 * appends one DY row for the subject, then for each section with a non-null newslist one LM row
 * plus one XW row per article. It then refreshes the adapter and fades out the progress view.
 * Other statuses, parse errors and request failures replace the progress view with the error view.
 * Tapping an XW row opens YY_NewsDetail.
 */
package com.zm.na.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zm.na.R;
import com.zm.na.adapter.YY_ListViewNewsZtAdapter;
import com.zm.na.bean.News;
import com.zm.na.bean.NewsZt;
import com.zm.na.config.AppContext;
import com.zm.na.util.YY_ActionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 新闻细览主题列表
 */
public class YY_NewsZtList extends SherlockFragmentActivity {
	private AppContext appContext;
	private View customView;
	private News ztnews;
	private List<NewsZt> ztlist;
	private LinearLayout load_progress,err_progress;
	private ListView ztlistView;
	private YY_ListViewNewsZtAdapter ztAdapter;
	public HttpUtils http;

	public YY_NewsZtList() {
		// The list is created once, in the constructor, so the adapter built in initControles
		// holds the same instance that the callback later fills; assigning a new list would leave
		// the adapter showing the old one.
		ztlist = new ArrayList<NewsZt>();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_newsztlist);
		
		appContext = (AppContext) getApplication();
		// ztnews must be set before initControles runs, because the request URL there is built
		// from its id.
		ztnews= (News) getIntent().getSerializableExtra("news");
		http = new HttpUtils();
	
		initActionBar();
		initControles();
	}

	private void initActionBar() {
		customView = getLayoutInflater().inflate(
				R.layout.yy_actionbar_back, null);
		YY_ActionBar.setActionBarProperty(this, getSupportActionBar(),
				customView,"专题新闻");
	}

	private void initControles() {
		load_progress= (LinearLayout) findViewById(R.id.load_progress);
		err_progress= (LinearLayout) findViewById(R.id.load_err);
		ztlistView = (ListView) findViewById(R.id.zt_listview);
		// The adapter reads ztlist directly, so rows added to the list appear only after
		// notifyDataSetChanged.
		ztAdapter=new YY_ListViewNewsZtAdapter(this.getBaseContext(), this, ztlist, R.layout.yy_newsztlist_item);
		ztlistView.setAdapter(ztAdapter);
		
		ztlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view, int postion,
					long id) {
				// The list has no header views, so the click position is a direct index into
				// ztlist.
				NewsZt zt=(NewsZt) ztlist.get(postion);
				// Only article rows navigate; subject and section rows ignore taps.
				if(zt.getType()==zt.XW){
					Intent intent=new Intent(YY_NewsZtList.this,YY_NewsDetail.class);
					intent.putExtra("news", zt.getNews());
					startActivity(intent);
				}
			}
		});
		
		//专题新闻数据请求类
		http.send(HttpRequest.HttpMethod.GET,"http://app.news-portal.example:7080/client_news!list_zt_yy.do?subjectId="+ztnews.getId(),
		 	new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						
						JSONObject jo=new JSONObject(responseInfo.result);
						int state=jo.getInt("status");
						if(state==0){
							// On success the subject's own row is always position 0, ahead of
							// every section.
							NewsZt fzt=new NewsZt();
							fzt.setType(fzt.DY);
							fzt.setNews(ztnews);
							ztlist.add(fzt);
							
							JSONArray ja=jo.getJSONArray("content");
							for(int i=0;i<ja.length();i++){
								JSONObject jb=ja.getJSONObject(i);
								// A JSON null newslist prints as "null", so an empty section is
								// skipped together with its title row. For example, content [{A,
								// null}, {B, [x, y]}] yields four rows: DY, LM(B), XW(x), XW(y).
								if(!jb.get("newslist").toString().equals("null")){
									NewsZt zt=new NewsZt();
									zt.setId(jb.getString("id"));
									zt.setName(jb.getString("name"));
									zt.setType(zt.LM);
									ztlist.add(zt);
									
									JSONArray jl=jb.getJSONArray("newslist");
									for(int j=0;j<jl.length();j++){
										JSONObject js=jl.getJSONObject(j);
										News news=new News();
										news.setTitle(js.getString("title"));
										// Image paths in the reply are relative, so the server
										// root is prefixed here and again for headImg.
										news.setListImg("http://app.news-portal.example:7080/"+js.getString("listImg"));
										news.setGuideRead(js.getString("guideRead"));
										news.setSource(js.getString("source"));
										news.setNewsDate(js.getString("newsDate"));	
										news.setPlnum(js.getString("commentsCount"));
										news.setTpnum(js.getString("voteCount"));
										news.setHeadImg("http://app.news-portal.example:7080/"+js.getString("headImg"));
										news.setId(js.getString("id"));
										// Only 0 disables comments; any other integer enables
										// them. The vote flag below follows the same rule.
										if(js.getInt("comments")==0){
											news.setPl(false);
										}else{
											news.setPl(true);
										}
										if(js.getInt("vote")==0){
											news.setTp(false);
										}else{
											news.setTp(true);
										}
										NewsZt zts=new NewsZt();
										zts.setNews(news);
										zts.setType(zts.XW);
										ztlist.add(zts);
									}
								}
							}
							// The adapter is refreshed once, after every section has been parsed,
							// rather than once per row.
							ztAdapter.notifyDataSetChanged();
							Animation loadAnimation = AnimationUtils.loadAnimation(YY_NewsZtList.this.getBaseContext(),
									R.anim.alpha);
							load_progress.startAnimation(loadAnimation);
							load_progress.setVisibility(View.GONE);
						}else{
							load_progress.setVisibility(View.GONE);
							err_progress.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						load_progress.setVisibility(View.GONE);
						err_progress.setVisibility(View.VISIBLE);
					}
				}
				
				@Override
				public void onFailure(HttpException error, String msg) {
					// The failure path fades out the progress view in the same way as success,
					// then reveals the error view.
					System.out.println(msg);
					Animation loadAnimation = AnimationUtils.loadAnimation(YY_NewsZtList.this.getBaseContext(),
							R.anim.alpha);
					load_progress.startAnimation(loadAnimation);
					load_progress.setVisibility(View.GONE);
					err_progress.setVisibility(View.VISIBLE);
				}
			}); 
	}

}
