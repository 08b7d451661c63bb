/*
 * Serializable holder for one car park record: name, number, remaining spaces, collection time and
 * ID, each stored as a string with a getter and setter.
 */
package com.zm.na.bean;

/**
 * 车位
 *
 */
public class CheWei extends Base {

	private String tccmc;// 停车场名称
	
	private String tccbh;// 停车场编号
	
	/**
	 * Remaining spaces are text, so parse them before doing arithmetic or comparisons.
	 */
	private String sys;// 剩余车位
	
	private String cjsj;// 采集时间
	
	private String id;// ID

	public String getTccmc() {
		return tccmc;
	}

	public void setTccmc(String tccmc) {
		this.tccmc = tccmc;
	}

	public String getTccbh() {
		return tccbh;
	}

	public void setTccbh(String tccbh) {
		this.tccbh = tccbh;
	}

	public String getSys() {
		return sys;
	}

	public void setSys(String sys) {
		this.sys = sys;
	}

	public String getCjsj() {
		return cjsj;
	}

	public void setCjsj(String cjsj) {
		this.cjsj = cjsj;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	
}
