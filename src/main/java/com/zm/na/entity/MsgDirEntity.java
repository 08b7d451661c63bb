/*
 * Wrapper of a status string, a time string and the list of MsgEntity messages.
 */
package com.zm.na.entity;

import java.util.List;

public class MsgDirEntity {
	private String status;
	private String time;
	private List<MsgEntity> content;

	public String getStatus() {
		return status;
	}

	public String getTime() {
		return time;
	}

	public List<MsgEntity> getContent() {
		return content;
	}
}
