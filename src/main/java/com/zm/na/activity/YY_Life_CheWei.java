/*
 * Shows a list of parking lots fetched once from a parking query service when the screen is
 * created. onCreate builds the HttpUtils client and sets the action bar, then initControls binds
 * the adapter to wlist and starts an asynchronous GET. The success callback parses the JSON reply
 * into CheWei items, appends them to that same list and notifies the adapter. A non-zero flag, a
 * parse error or a network failure hides the loading panel and shows the error panel instead.
 */
package com.zm.na.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.zm.na.R;
import com.zm.na.adapter.YY_ListViewCheWeiAdapter;
import com.zm.na.bean.CheWei;
import com.zm.na.util.YY_ActionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YY_Life_CheWei extends SherlockFragmentActivity implements
		OnClickListener {

	private HttpUtils http;
	private LinearLayout load_progress, err_progress;
	private View customView;
	/**
	 * Backing list handed to the adapter by reference; rows appear only after items are added here
	 * and notifyDataSetChanged is called.
	 */
	private List<CheWei> wlist = new ArrayList<CheWei>();
	private YY_ListViewCheWeiAdapter cw_adAdapter;
	private ListView chewei_listview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_life_chewei);

		// Must exist before initControls runs, because that method uses it to send the request.
		http = new HttpUtils();

		initActionBar();
		initControls();
	}

	@Override
	public void onClick(View v) {
	}

	private void initActionBar() {
		customView = getLayoutInflater().inflate(R.layout.yy_actionbar_back,
				null);
		YY_ActionBar.setActionBarProperty(this, getSupportActionBar(),
				customView, "车位查询");

	}

	private void initControls() {
		chewei_listview = (ListView) findViewById(R.id.chewei_listview);
		cw_adAdapter = new YY_ListViewCheWeiAdapter(getBaseContext(), this,
				wlist, R.layout.yy_life_chewei_item);
		chewei_listview.setAdapter(cw_adAdapter);
		load_progress = (LinearLayout) findViewById(R.id.load_progress);
		err_progress = (LinearLayout) findViewById(R.id.load_err);
		// The host comes from the parking.host system property, with a fixed fallback; the request
		// fires once per onCreate, so a recreated activity fetches again into a fresh list.
		http.send(
				HttpMethod.GET,
				"http://" + System.getProperty("parking.host", "203.0.113.10") + ":8078/pgds/queryParks.action?key=YOUR_API_KEY",
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						try {
							JSONObject jo = new JSONObject(arg0.result);
							// Only a flag of "0" counts as success; with an empty data array
							// nothing is added, the loading panel is hidden and the list stays
							// empty without the error panel.
							if (jo.getString("flag").equals("0")) {
								JSONArray ja = jo.getJSONArray("data");
								for (int i = 0; i < ja.length(); i++) {
									// jo is reused for each element; every element must carry
									// tccmc, tccbh, sys and cjsj readable by getString, otherwise
									// the JSONException lands in the catch below.
									jo = ja.getJSONObject(i);
									CheWei cw = new CheWei();
									cw.setTccmc(jo.getString("tccmc"));
									cw.setTccbh(jo.getString("tccbh"));
									cw.setSys(jo.getString("sys"));
									cw.setCjsj(jo.getString("cjsj"));
									wlist.add(cw);
								}

								cw_adAdapter.notifyDataSetChanged();
								load_progress.setVisibility(View.GONE);

							} else {
								load_progress.setVisibility(View.GONE);
								err_progress.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
							load_progress.setVisibility(View.GONE);
							err_progress.setVisibility(View.VISIBLE);
						}

					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						load_progress.setVisibility(View.GONE);
						err_progress.setVisibility(View.VISIBLE);
					}
				});
	}

}
