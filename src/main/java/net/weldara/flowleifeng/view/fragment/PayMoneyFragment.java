/*
 * Runs the payment step of a data purchase. It shows the phone number, region, data size and price
 * taken from the fragment arguments, lets the user pick WeChat, Alipay or Baifubao, and asks the
 * superclass for payment parameters through requestPayParam. The reply arrives in OnRequestResult,
 * which closes the loading dialog and starts the matching payment call. Alipay outcomes are
 * handled in mHandler and Baidu wallet state codes in handlepayResult; both lead either to the
 * success screen or to a toast.
 */
package net.weldara.flowleifeng.view.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.wallet.core.utils.LogUtil;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import net.weldara.flowleifeng.R;
import net.weldara.flowleifeng.model.utils.OperatorNumberUtil;
import net.weldara.flowleifeng.model.utils.ToastUtils;
import net.weldara.flowleifeng.model.utils.Utils;
import net.weldara.flowleifeng.presenter.pay.entity.AliPayResultEntity;
import net.weldara.flowleifeng.view.abs.AbsPayMoneyFragment;
import net.weldara.flowleifeng.view.activity.BuyFlowActivity;
import net.weldara.flowleifeng.view.custom.LoadingDialog;

public class PayMoneyFragment extends AbsPayMoneyFragment implements
		OnClickListener {
	private LoadingDialog mLoadingDialog = null;
	private View pMainLayout;
	private RelativeLayout mRL_Wechat;// 微信
	private RelativeLayout mRL_Alipay;// 支付宝
	private RelativeLayout mRL_Baifub;// 百付宝
	private TextView mTV_Info_Num;// 手机号码
	private TextView mTV_Info_Place;// 归属地
	private TextView mTV_Info_Mpa;// 流量大小
	private TextView mTV_Info_Money;// 金额

	/**
	 * These platform codes serve as the value passed to requestPayParam, the selector in
	 * changePayBg and the switch in OnRequestResult, so they must stay distinct.
	 */
	private static final int ALIPAY = 2;
	private static final int WECHAT = 3;
	private static final int BAIFUBAO = 4;

	private String orderId;// 自定义产品编号
	private IWXAPI mIWXApi = null;

	/**
	 * Created without a Looper argument, so it is bound to the thread that constructs the
	 * fragment. It is passed to aliPay, and it acts only on what 1, with msg.obj taken as the raw
	 * result string.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1: {
				AliPayResultEntity payResult = new AliPayResultEntity(
						(String) msg.obj);

				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功
				System.out.println("resultInfo=" + resultInfo);
				System.out.println("resultStatus" + resultStatus);
				// A status of 9000 opens the success screen and 8000 only warns that confirmation
				// is pending. Any other status, including null, gets the failure toast.
				if (TextUtils.equals(resultStatus, "9000")) {
					addPaySuccessFragement();
				} else {

					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						ToastUtils.getInstance().showShortToast(
								getActivity(), "支付结果确认中");
					} else {

						// 其他值就可以判断为支付失败
						ToastUtils.getInstance().showShortToast(
								getActivity(), "支付不成功");
					}
				}
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		pMainLayout = inflater.inflate(R.layout.fragment_flow_pay, container,
				false);
		// Order matters: initView must come first because initData writes into the text views that
		// initView looks up. The superclass init runs last.
		initView();
		initData();
		init();
		return pMainLayout;
	}

	private void initView() {
		// 支付方式选择 微信 支付宝 百付宝
		mRL_Wechat = (RelativeLayout) pMainLayout.findViewById(R.id.rl_wechat);
		mRL_Alipay = (RelativeLayout) pMainLayout.findViewById(R.id.rl_alipay);
		mRL_Baifub = (RelativeLayout) pMainLayout.findViewById(R.id.rl_baifub);

		// 本次购买信息 充值手机号码 充值地点 流量大小 充值金额
		mTV_Info_Num = (TextView) pMainLayout.findViewById(R.id.tv_info_num);
		mTV_Info_Place = (TextView) pMainLayout
				.findViewById(R.id.tv_info_place);
		mTV_Info_Mpa = (TextView) pMainLayout.findViewById(R.id.tv_info_mpa);
		mTV_Info_Money = (TextView) pMainLayout
				.findViewById(R.id.tv_info_money);

		// 监听
		mRL_Wechat.setOnClickListener(this);
		mRL_Alipay.setOnClickListener(this);
		mRL_Baifub.setOnClickListener(this);

		// 加载
		mLoadingDialog = new LoadingDialog(getActivity());

		// api获取
		mIWXApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
		// 判断微信客户端是否安装
		if (!mIWXApi.isWXAppInstalled()) {// 没有安装
			// With the row hidden, onClick never receives rl_wechat on a device without the WeChat
			// client.
			mRL_Wechat.setVisibility(View.GONE);
		}
	}

	/**
	 * Expects a non-null arguments bundle from the previous screen. Missing string keys give null
	 * and missing int keys give 0. The orderid is kept for the later requestPayParam calls.
	 */
	private void initData() {
		// 获取前个页面数据
		Bundle bundle = getArguments();

		// 充值号码
		String phone = bundle.getString("phone");
		// 流量值
		String mpa = bundle.getString("mpa");
		// 省份名
		String place = bundle.getString("place");
		// 零售价
		int money = bundle.getInt("money");

		int operatorcode = bundle.getInt("operatorcode");

		// 流量编码
		String orderid = bundle.getString("orderid");

		// 地点
		String displayName = bundle.getString("displayname");

		// 处理数据
		setViewValue(phone, mpa, place, money, displayName, orderid,
				operatorcode);

		this.orderId = orderid;
	}

	@Override
	public void onClick(View v) {

		// Every branch highlights the chosen row, shows the loading dialog with a platform hint,
		// then requests parameters. For example, a tap on rl_alipay calls changePayBg(2) and
		// requestPayParam(..., orderId, 2), and the reply comes back to OnRequestResult with
		// platForm 2.
		switch (v.getId()) {
		case R.id.rl_alipay:// 支付宝

			// 改变背景
			changePayBg(ALIPAY);
			// 显示文字
			showDialog(getActivity().getResources().getString(
					R.string.alipay_hint));
			// 请求支付
			requestPayParam("2015052914271123200001", orderId, ALIPAY);

			break;
		case R.id.rl_baifub:// 百付宝
			changePayBg(BAIFUBAO);

			showDialog(getActivity().getResources().getString(
					R.string.baifubao_hint));
			requestPayParam("2015052914271123200001", orderId, BAIFUBAO);

			break;
		case R.id.rl_wechat:// 微信
			changePayBg(WECHAT);
			showDialog(getActivity().getResources().getString(
					R.string.wechat_hint));
			requestPayParam("2015052914271123200001", orderId, WECHAT);
			break;
		default:
			break;
		}
	}

	private void showDialog(String text) {
		// 显示自定义对话框
		mLoadingDialog.setHintText(text);
		mLoadingDialog.showDialog();
	}

	private void dimissDialog() {
		mLoadingDialog.dismissDialog();
	}

	@Override
	protected void OnRequestResult(boolean isSuccess, String payOrderId,
			final String orderParam, int platForm) {
		if (isSuccess) {
			// On success the dialog opened in onClick is closed before the order parameters go to
			// the payment call for that platform. Alipay also receives mHandler for its result
			// message.
			switch (platForm) {
			case WECHAT:
				dimissDialog();
				wxPay(orderParam);
				break;
			case ALIPAY:
				dimissDialog();
				aliPay(orderParam, mHandler);
				break;
			case BAIFUBAO:
				dimissDialog();
				bfuPay(orderParam);
				break;
			}

		} else {

			dimissDialog();

			ToastUtils.getInstance().showShortToast(getActivity(), "获取支付参数失败！");
		}
	}

	@Override
	protected void handlepayResult(int stateCode, String payDesc) {

		/**
		 * bd_wallet_paysucc 支付成功 bd_wallet_paying 支付处理中
		 * bd_wallet_paycancel 您已取消支付 bd_wallet_payfail 支付失败
		 * bd_paymethod_not_support 不支持该种支付方式 bd_login_stat_error 无效的登陆状态
		 * bd_login_fail 登陆失败 bd_login_exit 退出登录
		 */
		LogUtil.logd("payDesc=" + payDesc + "#" + "len=" + payDesc.length());

		// Codes 0 to 7 follow the list above; 6 and any unlisted code both show the failure toast.
		// Only 0 opens the success screen, while 2, for instance, shows the cancel toast and
		// leaves the user free to choose again.
		switch (stateCode) {
		case 0:// 支付成功
			addPaySuccessFragement();
			break;
		case 1:// 支付处理中
			ToastUtils.getInstance().showShortToast(getActivity(), "支付处理中");
			break;
		case 2:// 取消支付
			ToastUtils.getInstance().showShortToast(getActivity(), "您已取消支付");
			break;
		case 6:// 支付失败
			ToastUtils.getInstance().showShortToast(getActivity(), "支付失败");
			break;
		case 3:// 不支持该支付方式
			ToastUtils.getInstance()
					.showShortToast(getActivity(), "不支持该种支付方式");
			break;
		case 4:// 无效的登陆状态
			ToastUtils.getInstance()
					.showShortToast(getActivity(), "无效的登陆状态");
			break;
		case 5:// 登陆失败
			ToastUtils.getInstance().showShortToast(getActivity(), "登陆失败");
			break;
		case 7:// 退出登录
			ToastUtils.getInstance().showShortToast(getActivity(), "退出登录");
			break;
		default:// 支付失败
			ToastUtils.getInstance().showShortToast(getActivity(), "支付失败");
			break;
		}

	}

	// /////////////////////////////////////////////////////////////////////////
	// 支付完成之后添加支付完成界面
	// /////////////////////////////////////////////////////////////////////////
	private void addPaySuccessFragement() {
		// If the host is not a BuyFlowActivity, success leaves the screen unchanged.
		if (getActivity() instanceof BuyFlowActivity) {
			((BuyFlowActivity) getActivity()).addPaySuccessFragment();
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	// 显示本次购买信息
	// /////////////////////////////////////////////////////////////////////////

	private void setViewValue(String phone, String mpa, String place,
			int money, String AreaName, String orderId, int operatorcode) {
		// 运行商

		String operator = "";
		// Results 1, 2 and 4 each select a carrier label. Any other value leaves it empty, so the
		// data line starts with the area name alone.
		int index = OperatorNumberUtil.whickOperator(phone);
		switch (index) {
		case 1:
			operator = "移动";
			break;
		case 2:
			operator = "联通";
			break;
		case 4:
			operator = "电信";
			break;
		}
		// 金额
		String tradeMoney = Utils.twoDecimalPoint(money);

		// 设置控件
		mTV_Info_Num.setText(phone + "");
		mTV_Info_Place.setText(place + "");
		// For example, operator 联通, AreaName 广东 and mpa 500 give 联通广东 500M.
		mTV_Info_Mpa.setText(operator + AreaName + " " + mpa + "M");
		mTV_Info_Money.setText("￥" + tradeMoney + "元");
	};

	/**
	 * Resetting all three rows first leaves at most one row with the chosen background when the
	 * user switches platforms.
	 */
	private void changePayBg(int index) {
		// 还原
		mRL_Wechat.setBackgroundResource(R.drawable.buyflow_pay_unchoose_bg);
		mRL_Alipay.setBackgroundResource(R.drawable.buyflow_pay_unchoose_bg);
		mRL_Baifub.setBackgroundResource(R.drawable.buyflow_pay_unchoose_bg);

		switch (index) {
		case ALIPAY:// 支付宝
			mRL_Alipay
					.setBackgroundResource(R.drawable.buyflow_pay_choose_bg);
			break;
		case WECHAT:// 微信
			mRL_Wechat
					.setBackgroundResource(R.drawable.buyflow_pay_choose_bg);
			break;
		case BAIFUBAO:// 百付宝
			mRL_Baifub
					.setBackgroundResource(R.drawable.buyflow_pay_choose_bg);
			break;
		}
	}

	// //////////////////////////////////////////////////////////////////////////
	// 页面统计
	// //////////////////////////////////////////////////////////////////////////
	private String mPageName = "PayMoneyFragment";

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart here and onPageEnd in onPause use the same mPageName, so each visible period
		// is counted once for this page.
		MobclickAgent.onPageStart(mPageName); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
	}
}
