/*
 * Reads and changes screen brightness: the system brightness value and auto mode through
 * Settings.System, and the current window's brightness through its layout params.
 */
package com.zm.na.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager;

public class ScreenControl {
	/* 判断是否开启了自动亮度调节 */
	public static boolean isAuto(ContentResolver aContentResolver) {
		// Stays false when the mode setting is missing, so such a device reads as manual.
		boolean isAutoLight = false;
		try {
			if (android.provider.Settings.System.getInt(aContentResolver,
					Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
				isAutoLight = true;
			} else {
				isAutoLight = false;
			}
		} catch (android.provider.Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return isAutoLight;
	}

	/* 获取系统亮度，获取值为0到255 */
	public static  int getScreenValue(Activity activity) {
		// Returns 0 when the brightness setting cannot be found.
		int nowValue = 0;
		ContentResolver contentResolver = activity.getContentResolver();
		try {
			nowValue = android.provider.Settings.System.getInt(contentResolver,
					Settings.System.SCREEN_BRIGHTNESS);
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return nowValue;
	}
	
	/* 设置当前窗口亮度，screenValue 取值0到255 */
	public static void setScreen(Activity activity,int screenValue){
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();  
		// Maps 0–255 onto the window's 0–1 scale, e.g. 128 → 128/255 ≈ 0.502 and 255 → 1.0. This
		// changes only this window, not the system setting.
		lp.screenBrightness = Float.valueOf(screenValue) * (1f / 255f);
		activity.getWindow().setAttributes(lp);
	}
	
	/* 关闭自动亮度调节 */
	public static void stopAutoScreen(Activity activity) {
		// Writing system settings here and below needs the WRITE_SETTINGS permission.
		android.provider.Settings.System.putInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	/* 开启自动亮度调节 */
	public static void startAutoScreen(Activity activity) {
		android.provider.Settings.System.putInt(activity.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
	}
	
	public static void saveScreenValue(ContentResolver cr, int value) {
		Uri uri = android.provider.Settings.System
				.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
		android.provider.Settings.System.putInt(cr,
				Settings.System.SCREEN_BRIGHTNESS, value);
		// Notifying this URI tells content observers registered on the brightness setting that its
		// value changed.
		cr.notifyChange(uri, null);
	}
}
