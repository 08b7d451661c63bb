/*
 * Shows an interaction screen with two tabs: a vote tab listing current and past votes, and a
 * posting tab where a logged-in user picks a category, writes a title and content, and can add
 * emoji, a photo or a video. On start, init builds the emoji popup, wires the click listeners and
 * starts three worker threads. Each thread fetches current votes, past votes or post categories.
 * Each thread parses JSON with Gson and posts one Message whose what code selects a branch in
 * handler, which updates views on the main thread. Posting follows the same path: sendSpeakOpear
 * validates input, sendSpeakContentRequest uploads on a thread, and handler reports the outcome.
 * The attachment paths it uploads are filled earlier by onActivityResult.
 */
package com.zm.na.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zm.na.R;
import com.zm.na.adapter.MyPagerAdapter;
import com.zm.na.adapter.SpeakTypeAdapter;
import com.zm.na.adapter.VoteAdapter;
import com.zm.na.entity.CompanyDirEntity;
import com.zm.na.entity.CompanyEntity;
import com.zm.na.entity.Expressions;
import com.zm.na.entity.Video;
import com.zm.na.entity.VoteDirEntity;
import com.zm.na.util.FileUtils;
import com.zm.na.util.NetUtil;
import com.zm.na.util.NetWorkUtils;
import com.zm.na.util.StringUtils;
import com.zm.na.util.UserUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The activity is its own click listener; onClick dispatches on the clicked view's id for the tab
 * buttons, back, submit, category query, emoji, photo and video buttons.
 */
public class HudongActivity extends Activity implements OnClickListener{
	//投票相关
	private ListView clistview, olistview;
	/**
	 * cbar and obar stay visible until the current or past vote list arrives; sp_bar replaces the
	 * submit button while a post is uploading.
	 */
	private ProgressBar cbar, obar, sp_bar;
	private EditText sp_content_ed, sp_title_ed;
	private TextView sp_ok, sp_query, sp_face,sp_img,sp_video;
	private VoteAdapter cAdapter, oAdapter;
	/**
	 * Both vote requests send page and pageSize, and nothing in this class changes them, so each
	 * list asks for page 1 with five entries.
	 */
	private int page = 1;
	private int pageSize = 5;
	private LayoutInflater lf;
	private RelativeLayout headView;
	/**
	 * These header and footer views are inflated once in onCreate without a parent and only
	 * attached to the lists when vote data arrives.
	 */
	private View vote_curr_headview, vote_old_headview, curr_bottom, old_bottom;
	private TextView voteBtn, speakBtn;
	private RelativeLayout voteView, speakView;
	private Spinner sp_spinner;
	RelativeLayout vote_line,speak_line;
	
	//发表
	RelativeLayout imgbg;
	ImageView img;
	ImageView video;
	TextView video_address;
	/**
	 * Category id sent as cid with a post; it stays null until the spinner's selection listener,
	 * installed on T_SUCCESS, stores a selected category's id.
	 */
	private String sp_id;
	/**
	 * Category list from the server, used both to fill the spinner and as the "dir" extra for
	 * SpeakDirActivity; null until the category request succeeds.
	 */
	CompanyDirEntity sp_dir;
	
	//发表图片和视频
	public static final int TO_SELECT_PHOTO = 3;
	/**
	 * Set from picker results in onActivityResult and read by sendSpeakOpear when building the
	 * upload.
	 */
	private String  img_path,video_path;
	/**
	 * The "user_set" preferences, read for user_login, user_id and user_key.
	 */
	SharedPreferences sp;
	//进度条
	private ProgressBar bar;
	
	//表情
	private PopupWindow pop;
	private ViewPager pop_pager;
	/**
	 * Five emoji pages; isLoad[i] becomes true once page i's grid has an adapter, so each page is
	 * filled at most once.
	 */
	private ArrayList<View> pop_views;
	private List<View> dots;
	private int[] expressionImages;
	String[] expressionImageNames;
	private boolean[] isLoad;
	private ProgressBar pop_bar;
	
