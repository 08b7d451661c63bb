/*
 * Shows the signed-in user's points records as a list headed by the total passed in the "score"
 * extra. onCreate reads the user id and key from the "user_set" preferences and calls
 * sendListDataRequest. That method posts on a background thread, signs the request with
 * UserUtils.getSn, parses the JSON with Gson and hands the result to the handler. The handler runs
 * on the main thread: it hides the progress bar, then either shows the rows or reports the error,
 * offering a login when the server says the signature is invalid. displayNormal builds the header
 * and adapter on its first call and appends rows on later calls.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zm.na.R;
import com.zm.na.adapter.IntegralAdapter;
import com.zm.na.entity.IntegralDirEntity;
import com.zm.na.entity.IntegralEntity;
import com.zm.na.util.DialogUtils;
import com.zm.na.util.NetWorkUtils;
import com.zm.na.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/************************************************************************
 * 模块：积分记录
 ***********************************************************************/

public class IntegralDetailActivity extends Activity {

	private TextView mBack; // 返回按钮
	private ProgressBar mBar; // 进度条
	private ListView mListView; // ListView控件

	private SharedPreferences sp;
	/**
	 * Shown unchanged in the list header by displayNormal.
	 */
	private String score; // 总积分

	private int page = 1; // 页号
	private int pageSize = 10; // 每页记录数

	public static final int SUCCESS = 1001; // 请求成功
	public static final int ERROR = 1000; // 请求失败

	private IntegralAdapter adapter;

	/** 操作Handler **/
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mBar.setVisibility(View.GONE);
			// The progress bar is hidden first in every case; a result that arrives after the
			// activity has begun finishing is then dropped.
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case SUCCESS:
				// SUCCESS always carries a non-null entity, because run() sends SUCCESS only when
				// parsing gave an entity with status "0".
				IntegralDirEntity ide = (IntegralDirEntity) msg.obj;
				displayNormal(ide.getContent());
				break;
			case ERROR:
				// ERROR may carry null when the JSON could not be parsed, so every use below
				// checks for null.
				IntegralDirEntity mee = (IntegralDirEntity) msg.obj;
				if (mee != null) {
					System.out.println(mee.getMsg());
				}
				// Only this exact server message leads to the login prompt; any other message, or
				// a null entity, gives the failure toast.
				if (mee != null && "无效的用户签名!".equals(mee.getMsg())) { // 无效的签名，请重新登录
					AlertDialog.Builder builder = DialogUtils
							.createLoginDialog(IntegralDetailActivity.this);
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									startActivityForResult(new Intent(IntegralDetailActivity.this, LoginActivity.class), 1);
									dialog.dismiss();
								}
							});
					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// 关闭对话框
								}
							});
					Dialog dialog = builder.create();
					dialog.show();
				} else {
					Toast.makeText(IntegralDetailActivity.this, "获取信息失败!", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integral_detail);

		mBack = (TextView) findViewById(R.id.integral_detail_back);
		mBar = (ProgressBar) findViewById(R.id.integral_detail_bar);
		mListView = (ListView) findViewById(R.id.integral_detail_listview);

		sp = getSharedPreferences("user_set", MODE_PRIVATE);
		// getExtras() must be non-null, so the launching intent has to carry extras.
		score = getIntent().getExtras().getString("score"); // 获取总积分

		/** 发送网络请求 **/
		sendListDataRequest("http://app.district.example:7080/client_member!scoreList.do", sp.getString("user_id", ""), page, pageSize);

		/** 返回按钮 **/
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				IntegralDetailActivity.this.finish();
			}
		});
	}

	/** 发送请求 **/
	public void sendListDataRequest(final String url, final String uid,
			final int page, final int pageSize) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				// The message is built on the worker thread and only delivered through the
				// handler, so no views are touched off the main thread.
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id", uid));

				/** 计算用户签名 **/
				String ak = UserUtils.getSn(sp.getString("user_key",""), uid);
				params.add(new BasicNameValuePair("ak", ak));

				String json = NetWorkUtils.Post(url, params);
				System.out.println("积分明细JSON：" + json);
				Gson gson = new Gson();
				IntegralDirEntity ide = null;
				try {
					// Malformed JSON throws a RuntimeException that is caught below, leaving ide
					// null so the ERROR path is taken.
					ide = gson.fromJson(json, IntegralDirEntity.class);
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				// Success needs the status string "0"; any other status, such as "1", goes to
				// ERROR with the parsed entity, so the handler can read its message.
				if (ide != null && "0".equals(ide.getStatus())) {
					msg.what = SUCCESS;
					msg.obj = ide;
				} else {
					msg.what = ERROR;
					msg.obj = ide;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	/** 展示数据 **/
	public void displayNormal(List<IntegralEntity> list) {
		// On the first call the header is added before setAdapter, the order older ListView
		// versions require; later calls only append rows to the existing adapter.
		if (adapter == null) {
			View headview = LayoutInflater.from(this).inflate(
					R.layout.integral_head, null);
			TextView text = (TextView) headview
					.findViewById(R.id.integral_head_score);
			text.setText(score); // 行头（显示总积分）
			mListView.addHeaderView(headview);
			adapter = new IntegralAdapter(IntegralDetailActivity.this, list);
			mListView.setAdapter(adapter);
		} else {
			adapter.add(list);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
