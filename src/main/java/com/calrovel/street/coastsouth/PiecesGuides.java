/*
 * Wraps a list of PiecesGuide entries for Gson; it is null until set.
 */
package com.calrovel.street.coastsouth;

import com.google.gson.annotations.Expose;

import java.util.List;

public class PiecesGuides {
	@Expose
	public List<PiecesGuide> list = null;
}
