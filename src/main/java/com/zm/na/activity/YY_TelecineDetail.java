/*
 * Shows one film's details: onCreate stores the Telecine and coordinates passed in the Intent,
 * creates the HTTP and bitmap helpers, and then initControls binds the views. initControls
 * attaches adapters to the Telecine's gallery, cinema and comment lists before any data arrives,
 * then sends one GET request whose success callback fills the Telecine, appends to those lists,
 * writes the text views and notifies the adapters. Any failure hides the loading view and shows
 * the error view instead. Four tab buttons share onClick, which hides every content area and then
 * shows the one that matches the tapped button. Tapping a cinema opens a map screen, and tapping a
 * gallery image opens a photo screen.
 */
package com.zm.na.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zm.na.R;
import com.zm.na.adapter.YY_ListViewTelecineCinemasAdapter;
import com.zm.na.adapter.YY_ListViewTelecineCommentAdapter;
import com.zm.na.adapter.YY_ListViewTelecineGalleryAdapter;
import com.zm.na.bean.Telecine;
import com.zm.na.bean.TelecineCinemas;
import com.zm.na.bean.TelecineComment;
import com.zm.na.bean.TelecineGallery;
import com.zm.na.config.AppContext;
import com.zm.na.util.YY_ActionBar;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能：影讯详情Detail类
 */
public class YY_TelecineDetail extends SherlockFragmentActivity implements View.OnClickListener {
	/**
	 * Loads the logo URL into logoImg_img once the details response has been parsed.
	 */
	private BitmapUtils bu;
	/**
	 * Assigned in onCreate from the "telecine" extra, so each launch of this activity overwrites
	 * it; initControls reads it back into a final local.
	 */
	public static Telecine telecine = null;
	private TextView title_text;
	private TextView commentsCount_text;
	private TextView director_text;
	private TextView actor_text;
	private TextView region_text;
	private TextView genre_text;
	private TextView length_text;
	private TextView showDate_text;
	private ImageView logoImg_img;
	private RatingBar average_rating;
	private Button jq_btn;
	private TextView summary_text;
	private Button tj_btn;
	private GridView tj_gridview;
	private Button yy_btn;
	private ListView yy_listview;
	private YY_ListViewTelecineCommentAdapter tmAdapter;
	private YY_ListViewTelecineGalleryAdapter tgAdapter;
	private YY_ListViewTelecineCinemasAdapter tcAdapter;
	private Button pl_btn;
	private ListView pl_listview;
	private LinearLayout load_progress;
	private LinearLayout err_progress;
	/**
	 * latitude and longitude come from Intent extras, and the request adds them to the URL only
	 * when both are non-empty.
	 */
	private String latitude;
	private String longitude;
	private View customView;
	private HttpUtils http;
	private AppContext appContext;

	/**
	 * Each value read from the Intent must be in place before initControls runs, because it uses
	 * telecine, latitude and longitude right away.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.yy_telecinedetail);
		appContext = (AppContext) this.getApplication();
		telecine = (Telecine) this.getIntent().getSerializableExtra("telecine");
		latitude = this.getIntent().getStringExtra("latitude");
		longitude = this.getIntent().getStringExtra("longitude");
		http = new HttpUtils();
		// An expiry of zero means the library's GET cache does not hand back an earlier response,
		// so each opening fetches the details again.
		http.configDefaultHttpCacheExpiry(0);
		bu = new BitmapUtils(this);
		initActionBar();
		initControls();
	}

	/**
	 * 功能：初始化ActionBar
	 */
	private void initActionBar() {
		// Inflated with no parent; YY_ActionBar puts it into the support action bar along with the
		// title.
		customView = getLayoutInflater().inflate(R.layout.yy_actionbar_back,
				null);
		YY_ActionBar.setActionBarProperty(this, getSupportActionBar(), customView, "影讯详情");
	}

