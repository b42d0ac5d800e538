/*
 * Stand-in for the WeChat open SDK and its pay part (com.tencent.mm.sdk), which can't be had here.
 * No WeChat app is installed: isWXAppInstalled() is false and requests are not sent. Only a test
 * may make a pay request answer, through answerPayForTest; the answer then comes, as WeChat's
 * would, to the app's <package>.wxapi.WXPayEntryActivity.
 */
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	private static final String EXTRA_ERRCODE = "_wxapi_baseresp_errcode";
	private static final String EXTRA_ERRSTR = "_wxapi_baseresp_errstr";

	/** Set by a test only: the errCode a pay request is answered with; null sends no answer. */
	private static Integer sPayAnswer;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new StandInApi(context);
	}

	/** For tests: answer later pay requests with errCode (0 paid, -2 cancelled); null: no answer. */
	public static void answerPayForTest(Integer errCode) {
		sPayAnswer = errCode;
	}

	private static class StandInApi implements IWXAPI {
		private final Context mContext;

		StandInApi(Context context) {
			mContext = context;
		}

		@Override
		public boolean isWXAppInstalled() {
			return false;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			Integer answer = sPayAnswer;
			if (!(req instanceof PayReq) || answer == null) {
				return false;
			}
			String pkg = mContext.getPackageName();
			Intent intent = new Intent();
			intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
			intent.putExtra(EXTRA_ERRCODE, answer.intValue());
			intent.putExtra(EXTRA_ERRSTR, answer.intValue() == 0 ? "" : "not paid");
			if (!(mContext instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			mContext.startActivity(intent);
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null || !intent.hasExtra(EXTRA_ERRCODE)) {
				return false;
			}
			// Every answer arrives as a plain BaseResp here; the WeChat SDK hands a pay answer
			// over as a PayResp.
			BaseResp resp = new BaseResp();
			resp.errCode = intent.getIntExtra(EXTRA_ERRCODE, -1);
			resp.errStr = intent.getStringExtra(EXTRA_ERRSTR);
			handler.onResp(resp);
			return true;
		}
	}
}
