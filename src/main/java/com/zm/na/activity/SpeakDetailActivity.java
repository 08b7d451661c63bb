/*
 * Loads the detail of one post and shows it in a list. onCreate reads the post id and a tag from
 * the intent, sets the title from the tag, reads the stored user id, and starts a worker-thread
 * POST. The result is handed to a main-thread Handler as a parsed SpeakDirEntity. The Handler
 * hides the progress bar and fills the list with the post text and, if present, the reply text.
 */
package com.zm.na.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.zm.na.R;
import com.zm.na.adapter.SpeakDetailAdapter;
import com.zm.na.entity.SpeakDirEntity;
import com.zm.na.entity.SpeakEntity;
import com.zm.na.util.NetWorkUtils;
import com.zm.na.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SpeakDetailActivity extends Activity {
	private TextView mBack;
	private TextView title;
	private ListView mListView;
	
	private SharedPreferences sp;
	private String u_id;
	private String id;
	/**
	 * Static, so the value set by the most recent onCreate is seen by every instance. 0 selects
	 * the first title, 1 the second, and any other value keeps the layout's own title.
	 */
	public static int tag;
	private ProgressBar mBar;
	
	private static final int ERROR = 1000;
	private static final int SUCCESS = 1001;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speak_detail);
		title = (TextView) findViewById(R.id.title);
		
		Intent intent = getIntent();
		id = intent.getExtras().getString("id");
		tag = intent.getIntExtra("tag", 0);
		if(tag == 0){
			title.setText("发言");
		}else if(tag == 1){
			title.setText("爆料");
		}
		
		sp = getSharedPreferences("user_set", 0);
		// Empty string when no user id has been stored; it is still sent as uid and passed into
		// the ak signature.
		u_id = sp.getString("user_id", "");
		mBar = (ProgressBar) findViewById(R.id.speak_detail_bar);
		mBack = (TextView) findViewById(R.id.speak_detail_back);
		mListView = (ListView) findViewById(R.id.speak_detail_listview);
		sendDetailRequest(u_id, id);
		mBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
	}
	public void sendDetailRequest( final String uid, final String id){
		new Thread(new Runnable() {
			public void run() {
				Message msg = new Message();
				String Url = "http://app.example:7080/client_remark!load.do";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// ak is derived from the stored user_key, the uid and the post id, in that order,
				// so all three must match the uid and id sent alongside it.
				params.add(new BasicNameValuePair("ak", UserUtils.getSn(sp.getString("user_key", ""), uid, id)));
				params.add(new BasicNameValuePair("uid", uid));
				params.add(new BasicNameValuePair("id", id));
				String json = NetWorkUtils.Post(Url, params);
				System.out.println(json);
				SpeakDirEntity entity = null;
				try {
					// A malformed body makes Gson throw, which is mapped to a null entity and then
					// to ERROR, the same as a non-"0" status.
					entity = new Gson().fromJson(json, SpeakDirEntity.class);
				} catch (JsonParseException e) {
					entity = null;
				}
				if(entity != null){
					// Comparing with the literal first means a missing status yields ERROR rather
					// than an exception.
					if("0".equals(entity.getStatus())){
						msg.what = SUCCESS;
						msg.obj = entity;
					}else{
						msg.what = ERROR;
					}
				}else{
					msg.what = ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Hidden before the switch, so the spinner stops on success and on failure alike.
			mBar.setVisibility(View.GONE);
			switch (msg.what) {
			case ERROR:
				Toast.makeText(SpeakDetailActivity.this, "获取信息详情失败！", Toast.LENGTH_SHORT).show();
				break;
			case SUCCESS:
				SpeakDirEntity entity = (SpeakDirEntity) msg.obj;
				List<String> list = new ArrayList<String>();
				// Only the first content entry is shown. The list holds zero, one or two strings:
				// a post with a reply gives [post text, reply text], and a post without one gives
				// just [post text].
				SpeakEntity son = (SpeakEntity) entity.getContent().get(0);
				if(son.getContents() != null){
					list.add(son.getContents());
				}
				if(son.getReply() != null){
					list.add(son.getReply().getContents());
				}
				mListView.setAdapter(new SpeakDetailAdapter(list, SpeakDetailActivity.this));
				
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
