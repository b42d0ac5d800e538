/*
 * Stand-in for the Baidu wallet SDK's log helper (com.baidu.wallet.core.utils), which can't be had
 * here.
 */
package com.baidu.wallet.core.utils;

import android.util.Log;

public class LogUtil {

	public static void logd(String msg) {
		Log.d("BaiduWallet", msg);
	}
}
