/*
 * One poll option as displayed. The id and text are fixed, while the integer vote count, the
 * checked flag and the display flag can be changed through setters.
 */
package com.zm.na.entity;

public class OptionEntity {
	private String id;
	private String optionContent;
	private int count;
	private boolean check;
	private boolean display;

	public String getId() {
		return id;
	}

	public String getOptionContent() {
		return optionContent;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public boolean isDisplay() {
		return display;
	}

	public void setDisplay(boolean display) {
		this.display = display;
	}
}
