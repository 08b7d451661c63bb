/*
 * Shows one article fetched by the "id" extra, from the gov endpoint when the "type" extra is
 * "gov" and from the news endpoint otherwise. A worker thread parses the reply into a
 * GoveDirEntity. handler either shows it with displayContent or turns the content area into a
 * tap-to-reload panel that retries after two seconds. onClick serves the toolbar: back, a share
 * dialog, a font dialog that changes the WebView text size through mFrontSet, a collect button
 * that only shows a toast, and a tab dialog. initTabItems builds a fixed list of three categories.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zm.na.R;
import com.zm.na.entity.GoveChild;
import com.zm.na.entity.GoveDirEntity;
import com.zm.na.entity.TabCollectEntity;
import com.zm.na.entity.TabEntity;
import com.zm.na.util.NetWorkUtils;
import com.zm.na.view.FrontDialog;
import com.zm.na.view.ShareDialog;
import com.zm.na.view.TabDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MsgActivity extends Activity implements View.OnClickListener {
	private ImageView back, share, front, collect, tab;
	private TextView title, orgin, time;
	private WebView web;
	private ProgressBar bar;
	private ShareDialog mShareDialog;
	private FrontDialog mFrontDialog;
	private TabDialog mTabDialog;
	/**
	 * Settings of the article WebView, kept so the font dialog can change its text size after
	 * loading.
	 */
	private WebSettings mFrontSet;
	/**
	 * bottom is made visible by displayContent after a successful load. content is the area that
	 * becomes the reload panel on error.
	 */
	private RelativeLayout bottom,content;
	private String id,type;
	private static final int ERROR = 0x03e8;
	private static final int SUCCESS = 0x03e9;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gove_detail);
		back = (ImageView) findViewById(R.id.gove_detail_back);
		share = (ImageView) findViewById(R.id.gove_detail_share);
		front = (ImageView) findViewById(R.id.gove_detail_front);
		collect = (ImageView) findViewById(R.id.gove_detail_collect);
		tab = (ImageView) findViewById(R.id.gove_detail_tab);
		bar = (ProgressBar) findViewById(R.id.gove_detail_bar);
		title = (TextView) findViewById(R.id.gove_detail_content_title);
		orgin = (TextView) findViewById(R.id.gove_detail_content_origin);
		time = (TextView) findViewById(R.id.gove_detail_content_time);
		web = (WebView) findViewById(R.id.gove_detail_content_web);
		bottom=(RelativeLayout) findViewById(R.id.gove_detail_bottom);
		content=(RelativeLayout) findViewById(R.id.gove_detail_content);
		

		// The three dialogs are created once and reused. Their listeners are set again on each
		// button press before show.
		mShareDialog = new ShareDialog(MsgActivity.this, R.style.Theme_FrontDialog);
		mFrontDialog = new FrontDialog(MsgActivity.this, R.style.Theme_FrontDialog);
		mTabDialog = new TabDialog(MsgActivity.this, R.style.Theme_FrontDialog);
		back.setOnClickListener(this);
		share.setOnClickListener(this);
		front.setOnClickListener(this);
		collect.setOnClickListener(this);
		tab.setOnClickListener(this);
		id = getIntent().getExtras().getString("id");
		// type is required: sendRequest calls equals on it without a null check.
		type=getIntent().getExtras().getString("type");
		mFrontSet = web.getSettings();
		sendRequest(id);
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			bar.setVisibility(View.GONE);
			switch (msg.what) {
			case ERROR:
				// On failure the content area shows the reload image and becomes tappable. Each
				// error registers a fresh click listener.
				content.setBackgroundResource(R.drawable.reload);
				content.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						bar.setVisibility(View.VISIBLE);
						// Clears the reload image with opaque white while the retry is pending.
						content.setBackgroundColor(0xffffffff);
						// After 2000 ms the retry runs on the main thread and starts a new worker
						// thread. Every tap schedules its own retry, so repeated taps queue
						// several requests.
						content.postDelayed(runnable, 2000);
					}
				});
				break;
			case SUCCESS:
				GoveDirEntity entity = (GoveDirEntity) msg.obj;
				displayContent(entity);
				break;
			}
		};
	};
	
	/**
	 * Reuses the id field read in onCreate, so retries fetch the same article.
	 */
	Runnable runnable =new Runnable() {
		public void run() {
			sendRequest(id);
		}
	};

	public void sendRequest(final String id) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				String json;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id", id));
				System.out.println(id);
				System.out.println(type);
				if (type.equals("gov")) {
					json = NetWorkUtils.Post("http://app.district.example:7080/client_gov!load.do", params);
				}else {
					json = NetWorkUtils.Post("http://app.district.example:7080/client_news!load.do", params);
				}
				Gson gson = new Gson();
				try {
					GoveDirEntity entity = gson.fromJson(json, GoveDirEntity.class);
					// A null entity is checked first. A null status throws and is caught below, so
					// it also becomes ERROR.
					if (entity != null && entity.getStatus().equals("0")) {
						msg.what = SUCCESS;
						msg.obj = entity;
					} else {
						msg.what = ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	protected void onDestroy() {
		if (mShareDialog != null) {
			mShareDialog = null;
		}
		if (mFrontDialog != null) {
			mFrontDialog = null;
		}
		if (mTabDialog != null) {
			mTabDialog = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gove_detail_back:
			finish();
			break;
		case R.id.gove_detail_share:
			// Flags 0 and 1 only log. Other flags do nothing.
			mShareDialog.setListener(new ShareDialog.OnShareListener() {

				@Override
				public void onShare(View view, int flag) {
					if (flag == 0) {
						System.out.println("sina微博分享开始.......");
					}
					if (flag == 1) {
						System.out.println("tx微博分享开始......");
					}
				}
			});
			mShareDialog.show();
			break;
		case R.id.gove_detail_front:
			// Flags 0 to 2 choose SMALLER, NORMAL or LARGER and leave the dialog open. Flag 3
			// closes it, and other values are ignored.
			mFrontDialog.setFrontListener(new FrontDialog.OnFrontListener() {

				@Override
				public void onFront(View v, int flag) {
					if (flag == 0) {
						// 调节字体的样式
						mFrontSet.setTextSize(WebSettings.TextSize.SMALLER);
					} else if (flag == 1) {
						mFrontSet.setTextSize(WebSettings.TextSize.NORMAL);
					} else if (flag == 2) {
						mFrontSet.setTextSize(WebSettings.TextSize.LARGER);
					} else if (flag == 3) {
						mFrontDialog.dismiss();
					}
				}
			});

			mFrontDialog.show();
			break;
		case R.id.gove_detail_collect:
			// Only shows a toast; nothing is stored.
			Toast.makeText(MsgActivity.this, "收藏成功", Toast.LENGTH_SHORT).show();
			break;
		case R.id.gove_detail_tab:
			mTabDialog.setOnTabListener(new TabDialog.onTabListener() {

				@Override
				public void onTab(TabEntity name) {
					// The chosen tab is only printed.
					System.out.println(name);
				}
			});
			mTabDialog.show();
			break;
		}
	}

	/**
	 * Returns a new list each call with ids "1", "2" and "3" in that order.
	 */
	public List<TabCollectEntity> initTabItems() {
		List<TabCollectEntity> list = new ArrayList<TabCollectEntity>();
		TabCollectEntity entity = new TabCollectEntity();
		entity.setId("1");
		entity.setName("新闻");
		list.add(entity);
		TabCollectEntity entity1 = new TabCollectEntity();
		entity1.setId("2");
		entity1.setName("政务");
		list.add(entity1);
		TabCollectEntity entity2 = new TabCollectEntity();
		entity2.setId("3");
		entity2.setName("未分类");
		list.add(entity2);
		return list;
	}
	
	public void displayContent(GoveDirEntity entity){
		// Expects at least one child; only the first one is shown.
		GoveChild child =entity.getContent().get(0);
		title.setText(child.getTitle());
		// The source is set only when non-null and non-empty; otherwise orgin keeps its layout
		// text.
		if (child.getSource() != null && !child.getSource().equals("")) {
			orgin.setText(child.getSource());
		}
		time.setText(child.getCreateDate());
		web.setVisibility(View.VISIBLE);
		web.loadDataWithBaseURL(null,child.getContents(), "text/html", "utf-8", null);
		// The toolbar is revealed only after content has loaded, so the share, font and collect
		// controls appear with the article.
		bottom.setVisibility(View.VISIBLE);
	}
}
