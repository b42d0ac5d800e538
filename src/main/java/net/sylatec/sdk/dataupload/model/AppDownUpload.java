/*
 * AbsUploader subclass for APK download reports. It passes DownloadApkEntity, its list wrapper
 * DownApkListEntity and the string "App.db" to the base constructor, and answers the module name,
 * URL id and log-name hooks with fixed strings.
 */
package net.sylatec.sdk.dataupload.model;

import android.content.Context;

import net.sylatec.sdk.dataupload.entity.DownApkListEntity;
import net.sylatec.sdk.dataupload.entity.DownloadApkEntity;

public class AppDownUpload extends AbsUploader<DownloadApkEntity> {

	private static final String TAG = "AppDownUpload---";

	public AppDownUpload(Context mContext) throws NullPointerException {
		super(mContext, DownloadApkEntity.class, DownApkListEntity.class,
				"App.db");
	}

	@Override
	protected String getModulesName() {
		return "AppDownUpload";
	}

	@Override
	protected String getNetURLID() {
		return "Report_ApkDownload_1200";
	}

	@Override
	protected String getUploadName() {
		return TAG;
	}

}
