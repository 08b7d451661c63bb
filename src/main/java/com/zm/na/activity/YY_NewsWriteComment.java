/*
 * Lets a user write a comment on a news item received as the serialized "news" extra and posts it
 * to the server. onCreate reads that News, creates the HttpUtils client and opens the "user_set"
 * preferences, then builds the action bar, whose submit button holds the whole send path. The
 * click handler checks three things in order: trimmed text is non-empty, the user is logged in,
 * and the news allows comments. Only then does it POST newsId, userid, username and content. A
 * reply status of 0 shows the server message and closes the screen; any other status shows the
 * message and keeps the typed text.
 */
package com.zm.na.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zm.na.R;
import com.zm.na.bean.News;
import com.zm.na.util.YY_ActionBar;

import org.json.JSONObject;

/*
 * 所有新闻评论发布类
 */
public class YY_NewsWriteComment extends SherlockFragmentActivity {
	private View customView;
	private EditText content_edit;
	private News news;
	private HttpUtils http;
	private SharedPreferences sp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_writecomm);
		
		// The News must carry an id and the isPl flag, because both are read only when the user
		// submits.
		news=(News) getIntent().getSerializableExtra("news");
		http = new HttpUtils();
		// YY_Push also uses the "user_set" file, for its push flag; here it supplies the login
		// state and the user identity.
		sp=getSharedPreferences("user_set", MODE_PRIVATE);
		
		initActionBar();
		// The EditText is bound after the click listener exists, which works because content_edit
		// is first read inside onClick.
		initControles();
	}
	
	private void initActionBar(){
		customView = getLayoutInflater().inflate(R.layout.yy_actionbar_back, null);
		YY_ActionBar.setActionBarProperty(this, getSupportActionBar(), customView,"评论列表");
		Button btnBack = (Button) customView.findViewById(R.id.back_btn);
		btnBack.setBackgroundResource(R.drawable.yy_cancal_selector);
		
		Button btnCustom = (Button) customView.findViewById(R.id.custom_btn);
		btnCustom.setBackgroundResource(R.drawable.yy_submit_selector);
		btnCustom.setVisibility(View.VISIBLE);
		btnCustom.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {

				// Trimming makes whitespace-only input count as empty: "   " becomes "" and takes
				// the first branch.
				String content=content_edit.getText().toString().trim();
				if(content.equals("")){
					Toast.makeText(YY_NewsWriteComment.this.getBaseContext(), "请写点内容后在提交吧!",
							Toast.LENGTH_SHORT).show();
				}else{
					// An unset flag defaults to false, so a user who never logged in is treated as
					// logged out.
					boolean islogin=sp.getBoolean("user_login", false);
					if(!islogin){
						Toast.makeText(YY_NewsWriteComment.this.getBaseContext(), "请登录后在评论!",
								Toast.LENGTH_SHORT).show();
						
					}else{
						// isPl comes from the server's comments flag when lists are parsed;
						// YY_NewsZtList, for example, maps comments 0 to false.
						if(!news.isPl()){
							Toast.makeText(YY_NewsWriteComment.this.getBaseContext(), "请新闻暂时不允许评论!",
									Toast.LENGTH_SHORT).show();
							
						}else{
							RequestParams rp=new RequestParams();
							rp.addBodyParameter("newsId", news.getId());
							// Missing identity values fall back to an empty string and are sent as
							// such.
							rp.addBodyParameter("userid", sp.getString("user_id", ""));
							rp.addBodyParameter("username", sp.getString("user_loginname", ""));
							rp.addBodyParameter("content", content);
										
							http.send(HttpRequest.HttpMethod.POST, "http://app.news-portal.example:7080/client_comments!add_news.do", rp,
								 	new RequestCallBack<String>() {
										public void onStart() {
											super.onStart();
											Toast.makeText(YY_NewsWriteComment.this.getBaseContext(), "评论提交中!",
													Toast.LENGTH_SHORT).show();
										}
	 						
										@Override
										public void onSuccess(ResponseInfo<String> responseInfo) {
											try {
												// The reply must be JSON with an integer "status"
												// and a string "msg"; a missing key or non-JSON body
												// throws and ends in the generic failure toast.
												JSONObject jo=new JSONObject(responseInfo.result);
												int state=jo.getInt("status");
												if(state==0){
													Toast.makeText(YY_NewsWriteComment.this.getBaseContext(), jo.getString("msg"),
															Toast.LENGTH_SHORT).show();
													// The screen closes only on status 0, so the typed
													// comment survives a rejected or failed submit.
													finish();
												}else{
													Toast.makeText(YY_NewsWriteComment.this.getBaseContext(), jo.getString("msg"),
															Toast.LENGTH_SHORT).show();
												}
											} catch (Exception e) {
												e.printStackTrace();
												Toast.makeText(YY_NewsWriteComment.this.getBaseContext(), "提交失败",
														Toast.LENGTH_SHORT).show();
											}
										}
										
										@Override
										public void onFailure(HttpException error, String msg) {
											// Network and HTTP errors show the same generic
											// message as a parse error, and the input stays in
											// place.
											Toast.makeText(YY_NewsWriteComment.this.getBaseContext(), "提交失败",
													Toast.LENGTH_SHORT).show();
										}
									}); 
						}
					}
				}
			}
		});
	}
	private void initControles(){
		content_edit=(EditText) findViewById(R.id.content);
		
	}
}
