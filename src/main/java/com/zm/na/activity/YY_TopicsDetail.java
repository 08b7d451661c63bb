/*
 * Shows one topic's web page and lets the user share it, open its comment list, write a comment or
 * praise it. The "tp" topic and "type" extra from the intent drive every URL, each built as the
 * server base + "client_" + type + "!action.do?id=" + tid. Praise state is kept locally:
 * initControls restores it from the database record for the tid. A successful praise request sets
 * it to 1, saves tp and swaps the button background. YY_TopicsCommentList uses the same scheme, so
 * each screen sees a praise made in the other the next time it is created.
 */
package com.zm.na.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zm.na.R;
import com.zm.na.bean.Topics;
import com.zm.na.util.HTTPUtils;
import com.zm.na.util.UMShareUtils;
import com.zm.na.util.YY_ActionBar;
import com.zm.na.view.CustomHorizontalProgressBar;

import org.json.JSONObject;

/**
 * 
 * 详情
 * 
 */
public class YY_TopicsDetail extends SherlockFragmentActivity implements
		View.OnClickListener {
	private View customView;
	private DbUtils db;
	private WebView detail_webView;
	private CustomHorizontalProgressBar load_progressBar;
	private Topics tp;
	private Button dz_btn;
	private ImageView write_img;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.yy_topicsdetail);
		// tp and type must be read before initWebView and initControls, which build the page URL
		// from them and look tp's tid up in the database.
		tp = (Topics) getIntent().getSerializableExtra("tp");
		type = getIntent().getStringExtra("type");
		db = DbUtils.create(this);
		sp = this.getSharedPreferences("user_set", MODE_PRIVATE);
		initActionBar();
		initWebView();
		initControls();
	}

	private void initActionBar() {
		customView = getLayoutInflater().inflate(
				R.layout.yy_actionbar_back_topics, null);
		YY_ActionBar.setActionBarProperty(this, getSupportActionBar(),
				customView, "详情");
		// Both buttons live in the inflated action bar view, so they are found on customView
		// rather than the activity layout.
		Button comm_btn = (Button) customView.findViewById(R.id.comm_btn);
		Button share_btn = (Button) customView.findViewById(R.id.share_btn);
		comm_btn.setOnClickListener(this);
		share_btn.setOnClickListener(this);
	}

	private void initControls() {
		write_img = (ImageView) findViewById(R.id.write_img);
		dz_btn = (Button) findViewById(R.id.dz_btn);
		write_img.setOnClickListener(this);
		dz_btn.setOnClickListener(this);

		try {
			Topics tps = db.findFirst(Topics.class,
					WhereBuilder.b("tid", "=", tp.getTid()));
			if (tps != null) {
				tp.setIspraise(tps.getIspraise());
				if (tp.getIspraise() == 1) {
					dz_btn.setBackgroundResource(R.drawable.yy_topic_yz);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		load_progressBar = (CustomHorizontalProgressBar) findViewById(R.id.load_progress);
		detail_webView = (WebView) findViewById(R.id.detail_webview);
		detail_webView.getSettings().setJavaScriptEnabled(true);
		detail_webView.getSettings().setSupportZoom(true);
		// Network images stay blocked while the page loads. onPageFinished lifts the block, after
		// which the page's images are fetched.
		detail_webView.getSettings().setBlockNetworkImage(true);
		detail_webView.loadUrl("http://app.district.example:7080/" + "client_" + type + "!load_web.do?id="
				+ tp.getTid());
		detail_webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				load_progressBar.setProgress(newProgress);
				// The bar is hidden once progress reaches 100, and nothing in this screen makes it
				// visible again.
				if (newProgress == 100) {
					load_progressBar.setVisibility(View.GONE);
				}
			}
		});

		detail_webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				detail_webView.getSettings().setBlockNetworkImage(false);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_btn:
			UMShareUtils util = new UMShareUtils(YY_TopicsDetail.this,
					tp.getTitle(), "http://app.district.example:7080/" + "client_" + type + "!load_web.do?id=" + tp.getTid(), tp.getTitle());
			util.shareOper();
			break;
		case R.id.comm_btn:
			Intent comm = new Intent(YY_TopicsDetail.this,
					YY_TopicsCommentList.class);
			comm.putExtra("type", type);
			comm.putExtra("tp", tp);
			startActivity(comm);
			break;
		case R.id.dz_btn:
			// Only an unpraised topic sends the request. A reply with non-zero status leaves the
			// state and background unchanged, while a parse exception or network failure shows the
			// failure toast.
			if (tp.getIspraise() == 0) {
				HTTPUtils
						.getInstance(YY_TopicsDetail.this)
						.getHttp()
						.send(HttpRequest.HttpMethod.GET,
								"http://app.district.example:7080/" + "client_" + type + "!praise.do?id="
										+ tp.getTid(),
								new RequestCallBack<String>() {

									@Override
									public void onSuccess(
											ResponseInfo<String> response) {
										try {
											JSONObject jo = new JSONObject(
													response.result);
											if (jo.getInt("status") == 0) {
												tp.setIspraise(1);
												// The saved record is what initControls, here and in
												// YY_TopicsCommentList, reads back by tid to restore
												// the praised look.
												db.save(tp);
												dz_btn.setBackgroundResource(R.drawable.yy_topic_yz);
												Toast.makeText(
														YY_TopicsDetail.this
																.getBaseContext(),
														"点赞成功!",
														Toast.LENGTH_SHORT)
														.show();
											} 
										} catch (Exception e) {
											e.printStackTrace();
											Toast.makeText(YY_TopicsDetail.this
													.getApplicationContext(),
													"操作失败!",
													Toast.LENGTH_SHORT).show();
										}
									}

									@Override
									public void onFailure(HttpException error,
											String msg) {
										Toast.makeText(YY_TopicsDetail.this
												.getApplicationContext(),
												"操作失败!", Toast.LENGTH_SHORT)
												.show();
									}
								});
			}
			break;
		case R.id.write_img:
			// Writing needs the user_login flag in the user_set preferences. Without it the login
			// screen opens with jump 201 and request code 200.
			boolean islogin = sp.getBoolean("user_login", false);
			if (islogin != true) {
				Intent intent = new Intent(this, LoginActivity.class);
				intent.putExtra("jump", 201);
				startActivityForResult(intent, 200);
			} else {
				Intent write = new Intent(YY_TopicsDetail.this,
						YY_TopicsWriteComment.class);
				write.putExtra("type", type);
				write.putExtra("tp", tp);
				startActivity(write);
			}
			break;
		}

	}

	/**
	 * Topic type from the intent. It selects the client_ path in the page, share and praise URLs
	 * and is passed on to the comment screens.
	 */
	private String type;
}
