package com.zm.na.entity;

import java.io.Serializable;

public class MsgEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String msgId;
	private String title;
	private String guidContent;
	private String msgType;
	public String getMsgId() {
		return msgId;
	}
	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getGuidContent() {
		return guidContent;
	}
	public void setGuidContent(String guidContent) {
		this.guidContent = guidContent;
	}
	public String getMsgType() {
		return msgType;
	}
	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}
}
