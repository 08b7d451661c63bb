// Stand-in for the Umeng social SDK's com.umeng.socialize.sso.UMSsoHandler (sign-in and sharing are not rebuilt): a platform handler, keeping its settings.
package com.umeng.socialize.sso;

public abstract class UMSsoHandler {
	private String targetUrl;
	private String title;
	private boolean added;

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** Marks the handler as added; no platform is reached. */
	public void addToSocialSDK() {
		added = true;
	}
}