	/**
	 * 功能：初始化界面信息
	 */
	private void initControls() {
		// Copied into a final local so the anonymous listeners and the request callback can
		// capture it.
		final Telecine telecine = YY_TelecineDetail.telecine;
	    // 初始化控件
		load_progress = (LinearLayout) this.findViewById(R.id.load_progress);
		err_progress = (LinearLayout) this.findViewById(R.id.load_err);
		title_text = (TextView) this.findViewById(R.id.name);
		commentsCount_text = (TextView) this.findViewById(R.id.commentsCount);
		director_text = (TextView) this.findViewById(R.id.director);
		actor_text = (TextView) this.findViewById(R.id.actor);
		region_text = (TextView) this.findViewById(R.id.region);
		genre_text = (TextView) this.findViewById(R.id.genre);
		length_text = (TextView) this.findViewById(R.id.length);
		showDate_text = (TextView) this.findViewById(R.id.showDate);
		logoImg_img = (ImageView) this.findViewById(R.id.logoImg);
		average_rating = (RatingBar) this.findViewById(R.id.average_rating);
		jq_btn = (Button) this.findViewById(R.id.jq_btn);
		summary_text = (TextView) this.findViewById(R.id.summary);
		tj_btn = (Button) this.findViewById(R.id.tj_btn);
		tj_gridview = (GridView) this.findViewById(R.id.tj_gridview);
		// The gallery list may be empty at this point; onSuccess appends to the list returned by
		// the same getter and then calls notifyDataSetChanged.
		tgAdapter = new YY_ListViewTelecineGalleryAdapter(getBaseContext(), this, telecine.getGalleryList(), R.layout.yy_telecinegallery_item);
		tj_gridview.setAdapter(tgAdapter);
		yy_btn = (Button) this.findViewById(R.id.yy_btn);
		yy_listview = (ListView) this.findViewById(R.id.yy_listview);
		tcAdapter = new YY_ListViewTelecineCinemasAdapter(getBaseContext(), this, telecine.getCinemasList(), R.layout.yy_telecinecinemas_item);
		yy_listview.setAdapter(tcAdapter);
		yy_listview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> adaptview, View view, int postion, long arg3) {
				// The position indexes the same getCinemasList() the cinema adapter was given, so
				// the row tapped and the entry sent match.
				TelecineCinemas tc = (TelecineCinemas)telecine.getCinemasList().get(postion);
				Intent intent = new Intent(YY_TelecineDetail.this, YY_TelecineMap.class);
		        intent.putExtra("tc", tc);
		        YY_TelecineDetail.this.startActivity(intent);
			}});
		pl_btn = (Button) this.findViewById(R.id.pl_btn);
		pl_listview = (ListView) this.findViewById(R.id.pl_listview);
		tmAdapter = new YY_ListViewTelecineCommentAdapter(getBaseContext(),
				this, telecine.getCommentList(),R.layout.yy_telecinecomment_item);
		pl_listview.setAdapter(tmAdapter);
	    // 添加监听
		jq_btn.setOnClickListener(this);
		tj_btn.setOnClickListener(this);
		yy_btn.setOnClickListener(this);
		pl_btn.setOnClickListener(this);
		tj_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				Intent intent = new Intent(YY_TelecineDetail.this, YY_TelecinePhotoDetail.class);
				// The whole Telecine and the tapped index are passed, so the photo screen receives
				// every gallery entry plus its starting position.
				intent.putExtra("telecine", telecine);
				intent.putExtra("postion", postion);
				YY_TelecineDetail.this.startActivity(intent);
			}});

		// 获取影讯详情(http)
		String url = "http://movies.example:7080/client_movie!load.do?id=" + telecine.getId();
		// Example: latitude "31.2" and longitude "121.4" add "&pointLng=121.4&pointLat=31.2"; if
		// either one is empty, no position is sent.
		if(!latitude.equals("") && !longitude.equals("")){
			url += "&pointLng=" + longitude + "&pointLat=" + latitude;
		}
		http.send(HttpRequest.HttpMethod.GET,
				url,
                new RequestCallBack<String>(){
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo){
						try {
							JSONObject jo = new JSONObject(responseInfo.result);
							// Only status 0 is handled as success; any other value hides the
							// loader and shows the error view.
							int states = jo.getInt("status");
							if(states == 0){
								jo = jo.getJSONObject("content");
								// 保存获取的影讯信息
								telecine.setTitle(jo.getString("title"));
								telecine.setLength(jo.getString("length"));
								telecine.setShowDate(jo.getString("showDate"));
								telecine.setGenre(jo.getString("genre"));
								telecine.setRegion(jo.getString("region"));
								telecine.setActor(jo.getString("actor"));
								telecine.setDirector(jo.getString("director"));
								telecine.setContents(jo.getString("contents"));
								// The server returns a relative logoImg path, so it is joined to
								// the server base; gallery paths below are joined the same way.
								telecine.setLoginImg("http://movies.example:7080/" + jo.getString("logoImg"));
								telecine.setStatus(jo.getString("status"));
								telecine.setComments(jo.getString("comments"));
								telecine.setCommentsCount(jo.getString("commentsCount"));
								telecine.setAverage(jo.getString("average"));
								// isNull is true for a missing key or a JSON null, and in both
								// cases no gallery items are added.
								if(!jo.isNull("galleryList")){
									JSONArray gallery = jo.getJSONArray("galleryList");
									for(int i = 0; i < gallery.length(); i++){
										JSONObject gj = (JSONObject)gallery.getJSONObject(i);
										TelecineGallery tg = new TelecineGallery();
										tg.setId(gj.getString("id"));
										tg.setName(gj.getString("name"));
										tg.setPath("http://movies.example:7080/" + gj.getString("path"));
										tg.setMemo(gj.getString("memo"));
										tg.setIsSelect(gj.getString("isSelect"));
										tg.setCreateDate(gj.getString("createDate"));
										telecine.getGalleryList().add(tg);
									}
								}
								if(!jo.isNull("cinemasList")){
									JSONArray cinemas = jo.getJSONArray("cinemasList");
									for(int i = 0; i < cinemas.length(); i++){
										JSONObject cj = (JSONObject)cinemas.getJSONObject(i);
										TelecineCinemas tc = new TelecineCinemas();
										tc.setName(cj.getString("name"));
										tc.setId(cj.getString("id"));
										tc.setDistance(cj.getString("distance"));
										tc.setPointLat(cj.getString("pointLat"));
										tc.setPointLng(cj.getString("pointLng"));
										telecine.getCinemasList().add(tc);
									}
								}
								// Unlike the checks above, jo.get throws if "commentList" is
								// missing, which lands in the catch and shows the error view; a
								// JSON null's toString is "null", and that case goes to the else
								// branch.
								if(!jo.get("commentList").toString().equals("null")){
									JSONArray comment = jo.getJSONArray("commentList");
									for(int i = 0; i < comment.length(); i++){
										JSONObject cj = (JSONObject)comment.getJSONObject(i);
										TelecineComment tc = new TelecineComment();
										tc.setUserid(cj.getString("userid"));
										// The username is stored with a "  by " prefix, so the
										// adapter shows it as-is.
										tc.setUsername("  by " + cj.getString("username"));
										tc.setContent(cj.getString("content"));
										tc.setScore(cj.getString("score"));
										tc.setState(cj.getString("status"));
										tc.setId(cj.getString("id"));
										tc.setCreateDate(cj.getString("createDate"));
										tc.setType(TelecineComment.TYPE_NOR);
										telecine.getCommentList().add(tc);
									}
									// After the real comments, one extra entry of TYPE_BTN with no
									// other fields is appended; an empty array therefore leaves
									// only this entry.
									TelecineComment tc = new TelecineComment();
									tc.setType(TelecineComment.TYPE_BTN);
									telecine.getCommentList().add(tc);
								} else {
									// When commentList is null, the list holds exactly one
									// TYPE_NULL entry and no real comments.
									TelecineComment tc = new TelecineComment();
									tc.setType(TelecineComment.TYPE_NULL);
									telecine.getCommentList().add(tc);
								}
								// 初始化控件显示内容
								title_text.setText(telecine.getTitle());
								bu.display(logoImg_img, telecine.getLoginImg());
								// Example: average "8.5" and commentsCount "120" display as
								// "8.5(120人评分)".
								commentsCount_text.setText(
										telecine.getAverage() + "(" + telecine.getCommentsCount() + "人评分)");
								director_text.setText("导演：" + telecine.getDirector());
								actor_text.setText("主演：" + telecine.getActor());
								region_text.setText("地区：" + telecine.getRegion());
								genre_text.setText("类型：" + telecine.getGenre());
								length_text.setText("片长：" + telecine.getLength());
								showDate_text.setText("上映：" + telecine.getShowDate());
								summary_text.setText(telecine.getContents());
								// The summary tab is made the default view: its area is shown here
								// and jq_btn gets the pressed background, the same state onClick
								// sets for jq_btn.
								summary_text.setVisibility(View.VISIBLE);
								// parseFloat throws on a non-numeric average. Any exception here or
								// earlier hides the loader and shows the error view.
								average_rating.setRating(Float.parseFloat(telecine.getAverage()));
								jq_btn.setBackgroundResource(R.drawable.telecine_btn_pre);
								// The adapters are notified only after all three lists have been
								// filled, so each one redraws with the full data.
								tgAdapter.notifyDataSetChanged();
								tcAdapter.notifyDataSetChanged();
								tmAdapter.notifyDataSetChanged();
								// On success only the loader is hidden; err_progress is left as it
								// is.
								load_progress.setVisibility(View.GONE);
							} else {
								load_progress.setVisibility(View.GONE);
								err_progress.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
							load_progress.setVisibility(View.GONE);
							err_progress.setVisibility(View.VISIBLE);
						}
					}

					// A network failure hides the loader and shows the error view.
					@Override
					public void onFailure(HttpException error, String msg) {
						load_progress.setVisibility(View.GONE);
						err_progress.setVisibility(View.VISIBLE);
					}

		});
	}

	/**
	 * Shared click handler for the four tab buttons registered in initControls.
	 */
	@Override
	public void onClick(View v) {
		// Resetting first means that after a tab is tapped, only that tab is highlighted and only
		// its content area is visible; the default case would leave every area hidden.
		setBtnBgAndViewState();
		switch (v.getId()) {
		case R.id.pl_btn:
			pl_btn.setBackgroundResource(R.drawable.telecine_btn_pre);
			pl_listview.setVisibility(View.VISIBLE);
			break;
		case R.id.jq_btn:
			jq_btn.setBackgroundResource(R.drawable.telecine_btn_pre);
			summary_text.setVisibility(View.VISIBLE);
			break;
		case R.id.tj_btn:
			tj_btn.setBackgroundResource(R.drawable.telecine_btn_pre);
			tj_gridview.setVisibility(View.VISIBLE);
			break;
		case R.id.yy_btn:
			yy_btn.setBackgroundResource(R.drawable.telecine_btn_pre);
			yy_listview.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	// 重置所有标签按钮背景并隐藏各内容区域
	private void setBtnBgAndViewState() {
		jq_btn.setBackgroundResource(R.drawable.telecine_btn_nor);
		tj_btn.setBackgroundResource(R.drawable.telecine_btn_nor);
		yy_btn.setBackgroundResource(R.drawable.telecine_btn_nor);
		pl_btn.setBackgroundResource(R.drawable.telecine_btn_nor);
		// Hides all four content areas; the caller then makes one of them visible again.
		summary_text.setVisibility(View.GONE);
		tj_gridview.setVisibility(View.GONE);
		yy_listview.setVisibility(View.GONE);
		pl_listview.setVisibility(View.GONE);
	}
}
