/*
 * One score change: its creation date as text and the points as an integer.
 */
package com.zm.na.entity;

/**
 * 积分记录
 */
public class IntegralEntity {
	private String createDate;
	private int score;
	public String getCreateDate() {
		return createDate;
	}
	public int getScore() {
		return score;
	}
}
