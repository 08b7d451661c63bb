/*
 * Models a poll with a title, body, time window, type and count, all stored as strings. It also
 * holds two option lists: every option offered and the options already chosen.
 */
package com.zm.na.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 投票
 *
 */
public class Vote extends Base {
	private String id;
	private String title;
	private String contents;
	private String startTime;
	private String endTime;
	private String type;
	/**
	 * The vote total is kept as text, so parse it before doing arithmetic.
	 */
	private String countNum;
	/**
	 * Both lists start empty rather than null and have no setters, so callers fill them through
	 * the list each getter returns.
	 */
	private List<VoteOptions> vlist = new ArrayList<VoteOptions>();// 选项
	private List<VoteOptions> chooselist = new ArrayList<VoteOptions>();// 已选选项

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCountNum() {
		return countNum;
	}

	public void setCountNum(String countNum) {
		this.countNum = countNum;
	}

	public List<VoteOptions> getVlist() {
		return vlist;
	}

	public List<VoteOptions> getChooselist() {
		return chooselist;
	}
}
