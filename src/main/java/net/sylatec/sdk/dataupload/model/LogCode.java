/*
 * Turns native-layer status codes into their explanation text from StatusCodeUtil and logs each
 * one as a warning.
 */
package net.sylatec.sdk.dataupload.model;

import net.sylatec.logging.LibLogger;
import net.sylatec.sdk.http.entity.ResponseEnity;
import net.sylatec.sdk.http.util.StatusCodeUtil;

/**
 * 底层（NDK）返回码的说明
 */
public class LogCode {

	private static final String TAG = "LogCode";

	/**
	 * 底层错误码（0 到 12）转为说明并写入日志；其他状态码返回 null
	 */
	public static String translateNDKCode(ResponseEnity responseEnity) {
		// A null entity, or a code outside the NotAccess to NDK_HTTPERROR range, returns null
		// without logging.
		if (responseEnity == null || responseEnity.getStatusCode() < StatusCodeUtil.NotAccess
				|| responseEnity.getStatusCode() > StatusCodeUtil.NDK_HTTPERROR) {
			return null;
		}
		String explain = StatusCodeUtil.getStatusCodeExplain(responseEnity.getStatusCode());
		// The log line has the form tag -- code -- explanation.
		LibLogger.getInstance().W(TAG, responseEnity.getTag() + " -- " + responseEnity.getStatusCode() + " -- " + explain);
		return explain;
	}
}
