/*
 * Adds a UserId string to the SDK's HTTP BaseEntity, so every subclass here inherits it.
 */
package net.weldara.flowleifeng.model.entity;

public class BaseEntity extends net.sylatec.sdk.http.entity.BaseEntity{

	private String UserId;
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}

	
}