	/**
	 * Message codes: each worker thread sends one message, using the SUCCESS or ERROR code of its
	 * own pair; the C pair is current votes, O past votes, S posting and T categories.
	 */
	private static final int C_SUCCESS = 1001;
	private static final int C_ERROR = 1002;
	private static final int O_SUCCESS = 1003;
	private static final int O_ERROR = 1004;
	private static final int S_ERROR = 1005;
	private static final int S_SUCCESS = 1006;
	private static final int T_ERROR = 1007;
	private static final int T_SUCCESS = 1008;
	
	/**
	 * The handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there and may touch views; the worker threads only send messages to it.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case C_SUCCESS:
				VoteDirEntity curr = (VoteDirEntity) msg.obj;
				displayCrruVote(curr);
				break;
			case C_ERROR:
				cbar.setVisibility(View.GONE);
				clistview.setVisibility(View.GONE);
				break;
			case O_SUCCESS:
				VoteDirEntity old = (VoteDirEntity) msg.obj;
				displayOldVote(old);
				break;
			case O_ERROR:
				obar.setVisibility(View.GONE);
				olistview.setVisibility(View.GONE);
				break;
			case S_ERROR:
				String error = (String) msg.obj;
				// The server's error text for an invalid user signature is treated as an expired
				// login and gets a hint to log in again; any other or null message gets the
				// generic failure toast.
				if (error!=null&&error.equals("无效的用户签名")) {
					Toast.makeText(HudongActivity.this, "很久没登陆了，在更多中去登陆一下吧!", Toast.LENGTH_SHORT).show();
				}else {
					Toast.makeText(HudongActivity.this, "发表失败!", Toast.LENGTH_SHORT)
					.show();
				}
				// Both outcomes restore the submit button that sendSpeakOpear hid before the
				// upload started.
				sp_bar.setVisibility(View.GONE);
				sp_ok.setVisibility(View.VISIBLE);
				break;
			case S_SUCCESS:
				Toast.makeText(HudongActivity.this, "发表成功!", Toast.LENGTH_SHORT)
						.show();
				// Only the text fields are cleared on success; the photo preview and attachment
				// paths keep their values.
				sp_content_ed.setText("");
				sp_title_ed.setText("");
				sp_bar.setVisibility(View.GONE);
				sp_ok.setVisibility(View.VISIBLE);
				break;
			case T_ERROR:
				Toast.makeText(HudongActivity.this, "获取发表类型数据失败!", Toast.LENGTH_SHORT)
					.show();
				break;
			case T_SUCCESS:
				// Keeping the list in sp_dir lets the query button pass the same categories to
				// SpeakDirActivity.
				sp_dir=(CompanyDirEntity) msg.obj;
				sp_spinner.setAdapter(new SpeakTypeAdapter(HudongActivity.this, sp_dir));
				sp_spinner.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Reads the category at the chosen position back from the spinner's
						// adapter and keeps its id for the next post.
						SpeakTypeAdapter s=(SpeakTypeAdapter) sp_spinner.getAdapter();
						CompanyEntity c=(CompanyEntity) s.getItem(position);
						sp_id=c.getId();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
				break;
				

			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The tab3 layout holds both tabs; onCreate only looks up views, and init then wires them
		// and starts loading.
		setContentView(R.layout.tab3);
		lf = LayoutInflater.from(this);
		
		//进度条
		bar=(ProgressBar) findViewById(R.id.tab3_bar);
		voteBtn = (TextView) findViewById(R.id.tab3_vote);
		speakBtn = (TextView) findViewById(R.id.tab3_speak);
    	voteView = (RelativeLayout) findViewById(R.id.tab3_vote_view);
    	speakView = (RelativeLayout) findViewById(R.id.tab3_speak_view);
    	headView = (RelativeLayout) findViewById(R.id.tab3_content_head);
    	// 投票界面
		vote_curr_headview = lf.inflate(R.layout.vote_curr_head, null);
		vote_old_headview = lf.inflate(R.layout.vote_old_head, null);
		old_bottom = lf.inflate(R.layout.vote_old_bottom, null);
		curr_bottom = lf.inflate(R.layout.vote_curr_bottom, null);
		clistview = (ListView) findViewById(R.id.tab3_vote_clistview);
		olistview = (ListView) findViewById(R.id.tab3_vote_olistview);
		cbar = (ProgressBar) findViewById(R.id.tab3_cvote_bar);
		obar = (ProgressBar) findViewById(R.id.tab3_ovote_bar);
	
		//发表界面
		sp_bar=(ProgressBar) findViewById(R.id.tab3_speak_bar);
		sp_content_ed=(EditText) findViewById(R.id.tab3_speak_ed_content);
		sp_ok=(TextView) findViewById(R.id.tab3_speak_ok);
		sp_query=(TextView) findViewById(R.id.tab3_speak_query);
		sp_title_ed=(EditText) findViewById(R.id.tab3_speak_ed_title);
		sp_spinner=(Spinner) findViewById(R.id.tab3_speak_ed_type);
		sp_face=(TextView) findViewById(R.id.tab3_speak_ed_face);
		sp_img=(TextView) findViewById(R.id.tab3_speak_ed_photo);
		sp_video=(TextView) findViewById(R.id.tab3_speak_ed_video);
		imgbg=(RelativeLayout) findViewById(R.id.tab3_speak_imgbg);
		img=(ImageView) findViewById(R.id.tab3_speak_img);
		video=(ImageView) findViewById(R.id.tab3_speak_video);
		video_address=(TextView) findViewById(R.id.tab3_speak_videourl);
		
		vote_line=(RelativeLayout) findViewById(R.id.tab3_vote_line);
		speak_line=(RelativeLayout) findViewById(R.id.tab3_speak_line);
		
		init();
	}

	/**
	 * Order matters: getPop must build the popup before the emoji button can be clicked, and sp
	 * must be loaded before listeners are set because onClick reads it. sendRequest comes last and
	 * starts the network threads.
	 */
	public void init() {
		 
		expressionImageNames = Expressions.expressionImgNames;
		//进度条
		bar.setVisibility(View.GONE);
		headView.setVisibility(View.VISIBLE);
		//表情
		getPop();
		sp=getSharedPreferences("user_set", 0);
		voteBtn.setOnClickListener(this);
		speakBtn.setOnClickListener(this);
		sp_ok.setOnClickListener(this);
		sp_query.setOnClickListener(this);
		sp_face.setOnClickListener(this);
		sp_img.setOnClickListener(this);
		sp_video.setOnClickListener(this);
		findViewById(R.id.tab3_back).setOnClickListener(this);
		
		sendRequest();
	}
    @Override
    public void onClick(View v) {
    	switch(v.getId()){
    	case R.id.tab3_back:
    		finish();
    		break;
    	case R.id.tab3_vote:
    		// Switching tabs toggles three things per tab: the content view, the button's text
    		// colour (selected or opaque black) and the underline view.
    		voteView.setVisibility(View.VISIBLE);
    		voteBtn.setTextColor(0xffa4b7d4);
    		vote_line.setVisibility(View.VISIBLE);
    		speakView.setVisibility(View.GONE);
    		speakBtn.setTextColor(0xff000000);
    		speak_line.setVisibility(View.GONE);
    		break;
    	case R.id.tab3_speak:
    		speakView.setVisibility(View.VISIBLE);
    		speakBtn.setTextColor(0xffa4b7d4);
    		speak_line.setVisibility(View.VISIBLE);
    		voteView.setVisibility(View.GONE);
    		voteBtn.setTextColor(0xff000000);
    		vote_line.setVisibility(View.GONE);
    		break;
    	case R.id.tab3_speak_ok:
    		// Posting is gated on the stored login flag; without it LoginActivity is opened with
    		// request code 1, and onActivityResult takes no action for a RESULT_OK reply to that
    		// code.
    		if (sp.getBoolean("user_login", false)) {
    			try {
					// The declared UnsupportedEncodingException comes from the UTF-8 round trip of
					// the attachment paths inside sendSpeakOpear.
					sendSpeakOpear(sp_title_ed,sp_content_ed);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else {
				Intent it=new Intent(this, LoginActivity.class);
				startActivityForResult(it, 1);
			}
    	    break;
    	case R.id.tab3_speak_query:
    		if (sp.getBoolean("user_login", false)) {
    			Intent it=new Intent(this, SpeakDirActivity.class);	
    			Bundle b=new Bundle();
    			// sp_dir is put in the bundle as it stands, so it is null if the category request
    			// has not succeeded yet.
    			b.putSerializable("dir", sp_dir);
    			it.putExtra("tag", 0);
    			it.putExtras(b);
    			startActivity(it);
			}else {
				Intent it=new Intent(this, LoginActivity.class);
				startActivityForResult(it, 1);
			}
    		break;
    	case R.id.tab3_speak_ed_face://表情
    		// The emoji button toggles the popup: a second tap closes it.
    		if (pop.isShowing()) {
    			pop.dismiss();
			}else {
				// Anchors the popup below the emoji button, shifted 5 pixels left and up.
				pop.showAsDropDown(sp_face, -5, -5);
			}
    		break;
    	case R.id.tab3_speak_ed_photo://发表选择相册
    		// The chosen path comes back in the "photo_path" extra and is handled under
    		// TO_SELECT_PHOTO in onActivityResult.
    		Intent i2=new Intent(this, SelectPicActivity.class);
    		startActivityForResult(i2, TO_SELECT_PHOTO);
    		
    		break;
    	case R.id.tab3_speak_ed_video://发表选择视频
    		// The video picker answers with result code 5 and a serialized Video, which
    		// onActivityResult handles regardless of request code.
    		Intent it=new Intent(this, SystemCatalogActivity.class);
    		startActivityForResult(it, 1);
    	default:
    		break;
    	}
    }
	
	/**
	 * Builds the emoji popup: full width (-1 is MATCH_PARENT) and 300 pixels high. The transparent
	 * background together with setOutsideTouchable lets a touch outside the popup dismiss it. The
	 * five dot views must match the five pages built by initPopView.
	 */
	public void getPop(){
		View view=LayoutInflater.from(this).inflate(R.layout.face_vp, null);
		pop=new PopupWindow(view, -1, 300);
		pop_pager=(ViewPager) view.findViewById(R.id.face_vp_viewpager);
		pop_bar=(ProgressBar) view.findViewById(R.id.face_vp_bar);
		pop.setBackgroundDrawable(new ColorDrawable(0));
		pop.setOutsideTouchable(true);
		dots = new ArrayList<View>();
		dots.add(view.findViewById(R.id.v_dot0));
		dots.add(view.findViewById(R.id.v_dot1));
		dots.add(view.findViewById(R.id.v_dot2));
		dots.add(view.findViewById(R.id.v_dot3));
		dots.add(view.findViewById(R.id.v_dot4));
		initPopView();
	}
	public void initPopView(){
		// Five identical grid pages, 15 emoji each, so Expressions needs at least 75 images and
		// names for every page to fill.
		pop_views=new ArrayList<View>();
		pop_views.add(LayoutInflater.from(this).inflate(R.layout.face_item, null));
		pop_views.add(LayoutInflater.from(this).inflate(R.layout.face_item, null));
		pop_views.add(LayoutInflater.from(this).inflate(R.layout.face_item, null));
		pop_views.add(LayoutInflater.from(this).inflate(R.layout.face_item, null));
		pop_views.add(LayoutInflater.from(this).inflate(R.layout.face_item, null));
		pop_pager.setAdapter(new MyPagerAdapter(pop_views));
		// Sized from the page list, so every index onPageSelected can pass is inside the array.
		isLoad=new boolean[pop_views.size()];
		// Only page 0 is filled eagerly; the other pages get their grids the first time they are
		// selected.
		initSelectView(0);
		pop_bar.setVisibility(View.GONE);
		pop_pager.setVisibility(View.VISIBLE);
		pop_pager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				if (!isLoad[index]) {
					initSelectView(index);
				}
				displayDotsSelect(index);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
      });
	}
	/**
	 * Marks the dot for the current page as focused and resets the other four; a position outside
	 * 0 to 4 changes no dot.
	 */
	public void displayDotsSelect(int position) {
		switch (position) {
		case 0:
			dots.get(0).setBackgroundResource(R.drawable.dot_focused);
			dots.get(1).setBackgroundResource(R.drawable.dot_normal);
			dots.get(2).setBackgroundResource(R.drawable.dot_normal);
			dots.get(3).setBackgroundResource(R.drawable.dot_normal);
			dots.get(4).setBackgroundResource(R.drawable.dot_normal);
			break;
		case 1:
			dots.get(0).setBackgroundResource(R.drawable.dot_normal);
			dots.get(1).setBackgroundResource(R.drawable.dot_focused);
			dots.get(2).setBackgroundResource(R.drawable.dot_normal);
			dots.get(3).setBackgroundResource(R.drawable.dot_normal);
			dots.get(4).setBackgroundResource(R.drawable.dot_normal);
			break;
		case 2:
			dots.get(0).setBackgroundResource(R.drawable.dot_normal);
			dots.get(1).setBackgroundResource(R.drawable.dot_normal);
			dots.get(2).setBackgroundResource(R.drawable.dot_focused);
			dots.get(3).setBackgroundResource(R.drawable.dot_normal);
			dots.get(4).setBackgroundResource(R.drawable.dot_normal);
			break;
		case 3:
			dots.get(0).setBackgroundResource(R.drawable.dot_normal);
			dots.get(1).setBackgroundResource(R.drawable.dot_normal);
			dots.get(2).setBackgroundResource(R.drawable.dot_normal);
			dots.get(3).setBackgroundResource(R.drawable.dot_focused);
			dots.get(4).setBackgroundResource(R.drawable.dot_normal);
			break;
		case 4:
			dots.get(0).setBackgroundResource(R.drawable.dot_normal);
			dots.get(1).setBackgroundResource(R.drawable.dot_normal);
			dots.get(2).setBackgroundResource(R.drawable.dot_normal);
			dots.get(3).setBackgroundResource(R.drawable.dot_normal);
			dots.get(4).setBackgroundResource(R.drawable.dot_focused);
			break;
		}
	}
	/**
	 * Fills the grid of page index with 15 consecutive image ids; for index 2 the loop copies
	 * expressionImgs[30] through expressionImgs[44].
	 */
	public void initSelectView(int index){
		GridView pop_item_gridview=(GridView) pop_views.get(index).findViewById(R.id.face_item_gridview);
		expressionImages = Expressions.expressionImgs;
		List<Integer> res=new ArrayList<Integer>();
		for(int i=index*15;i<(index+1)*15;i++){
			res.add(expressionImages[i]);
		}
		pop_item_gridview.setAdapter((new FaceImageAdapter(this, res)));
		isLoad[index]=true;
	}
	
