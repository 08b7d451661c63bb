/*
 * Lets a logged-in user post a titled entry with an optional photo and video, then upload it to
 * the server. onCreate wires the views, builds the expression popup and starts a background fetch
 * of the post categories. Worker threads report back only through the shared handler, which
 * updates the UI on the main thread. The photo path and video path fields are filled in
 * onActivityResult, read by sendSpeakOpear, and sent with the text by sendSpeakContentRequest. The
 * category list from the first fetch is kept only so the history screen can receive it.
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
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zm.na.R;
import com.zm.na.adapter.MyPagerAdapter;
import com.zm.na.entity.CompanyDirEntity;
import com.zm.na.entity.Expressions;
import com.zm.na.entity.Video;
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

import org.json.JSONObject;

/**
 * 发言操作类
 * 发表主题，主语和照片
 */
public class FactTableActivity extends Activity implements OnClickListener{
	
	/**
	 * Read for "user_login", "user_id" and "user_key"; it is assigned in init, so every click path
	 * assumes init has run.
	 */
	SharedPreferences sp;
	CompanyDirEntity sp_dir;//存储类型列表字典
	
	/**
	 * 发表照片路径
	 */
	private String img_path = "";
	/**
	 * Category id sent as "cid" with each post and passed to the history screen; no shown code
	 * changes it.
	 */
	private String cid = "d140662309qp1470";//发言类型编号
	
	private EditText sp_content_ed;//发言内容输入框
	private TextView sp_ok;//确定发言
	private TextView sp_query;//查询发言记录
	private ProgressBar sp_bar;//发言等待进度条
	private TextView sp_face;//表情按钮
	private TextView sp_img;//照片
	private TextView sp_video;//视频
	private EditText sp_title_ed;//发言标题输入框
	private ProgressBar pop_bar;;//表情数据加载
	private ViewPager pop_pager;//表情框内容
	private PopupWindow pop;//表情框
	private ArrayList<View> pop_views;//表情框页面结果列表
	/**
	 * One flag per expression page, parallel to pop_views, so each page's grid is built only once.
	 */
	private boolean[] isLoad;//表情框页面是否已经加载
	private List<View> dots; //小圆点标记
	private int[] expressionImages;//表情图片Id列表
	String[] expressionImageNames;//表情图片名称列表

	RelativeLayout speak_line;
	RelativeLayout vote_line;
	RelativeLayout imgbg;
	ImageView img;//照片显示图片
	ImageView video;//视频显示图片
	TextView video_address;//显示视频
	/**
	 * 视频文件路径
	 */
	private String video_path;
	
	/**
	 * Request code for SelectPicActivity; onActivityResult matches it together with RESULT_OK to
	 * load the photo preview.
	 */
	public static final int TO_SELECT_PHOTO=3;
	/**
	 * Codes from the posting thread: S_SUCCESS clears the form and finishes with result 200,
	 * S_ERROR re-enables the post button.
	 */
	private static final int S_SUCCESS = 1006;
	private static final int S_ERROR = 1005;
	
	private static final int T_ERROR = 1007;//网络请求数据,获取发表分类信息错误码
	private static final int T_SUCCESS = 1008;//网络请求数据  ,获取发表分类信息正确码
	
	
	/**
	 * Views must be looked up before init, because init attaches listeners to them and builds the
	 * popup.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fact_table);
		sp_bar = (ProgressBar) findViewById(R.id.tab3_speak_bar);
		sp_content_ed = (EditText) findViewById(R.id.tab3_speak_ed_content);
		sp_ok = (TextView) findViewById(R.id.tab3_speak_ok);
		sp_query = (TextView) findViewById(R.id.tab3_speak_query);
		sp_title_ed = (EditText) findViewById(R.id.tab3_speak_ed_title);
		sp_face = (TextView) findViewById(R.id.tab3_speak_ed_face);
		sp_img = (TextView) findViewById(R.id.tab3_speak_ed_photo);
		sp_video = (TextView) findViewById(R.id.tab3_speak_ed_video);
		imgbg = (RelativeLayout) findViewById(R.id.tab3_speak_imgbg);
		img = (ImageView) findViewById(R.id.tab3_speak_img);
		video = (ImageView) findViewById(R.id.tab3_speak_video);
		video_address = (TextView) findViewById(R.id.tab3_speak_videourl);
		init();
	}
	
	/**
	 * 初始化
	 */
	public void init(){
		expressionImageNames = Expressions.expressionImgNames;//表情图片名称列表
		
		// The popup is built before any click listener is attached, so the expression button can
		// assume pop is non-null.
		getPop();
		
        sp=getSharedPreferences("user_set", MODE_PRIVATE); 
		sp_ok.setOnClickListener(this);
		sp_query.setOnClickListener(this);
		sp_face.setOnClickListener(this);
		sp_img.setOnClickListener(this);
		sp_video.setOnClickListener(this);
		findViewById(R.id.tab3_back).setOnClickListener(this);
		// Fetches the categories in the background; until T_SUCCESS arrives, sp_dir stays null and
		// the history screen receives null.
		sendRequest();//初始化

	}
	
