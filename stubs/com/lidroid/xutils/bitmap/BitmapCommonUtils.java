// Stand-in for xUtils 2.x com.lidroid.xutils.bitmap.BitmapCommonUtils: the screen's size in pixels.
package com.lidroid.xutils.bitmap;

import android.content.Context;
import android.util.DisplayMetrics;

import com.lidroid.xutils.bitmap.core.BitmapSize;

public class BitmapCommonUtils {
	private BitmapCommonUtils() {
	}

	public static BitmapSize getScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new BitmapSize(dm.widthPixels, dm.heightPixels);
	}
}
