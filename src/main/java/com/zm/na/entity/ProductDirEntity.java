/*
 * Wrapper of a status string and a list of ProductEntity items, with no total count.
 */
package com.zm.na.entity;

import java.util.List;

public class ProductDirEntity {
	private String status;
	private List<ProductEntity> content;

	public String getStatus() {
		return status;
	}

	public List<ProductEntity> getContent() {
		return content;
	}
}
