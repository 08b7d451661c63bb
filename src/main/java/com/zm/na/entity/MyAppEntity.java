/*
 * Plain holder for one app entry: six string fields, each read and written through a matching
 * getter and setter. Nothing converts or checks the values, so every field stays null until its
 * setter is called.
 */
package com.zm.na.entity;

public class MyAppEntity {
	private String id;
	private String name;
	private String packageName;
	private String startActivity;
	private String appImg;
	private String loadUrl;
	
	
	public String getPackageName() {
		return packageName;
	}
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	public String getStartActivity() {
		return startActivity;
	}
	public void setStartActivity(String startActivity) {
		this.startActivity = startActivity;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getAppImg() {
		return appImg;
	}
	public void setAppImg(String appImg) {
		this.appImg = appImg;
	}
	public String getLoadUrl() {
		return loadUrl;
	}
	public void setLoadUrl(String loadUrl) {
		this.loadUrl = loadUrl;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
}
