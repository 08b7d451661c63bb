/*
 * Wraps a list of HuoDong items that starts as an empty ArrayList, so getHdlist returns non-null
 * until replaced.
 */
package com.zm.na.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动列表对象
 *
 */
public class HuoDongList extends Base {

	private List<HuoDong> hdlist = new ArrayList<HuoDong>();

	public List<HuoDong> getHdlist() {
		return hdlist;
	}

	public void setHdlist(List<HuoDong> hdlist) {
		this.hdlist = hdlist;
	}

}
