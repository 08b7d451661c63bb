/*
 * Mutable tab descriptor: id, name, type and guide strings plus an integer maxpage, each with a
 * getter and setter. Because maxpage is a plain int, it reads 0 until set.
 */
package com.zm.na.entity;

public class TabCollectEntity {
	private String id;
	private String name;
	private String type;
	private String guide;
	private int maxpage;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getGuide() {
		return guide;
	}
	public void setGuide(String guide) {
		this.guide = guide;
	}
	public int getMaxpage() {
		return maxpage;
	}
	public void setMaxpage(int maxpage) {
		this.maxpage = maxpage;
	}
}