	@Override
	public void onClick(View v) {
		// The back, expression, photo and video buttons work without login; query and post first
		// check the stored login flag.
		switch (v.getId()) {
		case R.id.tab3_back://返回
			this.finish();
			break;
		case R.id.tab3_speak_ed_face://表情
			// Toggles the popup: a second tap on the expression button closes it, otherwise it
			// opens just below that button.
			if(pop.isShowing()){//表情开着则关闭
				pop.dismiss();
			}else{
				pop.showAsDropDown(sp_face, -5, -5);//打开表情框
			}
			break;
		case R.id.tab3_speak_ed_video:{//视频
			Intent intent = new Intent(this,SystemCatalogActivity.class);
			this.startActivityForResult(intent, 1);
			break;
		}
		case R.id.tab3_speak_ed_photo://照片
            Intent intent2 = new Intent(this,SelectPicActivity.class);
            this.startActivityForResult(intent2, TO_SELECT_PHOTO);
			break;
		case R.id.tab3_speak_query://查询发言
			// When logged out, login opens with jump 601 and request 600, and the history screen
			// is not opened in that path.
			if(sp.getBoolean("user_login", false)){//已经登陆
				Intent it = new Intent(this,SpeakDirActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("tag", 1);//发言标志
				bundle.putString("cid", cid);
				bundle.putSerializable("dir", sp_dir);//类型列表
				it.putExtras(bundle);
				startActivity(it);
			}else{
				Intent intent = new Intent(this,LoginActivity.class);
				intent.putExtra("jump", 601);
				startActivityForResult(intent,600);
			}
			break;
		case R.id.tab3_speak_ok:
			// When logged out, login opens with jump 501 and request 500; sendSpeakOpear repeats
			// the same login check itself.
			if(sp.getBoolean("user_login", false)){//已经登陆
				try {
					sendSpeakOpear(sp_title_ed,sp_content_ed);//发表
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
			}else{
				Intent intent = new Intent(this,LoginActivity.class);
				intent.putExtra("jump", 501);
				startActivityForResult(intent,500);
			}			
		default:
			break;
		}		
	}
	
	/**
	 * 表情列表
	 */
	public void getPop(){
		final View view = LayoutInflater.from(this).inflate(R.layout.face_vp,
				null);
		// The popup spans the full width and is 300 pixels tall; the expression pages and the
		// loading bar are inside the inflated view.
		pop = new PopupWindow(view,LayoutParams.FILL_PARENT, 300);
		pop_pager = (ViewPager) view.findViewById(R.id.face_vp_viewpager);
		pop_bar = (ProgressBar) view.findViewById(R.id.face_vp_bar);
		// 设置透明背景，这个要加上，不然无法监听
		pop.setBackgroundDrawable(new ColorDrawable(0));
		pop.setOutsideTouchable(true);// 可触屏
		// 圆点初始化
		dots = new ArrayList<View>();
		// The five dots match the five pages built in initPopView by index, and displayDotsSelect
		// relies on exactly this order.
		dots.add(view.findViewById(R.id.v_dot0));
		dots.add(view.findViewById(R.id.v_dot1));
		dots.add(view.findViewById(R.id.v_dot2));
		dots.add(view.findViewById(R.id.v_dot3));
		dots.add(view.findViewById(R.id.v_dot4));
		
		// 初始化pop的包含的视图
		initPopView();
	}
	
	/**
	 * 初始化pop的包含的视图
	 */
	public void initPopView(){
		// Five identical grid pages are inflated here; only page 0 is filled with expressions
		// right away, the others when first selected.
		pop_views = new ArrayList<View>();
		// 初始化多个GrideView，是个表情。
		pop_views.add(LayoutInflater.from(this).inflate(R.layout.face_item, null));
		pop_views.add(LayoutInflater.from(this).inflate(R.layout.face_item, null));
		pop_views.add(LayoutInflater.from(this).inflate(R.layout.face_item, null));
		pop_views.add(LayoutInflater.from(this).inflate(R.layout.face_item, null));
		pop_views.add(LayoutInflater.from(this).inflate(R.layout.face_item, null));
		// 设置pop_viewpager
		pop_pager.setAdapter(new MyPagerAdapter(pop_views));
		// All flags start false; page 0 is marked true by initSelectView just below.
		isLoad = new boolean[pop_views.size()];
		// 初始化第一页
		initSelectView(0);
		pop_bar.setVisibility(ProgressBar.GONE);
		pop_pager.setVisibility(ViewPager.VISIBLE);
		// 页页切换监听
		pop_pager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Builds a page's grid on its first visit, then moves the highlighted dot to it on
				// every visit.
				if (!isLoad[arg0])
					initSelectView(arg0);
				displayDotsSelect(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}
	
	/**
	 * 展示圆点的转换
	 * 
	 * @param position
	 */
	public void displayDotsSelect(int position) {
		// Highlights the dot at position and resets the other four; positions outside 0 to 4
		// change nothing.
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
		default:
			break;
		}
	}
	
	/**
	 * 初始化表情框选择菜单
	 * @param i 表情页序号
	 */
	public void initSelectView(int i){
		
		// Page i shows the 15 expressions from i*15 to i*15+14; for example page 2 shows entries
		// 30 to 44, so page 4 needs at least 75 images in the array.
		GridView pop_item_gridview = (GridView) pop_views.get(i)
				.findViewById(R.id.face_item_gridview);
		expressionImages = Expressions.expressionImgs;
		List<Integer> expressionList = new ArrayList<Integer>();
		for (int j = i * 15; j < (i + 1) * 15; j++) {
			expressionList.add(expressionImages[j]);
		}

		pop_item_gridview.setAdapter(new FaceImageAdapter(this, expressionList));
		// Marking the page done stops onPageSelected from creating a new adapter each time the
		// user swipes back to it.
		isLoad[i] = true;
	}
	
	/**
	 * 表情适配器
	 *
	 */
	class FaceImageAdapter extends BaseAdapter {
		/**
		 * Holds the 15 drawable ids of one page; a tap is mapped back to a global expression index
		 * through the pager's current page.
		 */
		private Context mContext;
		private List<Integer> mList;
		private LayoutInflater mInflater;

		public FaceImageAdapter(Context mContext, List<Integer> mList) {
			this.mContext = mContext;
			this.mList = mList;
			mInflater = LayoutInflater.from(this.mContext);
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused when the grid recycles them; the background image and the click
			// listener are reset on every call, so a reused row never keeps an old expression.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.face_img_item, null);
			}
			ImageView img = (ImageView) convertView
					.findViewById(R.id.face_img_item_img);
			img.setBackgroundResource(mList.get(position));
			final int temp = position;
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bitmap bitmap = BitmapFactory.decodeResource(
							FactTableActivity.this.getResources(),
							mList.get(temp));
					System.out.println("点击图片的位置:" + temp);
					// The global index is found from the page and the tapped position; for example
					// page 1, position 4 gives 1*15+4 = 19 in expressionImageNames.
					int index = pop_pager.getCurrentItem() * 15 + temp;
					ImageSpan imageSpan = new ImageSpan(FactTableActivity.this,	bitmap);
					// 通过图片的位置，去找对应的text文本，通过SpannableString（不可更改的字符串序列）对象来替代CharSequence
					// substring(i,j) 此方法只截取i到j-1的字符，所以此处j不用加一
					// expressionImageNames[index]为String类型数组，保存的了所有表情的名称
					SpannableString spannableString = new SpannableString(expressionImageNames[index].substring(1,
									expressionImageNames[index].length() - 1));
					// The text is the name with its first and last characters removed, so its
					// length is length-2. The image span covers all of it; for example a
					// 6-character name gives 4 characters, with the span over 0 to 4.
					spannableString.setSpan(imageSpan, 0,expressionImageNames[index].length() - 2,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// 将spannableString追加到编辑框
					sp_content_ed.append(spannableString);
					System.out.println("输入框内容:"+sp_content_ed.getText().toString());
				}
			});
		
			return convertView;// 返回需要显示的view
		}
	}

	public void sendRequest(){
		sendSpeakTypeRequest();
	}
	
	/**
	 * 网络请求数据 ,获取发表分类
	 */
	public void sendSpeakTypeRequest(){
		// Runs on a worker thread because the network call blocks; its result reaches the UI only
		// through handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				String json = NetWorkUtils
						.Get("http://app.example:7080/client_remark_category!list.do");
				System.out.println("发言列表数据:" + json);
				try {
					CompanyDirEntity dir = new Gson().fromJson(json,
							CompanyDirEntity.class);
					// Success needs a parsed object with status "0"; a null parse result, any
					// other status, or a parse exception all give T_ERROR.
					if ( dir != null&&dir.getStatus().equals("0")) {
						msg.what = T_SUCCESS;
						msg.obj = dir;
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
	 * 发表信息
	 * @param title 主体
	 * @param content 内容
	 * @throws UnsupportedEncodingException 
	 */
	public void sendSpeakOpear(EditText title,EditText content) throws UnsupportedEncodingException{
		// Title and content are each checked before any file is opened; an empty field shows a
		// toast and sends nothing.
		if(sp.getBoolean("user_login", false)){                    //已经登陆
			if(title.getText()==null||StringUtils.isEmpty(title.getText().toString())){
				Toast.makeText(FactTableActivity.this, "请输入发言标题", Toast.LENGTH_SHORT).show();
				return;
			}		
			if(content.getText()==null||StringUtils.isEmpty(content.getText().toString())){
				Toast.makeText(FactTableActivity.this, "请输入发言内容", Toast.LENGTH_SHORT).show();
				return;
			}		
			File img_file = null;
			File video_file = null;
			
			System.out.println("上传图片路径："+img_path+"");
			System.out.println("上传文件路径："+video_path+"");
			// An empty img_path means no photo was chosen and img_file stays null; the same holds
			// for video_path, which starts as null.
			if(img_path!=null&&!"".equals(img_path)){
				img_file = new File(new String(img_path.getBytes("UTF-8"),"UTF-8"));
			}
			if(video_path!=null&&!"".equals(video_path)){
				video_file = new File(new String(video_path.getBytes("UTF-8"),"UTF-8"));//视频文件
				// Videos larger than 1073741824 bytes (1024³) are refused before upload, and the
				// progress UI is never shown.
				if(FileUtils.getFileSize(video_path)>1073741824L){
					Toast.makeText(FactTableActivity.this, "上传视频文件过大!", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			// The post button is hidden while the bar shows; the handler restores both on success
			// and on S_ERROR.
			sp_ok.setVisibility(TextView.GONE);
			sp_bar.setVisibility(ProgressBar.VISIBLE);
			sendSpeakContentRequest(sp.getString("user_id", ""),cid,
					title.getText().toString().trim(),
					content.getText().toString().trim(),img_file,video_file);
		}else{                                                     //未登陆
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 1);
		}
	}
	
	
	   
	   /**
	    * Returns str URL-encoded as UTF-8; if the encoding is unsupported it returns the input
	    * unchanged.
	    */
	   public String formString(String str){
		   try {
			str = URLEncoder.encode(str,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		   return str;  
	   }
	
	/**
	 * 发表
	 */
	public void sendSpeakContentRequest(final String user_id, final String type_id,
			final String  title,final String content,final File img_file,final File video_file){
		// Blocking upload runs off the main thread; it reads sp and posts its result to handler,
		// which is declared as a field below.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();			
				Map<String,String> param = new HashMap<String, String>();
				        // The signature "ak" is built from the stored user key with the same uid,
				        // cid, title and content that go into the form, so these values must stay
				        // exactly as they were signed.
				        String ak = UserUtils.getSn(sp.getString("user_key", ""), user_id, type_id, title, content);
						param.put("uid",user_id);
						System.out.println("uid:"+user_id);
						param.put("cid", type_id);
						System.out.println("cid:"+type_id);
						param.put("title",title);
						System.out.println("title:"+title);
						param.put("remarkContent",content);
						System.out.println("remarkContent:"+content);
						param.put("ak", ak);
						
					    NetUtil utils = new NetUtil();
					    
					    try {
					    	String json = utils.doPost("http://app.example:7080/client_remark!save.do", param, img_file,video_file);
							System.out.println("上传文件结果:"+json);
							JSONObject object = new JSONObject(json);
							String status = object.getString("status");
							// Status "0" means success; status "1" carries the server's "msg"
							// text, which the handler compares with a fixed string to tell an
							// invalid signature apart from other failures.
							if (status != null&&status.equals("0")) {
								msg.what = S_SUCCESS;
							} else if(status.equals("1")){
								msg.what = S_ERROR;
								msg.obj = object.getString("msg");
							}						
						} catch (Exception e) {
							e.printStackTrace();
							msg.what = S_ERROR;						}
							
							handler.sendMessage(msg);
			}
		}).start()	;  
	}
		
		/**
		 * Created as a field during construction, so it is bound to the main thread's looper and
		 * its cases may safely touch views.
		 */
		Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		switch(msg.what){
		// Only stores the category list; nothing is shown, and it is read only when the history
		// screen is opened.
		case T_SUCCESS:
			sp_dir = (CompanyDirEntity) msg.obj;
			break;
		case T_ERROR://获取列表分类错误
			Toast.makeText(FactTableActivity.this, "获取发表类型数据失败!", Toast.LENGTH_SHORT).show();
			break;
		// The fields are cleared and result 200 is set before finish, so the caller sees a
		// successful post.
		case S_SUCCESS:
			Toast.makeText(FactTableActivity.this, "发表成功!", Toast.LENGTH_SHORT).show();
			sp_content_ed.setText("");
			sp_title_ed.setText("");
			sp_bar.setVisibility(ProgressBar.GONE);
			sp_ok.setVisibility(TextView.VISIBLE);	
			FactTableActivity.this.setResult(200);
			FactTableActivity.this.finish();
			break;
		// An exception from the worker leaves msg.obj null, so it falls to the generic failure
		// toast.
		case S_ERROR:
			String error = (String) msg.obj;
			if(error != null && error.equals("无效的用户签名")){
				Toast.makeText(FactTableActivity.this, "很久没登陆了，在更多中去登陆一下吧!", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(FactTableActivity.this, "发表失败!", Toast.LENGTH_SHORT).show();
			}
			sp_bar.setVisibility(ProgressBar.GONE);
			sp_ok.setVisibility(TextView.VISIBLE);
			break;
		}
	}
	};
	
	
	@SuppressWarnings("deprecation")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A photo only counts when the picker returns RESULT_OK for TO_SELECT_PHOTO; any old
		// preview is cleared before the new one is decoded.
		if(resultCode == RESULT_OK && requestCode == TO_SELECT_PHOTO){
			img.setBackgroundDrawable(null);
			//把选中的图片加载到当前界面用于当前界面的缩略图显示
	        if(data != null){
	        	img_path = data.getStringExtra("photo_path");
	        }
	        FileInputStream fs = null;
	        Bitmap defaultBitmap;
	        try {
	                BitmapFactory.Options opts = new BitmapFactory.Options();
	                opts.outWidth = 10; //返回Bitmap宽度
	                opts.outHeight = 10; //返回Bitmap 高度
	                // inSampleSize 10 makes the decoder cut each side to about a tenth, keeping
	                // the preview's memory use small; the outWidth and outHeight set here are
	                // outputs the decoder overwrites.
	                opts.inSampleSize = 10; //返回宽高的缩放值
	                // ARGB_4444,每个像素占2字节
	                opts.inPreferredConfig = Bitmap.Config.ARGB_4444; 
	                //效果最差的一个，Bitmap对像素的说明，默认ARGB_8888：每个像素占4字节,全彩色        
	                /*
	                        ALPHA_8代表8位Alpha位图 
	                        ARGB_4444代表16位ARGB位图 
	                        ARGB_8888代表32位ARGB位图 
	                        RGB_565代表16位RGB位图 　　　　
	                */
     
	                opts.inPurgeable = true; 
	                opts.inInputShareable = true; 
	                //位图可清除，位图可以共享一个参照输入
	        
	                opts.inDither = false;
	                //不进行图片抖动处理
	                opts.inTempStorage = new byte[12 * 1024];
					// If the file is missing, fs stays null and getFD throws; the outer catch then
					// returns without changing the preview.
					try {
					File file = new File(img_path);
					fs = new FileInputStream(file);
					} catch (FileNotFoundException e) {
					 e.printStackTrace();
					 }
					 defaultBitmap = BitmapFactory.decodeFileDescriptor(
					 fs.getFD(), null, opts);
	        }catch(Exception e) {
	             return;
	        }finally {
			 if (fs != null) 
			 { try { fs.close(); } catch (IOException e) 
			 { e.printStackTrace(); } }
			}	      
	        // Runs only after a successful decode; the early return above skips it, so the view is
	        // left cleared.
	        img.setBackgroundDrawable(new BitmapDrawable(defaultBitmap));
	        img.setVisibility(ImageView.VISIBLE);
	   }		
		// Result code 5 comes from the video picker whatever the request code, and data is
		// expected to hold a Video under "video".
		if(resultCode == 5){
			Video videoentity = (Video) data.getExtras().getSerializable("video");	
			// Only the part after the last "/" is shown; for example "dir/clip.mp4" displays
			// "clip.mp4", while the full path is kept for upload.
			int lastindex = videoentity.getPath().lastIndexOf("/");
			video_address.setText("视频名称:"+videoentity.getPath().subSequence(lastindex+1, videoentity.getPath().length()));
			video_path = videoentity.getPath();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
