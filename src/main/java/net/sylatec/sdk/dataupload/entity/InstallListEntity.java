/*
 * Wraps a list of InstallEntity records in a BaseEntity, so a batch of install records moves as
 * one object.
 */
package net.sylatec.sdk.dataupload.entity;

import java.util.List;

import net.sylatec.sdk.http.entity.BaseEntity;

public class InstallListEntity extends BaseEntity {
	private List<InstallEntity> ApkInstalls;

	public List<InstallEntity> getApkInstalls() {
		return ApkInstalls;
	}

	public void setApkInstalls(List<InstallEntity> apkInstalls) {
		ApkInstalls = apkInstalls;
	}
}
