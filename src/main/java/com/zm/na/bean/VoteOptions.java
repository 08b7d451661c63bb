/*
 * One choice in a poll: its id, display text, icon reference and vote count.
 */
package com.zm.na.bean;

/**
 * 投票选项
 *
 */
public class VoteOptions extends Base {
	private String id;
	/**
	 * This count is a string, unlike the int count in OptionEntity, so it must be parsed before
	 * comparing or summing.
	 */
	private String count;
	private String optionContent;
	private String optionIcon;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getOptionContent() {
		return optionContent;
	}

	public void setOptionContent(String optionContent) {
		this.optionContent = optionContent;
	}

	public String getOptionIcon() {
		return optionIcon;
	}

	public void setOptionIcon(String optionIcon) {
		this.optionIcon = optionIcon;
	}
}
