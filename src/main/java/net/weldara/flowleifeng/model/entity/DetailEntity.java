/*
 * Holds one row of the activity detail list. Every field has a plain getter and setter with no
 * checks, so nothing stops a row from carrying the fields of the other type.
 */
package net.weldara.flowleifeng.model.entity;

/**
 * Row model of the activity detail list: type 0 is the title block (Title, LimitInfo, StartTime,
 * EndTime), type 1 a step (Content, PicUrl).
 */
public class DetailEntity {
	/**
	 * Any int is accepted; the class comment gives a meaning only to 0 and 1.
	 */
	private int type;
	private String Title;
	private String LimitInfo;
	/**
	 * StartTime and EndTime are kept as Strings, so no parsing or time conversion happens in this
	 * class.
	 */
	private String StartTime;
	private String EndTime;
	private String Content;
	/**
	 * PicUrl is stored as given; this class does not load the picture.
	 */
	private String PicUrl;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getLimitInfo() {
		return LimitInfo;
	}

	public void setLimitInfo(String limitInfo) {
		LimitInfo = limitInfo;
	}

	public String getStartTime() {
		return StartTime;
	}

	public void setStartTime(String startTime) {
		StartTime = startTime;
	}

	public String getEndTime() {
		return EndTime;
	}

	public void setEndTime(String endTime) {
		EndTime = endTime;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

}
