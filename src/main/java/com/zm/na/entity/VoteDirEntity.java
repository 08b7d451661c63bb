/*
 * Wrapper of a status string, a total count and a list of VoteEntity summaries.
 */
package com.zm.na.entity;

import java.util.List;

public class VoteDirEntity {
	private String status;
	private int totalCount;
	private List<VoteEntity> content;

	public String getStatus() {
		return status;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public List<VoteEntity> getContent() {
		return content;
	}
}
