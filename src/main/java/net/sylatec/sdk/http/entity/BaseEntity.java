/*
 * Holds a MobileId string that the entities here inherit.
 */
package net.sylatec.sdk.http.entity;

public class BaseEntity {
	private String MobileId;

	public String getMobileId() {
		return MobileId;
	}

	public void setMobileId(String MobileId) {
		this.MobileId = MobileId;
	}
}
