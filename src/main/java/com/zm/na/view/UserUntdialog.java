/*
 * Lists the stored tabs and takes a typed tab name, which it hands to a listener. init looks up
 * the views and fills the list straight from the database on the calling thread. OK passes the
 * trimmed input to tabListener without closing the dialog, and Cancel closes it.
 */
package com.zm.na.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zm.na.R;
import com.zm.na.adapter.UnTabDialogAdapter;
import com.zm.na.entity.TabEntity;
import com.zm.na.sql.DataBaseManager;

import java.util.List;

public class  UserUntdialog extends Dialog implements View.OnClickListener {
	private TextView ok,cancel;
	private Context mContext;
	private UnTabDialogAdapter mAdapter;
	private DataBaseManager mBaseManager;
	private EditText ed;
	private ListView gridView;
	public UserUntdialog(Context context) {
		super(context);
		this.mContext=context;
		mBaseManager=new DataBaseManager(mContext);
	}
	public UserUntdialog(Context context, int theme) {
		super(context, theme);
		this.mContext=context;
		// Both constructors create mBaseManager, which showListView needs.
		mBaseManager=new DataBaseManager(mContext);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_untdialog);
		init();
	}

	public void init(){
		ok=(TextView) findViewById(R.id.user_untdialog_ok);
		cancel=(TextView) findViewById(R.id.user_untdialog_cancel);
		ed=(EditText) findViewById(R.id.user_untdialog_ed);
		gridView=(ListView) findViewById(R.id.user_untdialog_gridview);
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
		showListView();
	}
	/**
	 * Only a non-empty query result changes the list: the first builds the adapter and later ones
	 * refresh it, while a null or empty result leaves the list as it was.
	 */
	public void showListView(){
		System.out.println(mBaseManager==null?"Y":"N");
		List<TabEntity> list=mBaseManager.queryTab();
		if(list!=null&&list.size()>0){
			if(mAdapter==null){
				mAdapter=new UnTabDialogAdapter(mContext, list);
				gridView.setAdapter(mAdapter);
			}else{
				mAdapter.refresh(list);
			}
		}
	}
	private OnTabListener tabListener;
	public void setTabListener(OnTabListener tabListener){
		this.tabListener=tabListener;
	}
	/**
	 * onTab gets the clicked OK view and the trimmed input.
	 */
	public interface OnTabListener{
		public void onTab(View v,String tab);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_untdialog_ok:
			System.out.println("----");
			// Blank input shows a toast. With no listener set, valid input is dropped. The dialog
			// stays open either way.
			if(ed.getText()!=null&&!ed.getText().toString().trim().equals("")){
				if(tabListener!=null){
					tabListener.onTab(v, ed.getText().toString().trim());
				}
			}else
			{
				Toast.makeText(mContext, "请输入标签名称", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.user_untdialog_cancel:
			dismiss();
			break;

		default:
			break;
		}
	}
	
}
