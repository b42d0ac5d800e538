/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which can't be had here: the web page of a
 * shared message.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {

	public String identify;
	public String title;
	public String description;
	public String actionUrl;
	public String defaultText;
	private Bitmap mThumb;

	public void setThumbImage(Bitmap bitmap) {
		mThumb = bitmap;
	}
}
