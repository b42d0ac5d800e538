/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which can't be had here: the answer
 * WeChat hands back to the app's entry activity.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	/** 0 done, -2 cancelled by the user, other values failed. */
	public int errCode;
	public String errStr;
}
