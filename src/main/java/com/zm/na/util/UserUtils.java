/*
 * Builds a signature: each non-blank part is followed by "&", the key is appended and the whole
 * string is hashed by MD5Utils.getMD5. For example, getSn("k","a"," ","b") hashes "a&b&k".
 */
package com.zm.na.util;

public class UserUtils {

	public static String getSn(String userKey,String ...strings){
		// No parts, or a null or empty key, yield "" with no hashing.
		if(strings==null||strings.length==0||userKey==null||userKey.length()==0){
			return "";
		}
		StringBuffer sb = new StringBuffer();
		for(String str : strings){
			if(str==null||"".equals(str.trim())){
				continue;
			}
			sb.append(str).append("&");
		}
		sb.append(userKey);
		return MD5Utils.getMD5(sb.toString());
	}
}
