/*
 * Wraps a list of Telecine items that starts as an empty ArrayList, so getTlist is non-null until
 * replaced.
 */
package com.zm.na.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 电影列表对象
 *
 */
public class TelecineList extends Base {
   private List<Telecine> tlist = new  ArrayList<Telecine>();

public List<Telecine> getTlist() {
	return tlist;
}

public void setTlist(List<Telecine> tlist) {
	this.tlist = tlist;
}
   
}
