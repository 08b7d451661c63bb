/*
 * Asks for one short tab name and hands it to a listener, closing once a name is accepted.
 * checkLength attaches a watcher that keeps isLength current with each edit. tabOpear, run from
 * the OK click, checks that the input is non-empty, short enough and different from the last
 * accepted name, then records it in tempTabStr and calls the listener.
 */
package com.zm.na.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zm.na.R;
import com.zm.na.util.StringUtils;

/**
 * 标签管理添加Dialog
 *
 */
public class WelcomeTabDialog extends Dialog implements android.view.View.OnClickListener {
	private EditText ed;
	private TextView ok,cancel;
	private Context mContext;
	/**
	 * Last accepted name; tabOpear refuses the same name twice in a row.
	 */
	private String tempTabStr="";
	/**
	 * False until the input first changes.
	 */
	private boolean isLength;
	public WelcomeTabDialog(Context context) {
		super(context);
		this.mContext=context;
	}
	public WelcomeTabDialog(Context context, int theme) {
		super(context, theme);
		this.mContext=context;
	}
	private OnTabListener onTabListener;
	public void setOnTabListener(OnTabListener onTabListener){
		this.onTabListener=onTabListener;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_tabdialog);
		ok=(TextView) findViewById(R.id.welcome_tabdialog_ok);
		cancel=(TextView) findViewById(R.id.welcome_tabdialog_cancel);
		ed=(EditText) findViewById(R.id.welcome_tabdialog_ed);
		checkLength();
		// 确定添加标签,
		ok.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}
	// 添加标签,,
	public void tabOpear(View v){
		if(ed.getText()!=null&&!ed.getText().toString().trim().equals("")){
			if(isLength){ // 标签长度为中文两个字节,英文一个字节,标签长度最大4个字节
				// Only the last accepted name is compared, so a name accepted two entries back
				// passes again.
				if(!tempTabStr.equals(ed.getText().toString().trim())){ // 不同
					tempTabStr=ed.getText().toString().trim();
					if(onTabListener!=null){
						onTabListener.onTab(v, ed.getText().toString().trim());
					}
				}else
				{
					Toast.makeText(mContext, "标签名称已经存在,请重新输入一个", Toast.LENGTH_SHORT).show();
				}
			}else
			{
				Toast.makeText(mContext, "标签名称过长,中文2个字符,英文4个字符", Toast.LENGTH_SHORT).show();
			}
		}else
		{
			Toast.makeText(mContext, "请输入标签名称", Toast.LENGTH_SHORT).show();
		}
	}
	// 检查标签长度
	public void checkLength(){
		ed.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				int count=StringUtils.countChinese(s.toString());
				// Each character that StringUtils.countChinese counts weighs two, the others one:
				// two such characters give 2*2+2-2 = 4 and pass, while five other characters give
				// 5 and fail.
				int l=count*2+s.toString().length()-count; // 中文为两个字符,
				int length=4; // 标签长度限制
				// Accepts 1 to 4, measured on the untrimmed text.
				if(l>0&&l<=length){
					isLength=true;
				}else{
					isLength=false;
				}
			}
		
		});
	}
	public interface OnTabListener{
		public void onTab(View v,String tab);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.welcome_tabdialog_ok:
			String previousTab=tempTabStr;
			tabOpear(v);
			// Dismissal follows tabOpear only when it accepted the entry, so a rejected entry keeps
			// the dialog open.
			if(!previousTab.equals(tempTabStr)){
				dismiss();
			}
			break;
		case R.id.welcome_tabdialog_cancel:
			dismiss();
			break;
		}
	}

}
