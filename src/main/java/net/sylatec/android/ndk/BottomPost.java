/*
 * Passes the native Invoker's server time, in milliseconds, through to Java callers.
 */
package net.sylatec.android.ndk;

import net.sylatec.jni.Invoker;

/**
 * 底层提供的服务器时间
 */
public class BottomPost {

	/**
	 * 与服务器校准后的当前时间（毫秒）
	 */
	public static long getServiceTime() {
		return Invoker.getServerTime();
	}
}
