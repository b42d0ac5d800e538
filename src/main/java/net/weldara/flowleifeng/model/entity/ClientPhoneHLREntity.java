/*
 * Carries a single phone-number prefix string alongside the UserId inherited from BaseEntity.
 */
package net.weldara.flowleifeng.model.entity;

public class ClientPhoneHLREntity extends BaseEntity {

	/***
	 * PhonePrefix string 手机号码前缀
	 */

	private String PhonePrefix;

	public String getPhonePrefix() {
		return PhonePrefix;
	}

	public void setPhonePrefix(String phonePrefix) {
		PhonePrefix = phonePrefix;
	}

}
