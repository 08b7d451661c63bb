package com.zm.na.bean;

/**
 * 相册图片
 *
 */
public class Album extends Base {
	private String path;// 图片路径
	private boolean choose;// 是否选中

	public String getPath() {
		return path;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}
