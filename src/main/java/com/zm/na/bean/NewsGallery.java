/*
 * Holds one news picture's name, path, memo and a selection flag kept as a string.
 */
package com.zm.na.bean;

/**
 * 新闻图片
 *
 */
public class NewsGallery extends Base {
	/**
	 * id is write-only, because no getter exposes it.
	 */
	private String id;
	/**
	 * name has a getter but no setter here.
	 */
	private String name;
	private String path;
	private String memo;
	private String isSelect;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(String isSelect) {
		this.isSelect = isSelect;
	}
}
