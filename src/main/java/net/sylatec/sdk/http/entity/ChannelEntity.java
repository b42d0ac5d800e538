/*
 * Adds a ChannelId string to the inherited MobileId, so one object carries both values.
 */
package net.sylatec.sdk.http.entity;

/**
 * 渠道信息
 */
public class ChannelEntity extends BaseEntity {
	private String ChannelId;

	public String getChannelId() {
		return ChannelId;
	}

	public void setChannelId(String ChannelId) {
		this.ChannelId = ChannelId;
	}
}
