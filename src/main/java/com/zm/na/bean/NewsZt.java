/*
 * Holds one row of a special-topic news list: a name, a type code choosing among the three kinds
 * below, and a News item.
 */
package com.zm.na.bean;

/**
 * 专题新闻列表项
 *
 */
public class NewsZt extends Base {
	public static int DY = 0;// 导读
	public static int LM = 1;// 栏目
	public static int XW = 2;// 新闻

	private String id;
	private String name;
	/**
	 * type defaults to 0, which equals DY.
	 */
	private int type;
	private News news;

	public void setId(String id) {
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

	public News getNews() {
		return news;
	}

	public void setNews(News news) {
		this.news = news;
	}
}
