/*
 * Wraps a list of NewsType items that starts empty, so getNlist returns non-null until replaced.
 */
package com.zm.na.bean;

import java.util.ArrayList;
import java.util.List;

public class NewsTypeList extends Base {

	private List<NewsType> nlist = new ArrayList<NewsType>();

	public List<NewsType> getNlist() {
		return nlist;
	}

	public void setNlist(List<NewsType> nlist) {
		this.nlist = nlist;
	}

}
