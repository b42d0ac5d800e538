/*
 * Stand-in for the WeChat open SDK (com.tencent.mm.sdk), which can't be had here: the share
 * request.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class SendMessageToWX {

	public static class Req extends BaseReq {
		/** To one chat. */
		public static final int WXSceneSession = 0;
		/** To the user's Moments. */
		public static final int WXSceneTimeline = 1;

		public WXMediaMessage message;
		public int scene;
	}
}
