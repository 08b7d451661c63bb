/*
 * Wrapper of a status string, a total count and the list of SpeakEntity posts.
 */
package com.zm.na.entity;

import java.util.List;

public class SpeakDirEntity {
	private String status;
	private int totalCount;
	private List<SpeakEntity> content;

	public String getStatus() {
		return status;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public List<SpeakEntity> getContent() {
		return content;
	}
}
