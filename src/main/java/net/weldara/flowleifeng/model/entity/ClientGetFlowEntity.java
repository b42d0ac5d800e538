/*
 * Carries an OrgId string together with the UserId inherited from BaseEntity.
 */
package net.weldara.flowleifeng.model.entity;

public class ClientGetFlowEntity extends BaseEntity {

	private String OrgId;

	public String getOrgId() {
		return OrgId;
	}

	public void setOrgId(String orgId) {
		OrgId = orgId;
	}

}
