/*
 * Wraps a list of Vote items that starts empty, so getVlist returns non-null until replaced.
 */
package com.zm.na.bean;

import java.util.ArrayList;
import java.util.List;

public class VoteLists extends Base {

	private List<Vote> vlist = new ArrayList<Vote>();

	public List<Vote> getVlist() {
		return vlist;
	}

	public void setVlist(List<Vote> vlist) {
		this.vlist = vlist;
	}

}
