/*
 * Poll summary: an id, title, body text and end time, all read-only strings.
 */
package com.zm.na.entity;

public class VoteEntity {
	private String id;
	private String title;
	private String contents;
	private String endTime;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContents() {
		return contents;
	}

	public String getEndTime() {
		return endTime;
	}
}
