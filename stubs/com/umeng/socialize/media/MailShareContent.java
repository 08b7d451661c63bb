// Stand-in for the Umeng social SDK's com.umeng.socialize.media.MailShareContent (sharing is not rebuilt): the mail's share content.
package com.umeng.socialize.media;

public class MailShareContent extends BaseShareContent {
	public MailShareContent(UMImage image) {
		setShareImage(image);
	}
}
