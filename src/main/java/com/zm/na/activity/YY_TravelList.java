/*
 * Lists travel spots page by page in a pull-to-refresh list, filtered by area, category and sort
 * order chosen on other screens. When online, loadData fetches a page and parses it in handleData.
 * It then saves the whole accumulated list in AppContext under a key made of the page number and
 * filter string; offline or on failure it shows that cached list instead. A refresh restarts at
 * page 1 and clears the list, scrolling to the footer appends the next page, and requestSeq drops
 * answers made stale by a newer refresh. Filter choices arrive through static fields read in
 * onResume, and finish resets them.
 */
package com.zm.na.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zm.na.R;
import com.zm.na.adapter.YY_ListViewTravelListAdapter;
import com.zm.na.bean.FoodArea;
import com.zm.na.bean.FoodCategory;
import com.zm.na.bean.FoodOrderby;
import com.zm.na.bean.Travel;
import com.zm.na.bean.TravelList;
import com.zm.na.config.AppContext;
import com.zm.na.util.YY_ActionBar;
import com.zm.na.view.YY_PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 景点列表
 * 
 */
public class YY_TravelList extends SherlockFragmentActivity {

	private YY_PullToRefreshListView travellistView;
	private YY_ListViewTravelListAdapter travelAdapter;
	private List<Travel> travelList = new ArrayList<Travel>();
	private AppContext appContext;
	private View customView;
	private Button area_btn;
	private Button type_btn;
	private Button default_btn;
	private ImageView area_bg;
	private ImageView type_bg;
	private ImageView default_bg;
	private ImageView area_img;
	private ImageView type_img;
	/**
	 * Next page to request; loadData sets it to one past the page it is loading.
	 */
	private int pageNum;
	/** Incremented by each refresh; an answer to a request sent before the latest refresh is dropped. */
	private int requestSeq;
	private View travel_footer;
	private TextView travel_foot_more;
	private ProgressBar travel_foot_progress;
	/**
	 * Shared statics: onResume reads the selected area, category and order plus isload to rebuild
	 * condition, handleData fills the three option lists once, and finish resets all of them.
	 */
	public static FoodArea foodarea = null;
	public static FoodCategory foodcategor = null;
	public static FoodOrderby foodorderby = null;
	public static boolean isload = false;
	public static String condition = "";
	/**
	 * ishavedate turns false once a page comes back short or with a non-zero status, which stops
	 * scroll-end loading; isloading blocks a second load-more while one is pending.
	 */
	private boolean ishavedate = true;
	private boolean isloading = false;
	public static List<FoodArea> faList = new ArrayList<FoodArea>();
	public static List<FoodCategory> calist = new ArrayList<FoodCategory>();
	public static List<FoodOrderby> folist = new ArrayList<FoodOrderby>();

