/*
 * Wraps a list of Comment objects. The list starts empty rather than null until setClist replaces
 * it.
 */
package com.zm.na.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表对象
 *
 */
public class CommentLists extends Base {
	private List<Comment> clist = new ArrayList<Comment>();

	public List<Comment> getClist() {
		return clist;
	}

	public void setClist(List<Comment> clist) {
		this.clist = clist;
	}
}
