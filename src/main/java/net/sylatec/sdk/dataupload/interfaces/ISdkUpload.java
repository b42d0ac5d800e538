/*
 * Base contract of two no-argument hooks that the log and record upload interfaces extend.
 */
package net.sylatec.sdk.dataupload.interfaces;

public interface ISdkUpload {

	public void onCheckReport();

	public void onNetworkConnectChanged();

}
