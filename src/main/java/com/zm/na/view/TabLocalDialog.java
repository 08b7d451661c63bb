/*
 * Shows the locally stored tabs in a dialog, passes a tapped tab to a listener, and in an edit
 * mode lets the user add a tab by name or delete one. onCreate calls init, which looks up the
 * views, attaches the input length check and starts a background query. The query thread posts its
 * result to handler, which stores it in mList and fills the list adapter. The edit button flips
 * between the list view and the edit view, which holds the input and a delete grid built over
 * mList. Adding and deleting call the database on the thread that runs the click, then update the
 * adapters.
 */
package com.zm.na.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zm.na.R;
import com.zm.na.adapter.DelAdapter;
import com.zm.na.adapter.UnTabDialogAdapter;
import com.zm.na.entity.TabEntity;
import com.zm.na.sql.DataBaseManager;
import com.zm.na.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理标签Dialog
 *
 */
public class TabLocalDialog extends Dialog implements android.view.View.OnClickListener  {
	private Context mContext;
	private ListView mListView;
	private GridView mGridView;
	/**
	 * False while the tab list shows; onClick flips it after each edit-button tap, so the first
	 * tap opens the edit view.
	 */
	private boolean isEdit;
	private TextView editBtn,editOk;
	private RelativeLayout mTabListView; //tab列表view
	private RelativeLayout mEditListView; // Tab编辑View
	private EditText mEditText;
	/**
	 * Set by the input watcher from the latest text, and stays false until the input first
	 * changes.
	 */
	private boolean isUser;
	private ProgressBar mBar;
	private UnTabDialogAdapter adapter;
	private DelAdapter delAdapter;
	private DataBaseManager mBaseManager;
	/**
	 * Message codes the query thread sends to handler: SUCCESS carries a non-empty list, ERROR
	 * means the query gave null or nothing.
	 */
	private static final int SUCCESS=1001;
	private static final int ERROR=1002;
	/**
	 * Set only by handler once the query answers, so it is null before then; the delete grid and
	 * its click handler index it by position.
	 */
	private List<TabEntity> mList;
	public TabLocalDialog(Context context) {
		super(context);
		this.mContext=context;
		mBaseManager=new DataBaseManager(context);
	}
	/**
	 * Both constructors create mBaseManager, which the query, the delete and the save all
	 * use.
	 */
	public TabLocalDialog(Context context, int theme) {
		super(context, theme);
		this.mContext=context;
		mBaseManager=new DataBaseManager(context);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_dialog);
		init();
	}

	/**
	 * Views are found before sendRequest starts the query, because handler's reply sets mBar and
	 * mListView.
	 */
	public void init(){
		mTabListView=(RelativeLayout) findViewById(R.id.tab_dialog_contentlistview);
		mEditListView=(RelativeLayout) findViewById(R.id.tab_dialog_contenteditview);
		mTabListView.setVisibility(View.VISIBLE);
		mBar=(ProgressBar) findViewById(R.id.tab_dialog_bar);
		editBtn=(TextView) findViewById(R.id.tab_dialog_edit);
		mEditText=(EditText) findViewById(R.id.tab_dialog_input);
		mListView=(ListView) findViewById(R.id.tdialog_content);
		mGridView=(GridView) findViewById(R.id.tab_dialog_viewpager);
		editOk=(TextView) findViewById(R.id.tab_dialog_edit_ok);
		editOk.setOnClickListener(this);
		editBtn.setOnClickListener(this);
		countUser(); // 统计英文和字数
		sendRequest();
		displayTabView();
	}

	/**
	 * 从数据库查询Tab
	 */

	public void sendRequest(){
		// queryTab runs off the calling thread, and its result reaches the views only through
		// handler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg=new Message();
				// This local list shadows the field; the field is assigned only in handler.
				List<TabEntity> mList=mBaseManager.queryTab();
				if(mList!=null&&mList.size()>0){
					msg.what=SUCCESS;
					msg.obj=mList;
				}else{
					msg.what=ERROR;
				}
				handler.sendMessage(msg);
			}
		}).start();
	}
	public void displayEditView(){
		mTabListView.setVisibility(View.GONE);
		mEditListView.setVisibility(View.VISIBLE);
		// mList is null until the query answers, so opening edit mode before then hides the grid;
		// delAdapter is built once and reused on later toggles.
		if(mList!=null&&mList.size()>0){
			if(delAdapter==null){
				delAdapter=new DelAdapter(mContext, mList);
				mGridView.setAdapter(delAdapter);
			}
			mGridView.setVisibility(View.VISIBLE);
		}else
		{
			mGridView.setVisibility(View.GONE);
		}
		// 删除
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The default tab is never deleted. Any other tab is deleted by name, and only on
				// success is the grid entry at that position cleared and the list redrawn.
				if(mList.get(position).getName().equals("未分类")){ // 默认标签未分类不删除
					Toast.makeText(mContext, "默认标签,不能删除!", Toast.LENGTH_SHORT).show();
				}else if(mBaseManager.delTab(mList.get(position).getName())){
					delAdapter.clear(position);
					adapter.notifyDataSetChanged();
					Toast.makeText(mContext, "删除标签成功", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mContext, "删除标签失败", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	public void displayTabView(){
		mTabListView.setVisibility(View.VISIBLE);
		mEditListView.setVisibility(View.GONE);
	}
	/**
	 * 统计输入用户名中文和字母
	 */
	public void countUser(){
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				int count=StringUtils.countChinese(s.toString());
				// Each character that StringUtils.countChinese counts weighs two, the rest one: a
				// three-character text where it counts one gives 1*2+3-1 = 4.
				int l=count*2+s.toString().length()-count; // 中文为两个字符,
				System.out.println("用户名长度:"+l);
				int length=8;
				// Accepts 1 to 8. Empty text gives 0 and is rejected with an error on the field.
				// The check uses the untrimmed text, while onClick trims before saving.
				if(l>0&&l<=length){
					isUser=true;
				}else{
					mEditText.setError("用户名长度不对!");
					isUser=false;
				}
			}
		
		});	
	}
	/**
	 * Created during construction, so it runs on the looper of the thread that built the dialog,
	 * and that is where the views are changed.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				// SUCCESS always carries the non-empty list that queryTab returned.
				mList=(List<TabEntity>) msg.obj;
				displayListView(mList);
				break;
			case ERROR:
				// With no stored tabs, a list holding only the default entry is shown instead, so
				// the list and the delete grid still show it; the delete handler refuses to remove
				// it.
				mList=new ArrayList<TabEntity>();
				TabEntity mEntity=new TabEntity();
				mEntity.setName("未分类");
				mList.add(mEntity);
				displayListView(mList);
				Toast.makeText(mContext, "没有添加标签", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * The parameter shadows the field, and the item click below reads from this list by position.
	 * The first non-empty call builds the adapter and shows the list; later calls append the
	 * passed list to the existing adapter.
	 */
	public void displayListView(final List<TabEntity> mList){
		// The progress bar hides on any result, empty or not.
		mBar.setVisibility(View.GONE);
		if(mList!=null&&mList.size()>0){
			if(adapter==null){
				adapter=new UnTabDialogAdapter(mContext, mList);
				mListView.setAdapter(adapter);
				mListView.setVisibility(View.VISIBLE);
			}else{
				adapter.add(mList);
				adapter.notifyDataSetChanged();
			}
		}else{
			mListView.setVisibility(View.GONE);
			Toast.makeText(mContext, "没有标签", Toast.LENGTH_SHORT).show();
		}
		// The click listener is replaced on each call; with no listener set, a tap does nothing.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				TabEntity entity=mList.get(position);
				if(mListener!=null){
					mListener.onTab(entity);
				}
			}
		});	
	}

	/**
	 * 标签接口
	 */
	
	private onTabLocalListener mListener;
	public void setOnTabLocalListener(onTabLocalListener listener){
		this.mListener=listener;
	}
	/**
	 * Receives the tab tapped in the list view.
	 */
	public interface onTabLocalListener{
		public void onTab(TabEntity entity);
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
			// Toggled after the view switch, so isEdit names the mode now on screen.
			isEdit=isEdit?false:true;
			break;
		case R.id.tab_dialog_edit_ok: // 保存到数据库
			// Blank or whitespace-only input is refused first; after that, isUser from the latest
			// text change must hold.
			if(mEditText.getText()!=null&&!mEditText.getText().toString().trim().equals("")){
				if(isUser){ // 用户名符合
					sendAddRequest(mEditText.getText().toString().trim());
				}else{
					Toast.makeText(mContext, "输入的标签长度不对", Toast.LENGTH_SHORT).show();
				}
			}else
			{
				Toast.makeText(mContext, "请输入标签名称", Toast.LENGTH_SHORT).show();
			}
			break;
		}              
	}
	/**
	 * Saves on the calling thread. It then appends the one new entry to the list adapter, or
	 * builds the list adapter from it when none exists yet; a new delete grid shows the dialog's
	 * whole list, which the delete reads by position.
	 */
	private void sendAddRequest(final String tabName)  // 添加Tab
	{
		if(mBaseManager.saveTab(tabName)){
			TabEntity entity=new TabEntity();
			entity.setName(tabName);
			System.out.println(tabName);
			List<TabEntity> mList=new ArrayList<TabEntity>();
			mList.add(entity);
			if(adapter!=null){ // 在tab列表添加
				adapter.add(mList);
				adapter.notifyDataSetChanged();
			}else{
				adapter=new UnTabDialogAdapter(mContext, mList);
				mListView.setAdapter(adapter);
				mListView.setVisibility(View.VISIBLE);
			}
			if(delAdapter!=null){ // 在删除Tab列表
				delAdapter.notifyDataSetChanged();
			}else{
				delAdapter=new DelAdapter(mContext, TabLocalDialog.this.mList);
				mGridView.setAdapter(delAdapter);
				mGridView.setVisibility(View.VISIBLE);
			}
			Toast.makeText(mContext, "添加标签成功", Toast.LENGTH_SHORT).show();
		}else
		{
			Toast.makeText(mContext, "添加标签失败", Toast.LENGTH_SHORT).show();
		}
	}

}
