/*
 * Wraps the WeChat, Weibo and QQ/QZone share SDKs behind IShareInterface as one lazily built
 * singleton. getInstance builds it on the first call with the given Activity, and the constructor
 * creates one API object per platform; later calls return that same instance whatever Activity
 * they pass. Each share method packs its arguments into the platform's own message object or
 * Bundle and hands it to that SDK, while the QQ and QZone calls are posted through ThreadManager's
 * handler. releaseResource drops the singleton and the SDK objects, so getInstance must be called
 * again before the next share.
 */
package net.weldara.flowleifeng.presenter.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

import net.weldara.flowleifeng.R;
import net.weldara.flowleifeng.presenter.pay.util.PayUtil;

public class ShareInterfaceManager implements IShareInterface {

	/**
	 * 各个app_id常量
	 */
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static final String WB_APP_ID = "YOUR_WB_APP_ID";

	private Activity mActivity;
	private IWXAPI mIWXApi;
	private IWeiboShareAPI mWeiboShareAPI;
	/**
	 * Held statically so every getInstance call after the first returns this object;
	 * releaseResource clears it.
	 */
	private static ShareInterfaceManager mShareManager;
	/**
	 * Static and public, so it outlives any one instance; initInterface only creates it while it
	 * is null, and releaseResource releases and clears it.
	 */
	public static Tencent mTencent;

	/**
	 * The outer null test skips the lock once the instance exists, and the inner test stops two
	 * threads that both saw null from each building one. The Activity argument is only used by the
	 * call that builds the instance.
	 */
	public static ShareInterfaceManager getInstance(Activity mActivity) {
		if (mShareManager == null) {
			synchronized (ShareInterfaceManager.class) {
				if (mShareManager == null) {
					mShareManager = new ShareInterfaceManager(mActivity);
				}
			}
		}
		return mShareManager;
	}

	private ShareInterfaceManager(Activity mActivity) {
		this.mActivity = mActivity;
		initInterface();
	}

	private void initInterface() {
		/*
		 * 微信
		 */
		mIWXApi = WXAPIFactory.createWXAPI(mActivity, "YOUR_WX_APP_ID");
		
		/*
		 * 微博
		 */
		// 创建微博 SDK 接口实例
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(mActivity, WB_APP_ID);
		
		/*
		 * 腾讯
		 */
		if (mTencent == null) {
			mTencent = Tencent.createInstance(QQ_APP_ID, mActivity);
		}
	}

	@Override
	public void shareWx(String shareUrl, String title, String description, Bitmap thumb,int shareType) {

		// A missing WeChat client only shows a hint; the request below is still built and sent.
		if (!mIWXApi.isWXAppInstalled()) {//检查是否安装微信客户端
			Toast.makeText(mActivity, mActivity.getResources().getString(R.string.wechat_install_hint), Toast.LENGTH_SHORT).show();
		}
		// 初使化WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		
		// 用WXWebpageObject对象初使化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		msg.thumbData = PayUtil.bmpToByteArray(thumb, true);
		
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage"); //transaction字段用于唯一标识一个请求
		req.message = msg;
		// A shareType of 1 sends to the timeline scene; any other value, 0 included, sends to a
		// chat session.
		if (shareType == 1) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		// 调用api接口，发送数据到微信
		mIWXApi.sendReq(req);
	}

	@Override
	public void shareWb(String text, Bitmap imageData, String title, String description,
			Bitmap thumbBmp, String webpageUrl) {
		boolean installstate = mWeiboShareAPI.isWeiboAppInstalled();

		// Sharing needs the Weibo client installed and reporting a supported API level of at least
		// 10351; if the client is installed but reports less, the method returns without sending
		// anything or showing a hint.
		if (installstate) {
			int supportweiboapi = mWeiboShareAPI.getWeiboAppSupportAPI();
			if (supportweiboapi >= 10351) {
				sendMultiMessage(text,imageData,title,description,thumbBmp,webpageUrl);
			}
		} else {
			Toast.makeText(mActivity, R.string.weibosdk_demo_not_support_api_hint, Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void shareQQ(String title, String targetUrl, String summary,String imageLocalUrl, final IUiListener iUiListener) {
		final Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("targetUrl", targetUrl);
		bundle.putString("summary", summary);
		bundle.putString("imageLocalUrl", imageLocalUrl);
		bundle.putInt("req_type", 1);

		// The share runs later from ThreadManager's handler, and mTencent is checked again inside
		// run because releaseResource may have cleared it after the post.
		ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				if (mTencent != null) {
					mTencent.shareToQQ(mActivity, bundle, iUiListener);
				}
			}
		});
	}

