/*
 * Carries a long LastTime with the inherited UserId; it reads 0 until set.
 */
package net.weldara.flowleifeng.model.entity;

public class ClientTimeFeedbackEntity extends BaseEntity {

	private long LastTime;

	public long getLastTime() {
		return LastTime;
	}

	public void setLastTime(long lastTime) {
		LastTime = lastTime;
	}

}
