/*
 * Singleton front for three uploaders: app download records, install records and user operation
 * records. Each record method hands entities to the matching uploader. Any exception is printed
 * and passed to SdkLog.onLogException when a SdkLog instance exists, so record calls do not throw.
 * Check, count, network permission and network time methods each target a single uploader, while
 * onNetworkConnectChanged forwards to all three in turn. getInstance(Context) must run before the
 * no-arg getInstance returns non-null.
 */
package net.sylatec.sdk.dataupload;

import android.content.Context;

import java.util.List;

import net.sylatec.sdk.dataupload.entity.DownloadApkEntity;
import net.sylatec.sdk.dataupload.entity.InstallEntity;
import net.sylatec.sdk.dataupload.entity.OperationDataEntity;
import net.sylatec.sdk.dataupload.model.AppDownUpload;
import net.sylatec.sdk.dataupload.model.InstallUpload;
import net.sylatec.sdk.dataupload.model.UserOperationUploader;
import net.sylatec.sdk.http.interfaces.IRequestResultCb;

public class UploadRecorder {

	private static UploadRecorder uploadRecorder;
	
	private UserOperationUploader operationUploader;
	private AppDownUpload appDownUploader;
	private InstallUpload installUploader;

	/**
	 * The download and install uploaders get a minimum save count of 1 here. The operation
	 * uploader is given no minimum at construction.
	 */
	private UploadRecorder(Context c) {
		appDownUploader = new AppDownUpload(c);
		appDownUploader.setMixSaveCount(1);
		
		installUploader = new InstallUpload(c);
		installUploader.setMixSaveCount(1);
		
		operationUploader = new UserOperationUploader(c);
		
	}

	/**
	 * 重做
	 */
	public static synchronized UploadRecorder getInstance(Context c, boolean mBo) {
		// mBo true forces a rebuild. The old instance is released first, which also sets the
		// static field to null, and then the new one is assigned.
		if (uploadRecorder == null || mBo) {
			if (uploadRecorder != null) {
				uploadRecorder.release();
			}
			uploadRecorder = new UploadRecorder(c);
		}
		return uploadRecorder;
	}

	/**
	 * Releases each uploader, nulls it, then clears the static instance so getInstance() returns
	 * null afterwards.
	 */
	public void release() {
		if (operationUploader != null) {
			operationUploader.release();
			operationUploader = null;
		}
		if (installUploader != null) {
			installUploader.release();
			installUploader = null;
		}
		if (appDownUploader != null) {
			appDownUploader.release();
			appDownUploader = null;
		}
		uploadRecorder = null;
	}

	public static synchronized UploadRecorder getInstance(Context c) {
		return getInstance(c, false);

	}

	public static synchronized UploadRecorder getInstance() {
		return uploadRecorder;
	}

	public void onNetworkConnectChanged() {
		operationUploader.onNetworkConnectChanged();
		installUploader.onNetworkConnectChanged();
		appDownUploader.onNetworkConnectChanged();
	}

