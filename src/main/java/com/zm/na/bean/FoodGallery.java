package com.zm.na.bean;

/**
 * 美食图片
 *
 */
public class FoodGallery extends Base {
	private String id;
	private String name;
	private String memo;
	private String isSelect;
	private String path;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
