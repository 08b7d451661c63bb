// Stand-in for the Umeng social SDK's com.umeng.socialize.bean.SocializeConfig (sharing is not rebuilt): keeps the platforms and sign-in handlers set.
package com.umeng.socialize.bean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
	private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
	private final List<UMSsoHandler> ssoHandlers = new ArrayList<UMSsoHandler>();

	public void setPlatforms(SHARE_MEDIA... medias) {
		platforms.clear();
		platforms.addAll(Arrays.asList(medias));
	}

	public List<SHARE_MEDIA> getPlatforms() {
		return platforms;
	}

	public void setSsoHandler(UMSsoHandler handler) {
		ssoHandlers.add(handler);
	}
}
