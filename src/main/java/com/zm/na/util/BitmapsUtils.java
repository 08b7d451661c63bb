/*
 * Configures xUtils BitmapUtils loaders that decode images as RGB_565 and keep them in memory and
 * disk caches for one day. The static newInstance returns a bare configured loader. An instance
 * wraps its own loader, and callers can cap its default decoded size before fetching it with
 * getBitmap. Each of the three size setters replaces the cap set by the one before, so the last
 * call wins.
 */
package com.zm.na.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapCommonUtils;
import com.lidroid.xutils.bitmap.core.BitmapSize;

public class BitmapsUtils {
	private BitmapUtils bitmap;
	private Context context;

	
	/**
	 * 1*24*60*60*1000 = 86,400,000 ms, which is one day.
	 */
	private static final int CACHE_TIME = 1*24*60*60*1000;

	public static BitmapUtils newInstance(Context context) {
		BitmapUtils bitmaput = new BitmapUtils(context);
        bitmaput.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmaput.configDefaultCacheExpiry(CACHE_TIME);
        bitmaput.configDiskCacheEnabled(true);
        bitmaput.configMemoryCacheEnabled(true);
        return bitmaput;
	}

	public BitmapsUtils(Context context){
		this.context = context;
		
		bitmap  = new BitmapUtils(context);
		bitmap.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		bitmap.configDefaultCacheExpiry(CACHE_TIME);
		bitmap.configDiskCacheEnabled(true);
		bitmap.configMemoryCacheEnabled(true);
	
	}
	
	public void setSize(int width,int heigth) {
        BitmapSize bs = new BitmapSize();
        bs.setWidth(DisplayUtils.dip2px(width, context));
        bs.setHeight(DisplayUtils.dip2px(heigth, context));
		bitmap.configDefaultBitmapMaxSize(bs);
	}
	public void setScale(float scale) {
		BitmapSize bs = BitmapCommonUtils.getScreenSize(context);
		bs = bs.scale(scale);
		bitmap.configDefaultBitmapMaxSize(bs);
	}
	public void setSizeByScree(){
		bitmap.configDefaultBitmapMaxSize(BitmapCommonUtils.getScreenSize(context));
	}
	
	public BitmapUtils getBitmap() {
		return bitmap;
	}

}
