/*
 * Holds a PayOrderId, an OrderParam string and an int PlatformNo. PlatformNo has the same name and
 * type as the field in ClientPayParamEntity.
 */
package net.weldara.flowleifeng.model.entity;

public class ServerPayParamEntity {

	private String PayOrderId;
	private String OrderParam;
	private int PlatformNo;

	public String getPayOrderId() {
		return PayOrderId;
	}

	public void setPayOrderId(String payOrderId) {
		PayOrderId = payOrderId;
	}

	public String getOrderParam() {
		return OrderParam;
	}

	public void setOrderParam(String orderParam) {
		OrderParam = orderParam;
	}

	public int getPlatformNo() {
		return PlatformNo;
	}

	public void setPlatformNo(int platformNo) {
		PlatformNo = platformNo;
	}

}
