/*
 * A category with an id, a name and an image reference, plus one nested GoveChild entry held in
 * gov.
 */
package com.zm.na.entity;

public class GoveEntity {
	private String id;
	private String name;
	private String categoryImg;
	private GoveChild gov;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCategoryImg() {
		return categoryImg;
	}

	public GoveChild getGov() {
		return gov;
	}
}
