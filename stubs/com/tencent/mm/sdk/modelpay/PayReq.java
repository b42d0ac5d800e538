/*
 * Stand-in for the WeChat pay SDK (com.tencent.mm.sdk), which can't be had here: the pay request
 * built from the order's pay parameters.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
}
