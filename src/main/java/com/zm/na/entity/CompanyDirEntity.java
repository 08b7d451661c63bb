/*
 * Serializable wrapper for company records: a status string, the total count and a list of
 * CompanyEntity items, with getters only.
 */
package com.zm.na.entity;

import java.io.Serializable;
import java.util.List;

public class CompanyDirEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String status;
	private int totalCount;
	private List<CompanyEntity> content;

	public String getStatus() {
		return status;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public List<CompanyEntity> getContent() {
		return content;
	}
}
