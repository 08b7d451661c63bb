/*
 * Holds the server's reply to a booking update: a result code and a message.
 */
package com.zm.na.api;

import com.calmedor.andromeda.net.ajax.AjaxObject;

/**
 * 预约设置是否成功
 *
 */
public class UpdateOrderResult implements AjaxObject {
	
    public int result;
    
    public String message;
}
