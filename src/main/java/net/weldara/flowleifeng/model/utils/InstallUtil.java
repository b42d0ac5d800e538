/*
 * Opens the system installer for an APK at a file path. installApk first runs chmod on the file
 * and its folder so the installer can read them, then starts an ACTION_VIEW intent with the
 * package-archive type.
 */
package net.weldara.flowleifeng.model.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class InstallUtil {

    public static void installApk( Context mContext, String apkPath){
        // A null or empty path does nothing and reports no error.
        if (!TextUtils.isEmpty(apkPath)) {
            Uri uri = Uri.parse( "file://" + apkPath);

            InstallUtil.chmod(new File(apkPath));

            Intent intent = new Intent(Intent.ACTION_VIEW);

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intent.setDataAndType(uri,
                    "application/vnd.android.package-archive");

            mContext.startActivity(intent);
        }


    }


    // 放开目录和安装包的读权限，让安装器可以读取
    private static void chmod(File apk) {
        String[] cmd = new String[3];
        cmd[0] = "chmod";
        cmd[1] = "705";
        cmd[2] = apk.getParent();
        try{
            // exec starts chmod without waiting for it to finish, and a failure is only printed,
            // so installation goes ahead either way.
            Runtime.getRuntime().exec(cmd);
        }catch (IOException e) {

            e.printStackTrace();
        }

        String[] cmd1 = new String[3];
        cmd1[0] = "chmod";
        cmd1[1] = "604";
        cmd1[2] = apk.getAbsolutePath();
        try{
            Runtime.getRuntime().exec(cmd1);
        }catch (IOException e) {

            e.printStackTrace();
        }

    }
}
