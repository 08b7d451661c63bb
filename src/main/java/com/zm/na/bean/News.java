/*
 * Carries one news item. It holds its ID and parent ID, text fields, list and header images, a
 * gallery list plus a single gallery entry, counters for comments, views and likes, and the
 * current user's comment and like state. Counters and most status values are strings, so callers
 * parse them. toString prints every field for logging.
 */
package com.zm.na.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻对象
 * 
 */
public class News extends Base {

	private String id;// 新闻ID

	private String title;// 新闻标题

	private String listImg;// 新闻列表图片

	private String guideRead;// 新闻导读

	private String source;// 新闻来源

	private String newsDate;// 新闻日期

	private String newsStatus;// 新闻状态

	/**
	 * Holds a yes/no meaning as a String, so a test must compare text rather than read a boolean.
	 */
	private String issubject;// 是否为专题

	private String pid;// 上级ID

	private String headImg;// 新闻头部图片

	/**
	 * Starts as an empty ArrayList, so getNglist is non-null until a setter passes null. The
	 * single ng entry is separate and stays null until setNg.
	 */
	private List<NewsGallery> nglist = new ArrayList<NewsGallery>();

	private NewsGallery ng;

	private String tpnum;

	/**
	 * The counters are strings. To add a like, parse dznum "5" to 5, add one and store "6".
	 */
	private String plnum;// 评论数

	private String lnnum;// 浏览数量

	private String dznum;// 点赞数

	private boolean tp;

	/**
	 * Unlike pl, the like state dz is a String rather than a boolean, so the two cannot be tested
	 * the same way.
	 */
	private boolean pl;// 用户是否评论过

	private String dz;// 用户是否点过赞的信息

	private String content;

	public String getDz() {
		return dz;
	}

	public void setDz(String dz) {
		this.dz = dz;
	}

	public String getDznum() {
		return dznum;
	}

	public void setDznum(String dznum) {
		this.dznum = dznum;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getListImg() {
		return listImg;
	}

	public void setListImg(String listImg) {
		this.listImg = listImg;
	}

	public String getGuideRead() {
		return guideRead;
	}

	public void setGuideRead(String guideRead) {
		this.guideRead = guideRead;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getNewsDate() {
		return newsDate;
	}

	public void setNewsDate(String newsDate) {
		this.newsDate = newsDate;
	}

	public String getNewsStatus() {
		return newsStatus;
	}

	public void setNewsStatus(String newsStatus) {
		this.newsStatus = newsStatus;
	}

	public String getIssubject() {
		return issubject;
	}

	public void setIssubject(String issubject) {
		this.issubject = issubject;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public List<NewsGallery> getNglist() {
		return nglist;
	}

	public void setNglist(List<NewsGallery> nglist) {
		this.nglist = nglist;
	}

	public NewsGallery getNg() {
		return ng;
	}

	public void setNg(NewsGallery ng) {
		this.ng = ng;
	}

	public String getTpnum() {
		return tpnum;
	}

	public void setTpnum(String tpnum) {
		this.tpnum = tpnum;
	}

	public String getPlnum() {
		return plnum;
	}

	public void setPlnum(String plnum) {
		this.plnum = plnum;
	}

	public boolean isTp() {
		return tp;
	}

	public void setTp(boolean tp) {
		this.tp = tp;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isPl() {
		return pl;
	}

	public void setPl(boolean pl) {
		this.pl = pl;
	}

	public String getLnnum() {
		return lnnum;
	}

	public void setLnnum(String lnnum) {
		this.lnnum = lnnum;
	}

	@Override
	public String toString() {
		// The output includes the full content and the whole gallery list, printed through each
		// element's own toString, so it can be very long.
		return "News [id=" + id + ", title=" + title + ", listImg=" + listImg
				+ ", guideRead=" + guideRead + ", source=" + source
				+ ", newsDate=" + newsDate + ", newsStatus=" + newsStatus
				+ ", issubject=" + issubject + ", pid=" + pid + ", headImg="
				+ headImg + ", nglist=" + nglist + ", ng=" + ng + ", tpnum="
				+ tpnum + ", plnum=" + plnum + ", lnnum=" + lnnum + ", dznum="
				+ dznum + ", tp=" + tp + ", pl=" + pl + ", dz=" + dz
				+ ", content=" + content + "]";
	}

}
