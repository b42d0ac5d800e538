/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which can't be had here: the base of the
 * requests the app sends.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseReq {

	/** Identifies the request; the caller chooses it. */
	public String transaction;
}
