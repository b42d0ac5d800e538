package net.weldara.flowleifeng.presenter.share;

import android.graphics.Bitmap;

import com.tencent.tauth.IUiListener;

/**
 * Contract for sharing to QQ, Qzone, WeChat and Weibo; implementations hold SDK handles until
 * releaseResource is called, after which the share methods should not be used.
 */
public interface IShareInterface {
	/**
	 * qq分享
	 * @param title
	 * @param targetUrl
	 * @param summary
	 * @param imageLocalUrl
	 * @param iUiListener
	 */
	public void shareQQ(String title, String targetUrl, String summary, String imageLocalUrl,IUiListener iUiListener);

	/**
	 * Qzone分享
	 * @param title
	 * @param summarry
	 * @param targetUrl
	 * @param imageUrl
	 * @param iUiListener
	 */
	public void shareQZone(String title, String summarry, String targetUrl, String imageUrl,IUiListener iUiListener);

	/**
	 * 微信分享
	 * @param shareUrl
	 * @param title
	 * @param description
	 * @param thumb
	 * @param shareType
	 */
	public void shareWx(String shareUrl, String title, String description,Bitmap thumb, int shareType);

	/**
	 * 微博分享
	 * @param text
	 * @param imageData
	 * @param title
	 * @param description
	 * @param thumbBmp
	 * @param webpageUrl
	 */
	public void shareWb(String text, Bitmap imageData, String title, String description,Bitmap thumbBmp, String webpageUrl);
	/**
	 * 释放资源
	 */
	public void releaseResource();
}
