/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which can't be had here: what gets Weibo's
 * answers.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
