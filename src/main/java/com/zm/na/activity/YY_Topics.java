/*
 * Shows the home screen of one topic type. onCreate takes the "type" extra, sets up the action bar
 * and five category rows, then sends one GET request. The JSON reply fills the header image, the
 * HTML introduction and five category ids. The ids are written only by that asynchronous reply and
 * read only by onClick, so a row tapped before the reply arrives carries a null id. Each row opens
 * YY_TopicsList with its own id and the same type.
 */
package com.zm.na.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zm.na.R;
import com.zm.na.util.YY_ActionBar;
import com.zm.na.view.YY_CustomLoadProgress;

import org.json.JSONArray;
import org.json.JSONObject;

public class YY_Topics extends SherlockFragmentActivity implements
		View.OnClickListener {
	private View customView;
	private HttpUtils hu; // 网络请求
	private BitmapUtils bitmap; // 图片加载
	private LinearLayout dann_linear, wmnjd_linear, zcl_linear, zlr_linear,
			zcy_linear;
	private RelativeLayout type_relat;
	/**
	 * type comes from the launching intent and is reused in the request URL and in every click.
	 * The five ids start null and are set by name matching in the reply.
	 */
	private String type, actionbar_title, dann_id, bwm_id, lr_id, cl_id, cy_id;
	private TextView summary;
	private ImageView img;
	private YY_CustomLoadProgress load_progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_topics);

		type = getIntent().getStringExtra("type"); // 跳转类型
		// Only "debate" gets a title here. Any other type leaves actionbar_title null when
		// initActionBar hands it to YY_ActionBar.
		if (type.equals("debate")) {
			actionbar_title = "创建文明城区";
		}
		hu = new HttpUtils();
		// An expiry of 0 keeps HttpUtils from answering the home request out of its GET cache, so
		// each open asks the server again.
		hu.configDefaultHttpCacheExpiry(0);
		bitmap = new BitmapUtils(this);
		// The order matters: the title must be chosen before initActionBar, and initControls must
		// bind img, summary and load_progress before loadData's callback writes to them.
		initActionBar();
		initControls();
		loadData();
	}

	private void initActionBar() {
		customView = getLayoutInflater()
				.inflate(R.layout.yy_actionbar_back, null);
		YY_ActionBar.setActionBarProperty(this, getSupportActionBar(),
				customView, actionbar_title);
	}

	private void initControls() {
		type_relat = (RelativeLayout) findViewById(R.id.type_relat);
		img = (ImageView) findViewById(R.id.img);
		summary = (TextView) findViewById(R.id.summary);
		dann_linear = (LinearLayout) findViewById(R.id.dann_linear);
		wmnjd_linear = (LinearLayout) findViewById(R.id.wmnjd_linear);
		zcl_linear = (LinearLayout) findViewById(R.id.zcl_linear);
		zlr_linear = (LinearLayout) findViewById(R.id.zlr_linear);
		zcy_linear = (LinearLayout) findViewById(R.id.zcy_linear);
		dann_linear.setOnClickListener(this);
		wmnjd_linear.setOnClickListener(this);
		zcl_linear.setOnClickListener(this);
		zlr_linear.setOnClickListener(this);
		zcy_linear.setOnClickListener(this);
		
		load_progress = new YY_CustomLoadProgress(this,getLayoutInflater(),type_relat,YY_CustomLoadProgress.CIRCLE);
		// Content starts hidden behind the loading indicator. onSuccess reveals it on status 0,
		// and each failure path calls empty with a message instead.
		load_progress.setContentShown(false, true);
	}

	private void loadData() {
		System.out.println("http://app.district.example:7080/" + "client_" + type + "!home.do");
		// For type "debate" this requests client_debate!home.do?mode=1 on the app server. The
		// logged URL above omits the query.
		hu.send(HttpRequest.HttpMethod.GET, "http://app.district.example:7080/" + "client_" + type
				+ "!home.do?mode=1", new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				try {
					JSONObject jo = new JSONObject(response.result);
					if (jo.getInt("status") == 0) {
						JSONObject config = jo.getJSONObject("config");
						bitmap.display(img,
								"http://app.district.example:7080/" + config.getString("imageUrl"));
						summary.setText(Html.fromHtml(config
								.getString("introduce")));

						// Each category name is tested against all five substrings, so one name
						// can set several ids. A later matching entry overwrites an id set by an
						// earlier one.
						JSONArray ja = jo.getJSONArray("categorylist");
						for (int i = 0; i < ja.length(); i++) {
							JSONObject data = ja.getJSONObject(i);
							if (data.getString("name").contains("大爱")) {
								dann_id = data.getString("id");
							}
							if (data.getString("name").contains("文明")) {
								bwm_id = data.getString("id");
							}
							if (data.getString("name").contains("赞礼让")) {
								lr_id = data.getString("id");
							}
							if (data.getString("name").contains("赞承诺")) {
								cl_id = data.getString("id");
							}
							if (data.getString("name").contains("赞参与")) {
								cy_id = data.getString("id");
							}
						}
						// The content is shown only after the image, introduction and ids are set.
						// A JSONException from any missing key lands in the catch below instead.
						load_progress.setContentShown(true, true);	
					} else {
						load_progress.empty("加载数据失败!");
					}
				} catch (Exception e) {
					e.printStackTrace();
					load_progress.empty("加载数据失败!");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				load_progress.empty("加载数据失败!");
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Each row maps to one id field: dann_linear sends dann_id, wmnjd_linear sends bwm_id,
		// zcl_linear sends cl_id, zlr_linear sends lr_id and zcy_linear sends cy_id.
		switch (v.getId()) {
		case R.id.dann_linear:
			Intent first = new Intent(YY_Topics.this, YY_TopicsList.class);
			first.putExtra("id", dann_id);
			first.putExtra("type", type);
			startActivity(first);
			break;
		case R.id.wmnjd_linear:
			Intent sec = new Intent(YY_Topics.this, YY_TopicsList.class);
			sec.putExtra("id", bwm_id);
			sec.putExtra("type", type);
			startActivity(sec);
			break;
		case R.id.zcl_linear:
			Intent cl = new Intent(YY_Topics.this, YY_TopicsList.class);
			cl.putExtra("id", cl_id);
			cl.putExtra("type", type);
			startActivity(cl);
			break;
		case R.id.zlr_linear:
			Intent lr = new Intent(YY_Topics.this, YY_TopicsList.class);
			lr.putExtra("id", lr_id);
			lr.putExtra("type", type);
			startActivity(lr);
			break;
		case R.id.zcy_linear:
			Intent cy = new Intent(YY_Topics.this, YY_TopicsList.class);
			cy.putExtra("id", cy_id);
			cy.putExtra("type", type);
			startActivity(cy);
			break;
		default:
			break;
		}

	}

}
