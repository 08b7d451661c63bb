/*
 * Posts a comment on the topic passed as the serialized `tp` extra, sending it to the comments
 * endpoint chosen by the `type` extra. Submitting first checks that the text is non-empty and that
 * the stored login flag is set; otherwise it only shows a toast. The POST carries the topic's tid
 * as `debateId` along with the user id and login name from the `user_set` preferences. While the
 * request runs the button is disabled, and every outcome re-enables it with a status text; status
 * 0 shows the server's message and closes the screen.
 */
package com.zm.na.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zm.na.R;
import com.zm.na.bean.Topics;
import com.zm.na.util.HTTPUtils;
import com.zm.na.util.StringUtils;
import com.zm.na.util.YY_ActionBar;

import org.json.JSONObject;

/**
 * 评论页面
 */
public class YY_TopicsWriteComment extends SherlockFragmentActivity implements
		View.OnClickListener {

	private Topics tp;
	private View customView;
	private EditText comment_edit;
	private Button submit_btn;
	private SharedPreferences sp;
	private String type;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_topics_writecomment);
		// Must be present: submit reads `tp.getTid()` when building the request.
		tp = (Topics) getIntent().getSerializableExtra("tp");
		type = getIntent().getStringExtra("type");
		sp = getSharedPreferences("user_set",
				MODE_PRIVATE);
		setActionBar();
		initControls();
	}

	private void setActionBar() {
		customView = getLayoutInflater()
				.inflate(R.layout.yy_actionbar_back, null);
		YY_ActionBar.setActionBarProperty(this, this.getSupportActionBar(),
				customView, "写评论");
	}

	private void initControls() {
		comment_edit = (EditText) findViewById(R.id.comment_edit);
		submit_btn = (Button) findViewById(R.id.submit_btn);
		submit_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_btn:
			String content = comment_edit.getText().toString();
			if (StringUtils.isEmpty(content)) {
				Toast.makeText(this, "请输入内容后提交!", Toast.LENGTH_SHORT).show();
			} else {
				// Defaults to false, so without a stored login no request is sent.
				boolean islogin = sp.getBoolean("user_login", false);
				if (islogin == false) {
					Toast.makeText(getBaseContext(), "请登录后在评论!", Toast.LENGTH_SHORT)
							.show();
				} else {
					RequestParams rp = new RequestParams();
					rp.addBodyParameter("debateId", tp.getTid());
					// Missing preference values are sent as empty strings instead of being left
					// out.
					rp.addBodyParameter("userid", sp.getString("user_id", ""));
					rp.addBodyParameter("username",
							sp.getString("user_loginname", ""));
					rp.addBodyParameter("content", content);
					HTTPUtils
							.getInstance(getBaseContext())
							.getHttp()
							.send(HttpRequest.HttpMethod.POST,
									"http://app.district.example:7080/client_comments!add_"+type+".do",
									rp, new RequestCallBack<String>() {

										// Disables the button once the request starts, so repeated
										// taps don't send duplicate comments while it is pending.
										@Override
										public void onStart() {
											super.onStart();
											submit_btn.setEnabled(false);
											submit_btn.setText("提交中..");
										}

										@Override
										public void onSuccess(
												ResponseInfo<String> responseInfo) {
											try {
												JSONObject jo = new JSONObject(
														responseInfo.result);
												int state = jo.getInt("status");
												// Status 0 means the comment was accepted: the
												// server's `msg` is shown and the activity is
												// finished.
												if (state == 0) {
													Toast.makeText(
															getBaseContext(),
															jo.getString("msg"),
															Toast.LENGTH_SHORT)
															.show();
													finish();
													submit_btn
															.setText("提交成功!");
												} else {
													submit_btn
															.setText("提交失败,请重新提交");
												}
											} catch (Exception e) {
												// A malformed or field-missing response is reported
												// the same way as a rejected one.
												submit_btn
														.setText("提交失败,请重新提交");
											} finally {
												// Runs after success, rejection and parse errors
												// alike, so the button can be used again.
												submit_btn.setEnabled(true);
											}

										}

										@Override
										public void onFailure(
												HttpException error, String msg) {
											// Transport failures also re-enable the button, so the
											// user can retry without reopening the screen.
											submit_btn.setText("提交失败,请重新提交");
											submit_btn.setEnabled(true);

										}
									});
				}
			}
			break;

		default:
			break;
		}
	}

}
