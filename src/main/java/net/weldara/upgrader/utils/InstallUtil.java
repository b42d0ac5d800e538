package net.weldara.upgrader.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * 安装升级工具类
 * 
 */
public class InstallUtil {

	public static void installApk(Context mContext, String apkPath) {
		if (!TextUtils.isEmpty(apkPath)) {
			Uri uri = Uri.parse("file://" + apkPath);
			InstallUtil.chmod(new File(apkPath));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Needed because the context may not be an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			mContext.startActivity(intent);
		}
	}

	/**
	 * The folder gets mode 705 and the file 604. Each chmod runs as a separate process that is not
	 * waited on; an IOException is printed and skipped.
	 */
	private static void chmod(File apkFile) {
		String paramsFolder[] = { "chmod", "705", apkFile.getParent() };
		try {
			Runtime.getRuntime().exec(paramsFolder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		String params[] = { "chmod", "604", apkFile.getAbsolutePath() };
		try {
			Runtime.getRuntime().exec(params);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
