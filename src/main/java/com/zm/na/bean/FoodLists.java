/*
 * Wraps a list of Food objects. The list starts empty rather than null until setFlist replaces it.
 */
package com.zm.na.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 美食列表对象
 *
 */
public class FoodLists extends Base {
	private List<Food> flist = new ArrayList<Food>();

	public List<Food> getFlist() {
		return flist;
	}

	public void setFlist(List<Food> flist) {
		this.flist = flist;
	}
}
