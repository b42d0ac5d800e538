/*
 * Carries the OrgId, OrderId and PlatformNo of one payment-parameter request, plus the inherited
 * UserId.
 */
package net.weldara.flowleifeng.model.entity;

public class ClientPayParamEntity extends BaseEntity {

	/**
	 * "OrgId": "string", "OrderId": "string", "PlatformNo": int
	 * 
	 * */
	private String OrgId;
	private String OrderId;
	/**
	 * PlatformNo is an int, so it reads 0 when never set rather than null like the string fields.
	 */
	private int PlatformNo;

	public String getOrgId() {
		return OrgId;
	}

	public void setOrgId(String orgId) {
		OrgId = orgId;
	}

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public int getPlatformNo() {
		return PlatformNo;
	}

	public void setPlatformNo(int platformNo) {
		PlatformNo = platformNo;
	}

}
