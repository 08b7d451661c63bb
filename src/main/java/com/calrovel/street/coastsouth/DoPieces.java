/*
 * A service case record that Gson fills from JSON and that implements Serializable so it can be
 * passed between components. format turns it into labelled lines, masking part of the ID card and
 * phone values through replace, while toString shows just four fields.
 */
package com.calrovel.street.coastsouth;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 办件
 *
 */
public class DoPieces implements Serializable{
	private static final long serialVersionUID = 1L;
	/**
	 * Fields tagged SerializedName read JSON keys that differ from the field name; Expose matters
	 * when Gson is built to skip unexposed fields.
	 */
	@Expose @SerializedName("num")public String id;
	@Expose @SerializedName("shixiang")public String pieces;
	@Expose public String username;
	@Expose public String idcard;
	@Expose public String tel;
	@Expose public String shequname;
	@Expose @SerializedName("start_date")public String time;
	@Expose public String end_date;
	@Expose public String bumenname;
	@Expose @SerializedName("zhuangtai")public String status;
	@Expose public String memo;
	@Override
	public String toString() {
		return "DoPieces [id=" + id + ", pieces=" + pieces + ", time=" + time
				+ ", status=" + status + "]";
	}
	
	/**
	 * Null fields print as the text null, except in the two masked ones, where replace also
	 * returns null and the append shows it the same way.
	 */
	public String format() {
		StringBuilder sb = new StringBuilder();
		sb.append("业务编号：").append(id).append("\n");
		sb.append("业务项目：").append(pieces).append("\n");;
		sb.append("办理人：").append(username).append("\n");;
		// On an 18-character ID, characters 5 to 13 become nine asterisks, leaving the first five
		// and the last four visible.
		sb.append("身份证号：").append(replace(idcard, 5, 14, "*")).append("\n");;
		sb.append("联系电话：").append(replace(tel, 4, 8, "*")).append("\n");;
		sb.append("所属社区：").append(shequname).append("\n");;
		sb.append("申请时间：").append(time).append("\n");;
		sb.append("承诺时间：").append(end_date).append("\n");;
		sb.append("受理部门：").append(bumenname).append("\n");;
		sb.append("办理状态：").append(status).append("\n");;
		sb.append("备注：").append(memo).append("\n");;
		return sb.toString();
	}
	
	/**
	 * Replaces positions start to end-1 with one copy of code for each position, so "abcdefghijk"
	 * with 4, 8 becomes "abcd****ijk".
	 */
	public String replace(String str,int start, int end, String code) {
		if (str == null) return null;
		String ret = str;
		// A string shorter than end comes back unmasked.
		if (str.length() >= end) {
			StringBuilder sb = new StringBuilder();
			sb.append(str.substring(0, start));
			for (int i = start;i < end;i++) sb.append(code);
			sb.append(str.substring(end));
			ret = sb.toString();
		}
		return ret;
	}
}
