/*
 * Stores one MobileId string alongside an int _id; it does not extend BaseEntity.
 */
package net.sylatec.sdk.http.entity;

import net.sylatec.android.afinal.annotation.sqlite.Id;

/**
 * 本地保存的MobileId
 */
public class MobileIdEntity {

	/**
	 * The sqlite Id annotation marks _id as the record key.
	 */
	@Id
	private int _id;
	private String MobileId;

	public String getMobileId() {
		return MobileId;
	}

	public void setMobileId(String MobileId) {
		this.MobileId = MobileId;
	}

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

}
