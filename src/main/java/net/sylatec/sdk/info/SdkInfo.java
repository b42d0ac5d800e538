/*
 * Holds app identity values that the caller sets through setters and returns them through the
 * ISdkInfo getters. Nothing is computed except elapsed time, which is read from SystemClock.
 */
package net.sylatec.sdk.info;

import android.content.Context;
import android.os.SystemClock;

public final class SdkInfo implements ISdkInfo {
	private String mPackageName;
	private String mPublicDir;
	private String mAppDir;
	private String mActivityName;
	private String mServiceClassName;
	/**
	 * Package-private, unlike the other fields, and the only field that release clears.
	 */
	Context mContext = null;

	@Override
	public String getActivityName() {
		return mActivityName;
	}

	public void setActivityName(String mActivityName) {
		this.mActivityName = mActivityName;
	}

	@Override
	public String getPackageName() {
		return mPackageName;
	}

	public void setPackageName(String mPackageName) {
		this.mPackageName = mPackageName;
	}

	@Override
	public String getPublicDir() {
		return mPublicDir;
	}

	public void setPublicDir(String mPublicDir) {
		this.mPublicDir = mPublicDir;
	}

	@Override
	public String getAppDir() {
		return mAppDir;
	}

	public void setAppDir(String mAppDir) {
		this.mAppDir = mAppDir;
	}

	@Override
	public String getServiceClassName() {
		return mServiceClassName;
	}

	public void setServiceClassName(String mServiceClassName) {
		this.mServiceClassName = mServiceClassName;
	}

	@Override
	public Context getContext() {
		return mContext;
	}

	public void setContext(Context context) {
		mContext = context;
	}

	/**
	 * 返回系统从开机到现在的毫秒数，包含 deep sleep 的时间
	 * 
	 * */
	@Override
	public long getelapsedRealtime() {
		// Read from SystemClock on each call rather than stored, so every call returns the current
		// value.
		return SystemClock.elapsedRealtime();
	}

	@Override
	public void release() {
		// Only the Context is dropped, and the string fields keep their values. getContext returns
		// null afterwards until setContext is called again.
		mContext = null;
	}
}
