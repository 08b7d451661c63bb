/*
 * Sends one booking's settings to the server. updateOrder puts the seven values into
 * AjaxParameters under fixed key names and issues a GET to the update_order path. The caller's
 * listener receives the outcome.
 */
package com.zm.na.api;

import com.calmedor.andromeda.net.ajax.AjaxParameters;
import com.calmedor.andromeda.net.ajax.RequestListener;

/**
 * 预约设置信息提交
 */
public class UpdateOrderAPI extends IntelligentNananBaseAPI {
	
	private static final String INTERFACE_URL = "/update_order/";
	
	private static final String ORGNAME = "orgName";
	private static final String CONTACTPERSON = "contactPerson";
	private static final String CONTACT = "contact";
	private static final String IDCARDNUMBER = "idCardNumber";
	private static final String ORDERTIME = "orderTime";
	private static final String ATTENDANCE = "attendance";
	private static final String NEEDEXPLAIN = "needExplain";

	public static void updateOrder(String orgName, String contactPerson,String contact,
			String idCardNumber,String orderTime,int attendance,int needExplain,RequestListener request) {
		AjaxParameters params = new AjaxParameters();
		params.add(ORGNAME, orgName);
		params.add(CONTACTPERSON, contactPerson);
		params.add(CONTACT, contact);
		params.add(IDCARDNUMBER, idCardNumber);
		params.add(ORDERTIME, orderTime);
		// No argument is checked, so null strings and any int values are passed to AjaxParameters
		// as given.
		params.add(ATTENDANCE, attendance);
		params.add(NEEDEXPLAIN, needExplain);
		
		// Calling this static method first initializes the base class, whose static block sets
		// API_SERVER, so the URL gets the server address.
		request(API_SERVER + INTERFACE_URL, params, "GET",
				null, request);
	}

}
