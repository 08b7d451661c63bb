/*
 * Product record with an id, a name, an image reference and introduction text, all strings
 * readable only through getters.
 */
package com.zm.na.entity;

public class ProductEntity {
	private String id;
	private String name;
	private String productImg;
	private String introduction;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getProductImg() {
		return productImg;
	}

	public String getIntroduction() {
		return introduction;
	}
}
