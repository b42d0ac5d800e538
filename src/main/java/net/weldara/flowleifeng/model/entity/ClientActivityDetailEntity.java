/*
 * Carries an ActivityId string alongside the UserId inherited from the local BaseEntity.
 */
package net.weldara.flowleifeng.model.entity;

public class ClientActivityDetailEntity extends BaseEntity {

	private String ActivityId;

	public String getActivityId() {
		return ActivityId;
	}

	public void setActivityId(String activityId) {
		ActivityId = activityId;
	}

}
