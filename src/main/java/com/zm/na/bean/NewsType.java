/*
 * Holds one news category's id and display name, both as strings.
 */
package com.zm.na.bean;

/**
 * 新闻类别
 *
 */
public class NewsType extends Base {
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
