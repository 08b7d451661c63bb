/*
 * Holds one static WeiboService for the SINA constant and one static access token. authorize
 * creates the service if needed, saves the returned token and secret in AppConfig and in the
 * static field, shows a spinner and shares on a new thread. shareMessage posts with the stored
 * token, then dismisses the spinner and shows a toast on the UI thread. Because all of this state
 * is static, each authorize replaces the previous dialog and token.
 */
package com.zm.na.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.zm.na.R;
import com.zm.na.config.AppConfig;

import weibo.WeiboService;

/**
 * 新浪微博分享：授权后把token保存到AppConfig，之后直接用保存的token分享
 */
public class SinaWeiboHelper {

	private static WeiboService weibo;
	private static String accessToken;

	/** 分享时显示的进度框，由调用方创建，分享结束后关闭 */
	public static ProgressDialog progressDialog;

	public static boolean isWeiboNull() {
		return weibo == null;
	}

	public static void initWeibo() {
		weibo = new WeiboService(WeiboService.SINA);
	}

	public static void setAccessToken(String token, String secret, long expiresIn) {
		accessToken = token;
	}

	/**
	 * 授权（登录新浪微博），成功后保存授权信息并分享
	 */
	public static void authorize(final Activity context, final String msg) {
		if (isWeiboNull()) {
			initWeibo();
		}
		// authorize runs on the calling thread before any dialog appears, and the returned array
		// is read as token then secret.
		String[] token = weibo.authorize();
		AppConfig.getAppConfig(context).setAccessInfo(token[0], token[1], WeiboService.EXPIRES_IN);
		setAccessToken(token[0], token[1], WeiboService.EXPIRES_IN);
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(context.getString(R.string.sharing));
		progressDialog.setCancelable(true);
		progressDialog.show();
		new Thread() {
			@Override
			public void run() {
				shareMessage(context, msg);
			}
		}.start();
	}

	/**
	 * 分享一条微博（在子线程调用），结果在主线程提示
	 */
	public static void shareMessage(final Activity context, String msg) {
		boolean ok;
		try {
			// weibo must already exist, created by initWeibo or authorize, before shareMessage is
			// called on its own.
			weibo.share(accessToken, msg);
			ok = true;
		} catch (Exception e) {
			e.printStackTrace();
			ok = false;
		}
		// The result is copied into a final local so the anonymous Runnable can read it.
		final boolean success = ok;
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The dialog is null when shareMessage runs without a prior authorize, so the
				// check guards the dismiss.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				Toast.makeText(context, success ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
