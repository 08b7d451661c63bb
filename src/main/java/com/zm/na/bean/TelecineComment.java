/*
 * Holds one film comment row. Its type says whether the row is a real comment, a show-more button
 * or a no-comments placeholder, using the three codes below.
 */
package com.zm.na.bean;

/**
 * 电影评论
 *
 */
public class TelecineComment extends Base {
	public static int TYPE_NOR = 0;// 评论
	public static int TYPE_BTN = 1;// 查看更多按钮
	public static int TYPE_NULL = 2;// 暂无评论

	private String id;
	/**
	 * id, userid and state can be set but have no getters.
	 */
	private String userid;
	private String username;
	private String content;
	/**
	 * score is a string, not a number.
	 */
	private String score;
	private String state;
	private String createDate;
	/**
	 * type defaults to 0, the code for an ordinary comment.
	 */
	private int type;

	public void setId(String id) {
		this.id = id;
	}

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

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