    //获取发表类型
	public void sendSpeakTypeRequest() {

		// The request runs on its own thread because network calls are not allowed on the main
		// thread; the result travels back only through handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				String urlpath = "http://app.server.example:7080/client_remark_category!list.do";
				String result = NetWorkUtils.Get(urlpath);
				System.out.println("发言列表数据:" + result);
				try {
					Gson gson = new Gson();
					CompanyDirEntity d = gson.fromJson(result, CompanyDirEntity.class);
					// Status "0" means success; any other status, a null parse result or an
					// exception while parsing all become T_ERROR.
					if (d != null && d.getStatus().equals("0")) {
						msg.what = T_SUCCESS;
						msg.obj = d;
					} else {
						msg.what = T_ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = T_ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}

	//获取数据
	public void sendRequest(){
		// The three requests run on independent threads, so their messages may reach the handler
		// in any order; each branch only touches its own views.
		sendCurreVoteRequest(0); //当期投票
		sendOldVoteRequest(1);//往期投票
		sendSpeakTypeRequest();//发表类型
	}
	//获取当期投票
		public void sendCurreVoteRequest(final int index) {

			new Thread(new Runnable() {

				@Override
				public void run() {
					Message msg = new Message();
					String urlpath = "http://app.server.example:7080/client_vote!list.do";
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// searchStatus carries the index argument: sendRequest passes 0 for current
					// votes and 1 for past votes to the same endpoint.
					params.add(new BasicNameValuePair("searchStatus", index + ""));
					params.add(new BasicNameValuePair("pager.pageNumber", page + ""));
					params.add(new BasicNameValuePair("pager.pageSize", pageSize + ""));
					String result = NetWorkUtils.Post(urlpath, params);
					System.out.println("当期投票:" + result);
					try {
						Gson gson = new Gson();
						VoteDirEntity d = gson.fromJson(result, VoteDirEntity.class);
						if (d != null && d.getStatus().equals("0")) {
							msg.what = C_SUCCESS;
							msg.obj = d;
						} else {
							msg.what = C_ERROR;
						}
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = C_ERROR;
					}
					handler.sendMessage(msg);
				}
			}).start();
		}
	//获取往期投票
	public void sendOldVoteRequest(final int index) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				String urlpath = "http://app.server.example:7080/client_vote!list.do";
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("searchStatus", index + ""));
				params.add(new BasicNameValuePair("pager.pageNumber", page + ""));
				params.add(new BasicNameValuePair("pager.pageSize", pageSize + ""));
				String result = NetWorkUtils.Post(urlpath, params);
				try {
					Gson gson = new Gson();
					VoteDirEntity d = gson.fromJson(result, VoteDirEntity.class);
					if (d != null && d.getStatus().equals("0")) {
						msg.what = O_SUCCESS;
						msg.obj = d;
					} else {
						msg.what = O_ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = O_ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Header and footer are added before setAdapter, which older ListView versions require. The
	 * adapter is created only once, so a later call keeps the first data. The footer opens
	 * VoteDirActivity with index "1" and the past-vote title.
	 */
	public void displayOldVote(VoteDirEntity d) {
		olistview.addHeaderView(vote_old_headview);
		olistview.addFooterView(old_bottom);
		obar.setVisibility(View.GONE);
		headView.setVisibility(View.VISIBLE);
		if (oAdapter == null) {
			oAdapter = new VoteAdapter(this, d.getContent(), "1");
			olistview.setAdapter(oAdapter);
		}
		old_bottom.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(HudongActivity.this, VoteDirActivity.class);
				Bundle b = new Bundle();
				b.putString("index", 1 + "");
				b.putString("title", "往期投票");
				it.putExtras(b);
				startActivity(it);
			}
		});
	}
   /**
    * Mirrors displayOldVote for the current list with index "0", and also makes clistview visible,
    * since C_ERROR hides it.
    */
   public void displayCrruVote(VoteDirEntity d) {
	   clistview.addHeaderView(vote_curr_headview);
	   clistview.addFooterView(curr_bottom);
	   cbar.setVisibility(View.GONE);
	   headView.setVisibility(View.VISIBLE);
   	if (cAdapter == null) {
   		cAdapter = new VoteAdapter(this, d.getContent(), "0");
   		clistview.setAdapter(cAdapter);
   		clistview.setVisibility(View.VISIBLE);
   		
   	}
   	curr_bottom.setOnClickListener(new OnClickListener() {
   		
   		@Override
   		public void onClick(View v) {
   			Intent it = new Intent(HudongActivity.this, VoteDirActivity.class);
   			Bundle b = new Bundle();
   			b.putString("index", 0 + "");
   			b.putString("title", "当期投票");
   			it.putExtras(b);
   			startActivity(it);
   		}
   	});
   }
  
    
    /**
     * Checks the title, then the content; an empty value shows a toast and stops. Attachments are
     * optional, but a video over the size limit aborts before any view changes. Only after every
     * check passes is the submit button swapped for the progress bar, which handler swaps back.
     */
    public void sendSpeakOpear(EditText t,EditText c) throws UnsupportedEncodingException{
    	if (sp.getBoolean("user_login", false)) {
    		if (t.getText()==null||StringUtils.isEmpty(t.getText().toString())) {
    			Toast.makeText(this, "请输入发言标题",Toast.LENGTH_SHORT).show();
    		}else {
    			if (c.getText()==null||StringUtils.isEmpty(c.getText().toString())) {
        			Toast.makeText(this, "请输入发言内容",Toast.LENGTH_SHORT).show();
        		}else {
        			File img_file=null,video_file=null;
                    System.out.println("上传图片路径："+img_path);
                    System.out.println("上传文件路径："+video_path);
        			if (img_path!=null&&!"".equals(img_path)) {
        				// Encoding to UTF-8 and decoding straight back gives an equal string, so
        				// the File uses the stored path's text.
        				img_file=new File(new String(img_path.getBytes("UTF-8"),"UTF-8"));
        			}
        			if (video_path!=null&&!"".equals(video_path)) {
        				video_file=new File(new String(video_path.getBytes("UTF-8"),"UTF-8"));
        				//判断视频文件的大小(1024*1024*1024,即1G)
        				if (FileUtils.getFileSize(video_path)>1073741824L) {
        					Toast.makeText(this, "上传视频文件过大!", Toast.LENGTH_SHORT).show();
        					return;
						}
        			}
        			sp_ok.setVisibility(View.GONE);
			        sp_bar.setVisibility(View.VISIBLE);
			        // A missing user_id is sent as an empty string.
			        sendSpeakContentRequest(sp.getString("user_id", ""), sp_id,
					t.getText().toString().trim(),
					c.getText().toString().trim(), img_file, video_file);
				}
    		}
		}else {
			Intent it=new Intent(this, LoginActivity.class);
			startActivityForResult(it, 1);
		}
    	
    }
    /**
     * URL-encodes s as UTF-8, for example "a b" becomes "a+b"; if encoding throws, the input is
     * returned unchanged.
     */
    public String formString(String s){
		try {
			s=URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return s;
    }
	public void sendSpeakContentRequest(final String user_id,
			final String type_id, final String title, final String content,
			final File imgFile, final File videoFile){
		
		new Thread(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				String urlpath = "http://app.server.example:7080/client_remark!save.do";
				Map<String, String> param = new HashMap<String, String>();
				// The ak value is computed by UserUtils.getSn from the stored user_key and the
				// same four values that are sent as uid, cid, title and remarkContent.
				String ak=UserUtils.getSn(sp.getString("user_key", ""), user_id, type_id, title, content);
				param.put("uid", user_id);
				System.out.println("uid:"+user_id);
				param.put("cid", type_id);
				System.out.println("cid:"+type_id);
				param.put("title", title);
				System.out.println("title:"+title);
				param.put("remarkContent", content);
				System.out.println("remarkContent:"+content);
				param.put("ak", ak);
				NetUtil nt=new NetUtil();
				try {
					// imgFile and videoFile are null when nothing was attached; both are handed to
					// NetUtil.doPost together with the text fields.
					String json=nt.doPost(urlpath, param, imgFile, videoFile);
					System.out.println("上传文件结果:"+json);
					JSONObject jo = new JSONObject(json);
					String status=jo.getString("status");
					// Status "0" reports success; status "1" carries the server's msg for the
					// handler to show. A JSON or network exception sends S_ERROR with no text,
					// which gets the generic failure toast.
					if (status!=null&&status.equals("0")) {
						msg.what = S_SUCCESS;
					}else if (status.equals("1")) {
						msg.what = S_ERROR;
						msg.obj = jo.getString("msg");
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what=S_ERROR;
				}

				handler.sendMessage(msg);
			}
		}).start();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case TO_SELECT_PHOTO:
				// Clears the previous preview first, so a failed decode leaves the image empty
				// rather than showing the old photo.
				img.setBackgroundDrawable(null);
				if (intent != null) {
					img_path = intent.getStringExtra("photo_path");
				}
				FileInputStream fs=null;
				Bitmap bm;
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.outWidth=10;
					options.outHeight=10;
					// The preview is decoded subsampled by the factor 10 and in ARGB_4444 (2 bytes
					// per pixel instead of 4) to keep its memory small; inTempStorage gives the
					// decoder a 12 KB scratch buffer.
					options.inSampleSize = 10;
					options.inPreferredConfig = Bitmap.Config.ARGB_4444;
					options.inPurgeable = true;
					options.inInputShareable = true;
					options.inDither = false;
					options.inTempStorage = new byte[12 * 1024];
					try {
						fs=new FileInputStream(new File(img_path));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					 // Decodes from the open stream's file descriptor; any exception returns
					 // without a preview, and the finally block still closes the stream.
					 bm = BitmapFactory.decodeFileDescriptor(
							fs.getFD(), null, options);
				} catch (Exception e) {
					return;
				} finally {
					if (fs != null) {
						try {
							fs.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				
				img.setBackgroundDrawable(new BitmapDrawable(bm));
				img.setVisibility(View.VISIBLE);
				break;
			}
		}
		// Checked apart from the request code; only the file name after the last slash is shown,
		// so "/sdcard/dcim/clip.mp4" displays as "clip.mp4", while the full path is kept for
		// upload.
		if (resultCode==5) {
			Video videoentity=(Video) intent.getExtras().getSerializable("video");
			int lastindex=videoentity.getPath().lastIndexOf("/");
			video_address.setText("视频名称:"+videoentity.getPath().subSequence(lastindex+1, videoentity.getPath().length()));
			video_path=videoentity.getPath();
		}
		// Called after both branches so the platform's default result handling still runs.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	//表情适配器
	class FaceImageAdapter extends BaseAdapter {
		/**
		 * Integer resource ids for one emoji page, in grid order; a click's position is also the
		 * emoji's offset within its page.
		 */
		private List<Integer> mList;
		private Context mContext;
		private LayoutInflater mInflater;

		public FaceImageAdapter(Context mContext, List<Integer> mList) {
			this.mContext=mContext;
			this.mList = mList;
			this.mInflater = LayoutInflater.from(this.mContext);
		}

		@Override
		public int getCount() {
			return this.mList.size();
		}

		@Override
		public Object getItem(int position) {
			return this.mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.face_img_item, null);
			}
			ImageView img = (ImageView) convertView.findViewById(R.id.face_img_item_img);
			// Each cell shows its emoji as a background resource, and the click listener is
			// rebound on every call, so recycled views always insert the emoji at their current
			// position.
			img.setBackgroundResource(mList.get(position));
			final int temp=position;
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 把图片变成bitmap
					Bitmap bitmap = BitmapFactory.decodeResource(getResources(), mList.get(temp));
					System.out.println("点击图片的位置:"+temp);
					// Maps the cell back to the global emoji index using the visible page; on page
					// 1 the cell at position 3 gives 1 * 15 + 3 = 18.
					int index = pop_pager.getCurrentItem() * 15 + temp;
					// The name loses its first and last characters, and the span covers the whole
					// shortened text from 0 to length minus 2; a six-character name gives four
					// characters with the image over all four.
					ImageSpan imageSpan = new ImageSpan(HudongActivity.this, bitmap);
					// 去掉表情名称首尾的字符
					SpannableString spannableString = new SpannableString(expressionImageNames[index].substring(1,expressionImageNames[index].length()-1));
					// 用imageSpan替换表情名称文本
					spannableString.setSpan(imageSpan, 0,expressionImageNames[index].length()-2,
							   Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The span is appended at the end of the content field, not at the cursor, so
					// sendSpeakOpear later reads the shortened name text as part of the content.
					sp_content_ed.append(spannableString);
					System.out.println("输入框内容:"+sp_content_ed.getText().toString());
				} 
			});
			return (convertView);
		}
	}
			
	
}
