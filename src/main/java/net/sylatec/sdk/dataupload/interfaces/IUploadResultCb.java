/*
 * Callback pair for an upload outcome, each given an id: failure gets a status code and JSON text,
 * success a code, message and data.
 */
package net.sylatec.sdk.dataupload.interfaces;

public interface IUploadResultCb {

	/**
	 * 上传失败的回调
	 */
	public void onUploadFailedCb(final String ID, final int statuscode,
			final String statusdataJSON);

	/**
	 * 上传成功的回调
	 */
	public void onUploadSucessCb(final String ID, final int messageCode,
			final String message, final String datas);
}
