/*
 * Wrapper of a status string and a list of GoveEntity categories, without a total count.
 */
package com.zm.na.entity;

import java.util.List;

public class GovePartEntity {
	private String status;
	private List<GoveEntity> content;

	public String getStatus() {
		return status;
	}

	public List<GoveEntity> getContent() {
		return content;
	}
}
