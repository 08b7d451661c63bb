/*
 * Dialog that lists the user's saved tag categories, adds a tag by name and deletes tags from an
 * edit grid. The list, add and delete requests each run on a new thread. Each one posts a form
 * with the user id from the "user_set" preferences and an ak value from UserUtils.getSn, parses
 * the reply with Gson as TabDirEntity and sends a Message to handler. handler then updates the
 * adapters or shows a toast on the thread that created the dialog. init loads page 1, and
 * scrolling either view to its end while idle loads the next page up to lmaxpage. The edit button
 * switches between the list panel and the edit panel.
 */
package com.zm.na.view;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zm.na.R;
import com.zm.na.adapter.DelAdapter;
import com.zm.na.adapter.UnTabDialogAdapter;
import com.zm.na.entity.TabDirEntity;
import com.zm.na.entity.TabEntity;
import com.zm.na.util.NetWorkUtils;
import com.zm.na.util.StringUtils;
import com.zm.na.util.UserUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class TabDialog extends Dialog implements View.OnClickListener{
	private GridView mGridView;   
	private ListView mListView;
	private DelAdapter eAdapter;
	private UnTabDialogAdapter mAdapter;
	private List<TabEntity> mList;
	private RelativeLayout mTabListView;
	private RelativeLayout mEditListView;
	private Context mContext;
	private TextView editBtn,editOk;
	/**
	 * True while the edit grid panel is shown; onClick flips it on each press of the edit button.
	 */
	private boolean isEdit = false;
	private onTabListener mListener;
	private EditText input;
	/**
	 * Set by the watcher from countUser, which sets it to true only when the weighted input length
	 * is between 1 and 8.
	 */
	private boolean isUser;
	private ProgressBar mBar;
	private SharedPreferences sp;
	/**
	 * lpage is the last page requested and lmaxpage is taken from the server's total count; both
	 * start at 1, so no further page is requested before the first reply arrives.
	 */
	private int lpage = 1,lmaxpage = 1,pageSize=10;
	/**
	 * Result codes for handler, one failure and one success code each for the list, add and delete
	 * requests.
	 */
	private static final int L_ERROR = 1000;
	private static final int L_SUCCESS = 1001;
	private static final int A_ERROR = 1002;
	private static final int A_SUCCESS = 1003;
	private static final int D_ERROR = 1004;
	private static final int D_SUCCESS = 1005;
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the dialog, so UI work
	 * in handleMessage runs there and not on the worker threads.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress bar is hidden for every result, success or failure.
			mBar.setVisibility(View.GONE);
			switch (msg.what) {
			case L_SUCCESS:
				TabDirEntity entity = (TabDirEntity)msg.obj;
				displayTabListView(entity);
				break;
			case L_ERROR:
				// The same failure leads to one of two messages: on page 1 it reads as having no
				// tags yet, on later pages as a failed load.
				if(lpage==1){
					Toast.makeText(mContext, "还没有添加任何标签!", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mContext, "获取标签列表失败!", Toast.LENGTH_SHORT).show();
				}
				break;
			case A_SUCCESS:
				TabDirEntity entity1 = (TabDirEntity)msg.obj;
				// If no list has loaded yet, the add reply's content becomes mList and a new list
				// adapter is built; otherwise the content is appended to the existing adapter.
				if(mAdapter==null){
					mList = entity1.getContent();
					mAdapter = new UnTabDialogAdapter(mContext, entity1.getContent());
					mListView.setAdapter(mAdapter);
					mListView.setVisibility(View.VISIBLE);
				}else{
					mAdapter.add(entity1.getContent());
					mAdapter.notifyDataSetChanged();
				}
				if(eAdapter==null){
					eAdapter = new DelAdapter(mContext, entity1.getContent());
					mGridView.setAdapter(eAdapter);
				}else{
					eAdapter.notifyDataSetChanged();
				}
				Toast.makeText(mContext, "添加标签成功!", Toast.LENGTH_SHORT).show();
				break;
			case A_ERROR:
				Toast.makeText(mContext, "添加标签失败!", Toast.LENGTH_SHORT).show();
				break;
			case D_SUCCESS:
				// msg.obj holds the grid position that sendDelRequest boxed as an Integer.
				int p = (Integer) msg.obj;
				// Removes the entry at that position from the grid adapter, then refreshes the
				// grid and the list.
				eAdapter.clear(p);
				eAdapter.notifyDataSetChanged();
				mAdapter.notifyDataSetChanged();
				Toast.makeText(mContext, "删除标签成功!", Toast.LENGTH_SHORT).show();
				break;
			case D_ERROR:
				Toast.makeText(mContext, "删除标签失败!", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	
	public TabDialog(Context context) {
		super(context);
		this.mContext = context;
	}
	public TabDialog(Context context, int theme) {
		super(context, theme);
		this.mContext = context;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_dialog);
		init();
	}
	
	public void init(){
		sp = mContext.getSharedPreferences("user_set", Context.MODE_PRIVATE);
		mTabListView = (RelativeLayout) findViewById(R.id.tab_dialog_contentlistview);
		mEditListView = (RelativeLayout) findViewById(R.id.tab_dialog_contenteditview);
		mListView = (ListView) findViewById(R.id.tdialog_content);
		mTabListView.setVisibility(View.VISIBLE);
		mBar = (ProgressBar) findViewById(R.id.tab_dialog_bar);
		
		editOk = (TextView) findViewById(R.id.tab_dialog_edit_ok);
		editBtn = (TextView) findViewById(R.id.tab_dialog_edit);
		mGridView = (GridView) findViewById(R.id.tab_dialog_viewpager);
		input = (EditText) findViewById(R.id.tab_dialog_input);
		
		editOk.setOnClickListener(this);
		editBtn.setOnClickListener(this);
		
		// The dialog opens on the list panel, with the edit panel hidden.
		displayTabView();
		countUser();
		
		// If no user_id is stored, the request is sent with an empty id.
		sendListRquest(sp.getString("user_id", ""), lpage, pageSize);
	}
	
	/**
	 * 请求收藏标签列表
	 * @param id 用户id
	 * @param page  页号
	 * @param pageSize  每页显示的数量
	 */
	public void sendListRquest(final String id,final int page,final int pageSize){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("id",id));
				String ak = UserUtils.getSn(sp.getString("user_key", ""), id);
				params.add(new BasicNameValuePair("ak",ak));
				params.add(new BasicNameValuePair("pager.pageNumber",page+""));
				params.add(new BasicNameValuePair("pager.pageSize",pageSize+""));
				// NetWorkUtils.Post runs on this worker thread, so the network call stays off the
				// thread that owns the views.
				String json = NetWorkUtils.Post("http://app.example:7080/client_collect_category!list.do", params);
				System.out.println("用户ID："+id);
				System.out.println(json);
				try {
					TabDirEntity entity = new Gson().fromJson(json, TabDirEntity.class);
					// Only status "0" counts as success; a null entity, any other status or a
					// parse exception all lead to L_ERROR.
					if(entity!=null && entity.getStatus().equals("0")){
						msg.what = L_SUCCESS;
						// lmaxpage is written on this worker thread and read by the scroll
						// listeners on the UI thread.
						lmaxpage = entity.getTotalCount();
						msg.obj = entity;
					}else{
						msg.what = L_ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = L_ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * 请求添加标签
	 * @param name 标签名
	 */
	public void sendAddRequest(final String name){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String id = sp.getString("user_id", "");
				params.add(new BasicNameValuePair("id",id));
				params.add(new BasicNameValuePair("lableTitle",name));
				// For an add request, the ak value covers the tag name as well as the user id.
				String ak = UserUtils.getSn(sp.getString("user_key", ""), id,name);
				params.add(new BasicNameValuePair("ak",ak));
				String json = NetWorkUtils.Post("http://app.example:7080/client_collect_category!add.do", params);
				System.out.println("用户ID："+id);
				System.out.println("用户添加标签JSON："+json);
				try {
					TabDirEntity entity = new Gson().fromJson(json, TabDirEntity.class);
					if(entity!=null && entity.getStatus().equals("0")){
						msg.what = A_SUCCESS;
						msg.obj = entity;
					}else{
						msg.what = A_ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = A_ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * 请求删除标签
	 * @param categoryId 标签id
	 * @param position 标签位置
	 */
	public void sendDelRequest(final String categoryId,final int position){
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				String id = sp.getString("user_id", "");
				params.add(new BasicNameValuePair("id",id));
				params.add(new BasicNameValuePair("categoryId",categoryId));
				params.add(new BasicNameValuePair("op","del"));
				// The ak value for a delete covers the id, the category id and the literal "del"
				// that is also sent as op.
				String ak = UserUtils.getSn(sp.getString("user_key", ""), id,categoryId,"del");
				params.add(new BasicNameValuePair("ak",ak));
				String json = NetWorkUtils.Post("http://app.example:7080/client_collect_category!delete.do", params);
				System.out.println("用户ID："+id);
				System.out.println("用户删除标签JSON："+json);
				try {
					TabDirEntity entity = new Gson().fromJson(json, TabDirEntity.class);
					if(entity!=null && entity.getStatus().equals("0")){
						msg.what = D_SUCCESS;
						// The position rather than the entity is returned, so handler knows which
						// grid entry to remove.
						msg.obj = position;
					}else{
						msg.what = D_ERROR;
					}
				} catch (Exception e) {
					e.printStackTrace();
					msg.what = D_ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	public void displayEditView(){
		mTabListView.setVisibility(View.GONE);
		mEditListView.setVisibility(View.VISIBLE);
		
		// The grid adapter is built here only when a list is already loaded; otherwise
		// displayTabListView or the add reply builds it later.
		if(mList!=null && mList.size()>0){
			if(eAdapter==null){
				eAdapter = new DelAdapter(mContext, mList);
				mGridView.setAdapter(eAdapter);
			}else{
				eAdapter.notifyDataSetChanged();
			}
		}
		
		// Both listeners are set again each time the edit panel is shown, replacing the earlier
		// ones.
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mList, so the grid is expected to show the same entries in the
				// same order.
				TabEntity entity = mList.get(position);
				sendDelRequest(entity.getId(), position);
			}
			
		});
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//滑动到了底部，数据增加
				if(scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1){
					if(lpage+1<=lmaxpage){
						// lpage is raised before the request starts, so it moves on even if that
						// page fails to load.
						sendListRquest(sp.getString("user_id", ""), ++lpage, pageSize);
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
	}
	public void displayTabView(){
		mTabListView.setVisibility(View.VISIBLE);
		mEditListView.setVisibility(View.GONE);
	}
	/**
	 * 显示标签列表
	 * @param entity 标签列表数据
	 */
	public void displayTabListView(TabDirEntity entity){
		// An empty or null page gets the same page-dependent toast as L_ERROR and adds nothing.
		List<TabEntity> content = entity.getContent();
		if(content!=null && content.size()>0){
			if(mAdapter==null){
				mList = content;
				mAdapter = new UnTabDialogAdapter(mContext, mList);
				mListView.setAdapter(mAdapter);
				mListView.setVisibility(View.VISIBLE);
			}else{
				// Later pages are appended to the list adapter, and the grid adapter is then
				// refreshed.
				mAdapter.add(content);
				mAdapter.notifyDataSetChanged();
			}
			if(eAdapter==null){
				eAdapter = new DelAdapter(mContext, mList);
				mGridView.setAdapter(eAdapter);
			}else{
				eAdapter.notifyDataSetChanged();
			}
		}else{
			if(lpage==1){
				Toast.makeText(mContext, "还没有添加任何标签!", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(mContext, "获取标签列表失败!", Toast.LENGTH_SHORT).show();
			}
		}
		
		// Both list listeners are set again for every page that arrives.
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				//滑动到了底部，数据增加
				if(scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1){
					if(lpage+1<=lmaxpage){
						sendListRquest(sp.getString("user_id", ""), ++lpage, pageSize);
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				if(mListener!=null){
					// mList is the list given to the first adapter, so a tapped row maps to its
					// TabEntity through the shared position.
					mListener.onTab(mList.get(position));
				}
			}
		});
	}
	
	public void countUser(){
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				int count = StringUtils.countChinese(s.toString());
				// Each Chinese character counts as 2 and every other character as 1. For example,
				// "ab中文" has length 4 and 2 Chinese characters, so 2*2+4-2 = 6, which is accepted;
				// nine Latin letters give 9, which is rejected.
				int total = count*2+s.toString().length()-count;
				// Empty text gives 0 and is rejected, so isUser goes back to false when the field
				// is cleared.
				if(total>0 && total < 9){
					isUser = true;
				}else{
					input.setError("用户名长度不对!");
					isUser = false;
				}
			}
		});
	}
	
	
	public void setOnTabListener(onTabListener l){
		mListener = l;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tab_dialog_edit:
			if(!isEdit){
				editBtn.setBackgroundResource(R.drawable.tab_close);
				displayEditView();
			}else{
				editBtn.setBackgroundResource(R.drawable.tab_open);
				displayTabView();
			}
			// The flag flips only after the panels are switched, so the branch above tests the
			// state from before the tap.
			isEdit = !isEdit?true:false;
			break;
		case R.id.tab_dialog_edit_ok:
			// Blank input is checked first and the length check second, but the untrimmed text is
			// what gets sent.
			if(input.getText()==null || input.getText().toString().trim().equals("")){
				Toast.makeText(mContext, "请输入标签名称!", Toast.LENGTH_SHORT).show();
				return;
			}else{
				if(isUser){
					sendAddRequest(input.getText().toString());
				}else{
					Toast.makeText(mContext, "输入的标签长度不对!", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			break;

		default:
			break;
		}
	}
	
	public interface onTabListener{
		public void onTab(TabEntity tabObject);
	}
}
