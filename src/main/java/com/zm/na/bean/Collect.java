/*
 * Holds one favourite: its relation id, the favourited object's id, a type code, and whether the
 * favourite is stored in the cloud. It also carries Food, News and Travel object fields.
 */
package com.zm.na.bean;

/**
 * 收藏
 *
 */
public class Collect extends Base {
	/**
	 * These are the codes stored in state to say which kind of object was favourited.
	 */
	public static int TYPE_GOV = 0;// 政务
	public static int TYPE_FOOD = 1;// 美食
	public static int TYPE_NEWS = 2;// 新闻
	public static int TYPE_TRAVEL = 3;// 旅游

	private String id;// 收藏关系主键
	private String tid;// 收藏对象的ID
	private int state;// 收藏类型
	private boolean iscloud;// 是否为云端收藏
	/**
	 * Object fields that are never set stay null.
	 */
	private Food food;
	private News news;
	private Travel travel;

	public void setId(String id) {
		this.id = id;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public boolean isIscloud() {
		return iscloud;
	}

	public void setIscloud(boolean iscloud) {
		this.iscloud = iscloud;
	}

	public Food getFood() {
		return food;
	}

	public void setFood(Food food) {
		this.food = food;
	}

	public News getNews() {
		return news;
	}

	public void setNews(News news) {
		this.news = news;
	}

	public Travel getTravel() {
		return travel;
	}

	public void setTravel(Travel travel) {
		this.travel = travel;
	}
}
