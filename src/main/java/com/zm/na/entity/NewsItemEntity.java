/*
 * News category with an id, a name and a code, plus one NewsEntity in news. NewsItemFragment sends
 * the id as fid and passes the name to its adapter.
 */
package com.zm.na.entity;

public class NewsItemEntity {
	private String id;
	private String name;
	private String code;
	private NewsEntity news;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCode() {
		return code;
	}

	public NewsEntity getNews() {
		return news;
	}
}
