/*
 * Fills an about screen from a server. onCreate binds the views and calls sendRequest. sendRequest
 * fetches and parses JSON on a worker thread, stores the HTML introduction in the shared intro_str
 * field, and posts a list of image paths to the handler. The handler runs on the main thread. It
 * hides the progress bar, loads the first image or falls back to the bundled icon, renders the
 * introduction in the WebView, and reveals the content. The three View-taking methods confirm and
 * place a phone call, open an email chooser, or start FreeBackActivity.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zm.na.R;
import com.zm.na.util.BitmapManager;
import com.zm.na.util.NetWorkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutActivity extends Activity {

	/**
	 * These codes are the what values that sendRequest posts and the handler switches on.
	 */
	private static final int ERROR = 1000;
	private static final int SUCCESS = 1001;
	private ImageView icon;
	private WebView intro;
	private LinearLayout content;
	private String intro_str;
	private ProgressBar bar;
	private ImageView mail,dail,yj;

	private BitmapManager manager;

	/**
	 * The handler is created while the activity is constructed on the main thread, so its view
	 * updates run on the UI thread. The progress bar is hidden for both outcomes, but only SUCCESS
	 * reveals the content.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			bar.setVisibility(View.GONE);
			switch (msg.what) {
			case SUCCESS:
				List<String> list = (List<String>) msg.obj;
				// Only the first entry's image path is shown. For a null or empty path the bundled
				// about_icon is used, and that icon also serves as the placeholder passed to
				// BitmapManager.
				if (list.get(0) != null && !list.get(0).equals("")) {
					manager.loadBitmap(
							"http://portal.example:7080/" + list.get(0),
							icon,
							BitmapFactory.decodeResource(getResources(),
									R.drawable.about_icon), 591, 251);
				} else {
					icon.setBackgroundResource(R.drawable.about_icon);
				}
				// The worker thread writes intro_str before it sends the message, so the value is
				// already set here. When it is empty, the WebView is left blank.
				if (intro_str != null && !intro_str.equals("")) {
					intro.loadDataWithBaseURL(null, intro_str, "text/html",
							"utf-8", null);
				}
				// The content stays hidden after an ERROR message, and only the progress bar
				// disappears.
				content.setVisibility(View.VISIBLE);
				break;
			case ERROR:

				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		manager= new BitmapManager();
		findViewById(R.id.about_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		icon=(ImageView) findViewById(R.id.about_icon);
		intro=(WebView) findViewById(R.id.about_info);
		content=(LinearLayout) findViewById(R.id.about_content);
		bar=(ProgressBar) findViewById(R.id.about_bar);
		mail=(ImageView) findViewById(R.id.mail);
		dail=(ImageView) findViewById(R.id.dail);
		yj=(ImageView) findViewById(R.id.yj);
		// The request starts after every view field is bound, because the handler touches those
		// fields when the reply arrives.
		sendRequest();
	}
	
	public void dail(View v){
		// The call starts only from the positive button; the negative button just closes the
		// dialog.
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setMessage("是否拨打023-55501234");
		ad.setPositiveButton("是", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_CALL places the call directly rather than opening the dialer, so this
				// dialog is the only confirmation step.
				Intent phoneIntent = new Intent(
						"android.intent.action.CALL", Uri.parse("tel:02355501234"));
				startActivity(phoneIntent);
			}
		});
		ad.setNegativeButton("否", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		ad.show();
	}
	public void mail(View v){
		Intent i = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type limits the chooser to apps that handle email. The recipient,
		// subject and body are all fixed.
		i.setType("message/rfc822");
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { "contact@mail.example" });
		i.putExtra(Intent.EXTRA_SUBJECT, "标题");
		i.putExtra(Intent.EXTRA_TEXT, "内容");
		startActivity(Intent.createChooser(i, "选择邮件应用:"));
	}
	
	public void yj(View v){
		Intent it = new Intent(this, FreeBackActivity.class);
		startActivity(it);
	}

	/**
	 * A status of "0" counts as success. The introduction is read only from the first element of
	 * content, but imageUrl is collected from every element, in array order.
	 */
	public void sendRequest() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				String json = NetWorkUtils
						.Get("http://portal.example:7080/client_about!load.do");
				JSONObject object;
				try {
					// Malformed JSON or a missing key raises JSONException, which is turned into
					// ERROR.
					object = new JSONObject(json);
					String result = object.getString("status");
					if (result != null && result.equals("0")) {
						JSONArray arr = object.getJSONArray("content");
						List<String> list = new ArrayList<String>();
						// An empty content array makes getJSONObject(0) throw, so that case also
						// ends as ERROR.
						intro_str = arr.getJSONObject(0).getString("introduce");
						for (int i = 0; i < arr.length(); i++) {
							list.add(arr.getJSONObject(i).getString("imageUrl"));
						}
						msg.what = SUCCESS;
						msg.obj = list;
					} else {
						msg.what = ERROR;
					}

				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = ERROR;
				}
				// One message is sent on each path that reaches this point, whether it is SUCCESS
				// or ERROR.
				handler.sendMessage(msg);
			}
		}).start();
	}
}
