/*
 * Shows a grid of films fetched from the movie list service, filtered by a status parameter, and
 * keeps a location fix for the detail screen. onCreate sets up the action bar, builds the grid,
 * starts the first load and then starts the location client. loadData sends the request and
 * handleData parses the answer into tList. When there is no connection, the request fails or
 * parsing fails, readcache fills tList from the object saved under the same key by an earlier
 * successful load. loadSeq is shared by all loads so only the answer to the latest request touches
 * the list, and latitude and longitude are written by the location listener and read on each item
 * click.
 */
package com.zm.na.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zm.na.R;
import com.zm.na.adapter.YY_ListViewTelecineAdapter;
import com.zm.na.bean.Telecine;
import com.zm.na.bean.TelecineList;
import com.zm.na.config.AppContext;
import com.zm.na.util.YY_ActionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 影讯
 */
public class YY_Telecine extends SherlockFragmentActivity implements View.OnClickListener {
	/**
	 * The adapter is given this list, and it is changed in place, so the grid shows changes once
	 * notifyDataSetChanged runs.
	 */
	private List<Telecine> tList = new ArrayList<Telecine>();
	private boolean ishavedate = true;
	private YY_ListViewTelecineAdapter tAdapter; 
	private AppContext appContext;
	public HttpUtils http;
	private LinearLayout load_progress,err_progress;
	private TextView err_text;
	private GridView telgrid;
	private View customView;
	private Button zzry_btn,jjsy_btn;
	private ImageView zzry_img,jjsy_img;
	private int pageNum;
	/**
	 * Increased by each loadData call; a callback whose captured seq differs was overtaken by a
	 * newer load and returns without touching the list.
	 */
	private int loadSeq;
	/**
	 * These stay empty until the first location fix arrives, so an item clicked before then passes
	 * empty strings to the detail screen.
	 */
	private String latitude="",longitude="";

	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yy_telecine);
        appContext = (AppContext) getApplication();
        http = new HttpUtils();
        initActionBar();
        initControls();
        location();
	}
	
	private void initActionBar() {
		customView = getLayoutInflater().inflate(R.layout.yy_actionbar_back,null);		
		YY_ActionBar.setActionBarProperty(YY_Telecine.this, 
				    getSupportActionBar(),customView,"影讯");
	}	
	
	private void location(){
		mLocationClient = new LocationClient(getApplicationContext()); //声明LocationClient类
        mLocationClient.registerLocationListener(myListener);          //注册监听函数
        LocationClientOption cp=new LocationClientOption();
        cp.setOpenGps(true);
        cp.setAddrType("all");
        cp.disableCache(false);
        mLocationClient.setLocOption(cp);
        // Results arrive later and asynchronously in MyLocationListener, not as a return value
        // here.
        mLocationClient.start();
        mLocationClient.requestLocation();
	}
	
	private void  initControls(){
		load_progress=(LinearLayout) findViewById(R.id.load_progress);
		err_progress=(LinearLayout) findViewById(R.id.load_err);
		err_text=(TextView) findViewById(R.id.load_err_text);
		zzry_btn=(Button) findViewById(R.id.ry_btn);
		zzry_img=(ImageView) findViewById(R.id.ry_img);
		jjsy_btn=(Button) findViewById(R.id.sy_btn);
		jjsy_img=(ImageView) findViewById(R.id.sy_img);
		zzry_btn.setOnClickListener(this);
	    jjsy_btn.setOnClickListener(this);
	    telgrid =(GridView) findViewById(R.id.telecine_grid); 
        tAdapter = new YY_ListViewTelecineAdapter(
				getBaseContext(),this,tList,R.layout.yy_telecine_item);
        telgrid.setAdapter(tAdapter);
        tAdapter.notifyDataSetChanged();
        loadData(1,true,1,"&status=1"); //默认加载正在上映的影讯数据
        
        telgrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> adaptview, View view, int postion,
					long id) {
				// The position indexes tList directly, which works because the adapter was built
				// on this same list.
				Telecine telecine=tList.get(postion);
				Intent intent = new Intent(YY_Telecine.this, YY_TelecineDetail.class); 
				intent.putExtra("telecine", telecine);
				intent.putExtra("latitude", latitude);
				intent.putExtra("longitude", longitude);
				startActivity(intent); 
			}
        });
	}
	
	private void loadData(int pageIndex,boolean isRefresh,final int state,String condition){		
		// The key combines page and filter, e.g. page 1 with "&status=0" gives
		// telecinelist_1_&status=0, so each filter is cached separately.
		final String key = "telecinelist_"+pageIndex+"_"+condition;
		final int seq = ++loadSeq;
		pageNum=pageIndex+1;
		// Every call in this file passes isRefresh true, so in practice only connectivity decides
		// between the request and the cache.
		if (appContext.isNetWorkConnected()
				&& (appContext.isCacheDataFailure(key) || isRefresh)) {
			http.send(HttpRequest.HttpMethod.GET, "http://api.example:7080/client_movie!list.do?pager.pageNumber="+pageIndex+condition, 
			new RequestCallBack<String>() {
				public void onSuccess(ResponseInfo<String> responseInfo) {
					if (seq != loadSeq) {
						return;
					}
					try {
						// The list is cleared only once the answer arrives, so the old items stay
						// on screen while the request is in flight.
						clearList(state);
						handleData(responseInfo.result);
						tAdapter.notifyDataSetChanged();
						TelecineList tl = new TelecineList();
						load_progress.setVisibility(View.GONE);
						if (tList.size()==0) {
							err_progress.setVisibility(View.VISIBLE);
							err_text.setText("暂时没有数据!");
						}else {
							err_progress.setVisibility(View.GONE);
						}
						// The result is saved even when it is empty; readcache ignores an empty
						// saved list.
						tl.setTlist(tList);
						appContext.saveObject(tl,key);
					} catch (JSONException e) {
						e.printStackTrace();
						// Parsing can fail partway, after some items were appended; clearing again
						// drops them before the cached copy is added.
						clearList(state);
						readcache(key);
					}
				}
						
				public void onFailure(HttpException error, String msg) {
					if (seq != loadSeq) {
						return;
					}
					clearList(state);
					readcache(key);
				}
			});
			
		}else{
			clearList(state);
			readcache(key);
		}
	}
	
	private void readcache(String key){
		// A null or empty saved list adds nothing, so after the preceding clearList the grid stays
		// empty.
		TelecineList tlist=(TelecineList) appContext.readObject(key);
		if (tlist != null&& tlist.getTlist().size()!=0) {
			tList.addAll(tlist.getTlist());
		}
		tAdapter.notifyDataSetChanged();
		load_progress.setVisibility(View.GONE);
	}
	
	private void clearList(int state){
		if (state == 1) {
			tList.clear();
		}
	}
	
	/**
	 * Only status 0 yields items; any other status leaves tList unchanged. A missing title,
	 * logoImg or id throws JSONException, which the caller handles, and logoImg is a relative path
	 * prefixed with the server root.
	 */
	private void handleData(String json) throws JSONException{
		JSONObject jo=new JSONObject(json);
		int state=jo.getInt("status");
		if (state==0) {
			JSONArray ja=jo.getJSONArray("content");
			for (int i=0;i<ja.length();i++) {
				JSONObject jo1=ja.getJSONObject(i);
				Telecine tl=new Telecine();
				tl.setTitle(jo1.getString("title"));
				tl.setLoginImg("http://api.example:7080/"+jo1.getString("logoImg"));
				tl.setId(jo1.getString("id"));
				tList.add(tl);
			}
		}
	}

	/**
	 * Each button highlights its own image, dims the other, shows the spinner and reloads page 1
	 * with its status filter, replacing the list.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ry_btn:zzry_img.setBackgroundResource(R.drawable.telecine_zx);
				jjsy_img.setBackgroundResource(R.drawable.telecine_wzx);
				load_progress.setVisibility(View.VISIBLE);
				loadData(1, true, 1,"&status="+"1");
			break;
		case R.id.sy_btn:zzry_img.setBackgroundResource(R.drawable.telecine_wzx);
				jjsy_img.setBackgroundResource(R.drawable.telecine_zx);
				load_progress.setVisibility(View.VISIBLE);
				loadData(1, true, 1,"&status="+"0");
			break;
		default:
			break;
		}
	}
	
	/**
	 * An inner class so it can write the activity's latitude and longitude; a null location leaves
	 * the previous values in place.
	 */
	public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location != null) {
            	latitude=Double.toString(location.getLatitude());
            	longitude=Double.toString(location.getLongitude());
            }
        }

        public void onReceivePoi(BDLocation poiLocation) {
        }
	}
	
	/**
	 * Location updates stop as soon as the activity is finishing; onDestroy later unregisters the
	 * listener and stops the client again.
	 */
	public void finish() {
		super.finish();
		mLocationClient.stop();
	}

	@Override
	protected void onDestroy() {
		mLocationClient.unRegisterLocationListener(myListener);
		mLocationClient.stop();
		super.onDestroy();
	}
}
