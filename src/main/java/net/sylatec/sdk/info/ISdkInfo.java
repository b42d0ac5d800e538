/*
 * Gives the SDK the app's package name, Context, directories, activity and service class names and
 * elapsed realtime, plus release to drop held state.
 */
package net.sylatec.sdk.info;

import android.content.Context;

public interface ISdkInfo {
	/**
	 * 返回APP 包名
	 * 
	 * */
	public String getPackageName();

	public Context getContext();

	public String getPublicDir();

	public String getAppDir();

	public String getActivityName();

	public String getServiceClassName();

	public void release();

	/**
	 * 返回系统从开机到现在的毫秒数，包含 deep sleep 的时间
	 * 
	 * */
	public long getelapsedRealtime();

}
