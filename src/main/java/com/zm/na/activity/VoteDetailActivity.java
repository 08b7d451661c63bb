/*
 * Loads one vote by the id passed in the intent and lets the user cast a single-choice or
 * multiple-choice ballot on it. sendRequest posts the id on a worker thread, parses the reply with
 * Gson and hands the result to the main-thread handler, which calls displayContent to fill the
 * title, HTML body, start time and option list. The vote type picks either the single-select
 * listener, which tracks currposition, or the multi-select listener, which tracks isCheck. The ok
 * button posts the chosen option ids. On success the handler adds the new votes to the counts and
 * the adapter's maximum, reveals every option's count, records the vote id in the local database
 * and hides the button.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zm.na.R;
import com.zm.na.adapter.OptionAdapter;
import com.zm.na.entity.OptionEntity;
import com.zm.na.entity.VoteChildEntity;
import com.zm.na.entity.VoteDetailEntity;
import com.zm.na.sql.DataBaseManager;
import com.zm.na.util.NetWorkUtils;
import com.zm.na.util.Utility;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteDetailActivity extends Activity implements View.OnClickListener {

	private ListView listview;
	private WebView web;
	private ImageView icon;
	private TextView ok, back;
	private TextView title;
	private TextView time;
	private ProgressBar bar;
	private RelativeLayout content;
	private List<OptionEntity> list;
	private OptionAdapter adapter;
	/**
	 * Index of the option checked in single-choice mode; -1 means nothing is picked yet.
	 * singleSelect uses it to uncheck the previous choice, and onClick will not submit while it is
	 * -1.
	 */
	private int currposition = -1;
	/**
	 * Sized in displayContent to the option count so its indexes line up with list positions;
	 * mutilSelect toggles entries here alongside each option's own check flag.
	 */
	private boolean[] isCheck;
	private String type, id;

	/**
	 * Values for msg.what. SUCCESS/ERROR report the initial load; the SINGLE_* and MUTIL_* pairs
	 * report the result of submitting a ballot.
	 */
	private static final int SINGLE_SUCCESS = 1003;
	private static final int SINGLE_ERROR = 1002;
	private static final int MUTIL_SUCCESS = 1005;
	private static final int MUTIL_ERROR = 1004;

	private static final int SUCCESS = 1001;
	private static final int ERROR = 1000;

	private String flag;
	/**
	 * Set on the worker thread from the local database before the SUCCESS message is posted, or
	 * forced true by flag "1"; when true, displayContent hides the submit button and shows the
	 * counts.
	 */
	private boolean isvote;

	private DataBaseManager manager;
	/**
	 * Sum of all option counts, passed to the adapter as its maximum and raised by one per
	 * accepted vote; e.g. counts 3, 5 and 2 give 10.
	 */
	private int maxCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vote_detail);

		// The same id is posted to load the vote and later sent as fid when submitting, and it is
		// the key saved in the local database.
		id = getIntent().getExtras().getString("id");
		flag = getIntent().getExtras().getString("flag");
		System.out.println(flag);
		back = (TextView) findViewById(R.id.vote_detail_back);
		icon = (ImageView) findViewById(R.id.vote_detail_icon);
		title = (TextView) findViewById(R.id.vote_detail_title);
		time = (TextView) findViewById(R.id.vote_detail_time);
		web = (WebView) findViewById(R.id.vote_detail_web);
		listview = (ListView) findViewById(R.id.vote_detail_listview);
		ok = (TextView) findViewById(R.id.vote_detail_ok);
		bar = (ProgressBar) findViewById(R.id.vote_detail_bar);
		content = (RelativeLayout) findViewById(R.id.vote_detail_content);

		back.setOnClickListener(VoteDetailActivity.this);
		ok.setOnClickListener(VoteDetailActivity.this);

		manager = new DataBaseManager(this);

		sendRequest(id);
	}

	/**
	 * Created on the main thread, so every branch may touch views; each message first hides the
	 * progress bar because a request has finished.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			bar.setVisibility(View.GONE);

			switch (msg.what) {
			case ERROR:
				content.setBackgroundResource(R.drawable.reload);
				// Turns the content area into a retry target: a tap shows the bar, clears the
				// reload image and posts the load request again.
				content.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						bar.setVisibility(View.VISIBLE);
						content.setBackgroundColor(Color.WHITE);
						sendRequest(id);
					}
				});
				break;
			case SUCCESS:
				displayContent((VoteDetailEntity) msg.obj);
				break;
			case SINGLE_SUCCESS:
				((OptionEntity) list.get(currposition)).setCount(((OptionEntity) list.get(currposition)).getCount() + 1);
				adapter.setMax(++maxCount);
				for (OptionEntity entity : list) {
					entity.setDisplay(true);
				}
				adapter.notifyDataSetChanged();
				manager.saveVote(id);
				ok.setVisibility(View.GONE);
				Toast.makeText(VoteDetailActivity.this, "投票成功", Toast.LENGTH_SHORT).show();
				break;
			case SINGLE_ERROR:
				Toast.makeText(VoteDetailActivity.this, "投票失败", Toast.LENGTH_SHORT).show();
				break;
			case MUTIL_SUCCESS:
				// Every checked option gains one vote and raises the maximum by one; with two
				// boxes checked on 3, 5, 2 the maximum goes from 10 to 12. All options are set to
				// show their counts.
				for (int i = 0; i < list.size(); i++) {
					OptionEntity entity = (OptionEntity) list.get(i);
					if (entity.isCheck()) {
						((OptionEntity) list.get(i)).setCount(((OptionEntity) list.get(i)).getCount() + 1);
						adapter.setMax(++maxCount);
					}
					entity.setDisplay(true);
				}
				
				adapter.notifyDataSetChanged();
				manager.saveVote(id);
				ok.setVisibility(View.GONE);
				Toast.makeText(VoteDetailActivity.this, "投票成功", Toast.LENGTH_SHORT).show();
				break;
			case MUTIL_ERROR:
				Toast.makeText(VoteDetailActivity.this, "投票失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	public void sendRequest(final String id) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs on a worker thread because the network call blocks; the outcome always
				// reaches the UI as a single handler message.
				Message msg = new Message();
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("id", id));

				String data = NetWorkUtils.Post("http://service.example:7080/client_vote!load.do", list);
				System.out.println(data);
				try {
					Gson gson = new Gson();
					VoteDetailEntity entity = gson.fromJson(data, VoteDetailEntity.class);

					// A status of "0" is the only success. The local vote record is read here, off
					// the main thread, so isvote is ready before displayContent runs.
					if (entity != null && entity.getStatus().equals("0")) {
						msg.what = SUCCESS;
						isvote = manager.queryVote(id);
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

	public void displayContent(VoteDetailEntity entity) {
		// Only the first entry of the response content is shown.
		VoteChildEntity vceity = (VoteChildEntity) entity.getContent().get(0);
		type = vceity.getType();
		title.setText(vceity.getTitle());
		web.setVisibility(View.VISIBLE);
		// The base URL lets relative links and images inside the HTML body resolve against the
		// service host.
		web.loadDataWithBaseURL("http://service.example:7080/", vceity.getContents(), "text/html", "utf-8", null);
		time.setText(vceity.getStartTime());

		if (vceity.getList() != null && vceity.getList().size() > 0) {
			list = vceity.getList();
			for (OptionEntity ett : list) {
				// Counts are summed to build the adapter maximum. Flag "1" makes every option show
				// its count and marks the vote as already cast.
				maxCount = maxCount + ett.getCount();
				if(flag.equals("1")){
					ett.setDisplay(true);
					isvote = true;
				}
			}
			
			adapter = new OptionAdapter(VoteDetailActivity.this, list,maxCount);
			isCheck = new boolean[vceity.getList().size()];
			listview.setAdapter(adapter);
			Utility.setListViewHeightBasedOnChildren(listview);
		}

		// Type "0" means single choice; any other value uses the multi-choice listener.
		if (vceity.getType().equals("0")) {
			icon.setBackgroundResource(R.drawable.single);
			singleSelect(list);
		} else {
			icon.setBackgroundResource(R.drawable.mutil);
			mutilSelect(list);
		}

		if (isvote) {
			ok.setVisibility(View.GONE);
			for (OptionEntity ett : list) {
				ett.setDisplay(true);
			}
			adapter.notifyDataSetChanged();
		} else {
			ok.setVisibility(View.VISIBLE);
		}
	}

	public void singleSelect(final List<OptionEntity> list) {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// Unchecking the previous option before checking the new one keeps at most one
				// option checked.
				if (currposition != -1) {
					((OptionEntity) list.get(currposition)).setCheck(false);
				}
				((OptionEntity) list.get(position)).setCheck(true);
				currposition = position;
				adapter.notifyDataSetChanged();
			}
		});
	}

	public void mutilSelect(final List<OptionEntity> list) {

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {

				// Tapping the same row twice returns it to unchecked; the option's check flag is
				// what sendMutilSelectOpear reads when it builds the request.
				if (isCheck[position]) {
					isCheck[position] = false;
					((OptionEntity) list.get(position)).setCheck(false);
				} else {
					isCheck[position] = true;
					((OptionEntity) list.get(position)).setCheck(true);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * fid carries the vote id and ids carries the one chosen option id.
	 */
	public void sendSingleSelectOpear(final String fid, final String opid) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> list = new ArrayList<NameValuePair>();
				list.add(new BasicNameValuePair("fid", fid));
				list.add(new BasicNameValuePair("ids", opid));

				String data = NetWorkUtils.Post("http://service.example:7080/client_vote!select.do", list);
				System.out.println(data);
				try {
					JSONObject object = new JSONObject(data);
					// A reply without a status key raises JSONException and is reported as a
					// failed vote.
					String status = object.getString("status");
					if (status != null && status.equals("0")) {
						msg.what = SINGLE_SUCCESS;
					} else {
						msg.what = SINGLE_ERROR;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = SINGLE_ERROR;
				}

				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Adds one repeated "ids" pair per checked option. With nothing checked, only fid is sent.
	 */
	public void sendMutilSelectOpear(final String fid, final List<OptionEntity> list) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> ls = new ArrayList<NameValuePair>();
				ls.add(new BasicNameValuePair("fid", fid));
				for (int i = 0; i < list.size(); i++) {
					OptionEntity entity = (OptionEntity) list.get(i);
					if (entity.isCheck()) {
						ls.add(new BasicNameValuePair("ids", entity.getId()));
					}
				}

				String data = NetWorkUtils.Post("http://service.example:7080/client_vote!select.do", ls);
				System.out.println(data);
				try {
					JSONObject object = new JSONObject(data);
					String status = object.getString("status");
					if (status != null && status.equals("0")) {
						msg.what = MUTIL_SUCCESS;
					} else {
						msg.what = MUTIL_ERROR;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.what = MUTIL_ERROR;
				}

				handler.sendMessage(msg);
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vote_detail_back:
			finish();
			break;
		case R.id.vote_detail_ok:
			// type is set by displayContent once the vote has loaded.
			if (type.equals("0")) {
				// nothing to submit until an option has been picked
				if (currposition != -1) {
					sendSingleSelectOpear(id, list.get(currposition).getId());
				}
			} else {
				sendMutilSelectOpear(id, list);
			}
			break;
		default:
			break;
		}
	}
}
