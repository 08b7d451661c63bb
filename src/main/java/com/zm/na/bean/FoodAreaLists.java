/*
 * Wraps a list of FoodArea items that starts as an empty ArrayList, so getFalist returns non-null
 * until replaced.
 */
package com.zm.na.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 美食区域列表对象
 *
 */
public class FoodAreaLists extends Base{

	private List<FoodArea> falist = new ArrayList<FoodArea>();

	public List<FoodArea> getFalist() {
		return falist;
	}

	public void setFalist(List<FoodArea> falist) {
		this.falist = falist;
	}
}
