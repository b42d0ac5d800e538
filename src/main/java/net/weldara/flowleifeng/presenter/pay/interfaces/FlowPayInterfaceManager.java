package net.weldara.flowleifeng.presenter.pay.interfaces;

import android.app.Activity;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.baidu.android.pay.BaiduPay;
import com.baidu.android.pay.PayCallBack;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hands an order's pay parameters (OrderParam from LFGetPayParam_1215) to the pay SDKs. Alipay's
 * answer comes to the caller's handler as message 1 with the raw answer String, Baidu wallet's to
 * the PayCallBack, and WeChat's to .wxapi.WXPayEntryActivity.
 */
public class FlowPayInterfaceManager implements IFlowPayInterface {

	/**
	 * Used to create the API and as the appid when orderParam carries none.
	 */
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	/** Message what of Alipay's answer. */
	public static final int ALIPAY_RESULT = 1;

	private Activity mActivity;
	private IWXAPI mIWXApi;

	/**
	 * A manager bound to the given Activity, which the SDKs start their screens from.
	 */
	public static FlowPayInterfaceManager getInstance(Activity mActivity) {
		// Not a singleton: each call makes a new manager and a new WeChat API object.
		return new FlowPayInterfaceManager(mActivity);
	}

	private FlowPayInterfaceManager(Activity mActivity) {
		this.mActivity = mActivity;
		mIWXApi = WXAPIFactory.createWXAPI(mActivity, WX_APP_ID);
	}

	/**
	 * Alipay's pay call blocks until the user is done, so it runs on its own thread.
	 */
	@Override
	public void aliPay(final String orderInfo, final Handler handler) {
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				PayTask alipay = new PayTask(mActivity);
				String result = alipay.pay(orderInfo);
				// Posted to the handler's thread, so the caller reads the answer there, for
				// example on the UI thread.
				handler.obtainMessage(ALIPAY_RESULT, result).sendToTarget();
			}
		};
		new Thread(payRunnable).start();
	}

	/**
	 * orderParam is a JSON object of WeChat's pay fields: appid, partnerid, prepayid, noncestr,
	 * timestamp, package, sign.
	 */
	@Override
	public void wxPay(String orderParam) {
		try {
			JSONObject json = new JSONObject(orderParam);
			PayReq req = new PayReq();
			req.appId = json.optString("appid", WX_APP_ID);
			req.partnerId = json.optString("partnerid");
			req.prepayId = json.optString("prepayid");
			req.nonceStr = json.optString("noncestr");
			req.timeStamp = json.optString("timestamp");
			req.packageValue = json.optString("package");
			req.sign = json.optString("sign");
			mIWXApi.sendReq(req);
		} catch (JSONException e) {
			// For malformed JSON nothing is sent, and the caller gets no answer.
			e.printStackTrace();
		}
	}

	@Override
	public void bfuPay(String orderInfo, PayCallBack callback) {
		BaiduPay.getInstance().doPay(mActivity, orderInfo, callback);
	}
}
