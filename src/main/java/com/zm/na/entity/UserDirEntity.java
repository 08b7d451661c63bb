/*
 * Wrapper of a status string and a list of UserEntity members.
 */
package com.zm.na.entity;

import java.util.List;

public class UserDirEntity {
	private String status;
	private List<UserEntity> content;
	public String getStatus() {
		return status;
	}
	public List<UserEntity> getContent() {
		return content;
	}
}
