/*
 * Asks the package manager for this app's version code and whether a package is present, and
 * launches another app's activity by explicit component name.
 */
package com.zm.na.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PhoneUtils {
	private Context context;
	private Activity activity;
	
	private static PhoneUtils instance;
	
	public PhoneUtils(Context context){
		this.context = context;
		// The context must be an Activity; any other Context makes this cast throw
		// ClassCastException.
		this.activity = (Activity) this.context;
	}
	
	public static PhoneUtils getInstance(Context context){
		// Only the first caller's context is kept.
		if(null==instance) instance=new PhoneUtils(context);
		return instance;
	}
	
	public int getVersion() throws Exception {
		PackageManager manager = activity.getPackageManager();
		PackageInfo info = manager.getPackageInfo(activity.getPackageName(), 0x4000);
		int version = info.versionCode;
		return version;
	}
	
	/**
	 * Null or empty names return false without a lookup. Otherwise NameNotFoundException from
	 * getApplicationInfo means false.
	 */
	public boolean checkApkExist(Context context, String packageName) {
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			context.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	public void startApp (Context context, String packageName, String fullActivity) throws Exception {
		ComponentName com = new ComponentName(packageName, fullActivity);  
	      
		Intent intent = new Intent();  
		// NEW_TASK allows starting from a non-Activity context; an unknown component throws out of
		// this method.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		intent.setComponent(com);  
		context.startActivity(intent); 
	}
}
