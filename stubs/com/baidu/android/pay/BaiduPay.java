/*
 * Stand-in for the Baidu wallet SDK's pay entry (com.baidu.android.pay), which can't be had here.
 * No wallet is installed: every payment answers cancelled (2) on the main thread. Only a test may
 * make it answer paid (0), through answerPaidForTest.
 */
package com.baidu.android.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BaiduPay {

	private static final BaiduPay INSTANCE = new BaiduPay();
	/** Set by a test only. */
	private static boolean sPaid;

	public static BaiduPay getInstance() {
		return INSTANCE;
	}

	/** For tests: later payments answer paid (true) or cancelled (false). */
	public static void answerPaidForTest(boolean paid) {
		sPaid = paid;
	}

	public void doPay(Context context, String orderInfo, final PayCallBack callBack) {
		final boolean paid = sPaid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (paid) {
					callBack.onPayResult(0, "paid");
				} else {
					callBack.onPayResult(2, "Baidu wallet is not installed");
				}
			}
		});
	}
}
