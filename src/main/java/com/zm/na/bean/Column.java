/*
 * Describes one column: its id, its name, a type code and whether its image is cloud-stored. When
 * the column is an added app it also holds a RecommendApp.
 */
package com.zm.na.bean;

/**
 * 栏目
 *
 */
public class Column extends Base {

	private int id;// 栏目ID

	private String name;// 栏目名称

	private int type;// 栏目的类型

	private boolean imageiscloud;

	// 如果type为其他时，则表示增加的app，则ra有用
	private RecommendApp ra;

	/**
	 * These codes are compared against type. They are not final, so changing one here or elsewhere
	 * changes it for every Column. Codes 3, 6 and 7 have no constant.
	 */
	public static int TYPE_ZX = 0;
	public static int TYPE_ZWGK = 1;
	public static int TYPE_ZFRX = 2;
	public static int TYPE_BMSH = 4;
	public static int TYPE_MS = 5;
	public static int TYPE_ADD = 8;
	public static int TYPE_HD = 9;
	public static int TYPE_DZ = -1;

	private boolean isapp;

	public boolean isImageiscloud() {
		return imageiscloud;
	}

	public void setImageiscloud(boolean imageiscloud) {
		this.imageiscloud = imageiscloud;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public RecommendApp getRa() {
		return ra;
	}

	public void setRa(RecommendApp ra) {
		this.ra = ra;
	}

	public boolean isIsapp() {
		return isapp;
	}

	public void setIsapp(boolean isapp) {
		this.isapp = isapp;
	}

}
