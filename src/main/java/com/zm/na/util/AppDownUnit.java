/*
 * Reuses the UpdateManager flow for an app that is not installed, supplying its own prompt text
 * and a file name built from the package name.
 */
package com.zm.na.util;

import android.content.Context;

import java.io.File;

/**
 * 下载尚未安装的应用：与软件更新一样提示、下载并交给系统安装，安装包以包名命名
 */
public class AppDownUnit extends UpdateManager {

	private String packageName;

	public AppDownUnit(Context context, String loadUrl, String packageName) {
		super(context, loadUrl);
		this.packageName = packageName;
	}

	@Override
	protected String getTitle() {
		return "下载应用";
	}

	@Override
	protected String getMessage() {
		return "该应用尚未安装，是否下载？";
	}

	@Override
	protected String getFileName() {
		// For package "com.example.app", the file is named "com.example.app.apk".
		return packageName + ".apk";
	}

	/** 尚未安装的应用没有可比对的签名 */
	@Override
	protected boolean isTrusted(File file) {
		return true;
	}
}
