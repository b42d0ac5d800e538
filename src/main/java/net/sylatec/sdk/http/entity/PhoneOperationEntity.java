/*
 * Pairs the inherited MobileId with a list of OperationDataEntity items; the list is stored and
 * returned by reference, not copied.
 */
package net.sylatec.sdk.http.entity;

import java.util.List;

import net.sylatec.sdk.dataupload.entity.OperationDataEntity;

public class PhoneOperationEntity extends BaseEntity {
	private List<OperationDataEntity> Operates;

	public List<OperationDataEntity> getOperates() {
		return Operates;
	}

	public void setOperates(List<OperationDataEntity> Operates) {
		this.Operates = Operates;
	}
}
