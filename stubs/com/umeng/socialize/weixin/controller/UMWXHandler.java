// Stand-in for the Umeng social SDK's com.umeng.socialize.weixin.controller.UMWXHandler (sharing is not rebuilt): the WeChat handler, for friends or for Moments.
package com.umeng.socialize.weixin.controller;

import android.app.Activity;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	private final String appId;
	private boolean toCircle;

	public UMWXHandler(Activity activity, String appId) {
		this.appId = appId;
	}

	public void setToCircle(boolean toCircle) {
		this.toCircle = toCircle;
	}
}
