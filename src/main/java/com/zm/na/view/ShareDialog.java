/*
 * Dialog that shows the share layout and handles clicks on three buttons itself. Any click
 * dismisses it. If a listener is set, the share_dialog_sina button reports type 0, share_dialog_qq
 * reports type 1, and cancel only closes.
 */
package com.zm.na.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.zm.na.R;

/**
 * 分享对话框：新浪微博(0)、腾讯微博(1)，选择后关闭并回调
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
	/**
	 * Package-private and null until setListener is called.
	 */
	OnShareListener mShareListener;

	public ShareDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_dialog);
		findViewById(R.id.share_dialog_sina).setOnClickListener(this);
		findViewById(R.id.share_dialog_qq).setOnClickListener(this);
		findViewById(R.id.share_dialog_cancel).setOnClickListener(this);
	}

	public void setListener(OnShareListener listener) {
		mShareListener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dismissing comes first, so the dialog closes even when no listener is set or the cancel
		// button was pressed.
		dismiss();
		if (mShareListener == null) {
			return;
		}
		if (v.getId() == R.id.share_dialog_sina) {
			mShareListener.onShare(v, 0);
		} else if (v.getId() == R.id.share_dialog_qq) {
			mShareListener.onShare(v, 1);
		}
	}

	public interface OnShareListener {
		public void onShare(View v, int type);
	}
}
