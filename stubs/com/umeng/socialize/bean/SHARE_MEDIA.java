// Stand-in for the Umeng social SDK's com.umeng.socialize.bean.SHARE_MEDIA (sharing is not rebuilt): the platforms, with the names the share list shows.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈"), QQ("QQ"), QZONE("QQ空间"), SINA("新浪微博"), TENCENT("腾讯微博"), SMS("短信");

	private final String label;

	SHARE_MEDIA(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
