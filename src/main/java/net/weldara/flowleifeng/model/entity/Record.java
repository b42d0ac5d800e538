/*
 * Holds one entry with a row key, picture URL, Sha1 string, APK URL, jump URL and an int IsClick
 * value; MainEntity keeps a list of these.
 */
package net.weldara.flowleifeng.model.entity;

import net.sylatec.android.afinal.annotation.sqlite.Id;

public class Record {
	@Id
	private int _id;
	private String PicUrl;
	private String Sha1;
	private String ApkUrl;
	private String JumpUrl;
	private int IsClick;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getPicUrl() {
		return PicUrl;
	}

	public void setPicUrl(String picUrl) {
		PicUrl = picUrl;
	}

	public String getSha1() {
		return Sha1;
	}

	public void setSha1(String sha1) {
		Sha1 = sha1;
	}

	public String getApkUrl() {
		return ApkUrl;
	}

	public void setApkUrl(String apkUrl) {
		ApkUrl = apkUrl;
	}

	public String getJumpUrl() {
		return JumpUrl;
	}

	public void setJumpUrl(String jumpUrl) {
		JumpUrl = jumpUrl;
	}

	public int getIsClick() {
		return IsClick;
	}

	public void setIsClick(int isClick) {
		IsClick = isClick;
	}

}
