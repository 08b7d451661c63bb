/*
 * Serializable member profile holding an id, user name, email, real name, phone, score and the
 * per-user key used for signing, all strings with getters and setters.
 */
package com.zm.na.entity;

import java.io.Serializable;

/**
 * 会员信息
 */
public class UserEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String users; // 用户名
	private String email;
	private String name; // 真实姓名
	private String phone;
	/**
	 * The score is text, so arithmetic on it needs parsing first.
	 */
	private String score; // 积分
	/**
	 * Because the class is Serializable, writing an instance out includes this key along with the
	 * other fields.
	 */
	private String userKey; // 签名用的密钥
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUsers() {
		return users;
	}
	public void setUsers(String users) {
		this.users = users;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getScore() {
		return score;
	}
	public void setScore(String score) {
		this.score = score;
	}
	public String getUserKey() {
		return userKey;
	}
	public void setUserKey(String userKey) {
		this.userKey = userKey;
	}
}
