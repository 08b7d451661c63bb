/*
 * Serializable holder of an access token, its secret and an expiry value stored as a long. It only
 * stores these values and applies no checks to them.
 */
package com.zm.na.util;

import java.io.Serializable;

/**
 * 新浪微博授权信息：token、secret及有效期，由AppConfig保存在配置文件中
 */
public class AccessInfo implements Serializable {

	private String accessToken;
	private String accessSecret;
	private long expiresIn;

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessSecret() {
		return accessSecret;
	}

	public void setAccessSecret(String accessSecret) {
		this.accessSecret = accessSecret;
	}

	public long getExpiresIn() {
		return expiresIn;
	}

	public void setExpiresIn(long expiresIn) {
		this.expiresIn = expiresIn;
	}
}
