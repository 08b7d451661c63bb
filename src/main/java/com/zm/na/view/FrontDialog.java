/*
 * Shows a dialog with three size options and a cancel control, and reports each tap to a
 * registered listener as an index. onCreate installs the layout and then calls init, which binds
 * the buttons and routes every click to onClick. onClick unchecks the other two options by hand
 * and calls onFront with 0, 1 or 2 for the options and 3 for cancel.
 */
package com.zm.na.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.zm.na.R;

public class FrontDialog extends Dialog implements View.OnClickListener{
	RadioButton op1, op2, op3;
	OnFrontListener mFrontListener;
	public FrontDialog(Context context) {
		super(context);
	}
	public FrontDialog(Context context, int theme) {
		super(context, theme);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.front_dialog);
		init();
	}
	public void init(){
		op1 = (RadioButton) findViewById(R.id.fdialog_small);
		op1.setOnClickListener(this);
		op2 = (RadioButton) findViewById(R.id.fdialog_middle);
		// The middle option starts selected, matching index 1.
		op2.setChecked(true);
		op2.setOnClickListener(this);
		op3 = (RadioButton) findViewById(R.id.fdialog_big);
		op3.setOnClickListener(this);
		
		findViewById(R.id.fdialog_cancel).setOnClickListener(this);
	}
	
	public void setFrontListener(OnFrontListener ft){
		mFrontListener = ft;
	}
	@Override
	public void onClick(View v) {
		// Without a listener this returns before the manual unchecking below, so the other options
		// are left as they were.
		if(mFrontListener==null)return;
		switch (v.getId()) {
		case R.id.fdialog_small:		//小
			op2.setChecked(false);
			op3.setChecked(false);
			mFrontListener.onFront(v, 0);
			break;
		case R.id.fdialog_middle:	//中
			op1.setChecked(false);
			op3.setChecked(false);
			mFrontListener.onFront(v, 1);
			break;
		case R.id.fdialog_big:		//大
			op1.setChecked(false);
			op2.setChecked(false);
			mFrontListener.onFront(v, 2);
			break;
		case R.id.fdialog_cancel:
			mFrontListener.onFront(v, 3);
			break;
		default:
			break;
		}
	}
	
	public interface OnFrontListener{
		public void onFront(View v,int index);
	}

}
