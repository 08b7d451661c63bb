/*
 * Runs a tab with two panes that the header buttons switch between: a vote pane that lists current
 * and past votes fetched from the server, and a speak pane for writing a post with a title, a
 * type, emoticons, an image and a video. Every network call runs on its own background thread. It
 * parses the reply with Gson or JSONObject and posts a Message code to the shared handler, which
 * updates views on the thread the handler was created on. The emoticon popup is built once in init
 * and fills its pages only when they are first shown. Picked image and video paths arrive through
 * onActivityResult and are kept until a post is sent. Posting is allowed only when the
 * "user_login" flag in the "user_set" preferences is true.
 */
package com.zm.na.fragment;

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
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.zm.na.activity.LoginActivity;
import com.zm.na.activity.SelectPicActivity;
import com.zm.na.activity.SpeakDirActivity;
import com.zm.na.activity.SystemCatalogActivity;
import com.zm.na.activity.VoteDirActivity;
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
 * One onClick method handles every button that init registers, telling them apart by view id.
 */
public class TabThreeFragment extends Fragment implements OnClickListener {

	private Activity activity;

	private ProgressBar bar;

	private TextView voteBtn;
	private TextView speakBtn;

	private RelativeLayout voteView;
	private RelativeLayout speakView;

	private View vote_old_headview, vote_curr_headview;
	private View old_bottom, curr_bottom;
	private RelativeLayout headView;
	private ListView clistview, olistview;
	private ProgressBar cbar, obar;
	/**
	 * Both vote requests send page and pageSize as pager.pageNumber and pager.pageSize. Nothing
	 * here changes them, so each request asks for page 1 with 5 entries.
	 */
	private int page = 1;
	private int pageSize = 5;
	private LayoutInflater lf;

	/* 发言中的变量 */
	private EditText sp_content_ed, sp_title_ed;
	private TextView sp_ok, sp_face, sp_img, sp_video, sp_query;
	private ProgressBar sp_bar;
	private Spinner sp_spinner;
	private ViewPager pop_pager;
	private ProgressBar pop_bar;
	private PopupWindow pop;
	private ArrayList<View> pop_views;
	/**
	 * Holds the five indicator dots of the emoticon popup in page order, so index i in this list
	 * marks ViewPager page i.
	 */
	private List<View> dots;
	String[] expressionImageNames;
	/**
	 * One flag per emoticon page, sized to pop_views. A page's grid is built only the first time
	 * its flag is false.
	 */
	private boolean[] isLoad;
	/**
	 * Flat array of emoticon drawable ids, read in runs of 15 per page. Position i here lines up
	 * with expressionImageNames[i].
	 */
	private int[] expressionImages;

	/**
	 * Both paths are null until onActivityResult stores a pick. sendSpeakOpear attaches a file
	 * only when its path is non-null and non-empty.
	 */
	private String img_path, video_path;

	RelativeLayout imgbg;
	ImageView img, video;
	TextView video_address;

	/* SharedPreferences */
	SharedPreferences sp;

	/**
	 * Each adapter is created only on the first successful load. A later success re-adds the
	 * header and footer but keeps the existing adapter and its data.
	 */
	private VoteAdapter cAdapter;
	private VoteAdapter oAdapter;

	/* 发言类型列表 */
	CompanyDirEntity sp_dir;

	/* 发言类型id */
	private String sp_id;

	/* 常量区 */

	/* 当期投票成功 */
	private static final int C_SUCCESS = 1001;

	/* 当期投票失败 */
	private static final int C_ERROR = 1002;

	/* 往期投票成功 */
	private static final int O_SUCCESS = 1003;

	/* 往期投票失败 */
	private static final int O_ERROR = 1004;

	/* 发言失败 */
	private final static int S_ERROR = 1005;

	/* 发言成功 */
	private final static int S_SUCCESS = 1006;

	/* 发言获取类型失败 */
	private final static int T_ERROR = 1007;

	/* 发言获取类型成功 */
	private final static int T_SUCCESS = 1008;

	/* 跳转系统目录选择图片 Activity */
	public static final int TO_SELECT_PHOTO = 3;