	/** 网络请求 **/
	public HttpUtils http;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_travellist);
		appContext = (AppContext) getApplication();
		http = new HttpUtils();
		initActionBar();
		initControles();
	}

	/** 初始化ActionBar **/
	private void initActionBar() {
		customView = getLayoutInflater().inflate(R.layout.yy_actionbar_back, null);
		YY_ActionBar.setActionBarProperty(this, getSupportActionBar(), customView, "景点列表");

	}

	/** 初始化控件 **/
	private void initControles() {
		area_btn = (Button) findViewById(R.id.area_btn);
		type_btn = (Button) findViewById(R.id.type_btn);
		default_btn = (Button) findViewById(R.id.default_btn);
		area_bg = (ImageView) findViewById(R.id.area_bg);
		type_bg = (ImageView) findViewById(R.id.type_bg);
		default_bg = (ImageView) findViewById(R.id.default_bg);
		area_img = (ImageView) findViewById(R.id.area_img);
		type_img = (ImageView) findViewById(R.id.type_img);

		area_btn.setOnClickListener(new ButtonClictListener());
		type_btn.setOnClickListener(new ButtonClictListener());
		default_btn.setOnClickListener(new ButtonClictListener());

		travel_footer = getLayoutInflater().inflate(R.layout.yy_listview_footer, null);
		travel_foot_more = (TextView) travel_footer.findViewById(R.id.listview_foot_more);
		travel_foot_progress = (ProgressBar) travel_footer.findViewById(R.id.listview_foot_progress);

		travellistView = (YY_PullToRefreshListView) findViewById(R.id.travel_listview);

		travelAdapter = new YY_ListViewTravelListAdapter(getApplicationContext(), this, travelList,
				R.layout.yy_travellist_item);

		// 为列表中添加一个底部项
		travellistView.addFooterView(travel_footer);
		travellistView.setAdapter(travelAdapter);

		// Initial load: page 1 with state 1, so the list is replaced, using whatever condition the
		// statics hold.
		loadData(1, true, 1, condition);

		// 为下拉刷新的列表控件设置刷新监听事件
		travellistView.setOnRefreshListener(new YY_PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageNum = 1;
				loadData(1, true, 1, condition);
			}
		});
		travellistView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 将滚动状态转交给下拉刷新的列表控件
				travellistView.onScrollStateChanged(view, scrollState);

				// With no items loaded, scrolling never triggers load-more; only a refresh can
				// fill the list.
				if (travelList.isEmpty())
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				try {
					// The end is reached when the footer is the last visible row; any exception
					// from the position lookup counts as not at the end.
					if (view.getPositionForView(travel_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}
				if (scrollEnd && ishavedate && !isloading) {
					travel_foot_more.setText("加载中...");
					travel_foot_progress.setVisibility(ProgressBar.VISIBLE);
					isloading = true;
					// Load-more uses state 0, so the new page is appended rather than replacing
					// the list, and pageNum already points past the last loaded page.
					loadData(pageNum, true, 0, condition);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				travellistView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});

		// 添加列表项被单击的监听事件
		travellistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int postion, long id) {
				// Row 0 and rows past the last travel, such as the footer, are ignored; row p
				// opens travelList[p - 1], so row 1 is the first travel.
				if (postion < 1 || postion > travelList.size())
					return;
				Travel travel = travelList.get(postion - 1);
				// 跳转到详情
				Intent intent = new Intent(YY_TravelList.this, YY_TravelDetail.class);
				intent.putExtra("travel", travel);
				startActivity(intent);
			}
		});
	}

	/** 加载json **/
	private void loadData(final int index, boolean isRefresh, final int state, String condition) {
		// One cache entry per page and filter string: page 2 with "&areaId=5" gives
		// "travellist_2_&areaId=5".
		final String key = "travellist_" + index + "_" + condition;
		// Advanced before the request. A failed request with no cache for this page sets it back,
		// so the next scroll-end asks for this page again. loadData(1, ...) leaves pageNum at 2.
		pageNum = index + 1;
		// A refresh (state 1) takes a new sequence number, while load-more reuses the current one.
		// A refresh started in the meantime therefore also voids a pending load-more answer.
		final int seq = state == 1 ? ++requestSeq : requestSeq;
		// Every call in this class passes isRefresh true, so a connected device always fetches;
		// the cache is read only offline or after a failed or unparsable response.
		if (appContext.isNetWorkConnected() && (appContext.isCacheDataFailure(key) || isRefresh)) {
			System.out.println("http://app.travel-portal.example:7080/client_around!list_tour.do?pager.pageNumber="
					+ index + condition);
			http.send(HttpRequest.HttpMethod.GET,
					"http://app.travel-portal.example:7080/client_around!list_tour.do?pager.pageNumber=" + index
							+ condition,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (seq != requestSeq) return;
							isloading = false;
							try {
								// Clearing waits until the answer arrives, so the old rows stay
								// visible while a refresh is in flight.
								clearList(state);
								handleData(responseInfo.result);
								travelAdapter.notifyDataSetChanged();
								travellistView.onRefreshComplete();
								TravelList tl = new TravelList();
								tl.setTlist(travelList);
								// The saved object holds the whole list so far, not just this
								// page, which is why readcache replaces travelList outright
								// instead of appending.
								appContext.saveObject(tl, key);
							} catch (JSONException e) {
								e.printStackTrace();
								// On bad JSON the list is rebuilt from this page's cache when that
								// cache has entries.
								clearList(state);
								readcache(key);
								travelAdapter.notifyDataSetChanged();
								travellistView.onRefreshComplete();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (seq != requestSeq) return;
							isloading = false;
							clearList(state);
							readcache(key);
							TravelList cached = (TravelList) appContext.readObject(key);
							if (cached == null || cached.getTlist().size() == 0)
								pageNum = index;
							travelAdapter.notifyDataSetChanged();
							travellistView.onRefreshComplete();
						}
					});
		} else {
			isloading = false;
			clearList(state);
			readcache(key);
			travelAdapter.notifyDataSetChanged();
			travellistView.onRefreshComplete();
		}
	}

	/**
	 * Replaces the list only when the cache has entries; a missing or empty entry leaves the
	 * current rows. The footer spinner is hidden either way, and the footer text returns to the
	 * load-more prompt only while more data is expected.
	 */
	private void readcache(String key) {
		TravelList cachelist = (TravelList) appContext.readObject(key);
		if (cachelist != null && cachelist.getTlist().size() != 0) {
			travelList.clear();
			travelList.addAll(cachelist.getTlist());
			travelAdapter.notifyDataSetChanged();
		}
		travel_foot_progress.setVisibility(View.GONE);
		if (ishavedate) travel_foot_more.setText("加载更多");
	}

	private void clearList(int state) {
		if (state == 1)
			travelList.clear();
	}

	/** 处理json数据 **/
	private void handleData(String t) throws JSONException {
		JSONObject jo = new JSONObject(t);
		int state = jo.getInt("status");
		if (state == 0) {
			JSONArray ja = jo.getJSONArray("content");
			// Fewer than 7 entries marks the last page: 5 entries stop load-more, 7 keep it on.
			if (ja.length() == 0 || ja.length() < 7) {
				travel_foot_more.setText("已无更多数据");
				travel_foot_progress.setVisibility(View.GONE);
				ishavedate = false;
			} else {
				travel_foot_more.setText("加载更多");
				travel_foot_progress.setVisibility(View.GONE);
				ishavedate = true;
			}

			for (int i = 0; i < ja.length(); i++) {
				JSONObject ajson = ja.getJSONObject(i);
				Travel travel = new Travel();

				travel.setId(ajson.getString("id"));
				travel.setName(ajson.getString("name"));
				travel.setAboutus(ajson.getString("aboutus"));
				travel.setLogoImg("http://app.travel-portal.example:7080/" + ajson.getString("logoImg"));
				travel.setAverage(ajson.getString("average"));

				travelList.add(travel);
			}
			// Option lists are filled only while empty, from the first successful response; each
			// starts with an entry whose empty id onResume treats as no filter.
			if (faList.size() == 0) {
				JSONArray areaja = jo.getJSONArray("arealist");
				FoodArea f2 = new FoodArea();
				f2.setId("");
				f2.setName("全部南岸区");
				faList.add(f2);

				for (int i = 0; i < areaja.length(); i++) {
					JSONObject aj = areaja.getJSONObject(i);
					FoodArea fa = new FoodArea();
					fa.setId(aj.getString("id"));
					fa.setName(aj.getString("name"));
					faList.add(fa);
				}
			}

			if (calist.size() == 0) {
				JSONArray caja = jo.getJSONArray("categorylist");
				FoodCategory f2 = new FoodCategory();
				f2.setId("");
				f2.setName("全部分类");
				calist.add(f2);
				for (int i = 0; i < caja.length(); i++) {
					JSONObject cj = caja.getJSONObject(i);
					FoodCategory fc = new FoodCategory();
					fc.setId(cj.getString("id"));
					fc.setName(cj.getString("name"));
					calist.add(fc);
				}
			}

			// Sort options are fixed: default, then average ascending, then average descending;
			// onResume puts the key and order into the query.
			if (folist.size() == 0) {
				FoodOrderby fo = new FoodOrderby();
				fo.setKey("");
				fo.setName("默认排序");
				fo.setOrder("");

				FoodOrderby fo1 = new FoodOrderby();
				fo1.setKey("average");
				fo1.setName("评分由低到高");
				fo1.setOrder("asc");

				FoodOrderby fo2 = new FoodOrderby();
				fo2.setKey("average");
				fo2.setName("评分由高到低");
				fo2.setOrder("desc");

				folist.add(fo);
				folist.add(fo1);
				folist.add(fo2);
			}
		} else {
			// A non-zero status counts as end of data: nothing is added and load-more stops.
			travel_foot_more.setText("已无更多数据");
			travel_foot_progress.setVisibility(View.GONE);
			ishavedate = false;
		}
	}

	class ButtonClictListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent;
			Drawable img;
			// Each button first gives all three tabs the pressed look, then marks its own tab as
			// selected with the other arrow icon, and opens the matching chooser screen.
			switch (v.getId()) {
			case R.id.area_btn:
				setChooseImg(true);
				area_bg.setBackgroundResource(R.drawable.yy_food_choose_select);
				img = getResources().getDrawable(R.drawable.yy_food_choose_x);
				// setCompoundDrawables draws with the drawable's existing bounds, so the bounds
				// are set to its minimum size first.
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				area_btn.setCompoundDrawables(null, null, img, null);
				intent = new Intent(YY_TravelList.this, YY_TravelArea.class);
				startActivity(intent);
				break;
			case R.id.type_btn:
				setChooseImg(true);
				type_bg.setBackgroundResource(R.drawable.yy_food_choose_select);
				img = getResources().getDrawable(R.drawable.yy_food_choose_x);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				type_btn.setCompoundDrawables(null, null, img, null);
				intent = new Intent(YY_TravelList.this, YY_TravelCategory.class);
				startActivity(intent);
				break;
			case R.id.default_btn:
				setChooseImg(true);
				default_bg.setBackgroundResource(R.drawable.yy_food_choose_select);
				img = getResources().getDrawable(R.drawable.yy_food_choose_x);
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
				default_btn.setCompoundDrawables(null, null, img, null);
				intent = new Intent(YY_TravelList.this, YY_TravelOrderby.class);
				startActivity(intent);
				break;
			}
		}
	}

	/**
	 * true gives every tab the pressed look so that a caller can override one; false restores the
	 * normal look and the arrow on all three buttons.
	 */
	private void setChooseImg(boolean isshow) {
		if (isshow) {
			area_bg.setBackgroundResource(R.drawable.yy_food_choose_pre);
			type_bg.setBackgroundResource(R.drawable.yy_food_choose_pre);
			default_bg.setBackgroundResource(R.drawable.yy_food_choose_pre);
			area_img.setBackgroundResource(R.drawable.yy_food_choose_div_pre);
			type_img.setBackgroundResource(R.drawable.yy_food_choose_div_pre);
		} else {
			area_bg.setBackgroundResource(R.drawable.yy_food_choose_nor);
			type_bg.setBackgroundResource(R.drawable.yy_food_choose_nor);
			default_bg.setBackgroundResource(R.drawable.yy_food_choose_nor);
			area_img.setBackgroundResource(R.drawable.yy_food_choose_div_nor);
			type_img.setBackgroundResource(R.drawable.yy_food_choose_div_nor);
			Drawable img_r = getResources().getDrawable(R.drawable.yy_food_choose_r);
			img_r.setBounds(0, 0, img_r.getMinimumWidth(), img_r.getMinimumHeight());
			area_btn.setCompoundDrawables(null, null, img_r, null);
			type_btn.setCompoundDrawables(null, null, img_r, null);
			default_btn.setCompoundDrawables(null, null, img_r, null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to this screen resets the tab look, clearing the selection styling set
		// before a chooser opened.
		setChooseImg(false);
		if (isload) {
			// An empty id or key means all and adds nothing. Area id 3 with the descending average
			// sort gives "&areaId=3&pager.orderBy=average&order=desc", and no selection gives an
			// empty condition.
			String temp = "";
			if (foodarea != null && !foodarea.getId().equals("")) {
				temp = temp + "&areaId=" + foodarea.getId();
			}
			if (foodcategor != null && !foodcategor.getId().equals("")) {
				temp = temp + "&categoryId=" + foodcategor.getId();
			}
			if (foodorderby != null && !foodorderby.getKey().equals("")) {
				temp = temp + "&pager.orderBy=" + foodorderby.getKey() + "&order=" + foodorderby.getOrder();
			}
			if (foodarea != null) {
				area_btn.setText(foodarea.getName());
			}
			if (foodcategor != null) {
				type_btn.setText(foodcategor.getName());
			}
			if (foodorderby != null) {
				default_btn.setText(foodorderby.getName());
			}
			condition = temp;
			travellistView.clickRefresh();
			// Clearing isload after the refresh request means one choice triggers one reload.
			isload = false;
		}
	}

	@Override
	public void finish() {
		// Statics outlive the activity; clearing them makes the next opening start unfiltered and
		// lets handleData refill the option lists.
		condition = "";
		foodarea = null;
		foodcategor = null;
		foodorderby = null;
		isload = false;
		faList.clear();
		calist.clear();
		folist.clear();
		super.finish();
	}
}
