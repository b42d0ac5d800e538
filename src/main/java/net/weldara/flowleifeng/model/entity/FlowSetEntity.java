/*
 * Holds two ints, flowMoney and mpa, which each read 0 until set. It extends nothing and has no
 * row key.
 */
package net.weldara.flowleifeng.model.entity;

public class FlowSetEntity {

	private int flowMoney; 
	
	private int mpa; 
	
	public int getFlowMoney() {
		return flowMoney;
	}

	public void setFlowMoney(int flowMoney) {
		this.flowMoney = flowMoney;
	}

	public int getMpa() {
		return mpa;
	}

	public void setMpa(int mpa) {
		this.mpa = mpa;
	}

}
