/*
 * Lists earlier posts page by page, in one of two modes chosen by the intent's tag. With tag 1,
 * the category spinner is hidden and a single request is sent for the cid passed in the intent.
 * With tag 0, the spinner is filled from the CompanyDirEntity passed as "dir", and each selection
 * resets paging and requests that category. Requests run on a worker thread and post to a
 * main-thread Handler, which hides the progress bar and passes the list to displayContent.
 * displayContent creates the adapter once and afterwards either replaces or appends rows depending
 * on page.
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
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zm.na.R;
import com.zm.na.adapter.SpeakAdapter;
import com.zm.na.adapter.SpeakTypeAdapter;
import com.zm.na.entity.CompanyDirEntity;
import com.zm.na.entity.CompanyEntity;
import com.zm.na.entity.SpeakDirEntity;
import com.zm.na.entity.SpeakEntity;
import com.zm.na.util.NetWorkUtils;
import com.zm.na.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SpeakDirActivity extends Activity {
	private TextView back;
	private TextView title;
	private ListView listvivew;
	private Spinner sp_spinner;
	
	
	private SpeakAdapter adapter;
	private String uid;
	private String ukey;
	/**
	 * Sent as pager.pageNumber. displayContent treats 1 as a fresh list to replace and any other
	 * value as a further page to append.
	 */
	private int page = 1;
	private int pageSize = 10;
	private String sp_id;	//发言分类下的id
	private CompanyDirEntity sp_dir;
	/**
	 * Static, so the last value set by any instance is what the whole class sees; 1 selects the
	 * single-request mode and 0 the spinner mode.
	 */
	public static int tag; //0 发言
	
	private static final int ERROR = 1000;
	private static final int SUCCESS = 1001;
	private ProgressBar bar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speak_dir);
		back = (TextView) findViewById(R.id.speak_dir_back);
		title = (TextView) findViewById(R.id.speak_dir_title);
		bar = (ProgressBar) findViewById(R.id.speak_dir_bar);
		listvivew = (ListView) findViewById(R.id.speak_dir_listview);
		sp_spinner = (Spinner) findViewById(R.id.speak_dir_spinner);
		
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		SharedPreferences sp = getSharedPreferences("user_set", 0);
		uid = sp.getString("user_id", "");
		ukey = sp.getString("user_key", "");
		Intent intent = getIntent();
		// Read for every launch, but used only in the tag 0 branch to populate the spinner.
		sp_dir = (CompanyDirEntity) intent.getExtras().getSerializable("dir");
		tag = intent.getIntExtra("tag", 0);
		String cid = intent.getStringExtra("cid");
		
		
		//tag为1的时候
		if(tag == 1){
			title.setText("往期爆料");
			sp_spinner.setVisibility(View.GONE);
			// cid may be absent from the intent; sendDirRequest then omits the cid parameter and
			// signs with the key and uid only.
			sendDirRequest(uid, cid, page, pageSize);
			
		}else if(tag == 0){
			//tag为0的时候
			title.setText("往期发言");
	/*******************************发言目录 start*****************************************/
		
			sp_spinner.setAdapter(new SpeakTypeAdapter(SpeakDirActivity.this, sp_dir));
			
			sp_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					SpeakTypeAdapter adapter = (SpeakTypeAdapter) sp_spinner
							.getAdapter();
					// The selected CompanyEntity's id becomes the cid of the request, and page is
					// reset so the response replaces the current rows.
					sp_id = ((CompanyEntity) adapter.getItem(position))
							.getId();
					page = 1;
					sendDirRequest(uid, sp_id, page, pageSize);
				}

				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
	/*******************************发言目录  end****************************************/
		}
	}
	/**
	 * The ak signature must cover exactly the ids sent. With a tid, cid is added and ak uses
	 * (ukey, uid, tid); without one, ak uses (ukey, uid). For example, page 1 and size 10 send "1"
	 * and "10" as the pager fields.
	 */
	public void sendDirRequest(final String uid, final String tid, final int page, final int pageSize){
		new Thread(new Runnable() {

			
			public void run() {
				Message msg = new Message();
				
				String Url = "http://app.example:7080/client_remark!list.do";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String ak = null;
				params.add(new BasicNameValuePair("pager.pageNumber", page + ""));
				params.add(new BasicNameValuePair("pager.pageSize", pageSize + ""));
				params.add(new BasicNameValuePair("uid", uid));
				if(tid != null){
					params.add(new BasicNameValuePair("cid", tid));
					ak = UserUtils.getSn(ukey, uid, tid);
					params.add(new BasicNameValuePair("ak", ak));
				}else{
					ak = UserUtils.getSn(ukey, uid);
					params.add(new BasicNameValuePair("ak", ak));
				}
				String json = NetWorkUtils.Post(Url, params);
				System.out.println("发言目录json：" + json);
				// The broad catch also turns a null status into ERROR, because getStatus().equals
				// then throws.
				try{
				SpeakDirEntity entity = new Gson().fromJson(json, SpeakDirEntity.class);
				
					if(entity != null){
						if(entity.getStatus().equals("0")){
							msg.what = SUCCESS;
							msg.obj = entity;
						}else{
							msg.what = ERROR;
						}
					}else{
						msg.what = ERROR;
					}
				
				}catch(Exception e){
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
			// Hidden for every message before the branch, so a failed load also stops the spinner.
			bar.setVisibility(View.GONE);
			switch (msg.what) {
			case ERROR:
				// Shown for network, parse and non-"0" status failures alike; the previous rows
				// stay in the list.
				Toast.makeText(SpeakDirActivity.this, "没有任何信息", Toast.LENGTH_SHORT).show();
				break;
			case SUCCESS:
				SpeakDirEntity entity = (SpeakDirEntity) msg.obj;
				displayContent(entity.getContent());
				break;

			default:
				break;
			}
		}

	};
	/**
	 * Runs on the main thread from the Handler. The first call creates and attaches the adapter
	 * whatever page is. Later calls either replace the rows (page 1) or append them (any other
	 * page), then refresh the list.
	 */
	public void displayContent(List<SpeakEntity> list) {
		if (adapter == null) {
			adapter = new SpeakAdapter(SpeakDirActivity.this, list);
			listvivew.setAdapter(adapter);
		} else {
			if (page != 1) {
				adapter.add(list);
				adapter.notifyDataSetChanged();
			} else {
				adapter.update(list);
				adapter.notifyDataSetChanged();
			}
		}
	}

	
	
}
