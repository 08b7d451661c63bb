/*
 * Carries one news item as string fields behind plain getters and setters, and implements
 * Serializable so the whole object can go through Java serialization. The only accessor that
 * changes a value is getNewsDate, which drops everything after the first space.
 */
package com.zm.na.entity;

import java.io.Serializable;

public class NewsEntity implements Serializable {
	/**
	 * A fixed, explicit version id, so Java serialization does not derive one from the shape of
	 * the class.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String guideRead;// 简介
	private String listImg;// 列表图片
	private String headImg;// 头图片
	private String source;
	private String contents;
	private String modifyDate;
	private String newsDate;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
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
	public String getListImg() {
		return listImg;
	}
	public void setListImg(String listImg) {
		this.listImg = listImg;
	}
	public void setSource(String source) {
		this.source = source;
	}
	public String getSource() {
		return source;
	}
	public void setContents(String contents) {
		this.contents = contents;
	}
	public String getContents() {
		return contents;
	}
	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}
	public String getModifyDate() {
		return modifyDate;
	}
	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}
	public String getHeadImg() {
		return headImg;
	}
	public void setNewsDate(String newsDate) {
		this.newsDate = newsDate;
	}
	/**
	 * Returns only the part before the first space, so "d t" gives "d"; null, or text with no
	 * space, comes back as stored. modifyDate gets no such trimming.
	 */
	public String getNewsDate() {
		if(newsDate!=null){
			if(newsDate.indexOf(" ")!=-1){
				return newsDate.substring(0, newsDate.indexOf(" "));
			}
		}
		return newsDate;
	}
}
