/*
 * Holds one activity entry: an identifier, icon URL, Sha1 string, title and an int SnapUpValue.
 * Each field is read and written through a plain getter and setter with no checks.
 */
package net.weldara.flowleifeng.model.entity;

import net.sylatec.android.afinal.annotation.sqlite.Id;

public class ActivityRecord {

	@Id
	private int _id;
	private String ActivityId;
	private String IconUrl;
	private String Sha1;
	private String Title;
	private int SnapUpValue;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getActivityId() {
		return ActivityId;
	}

	public void setActivityId(String activityId) {
		ActivityId = activityId;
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

}
