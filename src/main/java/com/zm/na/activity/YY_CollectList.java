/*
 * Shows the user's saved favourites in a pull-to-refresh list and opens the matching detail screen
 * when one is tapped. loadData picks the data source from the "user_login" preference. Signed-out
 * users get every Collect row from the local database in one go. Signed-in users get pages from
 * the server, which handleData parses into Collect objects carrying their Food, News or Travel
 * entry. commList is shared with the adapter, so each load changes it in place and then calls
 * notifyDataSetChanged. Pull-to-refresh reloads page 1, and scrolling the footer into view
 * requests pageNum, which loadData keeps one ahead of the page last asked for.
 */
package com.zm.na.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zm.na.R;
import com.zm.na.adapter.YY_ListViewCollectAdapter;
import com.zm.na.bean.Collect;
import com.zm.na.bean.Food;
import com.zm.na.bean.News;
import com.zm.na.bean.Travel;
import com.zm.na.config.AppContext;
import com.zm.na.util.YY_ActionBar;
import com.zm.na.view.YY_PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YY_CollectList extends SherlockFragmentActivity{
	
	private YY_PullToRefreshListView publiclistView;
	private TextView public_foot_more;
	private ProgressBar public_foot_progress;
	private View public_footer;
	
	/**
	 * The adapter holds this same list instance, so rows must be changed in place rather than
	 * replaced. A row's index here is its list position minus one.
	 */
	private List<Collect> commList=new ArrayList<Collect>();
	private YY_ListViewCollectAdapter publicAdapter;
	private AppContext appContext;
	public HttpUtils http;
	public DbUtils db;
	private SharedPreferences sp;
	private View customView;
	/**
	 * Next server page to request. loadData sets it to the requested page plus one before sending.
	 */
	private int pageNum;
	/**
	 * Whether another page may exist. It is cleared when a server page has fewer than seven
	 * entries, when the status is non-zero, or after a local load, and it is checked before
	 * loading on scroll.
	 */
	private boolean ishavedate=true;
	/**
	 * True while a server request is in flight, so repeated scroll-end events do not start a
	 * second page load.
	 */
	private boolean isLoading=false;
	/**
	 * Bumped on every signed-in load. A callback whose captured number no longer matches belongs
	 * to a superseded request and is ignored.
	 */
	private int loadSeq=0;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_collectlist);
		appContext=(AppContext)getApplication();
		http=new HttpUtils();
		// Zero cache expiry, so each GET goes to the network instead of returning an earlier
		// cached page.
		http.configCurrentHttpCacheExpiry(0);
		db=DbUtils.create(this);
		sp=getSharedPreferences("user_set", MODE_PRIVATE);
		initActionBar();
		initControles();
	}
	
	private void initActionBar(){
		customView=getLayoutInflater().inflate(R.layout.yy_actionbar_back, null);
		YY_ActionBar.setActionBarProperty(YY_CollectList.this, getSupportActionBar(), customView, "收藏列表");
	}
	
	
	private void initControles(){
		public_footer=getLayoutInflater().inflate(R.layout.yy_listview_footer, null);
		public_foot_more=(TextView)public_footer.findViewById(R.id.listview_foot_more);
		public_foot_progress=(ProgressBar)public_footer.findViewById(R.id.listview_foot_progress);
		public_foot_progress.setVisibility(View.GONE);
		
		publiclistView=(YY_PullToRefreshListView)findViewById(R.id.collect_listview);
		publicAdapter=new YY_ListViewCollectAdapter(getApplicationContext(), this, commList, R.layout.yy_collectlist_item);
		// The footer shows load status and also marks the end of the list for the scroll check. It
		// is added before setAdapter because older Android versions only accept footers added
		// before the adapter is set.
		publiclistView.addFooterView(public_footer);
		publiclistView.setAdapter(publicAdapter);

		// First load: page 1 with state 1, so the list is cleared before rows are added.
		loadData(1, true,1);
		
		
		publiclistView.setOnRefreshListener(new YY_PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageNum=1;
				loadData(1, true,1);
			}
		});
		
		
		publiclistView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded so the pull-to-refresh view keeps its own scroll tracking.
				publiclistView.onScrollStateChanged(view, scrollState);
				
				if(!commList.isEmpty()){
					boolean scrollEnd=false;	
					
					try{
						// The bottom is reached when the footer's adapter position equals the last
						// visible position. Any exception from this check counts as not at the
						// end.
						if(view.getPositionForView(public_footer)==view.getLastVisiblePosition()){
							scrollEnd=true;
						}
					}catch(Exception e){
						scrollEnd=false;
					}
					if(scrollEnd){
						// Loads only when more pages may exist and no request is running. pageNum
						// already points at the next page, and state 0 appends.
						if(ishavedate&&!isLoading){
							public_foot_more.setText("加载中...");
							public_foot_progress.setVisibility(View.VISIBLE);
							loadData(pageNum, true, 0);
						}
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				publiclistView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		
		publiclistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion,
					long id) {
				// header and footer rows carry no item
				if(postion<1||postion>commList.size()){
					return;
				}
				// Position 0 is the list header, so position 1 maps to commList index 0.
				Collect collect=commList.get(postion-1);
				boolean isLogin=sp.getBoolean("user_login", false);
				// Signed out, the Collect rows come from the local database and hold only a type
				// and tid, so the full entry is looked up by that id. A failed lookup is printed
				// and nothing opens.
				if(!isLogin){
					try{
						if(collect.getState()==Collect.TYPE_FOOD){
							Food food=db.findById(Food.class, collect.getTid());
							
							Intent foodintent=new Intent(YY_CollectList.this,YY_FoodDetail.class);
							foodintent.putExtra("food", food);
							startActivity(foodintent);
						}else if(collect.getState()==Collect.TYPE_NEWS){
							News news=db.findById(News.class, collect.getTid());
							
							Intent newsintent=new Intent(YY_CollectList.this,YY_NewsDetail.class);
							newsintent.putExtra("news", news);
							startActivity(newsintent);
						}else if(collect.getState()==Collect.TYPE_TRAVEL){
							Travel travel=db.findById(Travel.class, collect.getTid());
							
							Intent travelintent=new Intent(YY_CollectList.this,YY_TravelDetail.class);
							travelintent.putExtra("travel", travel);
							startActivity(travelintent);
						}else if(collect.getState()==Collect.TYPE_GOV){
							
							News news=db.findById(News.class, collect.getTid());	
							
							// Government items open by news id with a fixed title, rather than by
							// passing the News object.
							Intent intent = new Intent(YY_CollectList.this,GoveDetailActivity.class);
							intent.putExtra("id", news.getId());
							intent.putExtra("f_title", "政务详情");
							startActivity(intent);
						}
					}catch (Exception e) {
					    e.printStackTrace();
					}
				}else{
					
					if(collect.getState()==Collect.TYPE_FOOD){
						Intent foodintent=new Intent(YY_CollectList.this,YY_FoodDetail.class);
						foodintent.putExtra("food", collect.getFood());
						startActivity(foodintent);
					}else if(collect.getState()==Collect.TYPE_NEWS){
						Intent newsintent=new Intent(YY_CollectList.this,YY_NewsDetail.class);
						newsintent.putExtra("news", collect.getNews());
						startActivity(newsintent);
					}else if(collect.getState()==Collect.TYPE_TRAVEL){
						Intent travelintent=new Intent(YY_CollectList.this,YY_TravelDetail.class);
						travelintent.putExtra("travel", collect.getTravel());
						startActivity(travelintent);
					}else if(collect.getState()==Collect.TYPE_GOV){				
						Intent intent = new Intent(YY_CollectList.this,GoveDetailActivity.class);
						intent.putExtra("id", collect.getNews().getId());
						intent.putExtra("f_title", "政务详情");
						startActivity(intent);
					}
				}		
			}
		});
	}

	
	/**
	 * pageIndex is the page to fetch, and pageNum becomes pageIndex+1 before the request, e.g.
	 * loading page 1 leaves pageNum at 2, and back to pageIndex if the request fails. State 1
	 * clears the list before new rows land; state 0 appends.
	 */
	private void loadData(final int pageIndex,boolean isRefresh,final int state){
		
		pageNum=pageIndex+1;
		boolean isLogin=sp.getBoolean("user_login", false);
		
		if(!isLogin){
			try{
				// Local favourites are not paged. The whole table replaces the list, paging is
				// switched off, and a null result leaves the list empty.
				List<Collect> clist=db.findAll(Collect.class);
				commList.clear();
				ishavedate=false;
				public_foot_more.setText("已加载所有");
				if(clist!=null){
					commList.addAll(clist);
				}
				
				publicAdapter.notifyDataSetChanged();	
				publiclistView.onRefreshComplete();
			}catch (DbException e) {
				e.printStackTrace();
			}
		}else{
			String userId=sp.getString("user_id", "");
			final int seq=++loadSeq;
			
			// Without a connection no request is sent and the footer is reset. On a refresh the
			// list is still cleared.
			if(appContext.isNetWorkConnected()&&isRefresh){
				isLoading=true;
				http.send(HttpRequest.HttpMethod.GET,"http://app.district.example:7080/client_collect!list.do?pager.pageNumber="+pageIndex+"&memberId="+userId,new RequestCallBack<String>() {
				
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if(seq!=loadSeq){
							return;
						}
						isLoading=false;
						try {
								// Old rows are cleared only once the reply arrives, so the list
								// stays filled while a refresh is running.
								clearList(state);
								handleData(responseInfo.result);
								publicAdapter.notifyDataSetChanged();	
								publiclistView.onRefreshComplete();
							} catch (JSONException e) {
								e.printStackTrace();
								clearList(state);
								publicAdapter.notifyDataSetChanged();
								publiclistView.onRefreshComplete();
								public_foot_progress.setVisibility(View.GONE);
								if(ishavedate) public_foot_more.setText("加载更多");
						}
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						if(seq!=loadSeq){
							return;
						}
						isLoading=false;
						// Rolls pageNum back so the next scroll end asks for the same page. For
						// example, a failed request for page 3 leaves pageNum at 3 instead of 4.
						pageNum=pageIndex;
						clearList(state);
						publicAdapter.notifyDataSetChanged();
						publiclistView.onRefreshComplete();
						public_foot_progress.setVisibility(View.GONE);
						if(ishavedate) public_foot_more.setText("加载更多");
					}
				});
			}else{
				isLoading=false;
				clearList(state);
				publicAdapter.notifyDataSetChanged();
				publiclistView.onRefreshComplete();
				public_foot_progress.setVisibility(View.GONE);
				if(ishavedate) public_foot_more.setText("加载更多");
			}
		}
	}
	
	/**
	 * Only state 1 (refresh) empties the list; state 0 appends after the existing rows.
	 */
	private void clearList(int state){
			if(state==1){
				commList.clear();
			}
	}
	
	private void handleData(String t)throws JSONException{
		
		System.out.println(t);
		
		JSONObject jo=new JSONObject(t);
		// Only status 0 is treated as success. Any other status ends paging without adding rows.
		int state=jo.getInt("status");
		if(state==0){
			JSONArray ja=jo.getJSONArray("content");
			
			if(ja.length()!=0){
				// Seven or more entries keep paging enabled; fewer, or none, mark this as the last
				// page.
				if(ja.length()>=7){
					public_foot_more.setText("加载更多");
					public_foot_progress.setVisibility(View.GONE);
					ishavedate=true;
				}else{
					public_foot_more.setText("已无更多数据");
					public_foot_progress.setVisibility(View.GONE);
					ishavedate=false;
				}
			}else{
				public_foot_more.setText("已无更多数据");
				public_foot_progress.setVisibility(View.GONE);
				ishavedate=false;
			}
			
			
			// jo is reused: each pass resets it to the array element and then to that element's
			// "entry" object. Each element's "type" string picks the bean. Types other than "0" to
			// "3" still add a Collect that holds no entry. A missing key throws JSONException,
			// which abandons the rest of the page.
			for(int i=0;i<ja.length();i++){
				jo=ja.getJSONObject(i);
				String type=jo.getString("type");
				
				Collect collect=new Collect();
				collect.setIscloud(true);
				if(type.equals("1")){
					jo=jo.getJSONObject("entry");
					Food food=new Food();
					food.setId(jo.getString("id"));
					food.setName(jo.getString("name"));
					food.setAddress(jo.getString("address"));
					food.setPhone(jo.getString("phone"));
					food.setAboutus(jo.getString("aboutus"));
					// Relative image paths from the server are made absolute by prefixing the
					// server base.
					food.setLogoImg("http://app.district.example:7080/"+jo.getString("logoImg"));
					food.setPointLat(jo.getString("pointLat"));
					food.setPointLng(jo.getString("pointLng"));
					// A literal "null" string for capita is stored as "0".
					food.setCapita(jo.getString("capita").equals("null")?"0":jo.getString("capita"));
					food.setFeature(jo.getString("feature"));
					food.setGrouponMemo(jo.getString("grouponMemo"));
					food.setGrouponBeginDate(jo.getString("grouponBeginDate"));
					food.setGrouponEndDate(jo.getString("grouponEndDate"));
					food.setExpired(jo.getString("expired"));
					food.setGapDay(jo.getString("gapDay"));
					food.setComments(jo.getString("comments"));
					food.setCommentsCount(jo.getString("commentsCount"));
					
					collect.setFood(food);
					collect.setState(Collect.TYPE_FOOD);
				}else if(type.equals("2")){
					jo=jo.getJSONObject("entry");
					News news=new News();
					news.setId(jo.getString("id"));
					news.setTitle(jo.getString("title"));
					news.setListImg("http://app.district.example:7080/"+jo.getString("listImg"));
					news.setGuideRead(jo.getString("guideRead"));
					news.setSource(jo.getString("source"));
					// Keeps only the text before the first space; for example, "D T" becomes "D".
					news.setNewsDate(jo.getString("newsDate").split(" ")[0]);
					news.setIssubject(jo.getString("issubject"));
					news.setHeadImg("http://app.district.example:7080/"+jo.getString("headImg"));
					news.setTpnum(jo.getString("voteCount"));
					news.setPlnum(jo.getString("commentsCount"));
					// get returns the raw value, so the flag is set only when that value is the
					// string "1". A numeric 1 gives false.
					if(jo.get("comments").equals("1")){
						news.setPl(true);
					}else{
						news.setPl(false);
					}
					if(jo.get("vote").equals("1")){
						news.setTp(true);
					}else{
						news.setTp(false);
					}
					
					collect.setNews(news);
					collect.setState(Collect.TYPE_NEWS);
					
				}else if(type.equals("3")){
					jo=jo.getJSONObject("entry");
					Travel tl=new Travel();
					tl.setId(jo.getString("id"));
					tl.setName(jo.getString("name"));
					tl.setAboutus(jo.getString("aboutus"));
					tl.setLogoImg("http://app.district.example:7080/"+jo.getString("logoImg"));
					tl.setPointLat(jo.getString("pointLat"));
					tl.setPointLng(jo.getString("pointLng"));
					tl.setAverage(jo.getString("average"));
					tl.setAddress(jo.getString("address"));
					tl.setPhone(jo.getString("phone"));
					tl.setComments(jo.getString("comments"));
					
					collect.setTravel(tl);
					collect.setState(Collect.TYPE_TRAVEL);
					
				}else if (type.equals("0")) {// 0：政务
					
					// Government entries carry only id, title, guide text and source.
					jo=jo.getJSONObject("entry");
					News news=new News();
					news.setId(jo.getString("id"));
					news.setTitle(jo.getString("title"));
					news.setGuideRead(jo.getString("guideRead"));
					news.setSource(jo.getString("source"));
					
					collect.setNews(news);
					collect.setState(Collect.TYPE_GOV);
				}
				commList.add(collect);
			}
		}else{
			public_foot_more.setText("已无更多数据");
			public_foot_progress.setVisibility(View.GONE);
			ishavedate=false;
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		publiclistView.clickRefresh();
	}
}
