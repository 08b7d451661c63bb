/*
 * Holds one sort option for food lists: a key, a display name and an order string, all unparsed.
 */
package com.zm.na.bean;

/**
 * 美食排序方式
 *
 */
public class FoodOrderby extends Base {
	private String key;
	private String name;
	private String order;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}
}
