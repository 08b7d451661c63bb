/*
 * Leaf subcategory inside a LocalEntity group, holding only an id and a name.
 */
package com.zm.na.entity;

/**
 * 周边子分类：点击后按id查附近的地点
 */
public class LocalChildEntity {
	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
