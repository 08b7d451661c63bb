/*
 * Serializable company profile holding an id, short guide text, logo, website, contact details
 * (address, phone, fax, email) and a full introduction, all strings. No setters or constructors
 * exist, so the fields are set only by reflection or deserialization.
 */
package com.zm.na.entity;

import java.io.Serializable;

public class CompanyEntity implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String name;
	private String guideRead;
	private String logo;
	private String website;
	private String address;
	private String phone;
	private String fax;
	private String email;
	private String introduction;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getGuideRead() {
		return guideRead;
	}

	public String getLogo() {
		return logo;
	}

	public String getWebsite() {
		return website;
	}

	public String getAddress() {
		return address;
	}

	public String getPhone() {
		return phone;
	}

	public String getFax() {
		return fax;
	}

	public String getEmail() {
		return email;
	}

	public String getIntroduction() {
		return introduction;
	}
}
