/*
 * Wraps a list of PushLogEntity records, held as Errors, in a BaseEntity so a batch is handled as
 * one object.
 */
package net.sylatec.sdk.dataupload.entity;

import java.util.List;

import net.sylatec.sdk.http.entity.BaseEntity;

public class PushLogListEntity extends BaseEntity {

	private List<PushLogEntity> Errors;

	public List<PushLogEntity> getErrors() {
		return Errors;
	}

	public void setErrors(List<PushLogEntity> Errors) {
		this.Errors = Errors;
	}
	
}
