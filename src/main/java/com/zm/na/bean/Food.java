package com.zm.na.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 美食
 *
 */
public class Food extends Base {
	private String id;
	private String name;
	private String address;
	private String phone;
	private String aboutus;
	private String logoImg;
	private String pointLat;
	private String pointLng;
	private String capita;// 人均消费
	private String feature;
	private String grouponMemo;
	private String grouponBeginDate;
	private String grouponEndDate;
	private String expired;
	private String gapDay;
	private String comments;
	private String commentsCount;
	private FoodGallery gallery;// 主图
	private List<FoodGallery> fglist = new ArrayList<FoodGallery>();// 图集

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAboutus() {
		return aboutus;
	}

	public void setAboutus(String aboutus) {
		this.aboutus = aboutus;
	}

	public String getLogoImg() {
		return logoImg;
	}

	public void setLogoImg(String logoImg) {
		this.logoImg = logoImg;
	}

	public void setPointLat(String pointLat) {
		this.pointLat = pointLat;
	}

	public void setPointLng(String pointLng) {
		this.pointLng = pointLng;
	}

	public String getCapita() {
		return capita;
	}

	public void setCapita(String capita) {
		this.capita = capita;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public void setGrouponMemo(String grouponMemo) {
		this.grouponMemo = grouponMemo;
	}

	public String getGrouponBeginDate() {
		return grouponBeginDate;
	}

	public void setGrouponBeginDate(String grouponBeginDate) {
		this.grouponBeginDate = grouponBeginDate;
	}

	public String getGrouponEndDate() {
		return grouponEndDate;
	}

	public void setGrouponEndDate(String grouponEndDate) {
		this.grouponEndDate = grouponEndDate;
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

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public void setCommentsCount(String commentsCount) {
		this.commentsCount = commentsCount;
	}

	public FoodGallery getGallery() {
		return gallery;
	}

	public void setGallery(FoodGallery gallery) {
		this.gallery = gallery;
	}

	public List<FoodGallery> getFglist() {
		return fglist;
	}
}
