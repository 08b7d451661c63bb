/*
 * Wrapper of a status string and a list of VoteChildEntity poll details.
 */
package com.zm.na.entity;

import java.util.List;

public class VoteDetailEntity {
	private String status;
	private List<VoteChildEntity> content;

	public String getStatus() {
		return status;
	}

	public List<VoteChildEntity> getContent() {
		return content;
	}
}
