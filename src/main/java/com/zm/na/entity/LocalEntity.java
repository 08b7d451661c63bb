/*
 * Group of nearby-place subcategories: a name, an icon reference and its LocalChildEntity
 * children.
 */
package com.zm.na.entity;

import java.util.List;

public class LocalEntity {
	private String name;
	private String iconImg;
	private List<LocalChildEntity> list;

	public String getName() {
		return name;
	}

	public String getIconImg() {
		return iconImg;
	}

	public List<LocalChildEntity> getList() {
		return list;
	}
}
