/*
 * A NewsEntity extended with a url string for the headline.
 */
package com.zm.na.entity;

public class NewsHead extends NewsEntity {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
