/*
 * Holds one shared xUtils HttpUtils client with HTTP response caching turned off (expiry 0) and a
 * 10000 ms timeout. getInstance builds it on the first call, and later calls return that instance
 * whatever context they pass.
 */
package com.zm.na.util;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;

public class HTTPUtils {
	public HttpUtils hu;
	
	public static HTTPUtils http;
	
	public static HTTPUtils getInstance(Context context){
		if(http == null)
			 http = new HTTPUtils(context);
		return http;
	}
	
	public HTTPUtils(Context context){
		hu = new HttpUtils();
		hu.configCurrentHttpCacheExpiry(0);
		hu.configDefaultHttpCacheExpiry(0);
		hu.configTimeout(10000);
		
	}
	
	public HttpUtils getHttp(){
		
		return hu;
	}
	
}
