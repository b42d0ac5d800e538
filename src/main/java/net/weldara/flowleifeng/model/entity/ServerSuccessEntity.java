/*
 * Wraps one boolean, IsSucceed, which stays false until setIsSucceed is called.
 */
package net.weldara.flowleifeng.model.entity;

public class ServerSuccessEntity {

	private boolean IsSucceed;

	public boolean isIsSucceed() {
		return IsSucceed;
	}

	public void setIsSucceed(boolean isSucceed) {
		IsSucceed = isSucceed;
	}

}
