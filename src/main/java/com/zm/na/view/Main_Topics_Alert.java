/*
 * Builds and shows a popup for one Topics_LB item, with its image, a close icon and an action
 * button. The constructor does all the work: it creates and shows an AlertDialog, sizes its window
 * to 90% of the given width and height, installs the layout and loads the image with placeholder
 * drawables. onClick closes the dialog or opens YY_Topics for the item. The other public methods
 * forward to the wrapped dialog.
 */
package com.zm.na.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zm.na.R;
import com.zm.na.activity.YY_Topics;
import com.zm.na.bean.Topics_LB;
import com.zm.na.util.BitmapsUtils;

public class Main_Topics_Alert implements View.OnClickListener {
	private Dialog mDialog;
	private ImageView img, cancel;
	private Button alert_btn;
	private Topics_LB lb;
	private Context context;

	public interface MyDialogInt {
		public void onClick(View v);
	};

	public Main_Topics_Alert(Context context, int width, int height, Topics_LB lb) {
		this.lb = lb;
		this.context = context;
		mDialog = new AlertDialog.Builder(context).create();
		mDialog.setCanceledOnTouchOutside(false);
		// The dialog is shown before its size and content view are set, and both are applied to
		// the already showing window.
		mDialog.show();
		// For example, a width of 1080 and a height of 1920 give a 972 by 1728 window; the cast
		// truncates any fraction.
		mDialog.getWindow().setLayout((int) (width * 0.9), (int) (height * 0.9));
		View view = LayoutInflater.from(context).inflate(
				R.layout.yy_topics_alert, null);
		mDialog.setContentView(view);
		img = (ImageView) view.findViewById(R.id.img);
		cancel = (ImageView) view.findViewById(R.id.cancel);
		alert_btn = (Button) view.findViewById(R.id.alert_btn);

		BitmapsUtils bitmap = new BitmapsUtils(context);
		bitmap.getBitmap().configDefaultLoadingImage(
				R.drawable.yy_mycoupon_default);
		bitmap.getBitmap().configDefaultLoadFailedImage(
				R.drawable.yy_mycoupon_default);
		bitmap.getBitmap().display(img, lb.getImg());

		alert_btn.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	public void setCancelable(boolean state) {
		mDialog.setCancelable(state);
	}

	public boolean isShowing() {
		return mDialog.isShowing();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel:	
			mDialog.dismiss();
			break;
		case R.id.alert_btn:		//事件

			// Only a non-empty url that does not start with "http" opens YY_Topics, with the url
			// passed as the "type" extra.
			if(lb.getUrl() != null && !lb.getUrl().equals("")){
				if(!lb.getUrl().startsWith("http")){
					//专题
					Intent topics = new Intent(context, YY_Topics.class);
					topics.putExtra("type", lb.getUrl());
					((Activity)context).startActivity(topics);
					mDialog.dismiss();
				}else{
					//网页
					
				}
			}
			break;

		default:
			break;
		}
	}

}
