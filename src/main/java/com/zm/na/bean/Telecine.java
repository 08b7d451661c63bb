/*
 * Holds one film's details as strings, plus three lists: pictures, cinemas and comments. The lists
 * start empty and have no setters. Their getters return the live lists, so callers fill them by
 * adding to what the getters return.
 */
package com.zm.na.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 电影
 *
 */
public class Telecine extends Base {
	private String id;
	private String title;
	private String loginImg;
	/**
	 * length and showDate are unparsed strings.
	 */
	private String length;
	private String showDate;
	private String genre;
	private String region;
	private String actor;
	private String director;
	private String contents;
	/**
	 * status can be set but has no getter.
	 */
	private String status;
	/**
	 * comments is a single string, separate from commentList.
	 */
	private String comments;
	/**
	 * commentsCount is a string kept apart from commentList.size(), and nothing here syncs the
	 * two.
	 */
	private String commentsCount;
	/**
	 * average is a string, so any score arithmetic needs parsing first.
	 */
	private String average;
	private List<TelecineGallery> galleryList = new ArrayList<TelecineGallery>();
	private List<TelecineCinemas> cinemasList = new ArrayList<TelecineCinemas>();
	/**
	 * Each list object is created once here and never replaced, because no setter exists.
	 */
	private List<TelecineComment> commentList = new ArrayList<TelecineComment>();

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

	public String getLoginImg() {
		return loginImg;
	}

	public void setLoginImg(String loginImg) {
		this.loginImg = loginImg;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getShowDate() {
		return showDate;
	}

	public void setShowDate(String showDate) {
		this.showDate = showDate;
	}

	public String getGenre() {
		return genre;
	}

	public void setGenre(String genre) {
		this.genre = genre;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getActor() {
		return actor;
	}

	public void setActor(String actor) {
		this.actor = actor;
	}

	public String getDirector() {
		return director;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public String getCommentsCount() {
		return commentsCount;
	}

	public void setCommentsCount(String commentsCount) {
		this.commentsCount = commentsCount;
	}

	public String getAverage() {
		return average;
	}

	public void setAverage(String average) {
		this.average = average;
	}

	/**
	 * Returns the live list, so adding to it changes this film.
	 */
	public List<TelecineGallery> getGalleryList() {
		return galleryList;
	}

	public List<TelecineCinemas> getCinemasList() {
		return cinemasList;
	}

	public List<TelecineComment> getCommentList() {
		return commentList;
	}
}
