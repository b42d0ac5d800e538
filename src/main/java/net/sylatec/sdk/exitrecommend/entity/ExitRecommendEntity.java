/*
 * Plain data holder for one recommendation record: title, name, picture address and hash, a record
 * id, a link address, a local picture path and a time value. It has getters and setters only, with
 * no logic of its own. The afinal sqlite annotations on its fields decide how it maps to a table.
 */
package net.sylatec.sdk.exitrecommend.entity;

import net.sylatec.android.afinal.annotation.sqlite.Id;
import net.sylatec.android.afinal.annotation.sqlite.Transient;

public class ExitRecommendEntity {
	private String Title;
	private String Name;
	private String PicUrl;
	private String PicHash;
	private String RecordId;
	private String LinkUrl;
	private String picPath;
	/**
	 * Boxed Long, so the value stays null until it is set.
	 */
	private Long EffectieTime;
	
	/**
	 * Key column for the table mapping; as an int it reads 0 until set.
	 */
	@Id
	private int id;
	
	/**
	 * The table mapping leaves this field out, so its value is not stored with the rest of the
	 * record.
	 */
	@Transient
	private String picPathTemp;

	public String getPicPathTemp() {
		return picPathTemp;
	}

	public void setPicPathTemp(String picPathTemp) {
		this.picPathTemp = picPathTemp;
	}

	public String getPicHash() {
		return PicHash;
	}

	public void setPicHash(String picHash) {
		PicHash = picHash;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

	public String getRecordId() {
		return RecordId;
	}

	public void setRecordId(String recordId) {
		RecordId = recordId;
	}

	public String getLinkUrl() {
		return LinkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		LinkUrl = linkUrl;
	}

	public Long getEffectieTime() {
		return EffectieTime;
	}

	public void setEffectieTime(Long effectieTime) {
		EffectieTime = effectieTime;
	}
	
	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
}
