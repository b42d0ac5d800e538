/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth), which can't be had here: the error a
 * share reports to its IUiListener.
 */
package com.tencent.tauth;

public class UiError {

	public int errorCode;
	public String errorMessage;
	public String errorDetail;

	public UiError(int errorCode, String errorMessage, String errorDetail) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}
}