	/* 显示各个数据 */
	Handler handler = new Handler() {
		// Worker threads post a what code and an optional obj here. The cast of msg.obj in each
		// case depends on the request method that set that code.
		@SuppressWarnings({ "unchecked", "unused" })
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
				// The server's msg text is compared exactly. Any other text, or a null one from a
				// failed request, gets the generic failure toast.
				if (error != null && error.equals("无效的用户签名")) {
					Toast.makeText(activity, "很久没登陆了，在更多中去登陆一下吧!",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(activity, "发表失败!", Toast.LENGTH_SHORT).show();
				}
				// Swaps the spinner back for the send button, reversing what sendSpeakOpear did
				// before the upload started.
				sp_bar.setVisibility(View.GONE);
				sp_ok.setVisibility(View.VISIBLE);
				break;
			case S_SUCCESS:
				Toast.makeText(activity, "发表成功!", Toast.LENGTH_SHORT).show();
				sp_content_ed.setText("");
				sp_title_ed.setText("");
				sp_bar.setVisibility(View.GONE);
				sp_ok.setVisibility(View.VISIBLE);
				break;
			case T_ERROR:
				Toast.makeText(activity, "获取发表类型数据失败!", Toast.LENGTH_SHORT)
						.show();
				break;
			case T_SUCCESS:
				// Kept in a field so the query button can pass the same type list on to
				// SpeakDirActivity.
				sp_dir = (CompanyDirEntity) msg.obj;
				sp_spinner.setAdapter(new SpeakTypeAdapter(activity, sp_dir));
				sp_spinner
						.setOnItemSelectedListener(new OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> view,
									View arg1, int position, long arg3) {
								SpeakTypeAdapter adapter = (SpeakTypeAdapter) sp_spinner
										.getAdapter();
								// sp_id stays null until the spinner reports its first selection.
								// That normally happens as soon as the adapter is set and position
								// 0 becomes selected.
								sp_id = ((CompanyEntity) adapter.getItem(position)).getId();
							}

							@Override
							public void onNothingSelected(AdapterView<?> arg0) {
							}
						});
				break;
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// getView is non-null here because onCreateView has already returned the inflated tab3
		// layout, so every findViewById below searches that layout.
		activity = getActivity();
		parent = getView();
		lf = LayoutInflater.from(activity);
		bar = (ProgressBar) parent.findViewById(R.id.tab3_bar);
		voteBtn = (TextView) parent.findViewById(R.id.tab3_vote);
		speakBtn = (TextView) parent.findViewById(R.id.tab3_speak);
		voteView = (RelativeLayout) parent.findViewById(R.id.tab3_vote_view);
		speakView = (RelativeLayout) parent.findViewById(R.id.tab3_speak_view);
		headView = (RelativeLayout) parent.findViewById(R.id.tab3_content_head);
		// The list headers and footers are inflated with no parent. They get attached only when a
		// vote list is displayed.
		vote_curr_headview = lf.inflate(R.layout.vote_curr_head, null);
		vote_old_headview = lf.inflate(R.layout.vote_old_head, null);
		old_bottom = lf.inflate(R.layout.vote_old_bottom, null);
		curr_bottom = lf.inflate(R.layout.vote_curr_bottom, null);
		clistview = (ListView) parent.findViewById(R.id.tab3_vote_clistview);
		olistview = (ListView) parent.findViewById(R.id.tab3_vote_olistview);
		cbar = (ProgressBar) parent.findViewById(R.id.tab3_cvote_bar);
		obar = (ProgressBar) parent.findViewById(R.id.tab3_ovote_bar);

