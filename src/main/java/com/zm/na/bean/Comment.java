/*
 * Holds one comment's id, author name, text and creation time, all as strings. The id has a setter
 * but no getter.
 */
package com.zm.na.bean;

/**
 * 评论
 *
 */
public class Comment extends Base {
	private String id;
	private String username;// 评论人
	private String content;// 评论内容
	/**
	 * createDate is kept as a raw, unparsed string.
	 */
	private String createDate;// 评论时间

	public void setId(String id) {
		this.id = id;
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
