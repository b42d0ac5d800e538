/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth), which can't be had here: only the
 * members the app calls. No QQ app is installed, so every share reports an error to its listener.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {

	private final String mAppId;

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/** Sharing to QQ needs the QQ app, which is not installed here. */
	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		notInstalled(listener);
	}

	/** Sharing to QZone needs the QQ app, which is not installed here. */
	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		notInstalled(listener);
	}

	public void releaseResource() {
	}

	private void notInstalled(IUiListener listener) {
		if (listener != null) {
			listener.onError(new UiError(-1, "QQ is not installed", "appId " + mAppId));
		}
	}
}
