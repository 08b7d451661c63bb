/*
 * Wraps a list of FoodOrderby items that starts as an empty ArrayList, so getFolist returns
 * non-null until setFolist replaces it.
 */
package com.zm.na.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 美食区域分类对象
 *
 */
public class FoodOrderbyList extends Base{

	private List<FoodOrderby> folist = new ArrayList<FoodOrderby>();

	public List<FoodOrderby> getFolist() {
		return folist;
	}

	public void setFolist(List<FoodOrderby> folist) {
		this.folist = folist;
	}
}
