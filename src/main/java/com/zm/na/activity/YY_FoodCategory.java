/*
 * Lets the user choose a food category from the static FoodFragment.calist, which this screen
 * fills and then reads. An empty shared list triggers a forced GET of AppConfig.URL_FOOD_TYPE. A
 * filled list is shown directly and the loading panel fades out. A good response replaces the list
 * and is saved under "foodcategory", while a failed request, an unusable response or no network
 * restores that cache entry. A tapped row is stored in FoodFragment.foodcategor with
 * FoodFragment.isload set before the screen closes, so the choice returns through that static
 * state.
 */
package com.zm.na.activity;

import android.os.Bundle;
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
import com.zm.na.adapter.YY_ListViewFoodCategoryAdapter;
import com.zm.na.bean.FoodCategory;
import com.zm.na.bean.FoodCategoryLists;
import com.zm.na.config.AppConfig;
import com.zm.na.config.AppContext;
import com.zm.na.fragment.FoodFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 美食分类选择
 * 
 */

public class YY_FoodCategory extends SherlockFragmentActivity{
	
	private ListView category_listview;
	public HttpUtils http;
	private AppContext appContext;
	private LinearLayout progress_linear,err_linear;
	private YY_ListViewFoodCategoryAdapter category_adapter;
	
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
		category_listview = (ListView) findViewById(R.id.foodchoose_listview);
		
		// The adapter is built over the shared list itself, so changes to FoodFragment.calist
		// appear after notifyDataSetChanged.
		category_adapter = new YY_ListViewFoodCategoryAdapter(getBaseContext(),FoodFragment.calist, R.layout.yy_foodchoose_item);
		category_listview.setAdapter(category_adapter);
		
		// Only an empty shared list causes a request; otherwise the categories from an earlier
		// visit are shown without any network call.
		if (FoodFragment.calist.size()==0) {
			loadData(true, 1);
		} else {
			Animation animation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.alpha);
			progress_linear.startAnimation(animation);
			progress_linear.setVisibility(View.GONE);
		}
		
		category_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int postion, long id) {
				// The tap position maps straight into calist because this list view has no header
				// rows.
				FoodCategory fa = FoodFragment.calist.get(postion);
				FoodFragment.foodcategor = fa;
				FoodFragment.isload = true;
				finish();
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	private void loadData(boolean isRefresh, final int state){
		// A request is sent only when the device is online and either the "foodcategory" cache
		// entry has expired or isRefresh is set. Otherwise that cache entry is read.
		if (appContext.isNetWorkConnected() && (appContext.isCacheDataFailure("foodcategory") || isRefresh)) {
			http.send(HttpRequest.HttpMethod.GET,
					AppConfig.URL_FOOD_TYPE,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							try {
								// Clearing first means a successful response replaces the
								// categories instead of adding to the old ones.
								clearList(state);
								handleData(responseInfo.result);
								// Unlike the area screen, the adapter is notified directly here
								// rather than through a Handler message.
								category_adapter.notifyDataSetChanged();
								Animation animation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.alpha);
								progress_linear.startAnimation(animation);
								progress_linear.setVisibility(View.GONE);
								//加入缓存
								FoodCategoryLists nal = new FoodCategoryLists();
								// The cached wrapper is given the same shared list that handleData
								// just filled.
								nal.setClist(FoodFragment.calist);
								appContext.saveObject(nal, "foodcategory");
							} catch (JSONException e) {
								e.printStackTrace();
								// Clearing again removes any categories added before the parse
								// failed, so the cache restores a whole list.
								clearList(state);
								readcache("foodcategory");
							}
						}
						
						@Override
						public void onFailure(HttpException error, String msg) {
							clearList(state);
							readcache("foodcategory");
						}
					});
		} else {
			clearList(state);
			readcache("foodcategory");
		}
	}
	private void readcache(String key){
		
		FoodCategoryLists cachelist = (FoodCategoryLists) appContext.readObject(key);
		progress_linear.setVisibility(View.GONE);
		if (cachelist!=null && cachelist.getClist().size()!=0) {
			// The cached categories are appended, which relies on clearList having emptied the
			// list just before.
			FoodFragment.calist.addAll(cachelist.getClist());
			category_adapter.notifyDataSetChanged();
		} else {
			err_linear.setVisibility(View.VISIBLE);
		}
	}
	private void clearList(int state) {
		if (state==1) {
			FoodFragment.calist.clear();
		}
	}

	private void handleData(String json)
			throws JSONException {
		JSONObject jo = new JSONObject(json);

		// Only status 0 adds entries. Any other status throws JSONException, so the caller reads
		// the cache instead of saving an empty list.
		int state = jo.getInt("status");
		if (state == 0) {
			JSONArray ja = jo.getJSONArray("content");
			// Each element must carry string fields name and id, or getString throws and the
			// caller falls back to the cache. For example, content [{"name":"B","id":"5"}] adds
			// one category named B with id 5.
			for (int i = 0; i <ja.length(); i++) {
				JSONObject ajson = ja.getJSONObject(i);
				FoodCategory fa = new FoodCategory();
				fa.setName(ajson.getString("name"));
				fa.setId(ajson.getString("id"));
				FoodFragment.calist.add(fa);
			}
		} else {
			throw new JSONException("status " + state);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that no child view handles, such as one outside the list, closes the screen and
		// leaves FoodFragment.foodcategor as it was.
		this.finish();
		return true;
	}
}
