// Stand-in for the Umeng social SDK's com.umeng.socialize.controller.UMSocialService (sharing is not rebuilt): keeps the share content; openShare lists the configured platforms.
package com.umeng.socialize.controller;

import java.util.LinkedHashMap;
import java.util.Map;

import android.app.Activity;
import android.app.AlertDialog;

import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.media.BaseShareContent;

/**
 * openShare shows a plain list of the configured platforms; choosing one closes it (no platform
 * is reached). The text and the per-platform contents stay here as set.
 */
public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private final Map<Class<?>, BaseShareContent> shareMedia = new LinkedHashMap<Class<?>, BaseShareContent>();
	private String shareContent;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	/** The content for one platform; a later one of the same kind replaces it. */
	public void setShareMedia(BaseShareContent media) {
		shareMedia.put(media.getClass(), media);
	}

	public void openShare(Activity activity, boolean forceLogin) {
		CharSequence[] names = new CharSequence[config.getPlatforms().size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = config.getPlatforms().get(i).toString();
		}
		new AlertDialog.Builder(activity).setTitle("分享到").setItems(names, null).show();
	}
}
