/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which can't be had here: the handle the
 * app shares through.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Intent;

public interface IWeiboShareAPI {

	boolean registerApp();

	/** Passes Weibo's answer carried by the intent to the handler; false when it carries none. */
	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);

	boolean isWeiboAppInstalled();

	/** API level of the installed Weibo app, -1 without one. */
	int getWeiboAppSupportAPI();

	boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request);
}
