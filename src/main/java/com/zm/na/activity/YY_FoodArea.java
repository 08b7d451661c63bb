/*
 * Lets the user pick a food area from the static FoodFragment.faList, which this screen both fills
 * and reads. When the shared list is empty on creation, a forced GET fetches the areas. When it
 * already holds items, they are shown as they are and the loading panel fades out. A good response
 * replaces the list and is saved under the cache key "foodlist". A failed request, a bad response
 * or being offline falls back to that cache entry instead. Tapping a row stores the chosen area in
 * FoodFragment.foodarea, sets FoodFragment.isload and closes the screen, so the choice goes back
 * through that static state.
 */
package com.zm.na.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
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
import com.zm.na.adapter.YY_ListViewFoodAreaAdapter;
import com.zm.na.bean.FoodArea;
import com.zm.na.bean.FoodAreaLists;
import com.zm.na.config.AppContext;
import com.zm.na.fragment.FoodFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 美食区县选择
 *
 */

public class YY_FoodArea extends SherlockFragmentActivity{
	
	private ListView area_listview;
	public HttpUtils http;
	private AppContext appContext;
	private LinearLayout progress_linear,err_linear;
	private YY_ListViewFoodAreaAdapter area_adapter;
	
	/**
	 * Message 0 refreshes the adapter. The no-argument Handler is bound to the looper of the
	 * thread that constructs the activity, so the refresh runs there.
	 */
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: // 数据加载完成
				area_adapter.notifyDataSetChanged();
				break;
			default:break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_foodchoose);
		appContext = (AppContext) getApplication();
		http = new HttpUtils();
		initCotrols();
	}
	private void initCotrols(){
		progress_linear= (LinearLayout) findViewById(R.id.load_progress);
		err_linear = (LinearLayout) findViewById(R.id.load_err);
		area_listview = (ListView) findViewById(R.id.foodchoose_listview);
		
		// The adapter wraps the shared list itself, so adding to or clearing FoodFragment.faList
		// changes the rows once notifyDataSetChanged is called.
		area_adapter = new YY_ListViewFoodAreaAdapter(getBaseContext(),FoodFragment.faList, R.layout.yy_foodchoose_item);
		area_listview.setAdapter(area_adapter);
		
		// Loading happens only when the shared list is empty; a list left from an earlier visit is
		// reused without contacting the server.
		if (FoodFragment.faList.size()==0) {
			loadData(true, 1);
		} else {
			Animation animation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.alpha);
			progress_linear.startAnimation(animation);
			progress_linear.setVisibility(View.GONE);
		}
		
		area_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				// postion indexes faList directly because no header rows are added to this list
				// view.
				FoodArea fa = FoodFragment.faList.get(postion);
				FoodFragment.foodarea = fa;
				FoodFragment.isload = true;
				finish();
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	private void loadData(boolean isRefresh, final int state){
		// A GET is sent only when online and when isCacheDataFailure("foodlist") is true or
		// isRefresh is set. The only call passes true, so being online is enough to send a
		// request.
		if (appContext.isNetWorkConnected() && (appContext.isCacheDataFailure("foodlist") || isRefresh)) {
			http.send(HttpRequest.HttpMethod.GET,
					"http://app.example:7080/client_area!list.do",
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								// Clearing before parsing makes the response replace the shared
								// list rather than extend it.
								clearList(state);
								handleData(responseInfo.result);
								handler.sendEmptyMessage(0);
								Animation animation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.alpha);
								progress_linear.startAnimation(animation);
								progress_linear.setVisibility(View.GONE);
								//加入缓存
								FoodAreaLists nal = new FoodAreaLists();
								// The saved wrapper is given the same shared list that handleData
								// just filled.
								nal.setFalist(FoodFragment.faList);
								appContext.saveObject(nal, "foodlist");
							} catch (JSONException e) {
								e.printStackTrace();
								// Clearing again drops any areas handleData added before it threw,
								// so readcache starts from an empty list.
								clearList(state);
								readcache("foodlist");
							}
						}
						
						@Override
						public void onFailure(HttpException error, String msg) {
							clearList(state);
							readcache("foodlist");
						}
					});
		} else {
			clearList(state);
			readcache("foodlist");
		}
	}
	/**
	 * Hides the loading panel. A missing or empty cache entry leaves the list unchanged and shows
	 * the error panel.
	 */
	private void readcache(String key){
		
		FoodAreaLists cachelist = (FoodAreaLists) appContext.readObject(key);
		progress_linear.setVisibility(View.GONE);
		if (cachelist!=null && cachelist.getFalist().size()!=0) {
			// addAll appends, so the list must already be cleared; each caller runs
			// clearList(state) just before this.
			FoodFragment.faList.addAll(cachelist.getFalist());
			area_adapter.notifyDataSetChanged();
		} else {
			err_linear.setVisibility(View.VISIBLE);
		}
	}
	private void clearList(int state) {
		if (state==1) {
			FoodFragment.faList.clear();
		}
	}

	private void handleData(String json)
			throws JSONException {
		JSONObject jo = new JSONObject(json);

		// Only status 0 adds areas. Any other status throws JSONException, so the caller reads the
		// cache instead of saving an empty list.
		int state = jo.getInt("status");
		if (state == 0) {
			JSONArray ja = jo.getJSONArray("content");
			// Each element needs string fields name and id; a missing one makes getString throw,
			// which sends the caller to the cache. For example,
			// {"status":0,"content":[{"name":"A","id":"3"}]} adds one area named A with id 3.
			for (int i = 0; i <ja.length(); i++) {
				JSONObject ajson = ja.getJSONObject(i);
				FoodArea fa = new FoodArea();
				fa.setName(ajson.getString("name"));
				fa.setId(ajson.getString("id"));
				FoodFragment.faList.add(fa);
			}
		} else {
			throw new JSONException("status " + state);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that no child view consumes, such as one outside the list, closes the screen
		// and leaves FoodFragment.foodarea unchanged.
		this.finish();
		return true;
	}
}
