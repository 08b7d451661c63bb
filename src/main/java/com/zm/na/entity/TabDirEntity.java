/*
 * Wrapper of a status string, a total count and a list of TabEntity items, all read-only.
 */
package com.zm.na.entity;

import java.util.List;

public class TabDirEntity {
	private String status;
	private int totalCount;
	private List<TabEntity> content;

	public String getStatus() {
		return status;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public List<TabEntity> getContent() {
		return content;
	}
}
