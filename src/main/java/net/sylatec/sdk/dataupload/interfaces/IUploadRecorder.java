/*
 * Contract for sending install lists and user operation records, either one record or a list of
 * them. Each call takes a result callback and an upload id string, and the two ISdkUpload hooks
 * come along with it.
 */
package net.sylatec.sdk.dataupload.interfaces;

import java.util.List;

import net.sylatec.sdk.dataupload.entity.InstallEntity;
import net.sylatec.sdk.http.entity.PhoneOperationEntity;

/**
 * 数据上传管理类
 * 
 */
public interface IUploadRecorder extends ISdkUpload {
	/**
	 * 上传安装应用信息
	 * 
	 * @param mInstallEntity
	 *            :数据上传实体类
	 */
	public void uploadInstallRecords(final List<InstallEntity> mInstallEntity,
			final IUploadResultCb resultCb, final String uploadId);

	/**
	 * 用户具体操作的数据上传
	 * 
	 * @param mOperationEntity
	 *            :数据上传实体类
	 */
	public void uploadUserOperation(PhoneOperationEntity mOperationEntity,
			IUploadResultCb resultCb, final String uploadId);

	/**
	 * List form of uploadUserOperation, taking the same callback and id arguments.
	 */
	public void uploadUserOperations(
			List<PhoneOperationEntity> mOperationEntity,
			IUploadResultCb resultCb, final String uploadId);
}
