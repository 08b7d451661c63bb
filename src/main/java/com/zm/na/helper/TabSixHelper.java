/*
 * Keeps three boolean settings of a SettingActivity in the "user_set" preferences under the keys
 * isNopic, isScreen and isMsg. initSet copies the stored values into the activity's flags and
 * shows the on or off drawable on the matching views. Each set method writes the activity's
 * current flag back to the file.
 */
package com.zm.na.helper;

import android.content.SharedPreferences;

import com.zm.na.R;
import com.zm.na.activity.SettingActivity;

public class TabSixHelper {
	private SettingActivity activity;
	private SharedPreferences sp ;

	public TabSixHelper(SettingActivity activity) {
		this.activity = activity;
		sp = activity.getSharedPreferences("user_set", 0);
	}

	/**
	 * commit writes synchronously on the calling thread, storing whatever activity.isNopic holds
	 * at call time.
	 */
	public void setNopic() {
		if (activity.isNopic) {
			sp.edit().putBoolean("isNopic", true).commit();
		} else {
			sp.edit().putBoolean("isNopic", false).commit();
		}
	}

	public void setScreen() {
		if (activity.isScreen) {
			sp.edit().putBoolean("isScreen", true).commit();
		} else {
			sp.edit().putBoolean("isScreen", false).commit();
		}
	}

	public void setMsg() {
		if (activity.isMsg) {
			sp.edit().putBoolean("isMsg", true).commit();
		} else {
			sp.edit().putBoolean("isMsg", false).commit();
		}
	}

	/**
	 * Missing keys default to false, so settings never saved show as off.
	 */
	public void initSet() {
		activity.isNopic = sp.getBoolean("isNopic", false);
		activity.isScreen = sp.getBoolean("isScreen", false);
		activity.isMsg = sp.getBoolean("isMsg", false);
		if (sp.getBoolean("isNopic", false)) {
			activity.nopic.setBackgroundResource(R.drawable.btn_on);
		} else {
			activity.nopic.setBackgroundResource(R.drawable.btn_off);
		}
		if (sp.getBoolean("isScreen", false)) {
			activity.screen.setBackgroundResource(R.drawable.btn_on);
		} else {
			activity.screen.setBackgroundResource(R.drawable.btn_off);
		}
		if (sp.getBoolean("isMsg", false)) {
			activity.msg.setBackgroundResource(R.drawable.btn_on);
		} else {
			activity.msg.setBackgroundResource(R.drawable.btn_off);
		}
	}

	/**
	 * Reads the same user_login flag as CollectHelper.isLogin, from the same file.
	 */
	public boolean isLogin() {
		return sp.getBoolean("user_login", false);
	}
}
