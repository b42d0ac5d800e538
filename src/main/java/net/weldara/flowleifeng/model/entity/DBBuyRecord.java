/*
 * Holds one purchase record: a row key, two order id strings, creation time, phone, plan name,
 * price, operator name and result code. Each field has a plain getter and setter with no checks.
 * ServerBuyRecordEntity returns these records in its Records list.
 */
package net.weldara.flowleifeng.model.entity;

import net.sylatec.android.afinal.annotation.sqlite.Id;

public class DBBuyRecord {

	@Id
	private int _id;
	/**
	 * OrderId and Id are separate fields, and setting one never fills the other, so a reader must
	 * know which one was populated.
	 */
	private String OrderId;
	/**
	 * 订单Id
	 */
	private String Id;
	/**
	 * 购买时间
	 */
	private long CreateTime;
	/**
	 * 购买手机号码
	 */
	private String Phone;

	/**
	 * 套餐名称
	 */
	private String FlowsetName;
	/**
	 * 结算价格
	 */
	private int Price;
	/**
	 * 运营商
	 */
	private String OperatorName;
	/**
	 * 购买结果
	 */
	private int Result;

	public int get_id() {
		return _id;
	}

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		OrderId = orderId;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	/**
	 * CreateTime is a long that reads 0 until set; this class fixes no unit or epoch for it.
	 */
	public long getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(long createTime) {
		CreateTime = createTime;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		Phone = phone;
	}

	public String getFlowsetName() {
		return FlowsetName;
	}

	public void setFlowsetName(String flowsetName) {
		FlowsetName = flowsetName;
	}

	public int getPrice() {
		return Price;
	}

	public void setPrice(int price) {
		Price = price;
	}

	public String getOperatorName() {
		return OperatorName;
	}

	public void setOperatorName(String operatorName) {
		OperatorName = operatorName;
	}

	public int getResult() {
		return Result;
	}

	public void setResult(int result) {
		Result = result;
	}

}
