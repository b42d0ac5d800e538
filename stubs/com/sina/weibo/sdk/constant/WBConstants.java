/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which can't be had here: the answer codes.
 */
package com.sina.weibo.sdk.constant;

public class WBConstants {

	public static final class ErrorCode {
		public static final int ERR_OK = 0;
		public static final int ERR_CANCEL = 1;
		public static final int ERR_FAIL = 2;
	}
}
