/*
 * A favorite entry that carries only an id, which can be read but not set.
 */
package com.zm.na.entity;

public class FavoriteEntity {
	private String id;

	public String getId() {
		return id;
	}
}
