/*
 * Wrapper of a status string and the list of LocalEntity groups, with no total count.
 */
package com.zm.na.entity;

import java.util.List;

public class LocalDirEntity {
	private String status;
	private List<LocalEntity> content;

	public String getStatus() {
		return status;
	}

	public List<LocalEntity> getContent() {
		return content;
	}
}
