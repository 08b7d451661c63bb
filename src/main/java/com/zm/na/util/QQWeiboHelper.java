/*
 * Sends the title and link, joined by a space, through the WeiboService.QQ service without an
 * access token. It then shows a short toast saying whether the call threw, so it has to run on the
 * UI thread.
 */
package com.zm.na.util;

import android.app.Activity;
import android.widget.Toast;

import weibo.WeiboService;

/**
 * 腾讯微博分享：分享标题和链接
 */
public class QQWeiboHelper {

	public static void shareToQQ(Activity context, String title, String url) {
		try {
			new WeiboService(WeiboService.QQ).share(null, title + " " + url);
			Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
		}
	}
}
