/*
 * Poll detail: a title, start time, body text and type, plus the OptionEntity list of choices
 * offered.
 */
package com.zm.na.entity;

import java.util.List;

public class VoteChildEntity {
	private String title;
	private String startTime;
	private String contents;
	private String type;
	private List<OptionEntity> list;

	public String getTitle() {
		return title;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getContents() {
		return contents;
	}

	public String getType() {
		return type;
	}

	public List<OptionEntity> getList() {
		return list;
	}
}
