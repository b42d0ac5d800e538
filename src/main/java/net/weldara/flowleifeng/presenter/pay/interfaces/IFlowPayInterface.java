/*
 * Declares one method per payment channel; results return through a Handler, a PayCallBack, or,
 * for wxPay, no callback argument at all.
 */
package net.weldara.flowleifeng.presenter.pay.interfaces;

import android.os.Handler;

import com.baidu.android.pay.PayCallBack;

public interface IFlowPayInterface  {


    //支付宝.
    void aliPay(String orderInfo, Handler handler);

    //微信支付用.
    void wxPay(String orderParam);

    //百度支付钱包
    void bfuPay(String orderInfo, PayCallBack callback);



}
