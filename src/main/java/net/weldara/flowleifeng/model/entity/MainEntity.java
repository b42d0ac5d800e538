/*
 * Combines an int type code and a list of Record entries with icon URL, Sha1, title and
 * SnapUpValue fields that also appear in ActivityRecord. It has no logic beyond its accessors.
 */
package net.weldara.flowleifeng.model.entity;

import java.util.List;

public class MainEntity {
	private int type;
	/**
	 * mAdvEntities stays null until setmAdvEntities is called, and the setter keeps the caller's
	 * list reference as passed.
	 */
	private List<Record> mAdvEntities;
	private String IconUrl;
	private String Sha1;
	private String Title;
	private int SnapUpValue;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getIconUrl() {
		return IconUrl;
	}

	public void setIconUrl(String iconUrl) {
		IconUrl = iconUrl;
	}

	public String getSha1() {
		return Sha1;
	}

	public void setSha1(String sha1) {
		Sha1 = sha1;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public int getSnapUpValue() {
		return SnapUpValue;
	}

	public void setSnapUpValue(int snapUpValue) {
		SnapUpValue = snapUpValue;
	}

	public List<Record> getmAdvEntities() {
		return mAdvEntities;
	}

	public void setmAdvEntities(List<Record> mAdvEntities) {
		this.mAdvEntities = mAdvEntities;
	}

}
