/*
 * Wrapper of a status string, a total count and a list of MyAppEntity items; all fields are
 * read-only.
 */
package com.zm.na.entity;

import java.util.List;

public class MyAppDirEntity {
	private String status;
	private int totalCount;
	private List<MyAppEntity> content;

	public String getStatus() {
		return status;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public List<MyAppEntity> getContent() {
		return content;
	}
}
