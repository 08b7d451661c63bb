/*
 * Sets the inherited static server address that subclass requests put in front of their paths.
 */
package com.zm.na.api;

import com.calmedor.andromeda.net.ajax.AjaxAPI;

/**
 * 智能娜娜的接口基类
 *
 */
public class IntelligentNananBaseAPI extends AjaxAPI {

	static {

		API_SERVER = "http://app-server.example";
	}

}
