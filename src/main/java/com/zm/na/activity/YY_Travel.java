/*
 * Shows the "today's recommendations" travel screen: a header ViewPager of featured items above a
 * two-column list, with a footer button leading to the full travel list. On start it loads with
 * refresh on; a good response is parsed by `handleData` into `tlist` for the list and `headerList`
 * for the pager, with one inflated page view per header entry in `mListViews`. `tlist` is then
 * wrapped in a `TravelList` and cached. No network, a non-refresh call with valid cache, a bad
 * status, a parse error or an HTTP failure all refill `tlist` from that cache instead. Both paths
 * end by hiding the progress view and showing the empty message when `tlist` has nothing.
 */
package com.zm.na.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zm.na.R;
import com.zm.na.adapter.YY_ListViewTravelAdapter;
import com.zm.na.adapter.YY_ListViewTravelitemAdapter;
import com.zm.na.bean.Travel;
import com.zm.na.bean.TravelList;
import com.zm.na.config.AppContext;
import com.zm.na.util.YY_ActionBar;
import com.zm.na.view.CustormListView;
import com.zm.na.view.YY_ViewPageer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YY_Travel extends SherlockFragmentActivity implements
		View.OnClickListener {
	private View customView;
	private View header_view;
	private View foot_view;

	private YY_ViewPageer header_viewPager;

	private CustormListView trave_list;
	private List<Travel> tlist = new ArrayList<Travel>();
	/**
	 * Kept parallel to `headerList`: page view i shows header item i, and neither list is cleared
	 * in this class.
	 */
	private List<View> mListViews = new ArrayList<View>(); // 滑动视图集合
	private List<Travel> headerList = new ArrayList<Travel>();
	public HttpUtils http;
	private BitmapUtils bu;
	private YY_ListViewTravelAdapter tAdapter;
	private AppContext appContext;

	private LinearLayout load_progress;// 加载显示的进行条
	private LinearLayout err_progress;// 该列表无内容时显示
	private TextView err_text;
	private YY_ListViewTravelitemAdapter trave_Adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_travel);
		appContext = (AppContext) this.getApplication();
		http = new HttpUtils();
		bu = new BitmapUtils(this);
		// Sets xUtils' default HTTP cache expiry to zero, so GET responses are not reused from its
		// cache and each load reaches the server.
		http.configDefaultHttpCacheExpiry(0);
		initActionBar();
		initControls();
	}

	private void initActionBar() {
		customView = this.getLayoutInflater().inflate(
				R.layout.yy_actionbar_back, null);
		YY_ActionBar.setActionBarProperty(this, this.getSupportActionBar(),
				customView, "今日推荐");
	}

	private void initControls() {
		load_progress = (LinearLayout) findViewById(R.id.load_progress);
		err_progress = (LinearLayout) findViewById(R.id.load_err);
		err_text = (TextView) findViewById(R.id.load_err_text);
		trave_list = (CustormListView) findViewById(R.id.travel_list);

		trave_Adapter = new YY_ListViewTravelitemAdapter(getBaseContext(),
				YY_Travel.this, tlist, R.layout.yy_travel_item);
		// `tAdapter` wraps the item adapter to lay its items out in two columns, which is why both
		// are notified after every load.
		tAdapter = new YY_ListViewTravelAdapter(getBaseContext(), trave_Adapter);
		tAdapter.setNumColumns(2);

		header_view = this.getLayoutInflater().inflate(
				R.layout.yy_travel_header, null);

		header_viewPager = (YY_ViewPageer) header_view
				.findViewById(R.id.pager);
		// Assigned here before use, although the field is declared near the end of the class.
		hPagerAdapter = new headViewPagerAdapter();
		header_viewPager.setAdapter(hPagerAdapter);
		// Header and footer are added before `setAdapter`, which ListView requires on older
		// platform versions.
		trave_list.addHeaderView(header_view, null, true);

		foot_view = this.getLayoutInflater().inflate(
				R.layout.yy_travel_footer, null);
		Button more_btn = (Button) foot_view.findViewById(R.id.more);
		more_btn.setOnClickListener(this);

		trave_list.addFooterView(foot_view);
		trave_list.setAdapter(tAdapter);

		// State 1 makes `clearList` empty `tlist` before it is refilled.
		loadData(true, 1);
	}

	private void loadData(boolean isRefresh, final int state) {
		// Requests only when connected and either the cache is reported stale or a refresh is
		// forced; every other case goes straight to the cache.
		if (appContext.isNetWorkConnected()
				&& (appContext.isCacheDataFailure("travel_today_list_") || isRefresh)) {
			http.send(
					HttpRequest.HttpMethod.GET,
					"http://app.district.example:7080/client_around!tour_home.do",
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								// Cleared only once the response arrives, so old rows stay visible
								// while the request runs.
								clearList(state);
								handleData(responseInfo.result);
								trave_Adapter.notifyDataSetChanged();
								tAdapter.notifyDataSetChanged();
								hPagerAdapter.notifyDataSetChanged();
								// The `TravelList` wrapper is what gets stored, and `readcache`
								// casts the read result back to it.
								TravelList tl = new TravelList();
								load_progress.setVisibility(View.GONE);
								if (tlist.size() == 0) {
									err_progress.setVisibility(View.VISIBLE);
									err_text.setText("暂时没有数据!");
								} else {
									err_progress.setVisibility(View.GONE);
								}
								tl.setTlist(tlist);
								appContext.saveObject(tl,
										"travel_today_list_");
							} catch (JSONException e) {
								e.printStackTrace();
								clearList(state);
								readcache("travel_today_list_");
							}

						}

						// After an HTTP failure the cached list is shown instead of an empty
						// screen.
						@Override
						public void onFailure(HttpException error, String msg) {
							clearList(state);
							readcache("travel_today_list_");
						}
					});
		} else {
			clearList(state);
			readcache("travel_today_list_");
		}
	}

	private void readcache(String key) {
		TravelList list = (TravelList) appContext.readObject(key);
		if (list != null) {
			// A null or empty cached list leaves `tlist` unchanged; only `tAdapter` is notified.
			if (list.getTlist().size() != 0) {
				tlist.addAll(list.getTlist());
				tAdapter.notifyDataSetChanged();
			}
		}
		// Both the network path and the cache path end this way, so the progress bar never stays
		// visible after a load attempt.
		load_progress.setVisibility(View.GONE);
		if (tlist.size() == 0) {
			err_progress.setVisibility(View.VISIBLE);
			err_text.setText("暂时没有数据!");
		} else {
			err_progress.setVisibility(View.GONE);
		}

	}

	private void clearList(int state) {
		// Only state 1 replaces; any other value keeps existing rows and appends to them.
		if (state == 1)
			tlist.clear();
	}

	/**
	 * Turns `toplist` into list items and `headlist` into pager items, prefixing each `logoImg`
	 * with the server base. For example, 4 top entries and 3 head entries add 4 to `tlist`, 3 to
	 * `headerList` and 3 page views. A nonzero status throws `JSONException` so the caller's cache
	 * fallback runs.
	 */
	private void handleData(String t) throws JSONException {
		JSONObject jo = new JSONObject(t);
		int state = jo.getInt("status");
		if (state == 0) {
			jo = jo.getJSONObject("content");
			JSONArray toplist = jo.getJSONArray("toplist");
			for (int i = 0; i < toplist.length(); i++) {
				JSONObject top = toplist.getJSONObject(i);
				Travel travel = new Travel();
				travel.setId(top.getString("id"));
				travel.setName(top.getString("name"));
				travel.setLogoImg("http://app.district.example:7080/" + top.getString("logoImg"));
				tlist.add(travel);
			}

			JSONArray headlist = jo.getJSONArray("headlist");
			for (int i = 0; i < headlist.length(); i++) {
				JSONObject head = headlist.getJSONObject(i);
				Travel travel = new Travel();
				travel.setId(head.getString("id"));
				travel.setName(head.getString("name"));
				travel.setLogoImg("http://app.district.example:7080/" + head.getString("logoImg"));
				headerList.add(travel);
			}

			// Adds one freshly inflated page view for every entry in `headerList` at this point;
			// `instantiateItem` pairs them by index.
			for (int i = 0; i < headerList.size(); i++) {
				mListViews.add(this.getLayoutInflater().inflate(
						R.layout.yy_travel_headitem, null));
			}
		} else {
			throw new JSONException("status " + state);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more:
			Intent intent = new Intent(this, YY_TravelList.class);
			this.startActivity(intent);
			break;

		default:
			break;
		}
	}

	private headViewPagerAdapter hPagerAdapter;

	class headViewPagerAdapter extends PagerAdapter {

		/**
		 * Removes the same view `instantiateItem` added, looked up by position in `mListViews`.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) { // 销毁position位置的界面
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			// The page count follows `mListViews`, not `headerList`.
			return mListViews.size();
		}

		/**
		 * Binds the page at each instantiation: the image is loaded through BitmapUtils and the
		 * counter reads position+1 over the header count, so position 0 of 3 shows "1/3".
		 */
		@Override
		public Object instantiateItem(View container, final int position) { // 实例化position位置的界面

			((ViewPager) container).addView(mListViews.get(position));
			View view = mListViews.get(position);

			ImageView iv = (ImageView) view.findViewById(R.id.headimage);
			TextView title = (TextView) view.findViewById(R.id.title);
			TextView num = (TextView) view.findViewById(R.id.num);
			bu.display(iv, headerList.get(position).getLogoImg());
			title.setText(headerList.get(position).getName());
			num.setText((position + 1) + "/" + headerList.size());

			iv.setOnClickListener(new View.OnClickListener() {

				// Opens the detail screen with the tapped header item passed as a serializable
				// extra.
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getBaseContext(),
							YY_TravelDetail.class);
					intent.putExtra("travel", (Serializable) headerList.get(position));
					YY_Travel.this.startActivity(intent);
				}
			});

			return view;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The page views themselves act as the page keys returned by `instantiateItem`.
			return arg0 == arg1;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		/**
		 * The inherited default reports positions as unchanged, so `notifyDataSetChanged` does not
		 * rebuild pages already created.
		 */
		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		/**
		 * Returns no saved state, and `restoreState` ignores whatever it is given.
		 */
		@Override
		public Parcelable saveState() {
			return null;
		}
	}
}