	@Override
	public void shareQZone(String title, String summarry, String targetUrl, String imageUrl, final IUiListener iUiListener) {
		final Bundle bundle = new Bundle();
		bundle.putInt("req_type", 1);
		bundle.putString("title", title);
		bundle.putString("summary", summarry);
		bundle.putString("targetUrl", targetUrl);
		// QZone takes its images as a string list under imageUrl, so the single URL is wrapped in
		// a one-element list.
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(imageUrl);
		bundle.putStringArrayList("imageUrl", imageUrls);
		
		ThreadManager.getMainHandler().post(new Runnable() {
			
			@Override
			public void run() {
				if(mTencent!=null){
					mTencent.shareToQzone(mActivity, bundle, iUiListener);
				}
			}
		});
	}
	
	/**
	 * 微博分享使用多分享类型
	 */
	private void sendMultiMessage(String text,Bitmap imageData,String title,String description,Bitmap thumbBmp,String webpageUrl) {

		// 1. 初始化微博的分享消息
		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		TextObject textObj =  getTextObj(text);
		weiboMessage.textObject = textObj;

		ImageObject imageObject =  getImageObj(imageData);
		weiboMessage.imageObject = imageObject;

		WebpageObject mediaObject = getWebpageObj(title,description,thumbBmp,webpageUrl);
		weiboMessage.mediaObject = mediaObject;

		// 2. 初始化从第三方到微博的消息请求
		SendMultiMessageToWeiboRequest mRequest = new SendMultiMessageToWeiboRequest();
		// The current millisecond timestamp alone serves as the transaction id, with no type
		// prefix as in buildTransaction.
		mRequest.transaction = String.valueOf(System.currentTimeMillis());
		mRequest.multiMessage = weiboMessage;

		// 3. 发送请求消息到微博，唤起微博分享界面
		mWeiboShareAPI.sendRequest(mActivity, mRequest);
	}

	/**
	 * 创建多媒体（网页）消息对象。
	 * @return 多媒体（网页）消息对象。
	 */
	private WebpageObject getWebpageObj(String title, String description, Bitmap thumb, String webpageUrl) {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = title;
		mediaObject.description = description;
		// 设置 Bitmap 类型的缩略图
		mediaObject.setThumbImage(thumb);
		mediaObject.actionUrl = webpageUrl;
		// The same default text goes with every web page object, whatever the caller passes.
		mediaObject.defaultText = "流量雷锋分享";
		return mediaObject;
	}

	/**
	 * 创建文本消息对象。
	 * @return 文本消息对象。
	 */
	private TextObject getTextObj(String text) {
		TextObject textObject = new TextObject();
		textObject.text = text;
		return textObject;
	}


	/**
	 * 创建图片消息对象。
	 * @return 图片消息对象。
	 */
	private ImageObject getImageObj(Bitmap mShareBitmap) {
		ImageObject imageObject = new ImageObject();
		imageObject.setImageObject(mShareBitmap);
		return imageObject;
	}

	private String buildTransaction(String type) {
		// A null type yields just the timestamp; otherwise the type is prefixed, e.g. type
		// "webpage" at time 1234 gives "webpage1234".
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	@Override
	public void releaseResource() {
		// Tencent is released and cleared first. Clearing mShareManager makes the next getInstance
		// build a new instance, whose constructor recreates mTencent because it is now null. This
		// instance's WeChat and Weibo fields become null, so it cannot share again.
		if(mTencent!=null){
			mTencent.releaseResource();
			mTencent = null;
		}
		if(mShareManager!=null){
			mShareManager = null;
		}
		if(mWeiboShareAPI!=null){
			mWeiboShareAPI = null;
		}
		if(mIWXApi!=null){
			mIWXApi = null;
		}
	}

}
