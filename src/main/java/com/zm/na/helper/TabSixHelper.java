package com.zm.na.helper;

import android.content.SharedPreferences;

import com.zm.na.R;
import com.zm.na.activity.SettingActivity;

public class TabSixHelper {
	private SettingActivity fragment;
	private SharedPreferences sp ;

	public TabSixHelper(SettingActivity fragment) {
		this.fragment = fragment;
		sp = fragment.getSharedPreferences("user_set", 0);
	}

	public void setNopic() {
		if (fragment.isNopic) {
			sp.edit().putBoolean("isNopic", true).commit();
		} else {
			sp.edit().putBoolean("isNopic", false).commit();
		}
	}

	public void setScreen() {
		if (fragment.isScreen) {
			sp.edit().putBoolean("isScreen", true).commit();
		} else {
			sp.edit().putBoolean("isScreen", false).commit();
		}
	}

	public void setMsg() {
		if (fragment.isMsg) {
			sp.edit().putBoolean("isMsg", true).commit();
		} else {
			sp.edit().putBoolean("isMsg", false).commit();
		}
	}

	public void initSet() {
		fragment.isNopic = sp.getBoolean("isNopic", false);
		fragment.isScreen = sp.getBoolean("isScreen", false);
		fragment.isMsg = sp.getBoolean("isMsg", false);
		if (sp.getBoolean("isNopic", false)) {
			fragment.nopic.setBackgroundResource(R.drawable.btn_on);
		} else {
			fragment.nopic.setBackgroundResource(R.drawable.btn_off);
		}
		if (sp.getBoolean("isScreen", false)) {
			fragment.screen.setBackgroundResource(R.drawable.btn_on);
		} else {
			fragment.screen.setBackgroundResource(R.drawable.btn_off);
		}
		if (sp.getBoolean("isMsg", false)) {
			fragment.msg.setBackgroundResource(R.drawable.btn_on);
		} else {
			fragment.msg.setBackgroundResource(R.drawable.btn_off);
		}
	}

	public boolean isLogin() {
		return sp.getBoolean("user_login", false);
	}
}
