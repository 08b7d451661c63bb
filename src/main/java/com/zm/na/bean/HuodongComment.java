/*
 * Holds one event comment: the author name, the text and a list of picture paths.
 */
package com.zm.na.bean;

import java.util.List;

/**
 * 活动评论
 *
 */
public class HuodongComment extends Base {
	private String name;
	private String content;
	/**
	 * path has no default, so it stays null until setPath is called.
	 */
	private List<String> path;// 图片路径

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public List<String> getPath() {
		return path;
	}

	public void setPath(List<String> path) {
		this.path = path;
	}
}
