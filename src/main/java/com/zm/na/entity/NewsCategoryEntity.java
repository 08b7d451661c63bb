/*
 * Wrapper of a status string, a total count and a list of NewsItemEntity categories, each of which
 * carries one news item.
 */
package com.zm.na.entity;

import java.util.List;

public class NewsCategoryEntity {
	private String status;
	private int totalCount;
	private List<NewsItemEntity> content;

	public String getStatus() {
		return status;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public List<NewsItemEntity> getContent() {
		return content;
	}
}
