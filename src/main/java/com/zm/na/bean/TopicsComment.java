/*
 * Holds one topic comment's author id and name, text and creation time, all as strings.
 */
package com.zm.na.bean;

/**
 * 话题评论
 *
 */
public class TopicsComment extends Base {
	/**
	 * userid can be set but has no getter.
	 */
	private String userid;
	private String username;
	private String content;
	/**
	 * createDate is an unparsed string.
	 */
	private String createDate;

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
