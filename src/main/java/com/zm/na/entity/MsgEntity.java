/*
 * One message: an id, a title, guide text and a type string. Unlike most entities here, it has a
 * setter for every field, so it can be built or edited in code as well as filled by reflection.
 */
package com.zm.na.entity;

public class MsgEntity {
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
