/*
 * Wrapper of a status string and a list of MapEntity places, without a total count.
 */
package com.zm.na.entity;

import java.util.List;

public class MapDirEntity {
	private String status;
	private List<MapEntity> content;

	public String getStatus() {
		return status;
	}

	public List<MapEntity> getContent() {
		return content;
	}
}
