/*
 * Wrapper of a status string, a total count and a list of NewsHead items. Unlike the other
 * wrappers of this shape, it exposes setters, so all three fields can be replaced after creation.
 */
package com.zm.na.entity;

import java.util.List;

public class NewHeadDirEntity {
	private String status;
	private int totalCount;
	private List<NewsHead> content;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public List<NewsHead> getContent() {
		return content;
	}

	public void setContent(List<NewsHead> content) {
		this.content = content;
	}
}
