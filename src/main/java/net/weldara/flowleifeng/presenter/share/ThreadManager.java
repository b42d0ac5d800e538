package net.weldara.flowleifeng.presenter.share;

import android.os.Handler;
import android.os.Looper;

/**
 * Gives the handler of the main thread, where the share SDK calls are made.
 */
public class ThreadManager {

	private static Handler mMainHandler;

	/**
	 * Synchronized so that two threads asking for the first time still get one shared handler,
	 * created lazily.
	 */
	public static synchronized Handler getMainHandler() {
		if (mMainHandler == null) {
			mMainHandler = new Handler(Looper.getMainLooper());
		}
		return mMainHandler;
	}
}
