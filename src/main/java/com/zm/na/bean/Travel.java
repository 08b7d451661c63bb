package com.zm.na.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 名胜
 *
 */
public class Travel extends Base {
	private String id;
	private String name;
	private String aboutus;
	private String logoImg;
	private String pointLat;
	private String pointLng;
	private String average;
	private String isSelect;
	private String address;
	private String phone;
	private String comments;
	private TravelGallery gallery;// 主图
	private List<TravelGallery> tglist = new ArrayList<TravelGallery>();// 图集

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

	public String getAverage() {
		return average;
	}

	public void setAverage(String average) {
		this.average = average;
	}

	public void setIsSelect(String isSelect) {
		this.isSelect = isSelect;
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

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public TravelGallery getGallery() {
		return gallery;
	}

	public void setGallery(TravelGallery gallery) {
		this.gallery = gallery;
	}

	public List<TravelGallery> getTglist() {
		return tglist;
	}
}
