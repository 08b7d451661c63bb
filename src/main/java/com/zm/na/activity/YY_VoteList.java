/*
 * Shows the polls attached to one news item and submits the user's choices for all of them at
 * once. onCreate reads the News from the launching Intent, sets up an HttpUtils client, the action
 * bar and the views, and initControls then calls loadData, which fetches the polls, appends them
 * to vlist and swaps the loading panel for either the list or the error panel. The enter button's
 * onClick builds one batch string from each poll's chosen options and posts it. On status 0 it
 * opens YY_VoteResultList with the same News and closes this screen.
 */
package com.zm.na.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zm.na.R;
import com.zm.na.adapter.YY_ListViewVoteAdapter;
import com.zm.na.bean.News;
import com.zm.na.bean.Vote;
import com.zm.na.bean.VoteOptions;
import com.zm.na.util.YY_ActionBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class YY_VoteList extends SherlockFragmentActivity implements View.OnClickListener {
	private View customView;   
	private HttpUtils http; 
	private TextView time_text,num_text,err_text;
	private Button enter_btn;
	private LinearLayout load_linear,err_linear;
	private ListView vListView;
	private News news;
	/**
	 * The same list object is handed to the adapter constructor; loadData appends to it and then
	 * calls notifyDataSetChanged, and onClick reads each poll's chosen options from it.
	 */
	private List<Vote> vlist = new ArrayList<Vote>();
	private YY_ListViewVoteAdapter voteAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yy_newsvotelist);
		// news is required: loadData and the POST both call news.getId(), so a missing extra ends
		// in a NullPointerException there.
		news=(News)this.getIntent().getSerializableExtra("news");
		http = new HttpUtils();
		// A default cache expiry of zero keeps repeated GETs from being answered out of the
		// library's cache, so counts are fetched fresh.
		http.configDefaultHttpCacheExpiry(0);
		initActionBar();
		// Must follow setContentView because it looks up views by id, and it also starts the first
		// load.
		initControls();	
	}
	private void initActionBar() {
		customView = getLayoutInflater().inflate(
				R.layout.yy_actionbar_back, null);
		YY_ActionBar.setActionBarProperty(YY_VoteList.this, getSupportActionBar(), customView, "投票");
	}
	private void initControls(){
		vListView=(ListView)this.findViewById(R.id.vote_listview);
		voteAdapter=new YY_ListViewVoteAdapter(getBaseContext(), YY_VoteList.this, vlist, R.layout.yy_newsvotelist_item);
		vListView.setAdapter(voteAdapter);
		load_linear=(LinearLayout)this.findViewById(R.id.load_progress);
		err_linear=(LinearLayout)this.findViewById(R.id.load_err);
		err_text=(TextView)this.findViewById(R.id.load_err_text);
		time_text=(TextView)this.findViewById(R.id.time);
		num_text=(TextView)this.findViewById(R.id.num);
		enter_btn=(Button)this.findViewById(R.id.enter_btn);
		enter_btn.setOnClickListener(this);
		
		// Runs last so every view the callbacks touch (load_linear, err_linear, the header texts)
		// is already assigned.
		this.loadData();
	}
	private void loadData(){
		System.out.println("http://app.portal.example:7080/client_news_vote!list.do?newsId="+news.getId());
		http.send(HttpRequest.HttpMethod.GET, "http://app.portal.example:7080/client_news_vote!list.do?newsId="+news.getId(), new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				 try {
					 JSONObject jo=new JSONObject(responseInfo.result);
					 int state=jo.getInt("status");
					 // A non-zero status skips parsing but still falls through to the size check,
					 // which shows the no-data panel while vlist is empty.
					 if(state==0){
						 JSONArray ja=jo.getJSONArray("content");
						 for(int i=0;i<ja.length();i++){
							 JSONObject jc=ja.getJSONObject(i);
							 Vote vote=new Vote();
							 // getString and getJSONArray throw on a missing key, sending the
							 // whole response to the catch block below.
							 vote.setId(jc.getString("id"));
							 vote.setTitle(jc.getString("title"));
							 vote.setContents(jc.getString("contents"));
							 vote.setStartTime(jc.getString("startTime"));
							 vote.setEndTime(jc.getString("endTime"));
							 vote.setType(jc.getString("type"));
							 vote.setCountNum(jc.getString("countNum"));
							 
							 JSONArray jl=jc.getJSONArray("list");
							 for(int j=0;j<jl.length();j++){
								 JSONObject jd=jl.getJSONObject(j);
								 VoteOptions vo=new VoteOptions();
								 vo.setCount(jd.getString("count"));
								 vo.setOptionContent(jd.getString("optionContent"));
								 vo.setId(jd.getString("id"));
								 // The server returns a relative icon path, so the base address is
								 // prefixed here.
								 vo.setOptionIcon("http://app.portal.example:7080/"+jd.getString("optionIcon"));
								 vote.getVlist().add(vo);
							 }
							 vlist.add(vote);
						 }						 
					 }
					 // The header uses only the first poll: with two polls, the end date and
					 // participant count come from vlist.get(0).
					 if(vlist.size()>0){
						 time_text.setText("截止日期:"+vlist.get(0).getEndTime());
						 num_text.setText(vlist.get(0).getCountNum()+"人参与投票");
					 	 voteAdapter.notifyDataSetChanged();
						 // The fade is started before hiding the loader so the panel fades out
						 // rather than vanishing at once.
						 Animation mLoadingAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.alpha);
						 load_linear.startAnimation(mLoadingAnimation);
					 	 load_linear.setVisibility(View.GONE);
					 }else{
						 Animation mLoadingAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.alpha);
						 load_linear.startAnimation(mLoadingAnimation);
						 load_linear.setVisibility(View.GONE);
						 err_linear.setVisibility(View.VISIBLE);
						 err_text.setText("暂无数据");
					 }					 
				} catch (Exception e) {
					// Any parse error hides the loader and shows the error panel, but err_text
					// keeps whatever text it already had.
					e.printStackTrace();
					Animation mLoadingAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.alpha);
					load_linear.startAnimation(mLoadingAnimation);
					load_linear.setVisibility(View.GONE);
					err_linear.setVisibility(View.VISIBLE);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Animation mLoadingAnimation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.alpha);
				load_linear.startAnimation(mLoadingAnimation);
				load_linear.setVisibility(View.GONE);
				err_linear.setVisibility(View.VISIBLE);
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.enter_btn:
			// batch format: voteId-optionId@optionId,voteId-optionId...
			String batch="";
			// Example: poll 12 with options 3 and 5 chosen and poll 13 with option 7 gives
			// "12-3@5,", then "12-3@5,13-7,", which is trimmed after the loop to "12-3@5,13-7".
			for(Vote vt:vlist){
				String temp=vt.getId()+"-";
				System.out.println(temp);
				boolean ischoose=false;
				for(VoteOptions vo:vt.getChooselist()){
					System.out.println(vo.getId());
					ischoose=true;
					temp+=vo.getId()+"@";
				}
				// ischoose is true only when the poll's choose list is non-empty.
				if(ischoose)
				{
					// Drops the trailing '@' left after the last option id.
					temp=temp.substring(0, temp.length()-1);
					batch+=temp+",";
				}else{
					// One unanswered poll cancels the whole submission: batch is cleared and the
					// loop stops, so nothing is posted.
					Toast.makeText(getBaseContext(), "每个投票项都必须投!", Toast.LENGTH_SHORT).show();
					batch="";
					break;
				}				
			}
			// Also skips the POST when vlist is empty, since batch never grows.
			if(!batch.equals("")){
				// Removes the trailing comma left after the last poll.
				batch=batch.substring(0, batch.length()-1);
				RequestParams rp=new RequestParams();
				rp.addBodyParameter("batchIds", batch);
				rp.addBodyParameter("newsId", news.getId());
				// Disabled while the request is outstanding to prevent duplicate submissions; both
				// callbacks enable it again.
				enter_btn.setEnabled(false);
				http.send(HttpRequest.HttpMethod.POST, "http://app.portal.example:7080/client_news_vote!addbatch.do",rp, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jo=new JSONObject(responseInfo.result);
							int state=jo.getInt("status");
							if(state==0){
								Toast.makeText(getBaseContext(), jo.getString("msg"), Toast.LENGTH_SHORT).show();
								Intent intent=new Intent();
								intent.setClass(YY_VoteList.this, YY_VoteResultList.class);
								intent.putExtra("news", news);
								startActivity(intent);
								// Finishing here keeps Back from returning to the voting form
								// after a successful vote.
								YY_VoteList.this.finish();								
							}else{
								Toast.makeText(getBaseContext(), jo.getString("msg"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							Toast.makeText(getBaseContext(), "投票失败!", Toast.LENGTH_SHORT).show();
						}finally{
							enter_btn.setEnabled(true);
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getBaseContext(), "投票失败!", Toast.LENGTH_SHORT).show();
						enter_btn.setEnabled(true);
					}
				});
			}	
			break;
		}
	}
	
	
}
