/*
 * Carries a single OrderId string and nothing else.
 */
package net.weldara.flowleifeng.model.entity;

public class ServerOrderEntity {

	private String OrderId;

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

}
