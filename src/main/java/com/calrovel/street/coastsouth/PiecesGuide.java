/*
 * Holds an id and a title string, each marked @Expose for Gson.
 */
package com.calrovel.street.coastsouth;

import com.google.gson.annotations.Expose;

public class PiecesGuide {
	@Expose
	public String id;
	@Expose
	public String title;
}
