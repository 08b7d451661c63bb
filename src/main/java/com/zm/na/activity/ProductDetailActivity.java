/*
 * Shows one product's detail page. onCreate reads an "id" extra and passes it to sendRequest,
 * which posts it on a background thread, parses the JSON reply with Gson and passes the outcome to
 * the main-thread handler. The handler hides the progress bar for every outcome, then either fills
 * the title and web view through displayContent or shows a failure toast.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zm.na.R;
import com.zm.na.entity.ProductDirEntity;
import com.zm.na.entity.ProductEntity;
import com.zm.na.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ProductDetailActivity extends Activity{
	private TextView back;
	private TextView title;
	private ProgressBar bar;
	private WebView web;
	private static final int SUCCESS = 1001;
	private static final int ERROR = 1000;
	private String id;
	/**
	 * Runs on the thread that created the activity, so it may touch views, which the worker thread
	 * in sendRequest must not do.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			bar.setVisibility(View.GONE);
			switch (msg.what) {
			case SUCCESS:
				displayContent((ProductDirEntity) msg.obj);
				break;
			case ERROR:
				Toast.makeText(ProductDetailActivity.this, "加载失败!", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.product_detail);
		back = (TextView) findViewById(R.id.product_detail_back);
		title = (TextView) findViewById(R.id.product_detail_title );
		bar = (ProgressBar) findViewById(R.id.product_detail_bar);
		web = (WebView) findViewById(R.id.product_detail_web);
		// The launching intent must carry an "id" string extra; with no extras at all, getExtras()
		// returns null and this line throws.
		id = getIntent().getExtras().getString("id");
		sendRequest(id);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	public void sendRequest(final String id) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id", id));
				String json = NetWorkUtils.Post("http://app.example:7080/client_product!load.do",params);
				try {
					Gson gson = new Gson();
					ProductDirEntity info = gson.fromJson(json, ProductDirEntity.class);
					// Only status "0" counts as success. An empty reply makes Gson return null,
					// which is reported as ERROR.
					if (info != null && info.getStatus().equals("0")) {
						msg.what = SUCCESS;
						msg.obj = info;
						
					}else {
						msg.what = ERROR;
					}
					
				} catch (Exception e) {
					// Malformed JSON or a null status lands here and is also reported as ERROR.
					e.printStackTrace();
					msg.what = ERROR;
				}
				System.out.println(json);
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	private void displayContent(ProductDirEntity info) {
		// Only the first entry of the content list is shown, so the list must hold at least one
		// ProductEntity.
		ProductEntity entity = (ProductEntity) info.getContent().get(0);
		title.setText(entity.getName());
		// The introduction is rendered as UTF-8 HTML with no base URL, so relative links in it
		// have nothing to resolve against.
		web.loadDataWithBaseURL(null, entity.getIntroduction(), "text/html", "utf-8", null);
	}
}
