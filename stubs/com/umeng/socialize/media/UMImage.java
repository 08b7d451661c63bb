// Stand-in for the Umeng social SDK's com.umeng.socialize.media.UMImage (sharing is not rebuilt): the image shared, as a drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	private final int resId;

	public UMImage(Context context, int resId) {
		this.resId = resId;
	}
}
