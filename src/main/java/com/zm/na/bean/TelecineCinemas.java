package com.zm.na.bean;

/**
 * 影院
 *
 */
public class TelecineCinemas extends Base {
	private String id;
	private String name;
	private String distance;
	private String pointLat;
	private String pointLng;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setPointLat(String pointLat) {
		this.pointLat = pointLat;
	}

	public void setPointLng(String pointLng) {
		this.pointLng = pointLng;
	}
}
