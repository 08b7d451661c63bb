/*
 * Wraps a list of FoodCategory items that starts as an empty ArrayList, so getClist returns
 * non-null until setClist replaces it.
 */
package com.zm.na.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 美食类别列表对象
 *
 */
public class FoodCategoryLists extends Base{
	
	private List<FoodCategory> clist = new ArrayList<FoodCategory>();

	public List<FoodCategory> getClist() {
		return clist;
	}

	public void setClist(List<FoodCategory> clist) {
		this.clist = clist;
	}

}
