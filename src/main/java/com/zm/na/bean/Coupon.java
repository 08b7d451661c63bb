/*
 * Holds one coupon's text, validity period and image as strings, with two int fields for use and
 * display state. No value is derived or checked here.
 */
package com.zm.na.bean;

/**
 * 优惠券
 *
 */
public class Coupon extends Base {
	/**
	 * id and type can only be set, because no getter exposes them.
	 */
	private String id;
	private String cid;// 商家ID
	private String type;// 类型
	private String title;
	private String summary;
	/**
	 * beginTime and endTime are kept as unparsed strings, so comparing them needs parsing first.
	 */
	private String beginTime;
	private String endTime;
	private String timeafter;// 剩余天数
	private String imagepath;
	/**
	 * This is an int rather than a boolean, and its values are not interpreted here.
	 */
	private int isUse;// 是否已使用
	private int state;// 显示状态

	public void setId(String id) {
		this.id = id;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getBeginTime() {
		return beginTime;
	}

	public void setBeginTime(String beginTime) {
		this.beginTime = beginTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getTimeafter() {
		return timeafter;
	}

	public void setTimeafter(String timeafter) {
		this.timeafter = timeafter;
	}

	public String getImagepath() {
		return imagepath;
	}

	public void setImagepath(String imagepath) {
		this.imagepath = imagepath;
	}

	public int getIsUse() {
		return isUse;
	}

	public void setIsUse(int isUse) {
		this.isUse = isUse;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
