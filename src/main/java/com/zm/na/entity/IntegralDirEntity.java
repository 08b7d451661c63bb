/*
 * Wrapper for score records: a status string, a message string and the list of IntegralEntity
 * items.
 */
package com.zm.na.entity;

import java.util.List;

public class IntegralDirEntity {
	private String status;
	private String msg;
	private List<IntegralEntity> content;
	public String getStatus() {
		return status;
	}
	public String getMsg() {
		return msg;
	}
	public List<IntegralEntity> getContent() {
		return content;
	}
}
