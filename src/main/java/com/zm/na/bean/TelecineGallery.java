package com.zm.na.bean;

/**
 * 电影图片
 *
 */
public class TelecineGallery extends Base {
	private String id;
	private String name;
	private String path;
	private String memo;
	private String isSelect;
	private String createDate;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public void setIsSelect(String isSelect) {
		this.isSelect = isSelect;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
