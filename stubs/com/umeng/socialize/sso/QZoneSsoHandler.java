// Stand-in for the Umeng social SDK's com.umeng.socialize.sso.QZoneSsoHandler (sign-in and sharing are not rebuilt): that platform's handler, with its app id and key.
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {
	private final String appId;
	private final String appKey;

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
		this.appId = appId;
		this.appKey = appKey;
	}
}
