/*
 * Wraps a list of Travel items that starts as an empty ArrayList, so getTlist is non-null until
 * replaced.
 */
package com.zm.na.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 名胜列表对象
 *
 */
public class TravelList extends Base {

	private List<Travel> tlist = new ArrayList<Travel>();

	public List<Travel> getTlist() {
		return tlist;
	}

	public void setTlist(List<Travel> tlist) {
		this.tlist = tlist;
	}
}
