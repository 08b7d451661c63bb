/*
 * Record of one traffic violation: when and where it happened, the reason, the marking, the fine
 * and whether it has been paid.
 */
package com.zm.na.bean;

/**
 * 违章
 *
 */
public class WeiZhang extends Base {
	private String time;
	private String address;
	private String reason;
	private String marking;
	/**
	 * The fine and the paid state are both strings, so any numeric or yes/no check has to parse or
	 * compare their text.
	 */
	private String fine;
	private String ispay;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public String getMarking() {
		return marking;
	}

	public void setMarking(String marking) {
		this.marking = marking;
	}

	public String getFine() {
		return fine;
	}

	public void setFine(String fine) {
		this.fine = fine;
	}

	public String getIspay() {
		return ispay;
	}

	public void setIspay(String ispay) {
		this.ispay = ispay;
	}
}
