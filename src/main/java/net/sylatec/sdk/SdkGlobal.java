/*
 * Holds process-wide SDK services and settings in one lazily created instance whose public fields
 * callers assign directly.
 */
package net.sylatec.sdk;

import net.sylatec.android.db.interfaces.IDataAccessDb;
import net.sylatec.sdk.channel.interfaces.IChannelData;
import net.sylatec.sdk.info.ISdkInfo;

/**
 * SDK 全局对象，字段由使用 SDK 的程序设置
 */
public class SdkGlobal {
	private static SdkGlobal instance;

	/**
	 * Synchronized so that two threads calling at first use still share one instance.
	 */
	public static synchronized SdkGlobal getInstance() {
		if (instance == null) {
			instance = new SdkGlobal();
		}
		return instance;
	}

	/**
	 * 是否调试
	 */
	public boolean mIsDedug;

	public IDataAccessDb mDataAccessDb;

	public ISdkInfo mSdkInfo;

	public IChannelData mChannelData;

	/**
	 * 调试时使用测试服务器
	 */
	public boolean isTest() {
		return mIsDedug;
	}
}
