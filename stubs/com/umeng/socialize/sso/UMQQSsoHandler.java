// Stand-in for the Umeng social SDK's com.umeng.socialize.sso.UMQQSsoHandler (sign-in and sharing are not rebuilt): that platform's handler, with its app id and key.
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {
	private final String appId;
	private final String appKey;

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}
}
