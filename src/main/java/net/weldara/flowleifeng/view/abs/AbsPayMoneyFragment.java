/*
 * Base fragment for recharge screens: init obtains the request manager and pay interface,
 * requestPayParam fetches payment parameters from the server, and the result reaches the subclass
 * through OnRequestResult. The subclass can then start a payment with one of the three pay methods
 * using the returned order parameters, and a bfuPay result comes back through handlepayResult.
 */
package net.weldara.flowleifeng.view.abs;

import android.os.Handler;
import android.support.v4.app.Fragment;

import com.baidu.android.pay.PayCallBack;

import net.weldara.flowleifeng.model.entity.ClientPayParamEntity;
import net.weldara.flowleifeng.model.entity.ServerPayParamEntity;
import net.weldara.flowleifeng.presenter.pay.interfaces.FlowPayInterfaceManager;
import net.weldara.flowleifeng.presenter.pay.interfaces.IFlowPayInterface;
import net.weldara.flowleifeng.presenter.request.IServerRequest;
import net.weldara.flowleifeng.presenter.request.LFServerRequestManager;

/****
 * 充值基类
 * 
 */
public abstract class AbsPayMoneyFragment extends Fragment {

	private IServerRequest mManager;
	private IFlowPayInterface mPayInterface;

	/**
	 * Must run, once the fragment has an activity, before requestPayParam, which uses mManager
	 * without a null check; the pay methods instead do nothing while mPayInterface is null.
	 */
	protected void init() {
		mManager = LFServerRequestManager.getInstance(getActivity());
		mPayInterface = FlowPayInterfaceManager.getInstance(getActivity());
	}

	/***
	 * 请求支付参数
	 * @param orgId
	 * @param orderId
	 * @param platformNo
	 */
	protected void requestPayParam(String orgId,String orderId,int platformNo) {
		ClientPayParamEntity entity = new ClientPayParamEntity();
		entity.setOrgId(orgId);
		entity.setOrderId(orderId + "");
		entity.setPlatformNo(platformNo);
		mManager.requestPayParams(entity, listener);
	}

	private IServerRequest.OnPayParamsListener listener = new IServerRequest.OnPayParamsListener() {

		@Override
		public void onRequestSuccessCb(ServerPayParamEntity entity) {
			// A success carrying a null entity produces no OnRequestResult call at all.
			if(entity != null){
				OnRequestResult(true,entity.getPayOrderId(),entity.getOrderParam(),entity.getPlatformNo());
			}
		}

		@Override
		public void onRequestFailedCb() {
			// Failure is reported as false with null ids and platform 0.
			OnRequestResult(false, null, null, 0);
		}
	};

	protected abstract void OnRequestResult(boolean isSuccess, String payOrderId,String orderParam,int platformNo);

	/*****
	 * 微信支付
	 * @param orderInfo
	 */
	protected void wxPay(String orderInfo) {
		if (mPayInterface != null) {
			mPayInterface.wxPay(orderInfo);
		}
	}

	/***
	 * 百度钱包
	 * 
	 * @param orderInfo
	 */
	protected void bfuPay(String orderInfo) {
		if (mPayInterface != null) {
			mPayInterface.bfuPay(orderInfo, mCallBack);
		}
	}

	/***
	 * 支付宝支付
	 * 
	 * @param orderInfo
	 * @param handler
	 */
	protected void aliPay(String orderInfo, Handler handler) {
		if (mPayInterface != null) {
			mPayInterface.aliPay(orderInfo, handler);
		}
	}

	/**
	 * Forwards each result code and description unchanged to handlepayResult; isHideLoadingDialog
	 * always answers false.
	 */
	private PayCallBack mCallBack = new PayCallBack() {

		@Override
		public void onPayResult(int stateCode, String payDesc) {
			handlepayResult(stateCode,payDesc);
		}

		@Override
		public boolean isHideLoadingDialog() {
			return false;
		}

	};

	protected abstract void handlepayResult(int stateCode, String payDesc);
}
