/*
 * Holds one food category's id and display name, both as strings.
 */
package com.zm.na.bean;

/**
 * 美食类别
 *
 */
public class FoodCategory extends Base {
	private String id;
	private String name;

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
}
