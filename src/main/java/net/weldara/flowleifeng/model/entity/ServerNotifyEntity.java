/*
 * Pairs a long TotalCount with a list of Message entries. Each entry describes one issued order:
 * id, time, phone, flow value, plan name, price, operator and result.
 */
package net.weldara.flowleifeng.model.entity;

import java.util.List;

public class ServerNotifyEntity {

	private long TotalCount;
	/**
	 * Records stays null until setRecords is called, and TotalCount is kept apart from the list
	 * size.
	 */
	private List<Message> Records;

	public long getTotalCount() {
		return TotalCount;
	}

	public void setTotalCount(long totalCount) {
		TotalCount = totalCount;
	}

	public List<Message> getRecords() {
		return Records;
	}

	public void setRecords(List<Message> records) {
		Records = records;
	}

	/**
	 * Message is a non-static inner class, so creating one with new needs an enclosing
	 * ServerNotifyEntity instance.
	 */
	public class Message {
		/**
		 * 订单Id
		 */
		private String Id;
		/**
		 * 发放时间
		 */
		private String BuyTime;
		/**
		 * 接受手机号
		 */
		private String Phone;
		/**
		 * 实际流量值
		 */
		private int FlowValue;
		/**
		 * 派发套餐名称
		 */
		private String FlowsetName;
		/**
		 * 结算价格(分)
		 */
		private int Price;
		/**
		 * 运营商名称
		 */
		private String OperatorName;
		/**
		 * 派发结果
		 */
		private int Result;

		public String getId() {
			return Id;
		}

		public void setId(String id) {
			Id = id;
		}

		/**
		 * BuyTime is kept as a String, unlike the long CreateTime in DBBuyRecord, so this class
		 * does no parsing or time arithmetic on it.
		 */
		public String getBuyTime() {
			return BuyTime;
		}

		public void setBuyTime(String buyTime) {
			BuyTime = buyTime;
		}

		public String getPhone() {
			return Phone;
		}

		public void setPhone(String phone) {
			Phone = phone;
		}

		public int getFlowValue() {
			return FlowValue;
		}

		public void setFlowValue(int flowValue) {
			FlowValue = flowValue;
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
}
