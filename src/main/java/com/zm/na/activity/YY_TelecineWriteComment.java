/*
 * Posts a comment and a star rating for the Telecine passed as "telecine". The submit button
 * checks, in order, that the text is not empty, that the "user_login" flag is set in the
 * "user_set" preferences, and that the comments flag is not "0". Only then is the form sent, and
 * the server's JSON reply decides whether the screen closes.
 */
package com.zm.na.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zm.na.R;
import com.zm.na.bean.Telecine;
import com.zm.na.config.AppConfig;
import com.zm.na.util.YY_ActionBar;

import org.json.JSONObject;

/**
 * 影讯写评论：评分和内容一起提交
 */
public class YY_TelecineWriteComment extends SherlockFragmentActivity {

	private Telecine telecine;
	private EditText content_edit;
	private RatingBar score_rating;
	private View customView;
	private HttpUtils http;
	private SharedPreferences sp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_telecine_writecomm);
		telecine = (Telecine) getIntent().getSerializableExtra("telecine");
		http = new HttpUtils();
		// Mode 0 is MODE_PRIVATE; the user id and login name sent with the comment come from here
		// and default to empty text.
		sp = getSharedPreferences("user_set", 0);
		content_edit = (EditText) findViewById(R.id.content);
		score_rating = (RatingBar) findViewById(R.id.score_rating);
		initActionBar();
	}

	private void initActionBar() {
		customView = getLayoutInflater().inflate(R.layout.yy_actionbar_back, null);
		YY_ActionBar.setActionBarProperty(this, getSupportActionBar(), customView, "写评论");
		Button back = (Button) customView.findViewById(R.id.back_btn);
		// The shared back bar is restyled: the back button becomes cancel, and the hidden custom
		// button becomes a visible submit.
		back.setBackgroundResource(R.drawable.yy_cancal_selector);
		Button btnPublish = (Button) customView.findViewById(R.id.custom_btn);
		btnPublish.setBackgroundResource(R.drawable.yy_submit_selector);
		btnPublish.setVisibility(View.VISIBLE);
		btnPublish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = content_edit.getText().toString().trim();
				// The content is trimmed first, so text made only of spaces counts as empty.
				if (content.equals("")) {
					Toast.makeText(getBaseContext(), "请写点内容后在提交吧!", Toast.LENGTH_SHORT).show();
				} else if (!sp.getBoolean("user_login", false)) {
					Toast.makeText(getBaseContext(), "请登录后在评论!", Toast.LENGTH_SHORT).show();
				} else if (telecine.getComments().equals("0")) {
					Toast.makeText(getBaseContext(), "该影讯暂时不允许评论!", Toast.LENGTH_SHORT).show();
				} else {
					RequestParams rp = new RequestParams();
					rp.addBodyParameter("movieId", telecine.getId());
					rp.addBodyParameter("userid", sp.getString("user_id", ""));
					rp.addBodyParameter("username", sp.getString("user_loginname", ""));
					rp.addBodyParameter("content", content);
					// The rating is sent as text, so 3.5 stars gives "3.5".
					rp.addBodyParameter("score", Float.toString(score_rating.getRating()));
					http.send(HttpRequest.HttpMethod.POST, AppConfig.URL_TELECINE_WRITECOMM, rp,
							new RequestCallBack<String>() {
								@Override
								public void onStart() {
									super.onStart();
									Toast.makeText(getBaseContext(), "评论提交中!", Toast.LENGTH_SHORT).show();
								}

								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									try {
										JSONObject jo = new JSONObject(responseInfo.result);
										// The server's "msg" is shown in every case, but only
										// status 0 closes the screen; any other status keeps the
										// text for another try.
										Toast.makeText(getBaseContext(), jo.getString("msg"), Toast.LENGTH_SHORT).show();
										if (jo.getInt("status") == 0) {
											finish();
										}
									} catch (Exception e) {
										// Bad JSON, or a missing "msg" or "status" key, lands here
										// and is shown as a failed submission.
										e.printStackTrace();
										Toast.makeText(getBaseContext(), "提交失败", Toast.LENGTH_SHORT).show();
									}
								}

								@Override
								public void onFailure(HttpException error, String msg) {
									Toast.makeText(getBaseContext(), "提交失败", Toast.LENGTH_SHORT).show();
								}
							});
				}
			}
		});
	}
}
