/*
 * Holds one item's text fields as plain strings, each reached through a matching getter and setter
 * with no checks. The publish time is stored in pubTime but set and read through setPutTime and
 * getPutTime, and that getter returns only its date part.
 */
package com.zm.na.entity;

public class GoveChild {
	private String id;
	private String title;
	private String guideRead;
	private String contents;
	private String source;
	private String createDate;
	private String pubTime;
	private String phone;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getGuideRead() {
		return guideRead;
	}
	public void setGuideRead(String guideRead) {
		this.guideRead = guideRead;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setContents(String contents) {
		this.contents = contents;
	}
	public String getContents() {
		return contents;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getSource() {
		return source;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getCreateDate() {
		return createDate;
	}
	public void setPutTime(String putTime) {
		this.pubTime = putTime;
	}
	/**
	 * Returns the text before the first space, so "d t" gives "d"; null, or text with no space, is
	 * returned exactly as stored.
	 */
	public String getPutTime() {
		if(pubTime!=null){
			if(pubTime.indexOf(" ")!=-1){
				return pubTime.substring(0,pubTime.indexOf(" "));
			}
		}
		return pubTime;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPhone() {
		return phone;
	}
}
