/*
 * Holds a carousel image and a link. Both have getters but no setters.
 */
package com.zm.na.bean;

/**
 * 话题轮播
 *
 */
public class Topics_LB extends Base {
	private String img;
	private String url;

	public String getImg() {
		return img;
	}

	public String getUrl() {
		return url;
	}
}
