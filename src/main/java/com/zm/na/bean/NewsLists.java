/*
 * Wraps a list of News objects. The list starts empty rather than null until setNlist replaces it.
 */
package com.zm.na.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表对象
 *
 */
public class NewsLists extends Base {
	private List<News> nlist = new ArrayList<News>();

	public List<News> getNlist() {
		return nlist;
	}

	public void setNlist(List<News> nlist) {
		this.nlist = nlist;
	}
}
