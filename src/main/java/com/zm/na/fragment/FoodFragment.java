/*
 * Shows a paged, filterable list of food venues fetched over HTTP as JSON, with pull-to-refresh,
 * load-more on scroll, and a local cache per page and filter. Pull-to-refresh and onResume start a
 * fresh load at page 1; reaching the footer requests the page held in pageNum. loadData either
 * sends the request or falls back to the cache, and handleData parses the reply into foodList and
 * the shared filter lists. The static fields carry the chosen area, category and sort order
 * between this fragment and the selection screens it opens. onDestroy resets them all.
 */
package com.zm.na.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zm.na.R;
import com.zm.na.activity.YY_FoodArea;
import com.zm.na.activity.YY_FoodCategory;
import com.zm.na.activity.YY_FoodDetail;
import com.zm.na.activity.YY_FoodList;
import com.zm.na.activity.YY_FoodOrderby;
import com.zm.na.adapter.YY_ListViewFoodAdapter;
import com.zm.na.bean.Food;
import com.zm.na.bean.FoodArea;
import com.zm.na.bean.FoodCategory;
import com.zm.na.bean.FoodGallery;
import com.zm.na.bean.FoodLists;
import com.zm.na.bean.FoodOrderby;
import com.zm.na.config.AppContext;
import com.zm.na.view.YY_PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodFragment extends Fragment {

	private View view;

	/**
	 * Public and static so they outlive this instance; this class reads them in onResume, but only
	 * when isload is true, and otherwise only clears them.
	 */
	public static FoodArea foodarea =null;//点击“地区”按钮-》选择地区适配数据
	public static FoodCategory foodcategor=null;//点击“分类”按钮-》选择分类适配数据
	public static FoodOrderby foodorderby=null;//点击“默认排序”按钮-》选择排序适配数据
	public static boolean isload = false;//防止每次界面切换都加载新数据

	/**
	 * Query-string suffix appended to every list request and cache key, e.g. "&areaId=5"; empty
	 * means no filter.
	 */
	public static String condition="";//加载app链接条件

	private AppContext appContext;// 全局Context
	public HttpUtils http;

	private TextView food_foot_more;
	private ProgressBar food_foot_progress;
	private View food_footer;

	public Button area_btn;//地区
	public Button type_btn;//分类
	public Button default_btn;//排序

	private ImageView area_bg;
	private ImageView type_bg;
	private ImageView default_bg;
	private ImageView area_img;
	private ImageView type_img;

	/**
	 * Filled by handleData from the first successful reply only while empty, each starting with an
	 * "all" entry whose id or key is empty.
	 */
	public static List<FoodArea> faList = new ArrayList<FoodArea>();// 地区
	public static List<FoodCategory> calist = new ArrayList<FoodCategory>();// 类型
	public static List<FoodOrderby> folist = new ArrayList<FoodOrderby>();// 排序

	public YY_PullToRefreshListView foodlistView;
	private YY_ListViewFoodAdapter foodAdapter;
	private List<Food> foodList = new ArrayList<Food>();
	/**
	 * Next page number to request; loadData sets it to the requested page plus one.
	 */
	private int pageNum;
	/**
	 * Incremented by each refresh; an answer to a request sent before the latest refresh is
	 * dropped.
	 */
	private int requestSeq;
	/**
	 * Set false when a reply has fewer than 7 entries or a non-zero status; while false, scrolling
	 * to the footer sends no load-more request.
	 */
	private boolean ishavedate = true;
	/**
	 * True while a load-more request is pending; blocks further load-more requests.
	 */
	private boolean isLoadingMore = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflating without a parent leaves the fragment's container to supply layout params when
		// the view is attached.
		view = inflater.inflate(R.layout.fragment_food, null);
		appContext = (AppContext) getActivity().getApplication();
		http = new HttpUtils();
		initControles();
		return view;
	}

	private void initControles() {
		area_btn = (Button) view.findViewById(R.id.area_btn);
		type_btn = (Button) view.findViewById(R.id.type_btn);
		default_btn = (Button) view.findViewById(R.id.default_btn);

		area_bg = (ImageView) view.findViewById(R.id.area_bg);
		type_bg = (ImageView) view.findViewById(R.id.type_bg);
		default_bg = (ImageView) view.findViewById(R.id.default_bg);
		area_img = (ImageView) view.findViewById(R.id.area_img);
		type_img = (ImageView) view.findViewById(R.id.type_img);

		area_btn.setOnClickListener(new ButtonClictListener());
		type_btn.setOnClickListener(new ButtonClictListener());
		default_btn.setOnClickListener(new ButtonClictListener());

		food_footer = getActivity().getLayoutInflater().inflate(
				R.layout.yy_listview_footer, null);
		food_foot_more = (TextView) food_footer
				.findViewById(R.id.listview_foot_more);
		food_foot_progress = (ProgressBar) food_footer
				.findViewById(R.id.listview_foot_progress);
		foodlistView = (YY_PullToRefreshListView) view
				.findViewById(R.id.food_listview);
		foodAdapter = new YY_ListViewFoodAdapter(getActivity()
				.getApplicationContext(), getActivity(), foodList,
				R.layout.yy_foodlist_item);
		// The footer is added before setAdapter so the list wraps the adapter with it; it is also
		// the view the scroll listener checks to detect the end of the list.
		foodlistView.addFooterView(food_footer);
		foodlistView.setAdapter(foodAdapter);
		// First load of page 1 as a refresh (state 1), using whatever condition is currently
		// stored.
		loadData(1, true, 1,condition);
		foodlistView
				.setOnRefreshListener(new YY_PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						pageNum = 1;
						loadData(1, true, 1,condition);
					}
				});
		foodlistView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Forwarded first so the pull-to-refresh header keeps tracking scroll state even
				// when no load-more follows.
				foodlistView.onScrollStateChanged(view, scrollState);
				if (foodList.isEmpty()) {
					return;
				}
				boolean scrollEnd = false;
				try {
					// getPositionForView can throw when the footer is not attached; the empty
					// catch leaves scrollEnd false, so no load-more is sent.
					if (view.getPositionForView(food_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
				}

				// 数据为空--不用继续下拉
				if (scrollEnd && ishavedate && !isLoadingMore) {
					// Set before the request so repeated scroll events cannot queue a second
					// load-more; every branch of loadData clears it.
					isLoadingMore = true;
					food_foot_more.setText("加载中...");
					food_foot_progress.setVisibility(View.VISIBLE);//显示加载进度
					// State 0 appends to foodList instead of clearing it.
					loadData(pageNum, true, 0,condition);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				foodlistView.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});

		foodlistView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView,
							View view, int postion, long arg3) {
						// 点击头部、底部栏无效
						if (postion < 1 || postion > foodList.size()) {
							// Position 0 is the pull-to-refresh header and positions past the data
							// are the footer, so a list of 10 accepts 1 to 10 and item 1 maps to
							// foodList.get(0).
							return;
						}
						Food f = foodList.get(postion - 1);

						// 跳转到美食详情
						Intent intent = new Intent(getActivity(),YY_FoodDetail.class);
						intent.putExtra("food", f);
						startActivity(intent);
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();

		// Restores the unselected look of the three filter buttons after a selection screen opened
		// by ButtonClictListener closes.
		setChooseImg(YY_FoodList.img_r,false);

		// 选择条件后--》重新加载数据
		if (isload) {
			String temp = "";
			// An empty id belongs to the "all" entry, so choosing it adds no parameter. With area
			// id 5 and sort key capita, order asc, temp becomes
			// "&areaId=5&pager.orderBy=capita&order=asc".
			if (foodarea != null && !foodarea.getId().equals("")) {//判断选择哪一个地区，并给app连接赋值相对应的值
				temp += "&areaId=" + foodarea.getId();
			}
			if (foodcategor != null && !foodcategor.getId().equals("")) {//判断选择哪一个分类，并给app连接赋值相对应的值
				temp += "&categoryId=" + foodcategor.getId();
			}
			if (foodorderby != null && !foodorderby.getKey().equals("")) {//判断选择哪一个排序方式，并给app连接赋值相对应的值
				temp += "&pager.orderBy=" + foodorderby.getKey() + "&order="
						+ foodorderby.getOrder();
			}
			
			if(foodarea != null){//如果选择了“地区”重新给按钮的text赋值
				area_btn.setText(foodarea.getName());
			}
			if(foodcategor != null){//如果选择了“分类”重新给按钮的text赋值
				type_btn.setText(foodcategor.getName());
			}
			if(foodorderby != null){//如果选择了“排序”重新给按钮的text赋值
				default_btn.setText(foodorderby.getName());
			}
			
			// Stored before the refresh is triggered so the refresh request and its cache key use
			// the new filter.
			condition=temp;
			foodlistView.clickRefresh();
			// Cleared so later resumes without a new selection do not reload.
			isload = false;

		}
	}

	@Override
	public void onDestroy() {
		// The statics survive the fragment, so they are reset here; clearing the option lists
		// makes the next handleData rebuild them.
		condition ="";//生命周期结束--》清空app链接条件
		foodarea =null;//点击“地区”按钮-》选择地区适配数据
		foodcategor=null;//点击“分类”按钮-》选择分类适配数据
		foodorderby=null;//点击“默认排序”按钮-》选择排序适配数据
		isload = false;//防止每次界面切换都加载新数据
		faList.clear();// 地区
		calist.clear();// 类型
		folist.clear();// 排序
		super.onDestroy();
	}

	/**
	 * Cache key per page and filter, e.g. page 2 with condition "&areaId=5" gives
	 * "foodlist_2_&areaId=5". pageNum is advanced before the request and set back when it fails
	 * with no cache for that page. Every call here passes isRefresh true, so while connected a
	 * request is always sent and the cache is only read on failure or offline.
	 */
	private void loadData(final int pageIndex, boolean isRefresh, final int state,String condition) {
		// 本地缓存的key
		final String key = "foodlist_" + pageIndex+"_"+condition;
		// 下次访问的页数
		pageNum = pageIndex + 1;
		// A refresh takes a new sequence number, so any reply to an earlier request, refresh or
		// load-more, fails the seq check and is ignored. A load-more keeps the current number and
		// is dropped if a refresh starts before it returns.
		final int seq = state == 1 ? ++requestSeq : requestSeq;
		// With no network, or a valid cache while isRefresh is false, the else branch serves the
		// cache instead.
		if (appContext.isNetWorkConnected()
				&& (appContext.isCacheDataFailure(key) || isRefresh)) {
			
			String url = "http://app.district.example:7080/client_around!list_food_yy.do"
					+ "?pager.pageNumber=" + pageIndex+condition;
			System.out.println(url);
			http.send(HttpRequest.HttpMethod.GET, url,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							// Stale replies return here before touching the list, the flags or the
							// cache.
							if (seq != requestSeq) return;
							isLoadingMore = false;
							try {
								// The clear happens only after the reply arrives, so the old
								// entries stay visible while a refresh is pending.
								clearList(state);//刷新清空原来数据
								handleData(responseInfo.result);
								foodAdapter.notifyDataSetChanged();// 实现数据的动态更新
								foodlistView.onRefreshComplete();
								// 缓存
								FoodLists nl = new FoodLists();
								nl.setFlist(foodList);
								// The whole accumulated foodList is saved under this page's key,
								// so readcache shows it in place of the list, not after it.
								appContext.saveObject(nl, key);
							} catch (JSONException e) {
								// A reply that fails to parse falls back to the cache for this
								// page, just like a network failure.
								e.printStackTrace();
								clearList(state);
								readcache(key);// 读取缓存
								foodAdapter.notifyDataSetChanged();
								foodlistView.onRefreshComplete();
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (seq != requestSeq) return;
							isLoadingMore = false;
							clearList(state);
							readcache(key);// 网络失败-读取缓存
							FoodLists cached = (FoodLists) appContext.readObject(key);
							// With nothing cached, the failed page number is restored, so the next
							// load-more asks for the same page again.
							if (cached == null || cached.getFlist().size() == 0)
								pageNum = pageIndex;
							foodAdapter.notifyDataSetChanged();
							foodlistView.onRefreshComplete();
						}
					});

		} else {
			isLoadingMore = false;
			clearList(state);
			readcache(key);
			foodAdapter.notifyDataSetChanged();
			foodlistView.onRefreshComplete();
		}
	}
	
	/**
	 * Replaces foodList with the cached list only when the entry exists and is not empty;
	 * otherwise the current list stays. In both cases the footer stops showing progress.
	 */
	private void readcache(String key){
		FoodLists cachelist = (FoodLists) appContext.readObject(key);
		if (cachelist != null
				&& cachelist.getFlist().size() != 0) {
			foodList.clear();
			foodList.addAll(cachelist.getFlist());
			foodAdapter.notifyDataSetChanged();
		}
		food_foot_progress.setVisibility(View.GONE);
		if (ishavedate) food_foot_more.setText("加载更多");
	}

	/**
	 * A refresh (state 1) starts from an empty list; a load-more (state 0) keeps what is already
	 * shown.
	 */
	private void clearList(int state) {
		/** state=1:刷新 0加载 */
		if (state == 1) {
			foodList.clear();
		}
	}

	/**
	 * Any missing key makes getString or getJSONArray throw JSONException, which the caller
	 * handles by reading the cache; entries appended before the throw stay in foodList.
	 */
	private void handleData(String t) throws JSONException {
		JSONObject jo = new JSONObject(t); 
		int status = jo.getInt("status");
		if (status == 0) {
			JSONArray ja = jo.getJSONArray("content");
			// Fewer than 7 entries, including none, is taken as the last page and switches the
			// footer to the "no more data" text.
			if (ja.length() != 0 && ja.length() >= 7) {
				food_foot_more.setText("加载更多");
				food_foot_progress.setVisibility(View.GONE);
				ishavedate = true;
			} else {
				food_foot_more.setText("已无更多数据");
				food_foot_progress.setVisibility(View.GONE);
				ishavedate =false;
				// 返回小于应得数据--数据已无
			}
			
			for (int i = 0; i < ja.length(); i++) {
				JSONObject ajson = ja.getJSONObject(i);
				Food food = new Food();
				food.setId(ajson.getString("id"));
				food.setName(ajson.getString("name"));
				food.setAddress(ajson.getString("address"));
				food.setPhone(ajson.getString("phone"));
				food.setAboutus(ajson.getString("aboutus"));
				// Image paths in the reply are relative, so the server base is prefixed to build
				// full URLs.
				food.setLogoImg("http://app.district.example:7080/" + ajson.getString("logoImg"));
				food.setPointLat(ajson.getString("pointLat"));
				food.setPointLng(ajson.getString("pointLng"));
				// A missing price arrives as the text "null" and is shown as "0".
				food.setCapita(ajson.getString("capita").equals("null")? "0":ajson.getString("capita"));
				food.setFeature(ajson.getString("feature"));
				food.setGrouponMemo(ajson.getString("grouponMemo"));
				food.setGrouponBeginDate(ajson.getString("grouponBeginDate"));
				food.setGrouponEndDate(ajson.getString("grouponEndDate"));
				food.setExpired(ajson.getString("expired"));
				food.setGapDay(ajson.getString("gapDay"));
				food.setComments(ajson.getString("comments"));
				food.setCommentsCount(ajson.getString("commentsCount"));
				// get(...).toString() turns a JSON null into "null", so a missing gallery skips
				// the loop instead of failing getJSONArray.
				if (!ajson.get("gallerylist").toString().equals("null")) {
					JSONArray gjson = ajson.getJSONArray("gallerylist");
					for (int n = 0; n < gjson.length(); n++) {
						JSONObject jb = gjson.getJSONObject(n);
						FoodGallery fg = new FoodGallery();
						fg.setId(jb.getString("id"));
						fg.setName(jb.getString("name"));
						fg.setMemo(jb.getString("memo"));
						fg.setIsSelect(jb.getString("isSelect"));
						fg.setPath("http://app.district.example:7080/" + jb.getString("path"));
						// The entry flagged "1" becomes the main image; every gallery entry,
						// flagged or not, also goes into the food's gallery list.
						if (fg.getIsSelect().equals("1")) {
							food.setGallery(fg);
						}
						food.getFglist().add(fg);
					}
				}
				foodList.add(food);
			}

			// The option lists come from the reply only once; later pages and refreshes leave them
			// as built.
			if(faList.size()==0){
				JSONArray areaja = jo.getJSONArray("arealist");
				FoodArea f2 = new FoodArea();
				f2.setId("");
				f2.setName("全部南岸区");
				faList.add(f2);
				for (int j = 0; j < areaja.length(); j++) {
					JSONObject aj = areaja.getJSONObject(j);
					FoodArea fa = new FoodArea();
					fa.setId(aj.getString("id"));
					fa.setName(aj.getString("name"));
					faList.add(fa);
				}
			}
			

			if(calist.size()==0){
				JSONArray caja = jo.getJSONArray("categorylist");
				FoodCategory f2 = new FoodCategory();
				f2.setId("");
				f2.setName("全部分类");
				calist.add(f2);
				for (int jj = 0; jj < caja.length(); jj++) {
					JSONObject cj = caja.getJSONObject(jj);
					FoodCategory fc = new FoodCategory();
					fc.setId(cj.getString("id"));
					fc.setName(cj.getString("name"));
					calist.add(fc);
				}
			}			

			// Sort options are built locally, not read from the reply; the empty key of the
			// default entry makes onResume add no sort parameter.
			if(folist.size()==0){
				FoodOrderby fo = new FoodOrderby();
				fo.setKey("");
				fo.setName("默认排序");
				fo.setOrder("");

				FoodOrderby fo1 = new FoodOrderby();
				fo1.setKey("capita");
				fo1.setName("费用由低到高");
				fo1.setOrder("asc");

				FoodOrderby fo2 = new FoodOrderby();
				fo2.setKey("capita");
				fo2.setName("费用由高到低");
				fo2.setOrder("desc");

				folist.add(fo);
				folist.add(fo1);
				folist.add(fo2);
			}
		} else {
			food_foot_more.setText("已无更多数据");
			food_foot_progress.setVisibility(View.GONE);
			ishavedate =false;
		}
	}

	/**
	 * Each start resets the three filter backgrounds and dividers to the normal look and puts the
	 * arrow drawable on each button.
	 */
	@Override
	public void onStart() {
		super.onStart();
		boolean isshow = false;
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

			// setCompoundDrawables draws using the drawable's bounds, so the bounds are set to its
			// natural size first.
			YY_FoodList.img_r.setBounds(0, 0, YY_FoodList.img_r.getMinimumWidth(),YY_FoodList.img_r.getMinimumHeight());
			area_btn.setCompoundDrawables(null, null, YY_FoodList.img_r, null);
			type_btn.setCompoundDrawables(null, null, YY_FoodList.img_r, null);
			default_btn.setCompoundDrawables(null, null, YY_FoodList.img_r,null);
		}
	}
	
	/**
	 * True gives all three buttons the pressed look; false restores the normal look and puts img_r
	 * at the right of each button.
	 */
	public void setChooseImg(Drawable img_r,boolean isshow){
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

			img_r.setBounds(0, 0, img_r.getMinimumWidth(),img_r.getMinimumHeight());
			area_btn.setCompoundDrawables(null, null, img_r, null);
			type_btn.setCompoundDrawables(null, null, img_r, null);
			default_btn.setCompoundDrawables(null, null, img_r,null);
		}
	}

	/**
	 * Each tap first marks all three buttons pressed, then highlights the tapped one with its own
	 * background and icon before opening its selection screen; onResume undoes this.
	 */
	class ButtonClictListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.area_btn:
				setChooseImg(YY_FoodList.img_r, true);
				area_bg.setBackgroundResource(R.drawable.yy_food_choose_select);
				// A new drawable is loaded per tap and given bounds, because setCompoundDrawables
				// draws nothing without them.
				Drawable img_a = getResources().getDrawable(
						R.drawable.yy_food_choose_x);
				img_a.setBounds(0, 0, img_a.getMinimumWidth(),
						img_a.getMinimumHeight());
				area_btn.setCompoundDrawables(null, null, img_a, null);
				Intent aintent = new Intent(getActivity(), YY_FoodArea.class);
				startActivity(aintent);
				break;
			case R.id.type_btn:
				setChooseImg(YY_FoodList.img_r, true);
				type_bg.setBackgroundResource(R.drawable.yy_food_choose_select);
				Drawable img_t = getResources().getDrawable(
						R.drawable.yy_food_choose_x);
				img_t.setBounds(0, 0, img_t.getMinimumWidth(),
						img_t.getMinimumHeight());
				type_btn.setCompoundDrawables(null, null, img_t, null);
				Intent tintent = new Intent(getActivity(),
						YY_FoodCategory.class);
				startActivity(tintent);
				break;
			case R.id.default_btn:
				setChooseImg(YY_FoodList.img_r, true);
				default_bg
						.setBackgroundResource(R.drawable.yy_food_choose_select);
				Drawable img_d = getResources().getDrawable(
						R.drawable.yy_food_choose_x);
				img_d.setBounds(0, 0, img_d.getMinimumWidth(),
						img_d.getMinimumHeight());
				default_btn.setCompoundDrawables(null, null, img_d, null);
				Intent dintent = new Intent(getActivity(),
						YY_FoodOrderby.class);
				startActivity(dintent);
				break;

			default:
				break;
			}

		}
	}


}
