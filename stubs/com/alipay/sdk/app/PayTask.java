/*
 * Stand-in for the Alipay SDK's pay call (com.alipay.sdk.app), which can't be had here. No Alipay
 * app is installed: every payment answers cancelled (resultStatus 6001). Only a test may make it
 * answer paid (9000), through answerPaidForTest.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** Set by a test only. */
	private static boolean sPaid;

	/**
	 * The activity is ignored here; Alipay's class uses it to show the payment.
	 */
	public PayTask(Activity activity) {
	}

	/** For tests: later payments answer paid (true) or cancelled (false). */
	public static void answerPaidForTest(boolean paid) {
		sPaid = paid;
	}

	/**
	 * Pays the order and returns Alipay's answer, "resultStatus={..};memo={..};result={..}". The
	 * real call blocks, so callers run it off the main thread.
	 */
	public String pay(String orderInfo) {
		if (sPaid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={Alipay is not installed};result={}";
	}
}
