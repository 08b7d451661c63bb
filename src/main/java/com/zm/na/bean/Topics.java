/*
 * Holds one topic's ids, title, image and praise and comment totals. It also holds references to
 * three other Topics, head, left and right, so one object can carry nested topics of the same
 * shape.
 */
package com.zm.na.bean;

/**
 * 话题
 *
 */
public class Topics extends Base {
	/**
	 * id has neither a getter nor a setter here, so only tid is exposed.
	 */
	private String id;// 数据库主键
	private String tid;
	private String title;
	private String listImg;
	private String praise;
	private String commentsTotal;
	/**
	 * This is an int flag that is 0 by default.
	 */
	private int ispraise;// 是否已赞
	/**
	 * These links default to null, so callers must check them before reading through them.
	 */
	private Topics head;
	private Topics left;
	private Topics right;

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getListImg() {
		return listImg;
	}

	public void setListImg(String listImg) {
		this.listImg = listImg;
	}

	public String getPraise() {
		return praise;
	}

	public void setPraise(String praise) {
		this.praise = praise;
	}

	public String getCommentsTotal() {
		return commentsTotal;
	}

	public void setCommentsTotal(String commentsTotal) {
		this.commentsTotal = commentsTotal;
	}

	public int getIspraise() {
		return ispraise;
	}

	public void setIspraise(int ispraise) {
		this.ispraise = ispraise;
	}

	public Topics getHead() {
		return head;
	}

	public void setHead(Topics head) {
		this.head = head;
	}

	public Topics getLeft() {
		return left;
	}

	public void setLeft(Topics left) {
		this.left = left;
	}

	public Topics getRight() {
		return right;
	}

	public void setRight(Topics right) {
		this.right = right;
	}
}