		sp_bar = (ProgressBar) parent.findViewById(R.id.tab3_speak_bar);
		sp_content_ed = (EditText) parent
				.findViewById(R.id.tab3_speak_ed_content);
		sp_ok = (TextView) parent.findViewById(R.id.tab3_speak_ok);
		sp_query = (TextView) parent.findViewById(R.id.tab3_speak_query);
		sp_title_ed = (EditText) parent.findViewById(R.id.tab3_speak_ed_title);
		sp_spinner = (Spinner) parent.findViewById(R.id.tab3_speak_ed_type);
		sp_face = (TextView) parent.findViewById(R.id.tab3_speak_ed_face);
		sp_img = (TextView) parent.findViewById(R.id.tab3_speak_ed_photo);
		sp_video = (TextView) parent.findViewById(R.id.tab3_speak_ed_video);
		imgbg = (RelativeLayout) parent.findViewById(R.id.tab3_speak_imgbg);
		img = (ImageView) parent.findViewById(R.id.tab3_speak_img);
		video = (ImageView) parent.findViewById(R.id.tab3_speak_video);
		video_address = (TextView) parent
				.findViewById(R.id.tab3_speak_videourl);

		// init must come after all the lookups above, because it calls methods on bar, headView,
		// the buttons and activity.
		init();
	}

	public void init() {
		expressionImageNames = Expressions.expressionImgNames;
		bar.setVisibility(View.GONE);
		headView.setVisibility(View.VISIBLE);

		// The popup is built before the face button gets its listener, so pop is never null when
		// onClick toggles it.
		getPop();
		// Login state, user_id and user_key are all read from this private preferences file. Other
		// screens are expected to write them.
		sp = activity.getSharedPreferences("user_set", Context.MODE_PRIVATE);
		voteBtn.setOnClickListener(this);
		speakBtn.setOnClickListener(this);
		sp_ok.setOnClickListener(this);
		sp_query.setOnClickListener(this);
		sp_face.setOnClickListener(this);
		sp_img.setOnClickListener(this);
		sp_video.setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab3, container, false);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View v) {
		// The two header buttons swap the visible pane and restyle each other. The active button
		// gets the tab3_btn_s drawable with white text, and the other gets a flat background with
		// dark text.
		switch (v.getId()) {
		case R.id.tab3_vote:
			voteView.setVisibility(View.VISIBLE);
			speakView.setVisibility(View.GONE);
			speakBtn.setBackgroundColor(0xFFF2DBB9);
			speakBtn.setTextColor(0xFF373737);
			voteBtn.setBackgroundResource(R.drawable.tab3_btn_s);
			voteBtn.setTextColor(0xFFFFFFFF);
			break;
		case R.id.tab3_speak:
			speakView.setVisibility(View.VISIBLE);
			voteView.setVisibility(View.GONE);
			voteBtn.setBackgroundColor(0xFFF2DBB9);
			voteBtn.setTextColor(0xFF373737);
			speakBtn.setBackgroundResource(R.drawable.tab3_btn_s);
			speakBtn.setTextColor(0xFFFFFFFF);
			break;
		case R.id.tab3_speak_ed_face:
			// Acts as a toggle: a second tap on the face button closes the open popup instead of
			// showing it again.
			if (pop.isShowing())
				pop.dismiss();
			else {
				pop.showAsDropDown(sp_face, -5, -5);
			}
			break;
		case R.id.tab3_speak_ed_photo:
			Intent intent = new Intent(activity, SelectPicActivity.class);
			// The picked path comes back to this fragment's onActivityResult under
			// TO_SELECT_PHOTO.
			startActivityForResult(intent, TO_SELECT_PHOTO);
			break;
		case R.id.tab3_speak_ed_video:
			Intent it = new Intent(activity, SystemCatalogActivity.class);
			// onActivityResult does not check request code 1 for the video pick. It recognises the
			// reply only by resultCode 5.
			startActivityForResult(it, 1);
			break;
		case R.id.tab3_speak_query:
			// Without a login, the query and send buttons open LoginActivity through the activity.
			// Its result then goes to the activity, not to this fragment's onActivityResult.
			if (sp.getBoolean("user_login", false)) {
				Intent its = new Intent(activity, SpeakDirActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("dir", sp_dir);
				its.putExtras(bundle);
				activity.startActivity(its);
			} else {
				Intent userIt = new Intent(activity, LoginActivity.class);
				activity.startActivityForResult(userIt, 1);
			}
			break;
		case R.id.tab3_speak_ok:
			if (sp.getBoolean("user_login", false)) {
				try {
					// UnsupportedEncodingException comes only from the UTF-8 conversion of the
					// file paths. UTF-8 support is required by the Java platform.
					sendSpeakOpear(sp_title_ed, sp_content_ed);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				Intent userIt = new Intent(activity, LoginActivity.class);
				activity.startActivityForResult(userIt, 1);
			}
			break;
		}
	}

	private View parent;

	/**
	 * 初始化pop窗体
	 */
	public void getPop() {
		View view = LayoutInflater.from(activity).inflate(R.layout.face_vp,
				null);
		// The popup spans the screen width and is 300 pixels tall. showAsDropDown places it under
		// the face button.
		pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, 300);
		pop_pager = (ViewPager) view.findViewById(R.id.face_vp_viewpager);
		pop_bar = (ProgressBar) view.findViewById(R.id.face_vp_bar);
		// A non-null background lets an outside touch close the popup, as PopupWindow expects
		// together with setOutsideTouchable.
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

	/**
	 * 初始化pop页卡
	 */
	public void initPopView() {
		pop_views = new ArrayList<View>();
		pop_views.add(LayoutInflater.from(activity).inflate(
				R.layout.face_item, null));
		pop_views.add(LayoutInflater.from(activity).inflate(
				R.layout.face_item, null));
		pop_views.add(LayoutInflater.from(activity).inflate(
				R.layout.face_item, null));
		pop_views.add(LayoutInflater.from(activity).inflate(
				R.layout.face_item, null));
		pop_views.add(LayoutInflater.from(activity).inflate(
				R.layout.face_item, null));
		pop_pager.setAdapter(new MyPagerAdapter(pop_views));
		// isLoad gets one flag per page, 5 here, all false until initSelectView marks a page as
		// built.
		isLoad = new boolean[pop_views.size()];
		// Page 0 is built right away because onPageSelected does not fire for the page shown
		// first. Pages 1 to 4 are built on their first selection.
		initSelectView(0);
		pop_bar.setVisibility(View.GONE);
		pop_pager.setVisibility(View.VISIBLE);
		pop_pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int index) {
				// Swiping back to a page whose grid already exists skips the rebuild and only
				// moves the dot highlight.
				if (!isLoad[index]) {
					initSelectView(index);
				}
				displayDotsSelect(index);
			}
		});
	}

	/**
	 * 根据pop页卡位置显示水平指示符
	 * 
	 * @param position
	 */
	public void displayDotsSelect(int position) {
		// Only positions 0 to 4 are handled, matching the five pages and five dots. Any other
		// position leaves every dot as it was.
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
	 * 初始化第index个pop页卡数据
	 * 
	 * @param index
	 */
	public void initSelectView(int index) {
		GridView pop_item_gridview = (GridView) pop_views.get(index)
				.findViewById(R.id.face_item_gridview);
		expressionImages = Expressions.expressionImgs;
		List<Integer> res = new ArrayList<Integer>();
		// Page index covers images index*15 up to (index+1)*15-1. For example, page 2 reads
		// entries 30 to 44, so expressionImgs needs at least 75 entries for all five pages.
		for (int i = index * 15; i < (index + 1) * 15; i++) {
			res.add(Integer.valueOf(expressionImages[i]));
		}
		pop_item_gridview.setAdapter(new FaceImageAdapter(activity, res));
		// Set after the adapter is attached, so a failed build leaves the page to be retried on
		// its next selection.
		isLoad[index] = true;
	}

	/**
	 * 获取分类数据
	 */
	public void sendSpeakTypeRequest() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				// Blocking GET on this worker thread. The raw reply goes to Gson and is treated as
				// success only when its status field is "0".
				String json = NetWorkUtils
						.Get("http://api.portal.example:7080/client_remark_category!list.do");
				System.out.println("发言列表数据:" + json);
				try {
					CompanyDirEntity entity = new Gson().fromJson(json,
							CompanyDirEntity.class);
					// A null reply makes Gson return null, which falls to T_ERROR. A missing
					// status field throws, and the catch also maps that to T_ERROR.
					if (entity != null && entity.getStatus().equals("0")) {
						msg.what = T_SUCCESS;
						msg.obj = entity;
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

	/**
	 * 获取当期投票和往期投票数据
	 */
	public void sendRequest() {
		// Current and past votes use the same endpoint and differ only by searchStatus: 0 for
		// current, 1 for past. All three requests run at once, and their replies may reach the
		// handler in any order.
		sendCurreVoteRequest(0);
		sendOldVoteRequest(1);
		sendSpeakTypeRequest();
	}

	/**
	 * 发送当期投票请求并显示
	 * 
	 * @param index
	 */
	public void sendCurreVoteRequest(final int index) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				// The index argument is sent as searchStatus, so this method fetches past votes if
				// it is called with 1.
				params.add(new BasicNameValuePair("searchStatus", index + ""));
				params.add(new BasicNameValuePair("pager.pageNumber", page + ""));
				params.add(new BasicNameValuePair("pager.pageSize", pageSize
						+ ""));
				// NetWorkUtils.Post blocks this worker thread until the server replies, so it must
				// never run on the UI thread.
				String json = NetWorkUtils.Post(
						"http://api.portal.example:7080/client_vote!list.do",
						params);
				System.out.println("当期投票:" + json);
				try {
					VoteDirEntity entity = new Gson().fromJson(json,
							VoteDirEntity.class);
					if (entity != null && entity.getStatus().equals("0")) {
						msg.what = C_SUCCESS;
						msg.obj = entity;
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

	/**
	 * 发送往期投票请求并显示
	 * 
	 * @param index
	 */
	public void sendOldVoteRequest(final int index) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("searchStatus", index + ""));
				params.add(new BasicNameValuePair("pager.pageNumber", page + ""));
				params.add(new BasicNameValuePair("pager.pageSize", pageSize
						+ ""));
				// Same request as the current-vote one. A successful reply is reported as
				// O_SUCCESS so the handler fills olistview instead of clistview.
				String json = NetWorkUtils.Post(
						"http://api.portal.example:7080/client_vote!list.do",
						params);
				try {
					VoteDirEntity entity = new Gson().fromJson(json,
							VoteDirEntity.class);
					if (entity != null && entity.getStatus().equals("0")) {
						msg.what = O_SUCCESS;
						msg.obj = entity;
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
	 * 显示往期投票
	 * 
	 * @param entity
	 */
	public void displayOldVote(VoteDirEntity entity) {
		// The header and footer are added before setAdapter, because ListView on older Android
		// versions accepts header views only before an adapter is set.
		olistview.addHeaderView(vote_old_headview);
		olistview.addFooterView(old_bottom);
		obar.setVisibility(View.GONE);
		headView.setVisibility(View.VISIBLE);
		// The adapter's last argument is "1" for past votes and "0" for current votes, the same
		// values passed as searchStatus.
		if (oAdapter == null) {
			oAdapter = new VoteAdapter(activity, entity.getContent(), "1");
			olistview.setAdapter(oAdapter);
		}
		old_bottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(activity, VoteDirActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("index", "1");
				bundle.putString("title", "往期投票");
				it.putExtras(bundle);
				activity.startActivity(it);
			}
		});
	}

	/**
	 * 显示当期投票
	 * 
	 * @param entity
	 */
	@SuppressWarnings("unchecked")
	public void displayCrruVote(VoteDirEntity entity) {
		// Logs only when the list has entries, so an empty first page does not throw on get(0).
		if (!entity.getContent().isEmpty()) {
			System.out.println("投票列表"
					+ entity.getContent().get(0).getTitle());
			System.out.println("投票列表"
					+ entity.getContent().get(0).getContents());
			System.out.println("投票列表"
					+ entity.getContent().get(0).getId());
			System.out.println("投票列表"
					+ entity.getContent().get(0).getEndTime());
		}
		clistview.addHeaderView(vote_curr_headview);
		clistview.addFooterView(curr_bottom);
		cbar.setVisibility(View.GONE);
		headView.setVisibility(View.VISIBLE);
		System.out.println(cAdapter == null);
		// Only the first load makes clistview visible. C_ERROR hides it and nothing here shows it
		// again.
		if (cAdapter == null) {
			System.out.println("执行到这里......");
			cAdapter = new VoteAdapter(activity, entity.getContent(), "0");
			clistview.setAdapter(cAdapter);
			System.out.println("列数:" + cAdapter.getCount());
			clistview.setVisibility(View.VISIBLE);
		}
		// The footer opens the full list screen with index "0" and a title. The past-vote footer
		// does the same with index "1".
		curr_bottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent it = new Intent(activity, VoteDirActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("index", "0");
				bundle.putString("title", "当期投票");
				it.putExtras(bundle);
				activity.startActivity(it);
			}
		});
	}

	/**
	 * 发表一条带有图片和视频的信息
	 * 
	 * @param title
	 * @param content
	 * @throws UnsupportedEncodingException
	 */
	public void sendSpeakOpear(EditText title, EditText content)
			throws UnsupportedEncodingException {
		// Login is checked again here because this method is public and can be called without
		// going through onClick.
		if (sp.getBoolean("user_login", false)) {
			if (title.getText() == null || StringUtils.isEmpty(title.getText().toString())) {
				Toast.makeText(activity, "请输入发言标题", Toast.LENGTH_SHORT).show();
			} else if (content.getText() == null
					|| StringUtils.isEmpty(content.getText().toString())) {
				Toast.makeText(activity, "请输入发言内容", Toast.LENGTH_SHORT).show();
			} else {

				File img_file = null, video_file = null;
				System.out.println("上传图片路径：" + img_path);
				System.out.println("上传文件路径：" + video_path);
				// An empty path branch does nothing, so img_file stays null and no image is
				// uploaded.
				if (img_path == null || "".equals(img_path)) {
				} else {
					img_file = new File(new String(img_path.getBytes("UTF-8"),
							"UTF-8"));
				}
				// The video checks run after the image is resolved but before any UI change. An
				// oversize video returns with the send button still visible.
				if (video_path == null || "".equals(video_path)) {
				} else {
					video_file = new File(new String(video_path
							.getBytes("UTF-8"), "UTF-8"));
					// The limit is 1,073,741,824 bytes, which is 1 GiB. The check uses the
					// original path string, not the File built from it.
					if (FileUtils.getFileSize(video_path) > 1073741824L) {
						Toast.makeText(activity, "上传视频文件过大!", Toast.LENGTH_SHORT)
								.show();
						return;
					}
				}

				// The button is hidden while the upload runs, so it cannot be tapped twice. The
				// handler brings it back on S_SUCCESS or S_ERROR.
				sp_ok.setVisibility(View.GONE);
				sp_bar.setVisibility(View.VISIBLE);
				// user_id defaults to an empty string if the preference is missing. sp_id is
				// passed as it stands, which is null if the spinner has never reported a
				// selection.
				sendSpeakContentRequest(
						sp.getString("user_id", ""),
						sp_id,
						title.getText().toString().trim(),
						content.getText().toString().trim(),
						img_file,
						video_file);
			}
		} else {
			startActivityForResult(new Intent(activity, LoginActivity.class),
					1);
		}
	}

	/**
	 * 编码问题
	 * 
	 * @param fileName
	 * @return
	 */
	public String formString(String fileName) {
		try {
			fileName = URLEncoder.encode(fileName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return fileName;
	}

	/**
	 * 发送具有图片和视频的发言数据
	 * 
	 * @param user_id
	 * @param type_id
	 * @param title
	 * @param content
	 */
	public void sendSpeakContentRequest(final String user_id,
			final String type_id, final String title, final String content,
			final File imgFile, final File videoFile) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				Map<String, String> param = new HashMap<String, String>();
				// The ak signature is computed from the stored user_key plus the same four values
				// sent as uid, cid, title and remarkContent. Changing any of those fields after
				// this call would make them differ from what was signed.
				String ak = UserUtils.getSn(
						sp.getString("user_key", ""),
						user_id,
						type_id,
						title,
						content);
				param.put("uid", user_id);
				System.out.println("uid:" + user_id);
				param.put("cid", type_id);
				System.out.println("cid:" + type_id);
				param.put("title", title);
				System.out.println("title:" + title);
				param.put("remarkContent", content);
				System.out.println("remarkContent:" + content);
				param.put("ak", ak);
				NetUtil utils = new NetUtil();
				try {
					String json = utils.doPost(
							"http://api.portal.example:7080/client_remark!save.do",
							param, imgFile, videoFile);
					System.out.println("上传文件结果:" + json);
					JSONObject object = new JSONObject(json);
					String status = object.getString("status");
					// A status of "1" reports the server's msg text. Any other status leaves
					// msg.what at 0, which no case in the handler matches.
					if (status != null && status.equals("0")) {
						msg.what = S_SUCCESS;
					} else if (status.equals("1")) {
						msg.what = S_ERROR;
						msg.obj = object.getString("msg");
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = S_ERROR;
				}
				// Always posts one message per attempt, including after an exception, so the
				// handler can decide whether to restore the send button.
				handler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * 表情列表适配器
	 * 
	 */
	class FaceImageAdapter extends BaseAdapter {
		private Context mContext;
		private LayoutInflater mInflater;
		private List<Integer> mList;

		/**
		 * mList holds the drawable ids for a single page, 15 of them.
		 */
		public FaceImageAdapter(Context mContext, List<Integer> mList) {
			this.mContext = mContext;
			this.mList = mList;
			this.mInflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Reuses a recycled cell when one is given, but still resets the image and click
			// listener for the current position.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.face_img_item, null);
			}
			ImageView img = (ImageView) convertView
					.findViewById(R.id.face_img_item_img);
			// Each cell gets its own listener that captures position. Position is the index within
			// the current page, from 0 to 14.
			img.setBackgroundResource(mList.get(position));
			final int temp = position;
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bitmap bitmap = BitmapFactory.decodeResource(
							getResources(), mList.get(temp));
					System.out.println("点击图片的位置:" + temp);
					// Turns the page-local position into a global index. For example, page 1, cell
					// 4 gives 1*15+4 = 19 into expressionImageNames.
					int index = pop_pager.getCurrentItem() * 15 + temp;
					ImageSpan imageSpan = new ImageSpan(activity, bitmap);
					// Drops the first and last character of the name. A 6-character name becomes
					// the 4 characters at indices 1 to 4.
					SpannableString spannableString = new SpannableString(
							expressionImageNames[index].substring(1,
									expressionImageNames[index].length() - 1));
					// The span covers the whole shortened text: length-2 is exactly the length of
					// the substring. In the 6-character example that is span 0 to 4.
					spannableString.setSpan(imageSpan, 0,
							expressionImageNames[index].length() - 2,
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Appends at the end of the content box, not at the cursor. The text carries
					// the image span, so the bitmap shows in place of the letters.
					sp_content_ed.append(spannableString);
					System.out.println("输入框内容:"
							+ sp_content_ed.getText().toString());
				}
			});
			return convertView;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Needs both RESULT_OK and TO_SELECT_PHOTO. The picked file is decoded at full size and
		// shown as the preview's background.
		if (resultCode == Activity.RESULT_OK && requestCode == TO_SELECT_PHOTO) {
			img_path = data.getStringExtra("photo_path");
			Log.i("选择的图片", "最终选择的图片=" + img_path);
			Bitmap bm = BitmapFactory.decodeFile(img_path);
			img.setBackgroundDrawable(new BitmapDrawable(bm));
			img.setVisibility(View.VISIBLE);
		}
		// Only resultCode 5 identifies a video pick, whatever the request code. A result with that
		// code must carry a Video under the "video" key.
		if (resultCode == 5) {
			Video videoentity = (Video) data.getExtras().getSerializable(
					"video");
			// Shows only the part after the last slash. For "/a/b/clip.mp4" lastIndexOf gives 4,
			// so the label shows "clip.mp4". A path with no slash gives -1 and shows the whole
			// path.
			int lastindex = videoentity.getPath().lastIndexOf("/");
			video_address.setText("视频名称:"
					+ videoentity.getPath().subSequence(lastindex + 1,
							videoentity.getPath().length()));
			video_path = videoentity.getPath();
			
		}
		// The superclass call comes last, after both branches have read data.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
