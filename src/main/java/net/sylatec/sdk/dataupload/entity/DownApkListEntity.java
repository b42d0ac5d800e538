/*
 * Wraps a list of DownloadApkEntity records in a BaseEntity, so a batch of download records
 * travels as one object.
 */
package net.sylatec.sdk.dataupload.entity;

import java.util.List;

import net.sylatec.sdk.http.entity.BaseEntity;

public class DownApkListEntity extends BaseEntity {
	private List<DownloadApkEntity> ApkDownloads;

	public List<DownloadApkEntity> getApkDownloads() {
		return ApkDownloads;
	}

	public void setApkDownloads(List<DownloadApkEntity> apkDownloads) {
		ApkDownloads = apkDownloads;
	}
	
}
