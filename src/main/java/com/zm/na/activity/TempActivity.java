/*
 * Shows a page inside the app: the "title" and "url" extras fill the header and the WebView, and
 * the back button closes the screen.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zm.na.R;

/**
 * 便民查询网页：显示传入的标题(title)，在本页打开传入的网址(url)
 */
public class TempActivity extends Activity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temp);
		// The launching Intent must carry extras holding "title" and "url".
		Bundle extras = getIntent().getExtras();
		TextView title = (TextView) findViewById(R.id.temp_title);
		title.setText(extras.getString("title"));
		findViewById(R.id.temp_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webView = (WebView) findViewById(R.id.temp_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of passing them
		// to a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(extras.getString("url"));
	}
}
