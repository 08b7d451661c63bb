/*
 * One place, identified by id and name, with a phone, an address, a description in aboutus and a
 * logo image reference. All fields are strings exposed only through getters.
 */
package com.zm.na.entity;

public class MapEntity {
	private String id;
	private String name;
	private String phone;
	private String address;
	private String aboutus;
	private String logoImg;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getAddress() {
		return address;
	}

	public String getAboutus() {
		return aboutus;
	}

	public String getLogoImg() {
		return logoImg;
	}
}
