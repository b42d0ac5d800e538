/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which can't be had here: the handle the
 * app talks to WeChat through.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean isWXAppInstalled();

	/** Hands a share or pay request to WeChat; false when it could not be sent. */
	boolean sendReq(BaseReq req);

	/**
	 * Reads WeChat's answer from the intent that started the app's entry activity and passes it to
	 * the handler; false when the intent carries none.
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
