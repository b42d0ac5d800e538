/*
 * Contract for a log reporter that also carries the ISdkUpload hooks: callers hand it exceptions,
 * error codes with an optional LogTagLevel, and push registration results.
 */
package net.sylatec.sdk.dataupload.interfaces;

public interface ILogUpload extends ISdkUpload {

	/**
	 * 捕获一次异常
	 */
	public void onLogException(Exception e);

	/**
	 * 捕获一次崩溃异常
	 */
	public void onLogUncatchException(Exception e);

	public void onLogProceduresError(int code, String mes);

	public void onLogProceduresError(int code, LogTagLevel level,
			String mes);

	public void onLogPushRegist(int code, String result);

	/**
	 * 释放资源
	 */
	public void release();
}
