/*
 * Wrapper of a status string, a total count and a list of NewsEntity items; NewsItemFragment
 * treats status "0" as success.
 */
package com.zm.na.entity;

import java.util.List;

public class NewsDirEntity {
	private String status;
	private int totalCount;
	private List<NewsEntity> content;

	public String getStatus() {
		return status;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public List<NewsEntity> getContent() {
		return content;
	}
}
