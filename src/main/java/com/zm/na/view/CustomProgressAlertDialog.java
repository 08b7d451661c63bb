/*
 * Wraps an AlertDialog that is shown as soon as the object is built, 300 dp wide and filled with
 * yy_custom_progress_dialog; the other methods pass through to it or set the title text.
 */
package com.zm.na.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.zm.na.R;
import com.zm.na.util.DisplayUtils;

/**
 * 自定义对话框
 */
public class CustomProgressAlertDialog implements View.OnClickListener {

    public static interface MyDialogInt {
        public void onClick(View v);

    }

    private Dialog mDialog;
    private TextView title;

    @SuppressWarnings("deprecation")
    public CustomProgressAlertDialog(Context context) {
        // Outside touches do not dismiss it; the back key still cancels it unless
        // setCancelable(false) is called. The window size and the content view are applied only
        // after show().
        mDialog = new AlertDialog.Builder(context).create();
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
        Window window = mDialog.getWindow();
        window.setLayout(DisplayUtils.dip2px(300, context),
                LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(context).inflate(
                R.layout.yy_custom_progress_dialog, null);
        title = (TextView) view.findViewById(R.id.title);
        mDialog.setContentView(view);

    }

    public void dismiss() {
        mDialog.dismiss();
    }

    public void setCancelable(boolean b) {
        mDialog.setCancelable(b);
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void setTitle(String str) {
        title.setText(str);
    }

    @Override
    public void onClick(View v) {
    }

}
