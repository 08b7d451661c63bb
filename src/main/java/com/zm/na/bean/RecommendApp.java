/*
 * Describes an app that can be offered and started: package name and start activity, display name,
 * icon and index image addresses, download address and type. It also stores int image fields and
 * flags for whether the user chose it and whether the icon is cloud-stored. Plain getters and
 * setters expose every field.
 */
package com.zm.na.bean;

public class RecommendApp extends Base {

	private String id;// ID

	private String packageName;// 包名

	private String startActivity;// 启动的activity

	private String name;// 名字

	private String appImg;// app图标

	private String indexImg;// 首页轨迹图标

	private String loadUrl;// 下载地址

	/**
	 * Compared against TYPE_LOCATION or TYPE_CLOUD.
	 */
	private int type;// 应用类型

	/**
	 * TYPE_LOCATION has no initializer, so it defaults to 0; TYPE_CLOUD is 1. Neither is final, so
	 * a reassignment anywhere changes the value for every instance.
	 */
	public static int TYPE_LOCATION;// 位置应用
	public static int TYPE_CLOUD = 1;// 云应用

	/**
	 * Exposed through isIschoose and setIschoose, named after the field.
	 */
	private boolean ischoose;

	private boolean iconiscloud;// 图标是否为云存储

	/**
	 * These int image fields sit alongside the string appImg and indexImg. The second one's
	 * accessors use the field's spelling: getLocatonIndexImg and setLocatonIndexImg.
	 */
	private int locationAppImg;

	private int locatonIndexImg;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getIndexImg() {
		return indexImg;
	}

	public void setIndexImg(String indexImg) {
		this.indexImg = indexImg;
	}

	public boolean isIconiscloud() {
		return iconiscloud;
	}

	public void setIconiscloud(boolean iconiscloud) {
		this.iconiscloud = iconiscloud;
	}

	public int getLocationAppImg() {
		return locationAppImg;
	}

	public void setLocationAppImg(int locationAppImg) {
		this.locationAppImg = locationAppImg;
	}

	public int getLocatonIndexImg() {
		return locatonIndexImg;
	}

	public void setLocatonIndexImg(int locatonIndexImg) {
		this.locatonIndexImg = locatonIndexImg;
	}

	public boolean isIschoose() {
		return ischoose;
	}

	public void setIschoose(boolean ischoose) {
		this.ischoose = ischoose;
	}

}
