/*
 * Holds one event's display data. Every field, counts included, is a string with a getter and a
 * setter, so callers parse any numbers themselves.
 */
package com.zm.na.bean;

/**
 * 活动
 *
 */
public class HuoDong extends Base {
	private String id;
	private String title;
	private String listImg;
	/**
	 * expired and gapDay are stored as given, and no value is derived from them here.
	 */
	private String expired;
	private String gapDay;
	private String phone;
	/**
	 * The counts are strings, so arithmetic needs parsing first. For example, Integer.parseInt on
	 * "12" gives 12.
	 */
	private String praiseCount;
	private String commentCount;
	private String count;// 报名人数

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getListImg() {
		return listImg;
	}

	public void setListImg(String listImg) {
		this.listImg = listImg;
	}

	public String getExpired() {
		return expired;
	}

	public void setExpired(String expired) {
		this.expired = expired;
	}

	public String getGapDay() {
		return gapDay;
	}

	public void setGapDay(String gapDay) {
		this.gapDay = gapDay;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(String commentCount) {
		this.commentCount = commentCount;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}
}
