/*
 * Describes one flow plan row: string ids for the plan, set code and area, an area name, an int
 * flow amount, list price, real pay price, operator code and display name. It also has an
 * isChecked boolean that starts false. The accessors do nothing but store and return values.
 */
package net.weldara.flowleifeng.model.entity;

import net.sylatec.android.afinal.annotation.sqlite.Id;

public class DBFlowEntity {

	@Id
	private int _id;
	private String Id;
	private String SetCode;
	private String AreaCode;
	private String AreaName;
	private int Flow;
	private int Price;
	/**
	 * Price and RealPayPrice are independent ints; nothing here derives one from the other, so
	 * both must be set.
	 */
	private int RealPayPrice;

	private String DisplayName;
	private int OperatorCode;
	/**
	 * isChecked is set to false explicitly, which matches the Java default. Its accessors are
	 * named isChecked and setChecked rather than getIsChecked.
	 */
	private boolean isChecked = false;

	public int get_id() {
		return _id;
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

	public String getSetCode() {
		return SetCode;
	}

	public void setSetCode(String setCode) {
		SetCode = setCode;
	}

	public String getAreaCode() {
		return AreaCode;
	}

	public void setAreaCode(String areaCode) {
		AreaCode = areaCode;
	}

	public String getAreaName() {
		return AreaName;
	}

	public void setAreaName(String areaName) {
		AreaName = areaName;
	}

	public int getFlow() {
		return Flow;
	}

	public void setFlow(int flow) {
		Flow = flow;
	}

	public int getPrice() {
		return Price;
	}

	public void setPrice(int price) {
		Price = price;
	}

	public int getRealPayPrice() {
		return RealPayPrice;
	}

	public void setRealPayPrice(int realPayPrice) {
		RealPayPrice = realPayPrice;
	}

	public String getDisplayName() {
		return DisplayName;
	}

	public void setDisplayName(String displayName) {
		DisplayName = displayName;
	}

	public int getOperatorCode() {
		return OperatorCode;
	}

	public void setOperatorCode(int operatorCode) {
		OperatorCode = operatorCode;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

}
