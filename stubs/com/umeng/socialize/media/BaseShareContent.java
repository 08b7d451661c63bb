// Stand-in for the Umeng social SDK's com.umeng.socialize.media.BaseShareContent (sharing is not rebuilt): a platform's share content, kept as set.
package com.umeng.socialize.media;

public abstract class BaseShareContent {
	private String shareContent;
	private String title;
	private String targetUrl;
	private UMImage image;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareMedia(UMImage image) {
		this.image = image;
	}

	public void setShareImage(UMImage image) {
		this.image = image;
	}
}
