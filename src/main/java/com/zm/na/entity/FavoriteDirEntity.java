/*
 * Wrapper holding only a list of FavoriteEntity items, with no status field.
 */
package com.zm.na.entity;

import java.util.List;

public class FavoriteDirEntity {
	private List<FavoriteEntity> content;

	public List<FavoriteEntity> getContent() {
		return content;
	}
}
