/*
 * A base screen for the app's activities. onCreate inflates the layout that each subclass names,
 * looks up the custom_title text view, and builds an indeterminate progress dialog that a touch
 * outside cannot dismiss. The dialog is shown and cancelled only through messages sent to a
 * Handler created on the UI thread, so subclasses can call showProgressDialog and
 * cancelProgressDialog from worker threads. Both calls need onCreate to have run first.
 */
package com.calrovel.street.coastsouth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zm.na.R;

/**
 * 基Activity
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The layout must contain custom_title, or mCustomTitle stays null for the subclass.
        setContentView(getContentViewResId());

        mCustomTitle = (TextView) findViewById(R.id.custom_title);
        
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("加载数据中...");
        mProgressDialog.setCanceledOnTouchOutside(false);
        
        // A Handler built without a looper is bound to the current thread's looper, here the UI
        // thread, so dialog changes happen where Android requires them.
        mPHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case PROGRESS_SHOW: {
                        // The isShowing checks make repeated show or cancel requests harmless.
                        if (!mProgressDialog.isShowing()) {
                            mProgressDialog.show();
                        }
                        break;
                    }
                    case PROGRESS_CANCEL: {
                        if (mProgressDialog.isShowing()) {
                            mProgressDialog.cancel();
                        }
                        break;
                    }
                }
            }
        };
    }
    
    /**
     * Finishes this activity; the View argument is ignored.
     */
    public void back(View view) {
    	finish();
	}
    
	public abstract int getContentViewResId();
	
	protected void showProgressDialog() {
	    mPHandler.sendEmptyMessage(PROGRESS_SHOW);
	}
	
	protected void cancelProgressDialog() {
	    mPHandler.sendEmptyMessage(PROGRESS_CANCEL);
	}
	
	protected TextView mCustomTitle;
	ProgressDialog mProgressDialog;
	Handler mPHandler;
    static final int PROGRESS_SHOW = 1;
    static final int PROGRESS_CANCEL = 2;
}
