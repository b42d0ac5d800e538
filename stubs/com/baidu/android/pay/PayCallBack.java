/*
 * Stand-in for the Baidu wallet SDK (com.baidu.android.pay), which can't be had here: the pay
 * result callback. Codes: 0 paid, 1 paying, 2 cancelled, 3 method not supported, 4 bad login
 * state, 5 login failed, 6 failed, 7 logged out.
 */
package com.baidu.android.pay;

public interface PayCallBack {

	void onPayResult(int statusCode, String payDesc);

	boolean isHideLoadingDialog();
}
