/*
 * Wrapper pairing a status string and a total count with a list of GoveChild items; all fields are
 * read-only.
 */
package com.zm.na.entity;

import java.util.List;

public class GoveDirEntity {
	private String status;
	private int totalCount;
	private List<GoveChild> content;

	public String getStatus() {
		return status;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public List<GoveChild> getContent() {
		return content;
	}
}
