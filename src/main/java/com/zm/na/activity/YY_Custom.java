/*
 * Lets the user choose which apps appear as subscribed columns, shown as a grid with a checkmark
 * on each chosen item. loadInitData adds three built-in entries first, and then the server's app
 * list is fetched and appended. An item counts as chosen when a RecommendApp row with its id
 * exists in the local database. ischoose checks this while each entry is built, and a tap toggles
 * it by saving or deleting that row. The progress view is hidden once the request finishes,
 * whether it succeeds or fails.
 */
package com.zm.na.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zm.na.R;
import com.zm.na.adapter.YY_ListViewCustomGridAdapter;
import com.zm.na.bean.RecommendApp;
import com.zm.na.util.YY_ActionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YY_Custom extends SherlockFragmentActivity{
	
	private View customView;
	private HttpUtils http;
	private DbUtils db;
	/**
	 * Shared with the grid adapter. Built-in entries come first, followed by server entries in
	 * response order.
	 */
	private List<RecommendApp> calist=new ArrayList<RecommendApp>();
	private GridView customgrid;
	private YY_ListViewCustomGridAdapter cAdapter;
	private LinearLayout load_progress;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_custom);
		NewMainActivity.isload=true;
		http=new HttpUtils();
		db=DbUtils.create(this);
		initActionBar();
		initControls();
	}
	
	private void initActionBar(){
		customView=getLayoutInflater().inflate(R.layout.yy_actionbar_back, null);
		YY_ActionBar.setActionBarProperty(YY_Custom.this, getSupportActionBar(), customView, "订阅栏目");
	}
	
	private void initControls(){
		
		// Runs before the views are looked up. It only fills calist, so the adapter starts out
		// with the three built-in entries.
		loadInitData();
		
		load_progress=(LinearLayout)findViewById(R.id.load_progress);
		customgrid=(GridView)findViewById(R.id.customgrid);
		cAdapter=new YY_ListViewCustomGridAdapter(getBaseContext(), YY_Custom.this, calist, R.layout.yy_custom_item);
		customgrid.setAdapter(cAdapter);
		customgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion,long id) {
				
				try{
				ImageView lmgx=(ImageView)view.findViewById(R.id.lmgx_img);
				// Position maps directly to a calist index because the grid has no header rows.
				RecommendApp  ra=calist.get(postion);
				// The checkmark's visibility is the toggle state, kept in the item too so the grid
				// draws it again. Hiding it deletes the saved row and showing it saves one. A database
				// failure is only printed.
				if(lmgx.getVisibility()==View.VISIBLE){
					lmgx.setVisibility(View.GONE);
					ra.setIschoose(false);
					db.delete(ra);
				 }else{
					lmgx.setVisibility(View.VISIBLE);
					ra.setIschoose(true);
					db.save(ra);
				 }
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		
		
		http.send(HttpRequest.HttpMethod.GET, "http://app.district.example:7080/client_app!list.do?appType=android",new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					// A parse error stops the loop. Entries already added stay in calist, but the
					// adapter is not notified of them.
					JSONObject jo=new JSONObject(responseInfo.result);
					JSONArray ja=jo.getJSONArray("content");
					for(int i=0;i<ja.length();i++){
						jo=ja.getJSONObject(i);
						
						RecommendApp ra=new RecommendApp();
						ra.setPackageName(jo.getString("packageName"));
						ra.setStartActivity(jo.getString("startActivity"));
						ra.setName(jo.getString("name"));
						ra.setAppImg("http://app.district.example:7080/"+jo.getString("appImg"));
						ra.setIndexImg("http://app.district.example:7080/"+jo.getString("homeImg"));
						ra.setLoadUrl(jo.getString("loadUrl"));
						ra.setId(jo.getString("id"));
						ra.setIconiscloud(true);
						// Server entries are typed as cloud apps with remote icons, and their
						// image paths get the server base prefixed.
						ra.setType(RecommendApp.TYPE_CLOUD);
						if(ischoose(ra.getId())){//判断是不是被选中
							ra.setIschoose(true);
						}						
						calist.add(ra);
					}
					
					cAdapter.notifyDataSetChanged();
					load_progress.setVisibility(View.GONE);
				} catch (Exception e) { 
					e.printStackTrace();
					load_progress.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				load_progress.setVisibility(View.GONE);
			}
		});
		
	}
	
	
	private void loadInitData(){
		
		RecommendApp  ra1=new RecommendApp();
		ra1.setId("1");
		ra1.setName("掌上南岸");
		ra1.setLocationAppImg(R.drawable.dy_zsnn);
		ra1.setLocatonIndexImg(R.drawable.query);
		ra1.setPackageName("cdv.nanan.mobilestation");
		ra1.setStartActivity("cdv.nanan.mobilestation.Activity.navigation.NavigationActivity");
		ra1.setLoadUrl("http://download.media.example/zsnn.apk");
		// ra1 is a cloud-type entry with local icons, so it carries a package, a start activity
		// and a download address. ra2 and ra5 are local types and carry none of these.
		ra1.setType(RecommendApp.TYPE_CLOUD);
		ra1.setIconiscloud(false);
		if(ischoose("1")){//判断是不是被选中
			ra1.setIschoose(true);
		}
		
		RecommendApp  ra2=new RecommendApp();
		ra2.setId("2");
		ra2.setName("影讯");
		ra2.setLocationAppImg(R.drawable.dy_yy);
		ra2.setLocatonIndexImg(R.drawable.yx);
		ra2.setType(RecommendApp.TYPE_LOCATION);
		ra2.setIconiscloud(false);
		if(ischoose("2")){//判断是不是被选中
			ra2.setIschoose(true);
		}

		RecommendApp  ra5=new RecommendApp();
		ra5.setId("5");
		ra5.setName("街镇办事");
		ra5.setLocationAppImg(R.drawable.dy_jz);
		ra5.setLocatonIndexImg(R.drawable.jzbs);
		ra5.setType(RecommendApp.TYPE_LOCATION);
		ra5.setIconiscloud(false);
		if(ischoose("5")){//判断是不是被选中
			ra5.setIschoose(true);
		}
	

		calist.add(ra1);
		calist.add(ra2);
		calist.add(ra5);
	}
	
	/**
	 * Returns true when a row with this id is stored. Any database exception counts as not chosen.
	 */
	public boolean ischoose(String id){
		boolean b=false;
		try{
			RecommendApp ra=db.findById(RecommendApp.class, id);
			if(ra!=null){
				b=true;
			}
		}catch (Exception e) {}
		return b;
	}
}