	/** 记录安装信息 **/
	public void onInstallRecords(List<InstallEntity> installEntitys) {
		try {
			// Install and download records are put with the flag true, while operation records use
			// put without it.
			installUploader.put(installEntitys, true);
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
				// The failure is reported through SdkLog only if SdkLog has been created;
				// otherwise it is only printed.
				if (SdkLog.getInstance() != null) {
					SdkLog.getInstance().onLogException(e);
				}
			}
		}
	}

	/** 记录安装信息 **/
	public void onInstallRecord(InstallEntity installEntity) {
		try {
			installUploader.put(installEntity, true);
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
				if (SdkLog.getInstance() != null) {
					SdkLog.getInstance().onLogException(e);
				}
			}
		}
	}

	/**
	 * 记录用户操作日志
	 * 
	 * @param operationEntity
	 *            用户操作数据
	 */
	public void onUseOperationRecords(List<OperationDataEntity> operationEntity) {
		try {
			// Same single-argument put as the one-entity overload below.
			operationUploader.put(operationEntity);
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
				if (SdkLog.getInstance() != null) {
					SdkLog.getInstance().onLogException(e);
				}
			}
		}
	}

	/**
	 * 记录用户操作日志
	 * 
	 * @param operationEntity
	 *            用户操作数据
	 */
	public void onUseOperationRecord(OperationDataEntity operationEntity) {
		try {
			operationUploader.put(operationEntity);
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
				if (SdkLog.getInstance() != null) {
					SdkLog.getInstance().onLogException(e);
				}
			}
		}
	}

	/** 记录下载APK信息 **/
	public void onDownloadRecord(DownloadApkEntity downApkEntity) {
		try {
			appDownUploader.put(downApkEntity, true);
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
				if (SdkLog.getInstance() != null) {
					SdkLog.getInstance().onLogException(e);
				}
			}
		}
	}

	/** 记录下载APK信息 **/
	public void onDownloadRecords(List<DownloadApkEntity> downApkEntitys) {
		try {
			appDownUploader.put(downApkEntitys, true);
		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
				if (SdkLog.getInstance() != null) {
					SdkLog.getInstance().onLogException(e);
				}
			}
		}
	}

	/**
	 * 手动检测上传下载APK信息
	 */
	public void onCheckReportApkDownInfo(IRequestResultCb callBack) {
		// A null callback is skipped, but the check still runs.
		if (callBack != null) {
			appDownUploader.addCallBack(callBack);
		}
		appDownUploader.onCheckReport();
	}

	/**
	 * 手动检测上传安装信息
	 */
	public void onCheckReportInstallInfo(IRequestResultCb callBack) {
		if (callBack != null) {
			installUploader.addCallBack(callBack);
		}
		installUploader.onCheckReport();

	}

	/**
	 * 手动检测上传用户操作信息
	 */
	public void onCheckReportOperationInfo(IRequestResultCb callBack) {
		if (callBack != null) {
			operationUploader.addCallBack(callBack);
		}
		operationUploader.onCheckReport();
	}

	public void onFileUpgradeMaxCount(int fileUpgradeMaxCount) {
	}

	/**
	 * 下载APK记录Log最高存储值
	 */
	public void onSetApkDownMaxCount(int apkDownMaxCount) {
		// Values of zero or below are ignored, so 0 or -1 leaves the current maximum unchanged.
		if (apkDownMaxCount > 0) {
			appDownUploader.setMaxSaveCount(apkDownMaxCount);
		}
	}

	public void onSetApkDownMixCount(int apkDownMixCount) {
		// Same positive-only rule for the minimum. Calling it replaces the 1 set in the
		// constructor, for example with 5.
		if (apkDownMixCount > 0) {
			appDownUploader.setMixSaveCount(apkDownMixCount);
		}
	}

	/**
	 * 下载APK记录Log是否允许打开数据链接
	 */
	public void onSetApkDownAllowOpenNet(boolean AllowOpenNet) {
		// The flag is passed through unchanged with no validation.
		appDownUploader.setIsNeedOpenNetwork(AllowOpenNet);
	}

	/**
	 * 安装 记录Log最高存储值
	 */
	public void onSetInstallCount(int apkinstallCount) {
		if (apkinstallCount > 0) {
			installUploader.setMaxSaveCount(apkinstallCount);
		}
	}

	public void onSetInstallMixCount(int apkinstallMixCount) {
		if (apkinstallMixCount > 0) {

			installUploader.setMixSaveCount(apkinstallMixCount);
		}
	}

	/**
	 * 安装 记录Log是否允许打开数据链接
	 */
	public void onSetInstallAllowOpenNet(boolean AllowOpenNet) {
		installUploader.setIsNeedOpenNetwork(AllowOpenNet);
	}

	/**
	 * 记录用户操作Log最高存储值
	 * 
	 * @param operationCount
	 *            Log最高存储条数
	 */
	public void onSetOperationCount(int operationCount) {
		// Non-positive counts are ignored here as well.
		if (operationCount > 0) {
			operationUploader.setMaxSaveCount(operationCount);
		}
	}

	public void onSetOperationMixCount(int operationCount) {
		if (operationCount > 0) {
			operationUploader.setMixSaveCount(operationCount);
		}
	}

	/**
	 * 记录用户操作Log是否允许打开数据链接
	 */
	public void onSetOperationAllowOpenNet(boolean AllowOpenNet) {
		operationUploader.setIsNeedOpenNetwork(AllowOpenNet);
	}

	/**
	 * Changes only the download uploader's open-network time. The install and operation uploaders
	 * have their own setters below.
	 */
	public void setAppDownNetworkSpan(long time) {
		appDownUploader.setOpenNetworkTime(time);
	}

	public void setInstallNetworkSpan(long time) {
		installUploader.setOpenNetworkTime(time);
	}

	public void setoperationNetworkSpan(long time) {
		operationUploader.setOpenNetworkTime(time);
	}

}
