/*
 * AbsUploader subclass for install reports. It gives the base class InstallEntity, the list
 * wrapper InstallListEntity and the string "Install.db", and answers the module name, URL id and
 * log-name hooks with fixed strings.
 */
package net.sylatec.sdk.dataupload.model;

import android.content.Context;

import net.sylatec.sdk.dataupload.entity.InstallEntity;
import net.sylatec.sdk.dataupload.entity.InstallListEntity;

public class InstallUpload extends AbsUploader<InstallEntity> {

	private static final String TAG = "InstallUpload====";

	public InstallUpload(Context mContext) {
		super(mContext, InstallEntity.class, InstallListEntity.class,
				"Install.db");
	}

	@Override
	protected String getModulesName() {
		return "InstallUpload";
	}

	@Override
	protected String getNetURLID() {
		return "Report_Install_1200";
	}

	@Override
	protected String getUploadName() {
		return TAG;
	}

}
