/*
 * A post with an id, a title, a creation date, its text and an integer remark status. The reply
 * field nests another SpeakEntity, so a post and its reply share one type.
 */
package com.zm.na.entity;

public class SpeakEntity {
	private String id;
	private String title;
	private String createDate;
	private int remarkStatus;
	private String contents;
	private SpeakEntity reply;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getCreateDate() {
		return createDate;
	}

	public int getRemarkStatus() {
		return remarkStatus;
	}

	public String getContents() {
		return contents;
	}

	public SpeakEntity getReply() {
		return reply;
	}
}
