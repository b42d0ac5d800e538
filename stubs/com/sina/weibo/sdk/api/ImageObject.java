/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which can't be had here: the picture of a
 * shared message.
 */
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {

	private Bitmap mImage;

	public void setImageObject(Bitmap bitmap) {
		mImage = bitmap;
	}
}
