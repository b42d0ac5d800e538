/*
 * Lets a user start payments and social shares from buttons, and reports each result with a toast.
 * onCreate finds the buttons, creates the Weibo and QQ share objects, saves the icon to external
 * storage, and then attaches the click listeners. saveImage stores the icon's file path in
 * local_url, and the QQ and QZone share buttons read it later. Results come back through four
 * routes: the Handler parses payment result strings, onPayResult handles pay SDK callbacks,
 * mIUiListener handles QQ callbacks, and onResponse handles Weibo responses. Weibo responses
 * arrive either through onNewIntent or, when the activity is recreated, through onCreate.
 */
package net.weldara.flowleifeng;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.baidu.android.pay.PayCallBack;
import com.baidu.wallet.core.utils.LogUtil;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.weldara.flowleifeng.presenter.pay.entity.AliPayResultEntity;
import net.weldara.flowleifeng.presenter.pay.interfaces.FlowPayInterfaceManager;
import net.weldara.flowleifeng.presenter.share.IShareInterface;
import net.weldara.flowleifeng.presenter.share.ShareInterfaceManager;

// callback in the payment interface, register the interface class inherited from PayCallBack
// 在支付界面监听支付结果, 注册监听接口
public class TestActivity extends Activity implements PayCallBack,
		IWeiboHandler.Response {

	private Button alipay, bfuPay, wxpay;
	private Button wxShareMoment, wxShareFriend, qqShare, wbShare,qqZoneShare;
	/**
	 * Created in onCreate, and onNewIntent calls it without a null check, so onCreate must create
	 * it before any new intent arrives.
	 */
	private IWeiboShareAPI mWeiboShareAPI = null;
	/**
	 * Used by the WeChat and Weibo listeners; the QQ and QZone listeners fetch their own instance
	 * from the same getInstance call.
	 */
	IShareInterface mShareInterface = null;
	/**
	 * Static, so it outlives a single activity instance; onCreate creates it only while it is
	 * still null, and later activities reuse it.
	 */
	public static Tencent mTencent;
	/**
	 * Passed to both shareQQ and shareQZone, so QQ and QZone results produce the same three
	 * toasts.
	 */
	IUiListener mIUiListener = new IUiListener() {
		@Override
		public void onError(UiError uiError) {
			Toast.makeText(TestActivity.this, "分享出错", Toast.LENGTH_LONG)
					.show();
		}

		@Override
		public void onComplete(Object o) {
			Toast.makeText(TestActivity.this, "分享成功", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(TestActivity.this, "取消分享", Toast.LENGTH_LONG).show();
		}
	};
	/**
	 * Empty until saveImage succeeds, so a QQ share started before or after a failed save gets an
	 * empty local image path.
	 */
	private String local_url = "";

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 处理支付宝支付
			case 1: {
				AliPayResultEntity payResult = new AliPayResultEntity(
						(String) msg.obj);
				// 支付宝返回此次支付结果及加签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				System.out.println("resultInfo=" + resultInfo);
				System.out.println("resultStatus" + resultStatus);
				// 支付宝返回的状态码：
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(TestActivity.this, "支付成功", Toast.LENGTH_SHORT)
							.show();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(TestActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败
						Toast.makeText(TestActivity.this, "支付失败",
								Toast.LENGTH_SHORT).show();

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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set first, otherwise every findViewById below returns null.
		setContentView(R.layout.testactivity);
		alipay = (Button) findViewById(R.id.alipay);
		bfuPay = (Button) findViewById(R.id.bfupay);
		wxpay = (Button) findViewById(R.id.wxpay);
		wxShareMoment = (Button) findViewById(R.id.wxshareMoments);
		wxShareFriend = (Button) findViewById(R.id.wxshareFriend);
		qqShare = (Button) findViewById(R.id.qqShare);
		wbShare = (Button) findViewById(R.id.wbShare);
		qqZoneShare = (Button)findViewById(R.id.qqZoneShare);
		// 设置微博APPKEY
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(TestActivity.this,
				"YOUR_WEIBO_APP_KEY");
		// 获取分享接口
		mShareInterface = ShareInterfaceManager.getInstance(TestActivity.this);

		// 初始化QQ分享
		if (mTencent == null) {
			mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
		}

		// 保存icon在本地
		Bitmap thumbnail = BitmapFactory.decodeResource(getResources(),
				R.drawable.icon);
		// The boolean result is not checked here; a failed save shows up only as an empty
		// local_url.
		saveImage(thumbnail);

		alipay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		bfuPay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}

		});

		wxpay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// test 发起支付请求，此处只做测试使用
				FlowPayInterfaceManager.getInstance(TestActivity.this).wxPay(
						"");
				System.out.println("demo微信支付");
			}
		});

		// The two WeChat buttons differ only in the last argument, and each click decodes a new
		// bitmap from the icon resource.
		wxShareMoment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				/**
				 * 微信分享 url：分享的网页链接 title：网页标题 description：网页描述 bitmap：分享的图标
				 * 1：朋友圈 0：微信好友
				 */
				mShareInterface.shareWx(
						"http://www.baidu.com",
						"流量雷锋分享",
						"流量雷锋描述的话语",
						BitmapFactory.decodeResource(getResources(),
								R.drawable.icon), 1);
			}
		});
		wxShareFriend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * 微信分享 url：分享的网页链接 title：网页标题 description：网页描述 bitmap：分享的图标
				 * 1：朋友圈 0：微信好友
				 */
				mShareInterface.shareWx(
						"http://www.baidu.com",
						"流量雷锋分享",
						"流量雷锋描述的话语",
						BitmapFactory.decodeResource(getResources(),
								R.drawable.icon), 0);
			}
		});

		// The same icon resource is decoded twice, once for the message image and once for the
		// media icon.
		wbShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * 微博分享
				 * 
				 * @param text
				 *            消息的文字
				 * @param imgBitmap
				 *            消息的图片
				 * @param mediaDyjTitle
				 *            消息的多媒体标题
				 * @param mediaDyjDescription
				 *            消息的多媒体描述
				 * @param mediaDyjIcon
				 *            消息的多媒体图标
				 * @param mediaDyjUrl
				 *            消息的多媒体的网页链接
				 */
				mShareInterface.shareWb(
						"这是分享的文字信息",
						BitmapFactory.decodeResource(getResources(),
								R.drawable.icon), "网页的标题", "网页的描述",
						BitmapFactory.decodeResource(getResources(),
								R.drawable.icon), "http://www.baidu.com");
			}
		});

		qqShare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * 分享到QQ
				 */
				IShareInterface mShareInterface = ShareInterfaceManager
						.getInstance(TestActivity.this);
				// local_url is read at click time, so this uses whatever path saveImage left.
				mShareInterface.shareQQ("分享的标题", "http://www.baidu.com",
						"分享的描述分享的描述", local_url, mIUiListener);

			}
		});
		
		qqZoneShare.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/**
				 * 分享到空间
				 * @param title
				 * @param titleAbstract
				 * @param jumpUrl
				 * @param localImageUrl
				 * @param uiListener
				 */
				IShareInterface mShareInterface = ShareInterfaceManager
						.getInstance(TestActivity.this);
				// Argument order differs from shareQQ: here the description comes before the jump
				// URL.
				mShareInterface.shareQZone("分享的标题", "分享的描述分享的描述分享的描述","http://www.baidu.com", 
						local_url,
						mIUiListener);
				
			}
		});

		// 分享sdk
		if (savedInstanceState != null) {
			// Runs only when the activity is recreated from saved state; it passes the launching
			// intent to the SDK, which reports the result back through onResponse on this
			// activity.
			mWeiboShareAPI.handleWeiboResponse(getIntent(), this);
		}

	}

	/**
	 * 保存shareIcon
	 * 
	 * @param bitmap
	 * @return
	 */
	private boolean saveImage(Bitmap bitmap) {
		boolean result = false;

		// When storage is not mounted, getSDPath returns "", so this becomes "/FlowLeiFeng" at the
		// filesystem root; mkdir creates only this last directory, and its result is ignored.
		File dirFile = new File(getSDPath() + "/FlowLeiFeng");
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		// QQ and QZone sharing read this path, so saveImage must run in onCreate before any share
		// button can be clicked; it is cleared again when the write below fails.
		local_url = getSDPath() + "/FlowLeiFeng/" + "image.png";
	
		File myCaptureFile = new File(local_url);
		BufferedOutputStream bos = null;
		try {
			// FileOutputStream creates the file or truncates an existing one, so every launch
			// overwrites image.png.
			bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
			// The bitmap is written as PNG, as the file name says; result is what compress returns.
			result = bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} finally {
			// bos is null only when opening the file threw. flush happens before close so that
			// buffered bytes reach the file; close runs even when flush fails.
			if (bos != null) {
				try {
					try {
						bos.flush();
					} finally {
						bos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					result = false;
				}
			}
		}
		// result is false if opening the file threw, if compress returned false, or if flush or
		// close threw.
		if (!result) {
			local_url = "";
		}
		return result;
	}

	/** 获取SDcard路径 */
	private String getSDPath() {
		// Stays "" unless the storage state is exactly MEDIA_MOUNTED.
		String sdDir = "";
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist) {// 如果SD卡存在，则获取跟目录
			sdDir = Environment.getExternalStorageDirectory().toString();
		}
		return sdDir;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Results that arrive while the activity is running come in as a new intent; the SDK reads
		// that intent and calls onResponse.
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	public boolean isHideLoadingDialog() {
		// Gives the pay SDK the same answer, false, on every call.
		return false;
	}

	@Override
	public void onPayResult(int statusCode, String payDesc) {
		// Every pay SDK result goes through handlepayResult, which shows exactly one toast per
		// call.
		handlepayResult(statusCode, payDesc);
	}

	private void handlepayResult(int statusCode, String payDesc) {
		// payDesc is dereferenced for its length, so this log line needs a non-null description.
		LogUtil.logd("payDesc=" + payDesc + "#len=" + payDesc.length());
		// Codes 0 to 7 each have their own message; any other code falls to default, which appends
		// the number, so code 9 shows "支付失败9".
		switch (statusCode) {
		// 支付成功
		case 0:
			Toast.makeText(TestActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
			break;
		// 正在进行支付
		case 1:
			Toast.makeText(TestActivity.this, "支付处理中", Toast.LENGTH_SHORT)
					.show();
			break;
		// 取消支付
		case 2:
			Toast.makeText(TestActivity.this, "取消", Toast.LENGTH_SHORT).show();
			break;
		// 不支持该种支付方式
		case 3:
			Toast.makeText(TestActivity.this, "不支持该种支付方式",
					Toast.LENGTH_SHORT).show();
			break;
		case 4:
			Toast.makeText(TestActivity.this, "无效的登陆状态", Toast.LENGTH_SHORT)
					.show();
			break;
		case 5:
			Toast.makeText(TestActivity.this, "登陆失败", Toast.LENGTH_SHORT)
					.show();
			break;
		case 6:
			Toast.makeText(TestActivity.this, "支付失败", Toast.LENGTH_SHORT)
					.show();
			break;
		case 7:
			Toast.makeText(TestActivity.this, "退出登录", Toast.LENGTH_SHORT)
					.show();
			break;
		// --支付失败 其他原因
		default:
			Toast.makeText(TestActivity.this, "支付失败" + statusCode,
					Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * 微博响应回调
	 */
	@Override
	public void onResponse(BaseResponse baseResp) {
		// Only errCode values 0, 1 and 2 show a toast; there is no default branch, so any other
		// value is silently ignored.
		switch (baseResp.errCode) {
		case 0:
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_success,
					Toast.LENGTH_LONG).show();
			break;
		case 1:
			Toast.makeText(this, R.string.weibosdk_demo_toast_share_canceled,
					Toast.LENGTH_LONG).show();
			break;
		case 2:
			// The failure toast appends the SDK's errMsg after the localized text.
			Toast.makeText(
					this,
					getString(R.string.weibosdk_demo_toast_share_failed)
							+ "Error Message: " + baseResp.errMsg,
					Toast.LENGTH_LONG).show();
			break;
		}
	}
}
