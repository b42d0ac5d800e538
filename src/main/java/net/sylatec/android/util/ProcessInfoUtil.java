/*
 * Queries running processes and services through ActivityManager and matches them against package
 * data from ApplicationUtil. The process lookups match by uid: a process counts for a package when
 * its uid equals the package's applicationInfo.uid. The service helpers instead filter
 * getRunningService results by a substring of the flattened component name. Nothing is cached, so
 * each call makes fresh system queries and two calls may see different lists.
 */
package net.sylatec.android.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProcessInfoUtil {

    private static ActivityManager getActivityManager(Context context) {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * 获取系统运行中的进程
     * 
     * @param context
     * @return
     */
    public static List<ActivityManager.RunningAppProcessInfo> getRunningAppInfo(Context context) {
        ActivityManager am = getActivityManager(context);
        // Returned as ActivityManager gives it; the uid and process-name helpers below iterate it
        // directly.
        return am.getRunningAppProcesses();
    }

    /**
     * 获取运行中的进程uid
     * 
     * @param context
     * @return
     */
    public static List<Integer> getRunningAppUids(Context context) {
        List<Integer> uids = new ArrayList<Integer>();
        List<ActivityManager.RunningAppProcessInfo> infos = getRunningAppInfo(context);
        for (ActivityManager.RunningAppProcessInfo runningInfo : infos) {
            // Adds one uid per process, so a uid with several processes appears several times in
            // the list.
            uids.add(runningInfo.uid);
        }
        return uids;
    }

    /**
     * 获取非系统的正在运行的进程名称
     * 
     * @return
     * @throws Exception
     */
    public static List<String> getNoSysRunningProcName(Context context) throws Exception {
        // Uses getNoSysPackageInfoWithoutSelf, a different package source from
        // getNoSysRunningAppUid, which calls getNoSysPackageInfo.
        List<PackageInfo> noSysPkgs = ApplicationUtil.getNoSysPackageInfoWithoutSelf(context);
        List<ActivityManager.RunningAppProcessInfo> runningInfos = getRunningAppInfo(context);
        List<String> result = new CopyOnWriteArrayList<String>();
        for (int i = 0; i < runningInfos.size(); i++) {
            int uid = runningInfos.get(i).uid;
            // The break stops at the first matching package, so each process name is added at most
            // once. The cost is processes times packages.
            for (int j = 0; j < noSysPkgs.size(); j++) {
                if (noSysPkgs.get(j).applicationInfo.uid == uid) {
                    // Collects process names, not package names; a package running several
                    // processes contributes each one.
                    result.add(runningInfos.get(i).processName);
                    break;
                }
            }
        }
        return result;
    }

    /**
     * 根据uid获取包名
     * 
     * @param context
     * @return
     */
    public static String getPkgNameByUid(Context context, int uid) {
        // An empty string means that no running process has the uid.
        String pkg = "";
        List<ActivityManager.RunningAppProcessInfo> runningInfos = getRunningAppInfo(context);
        for (ActivityManager.RunningAppProcessInfo runningProcInfo : runningInfos) {
            if (runningProcInfo.uid == uid) {
                // Takes the processName of the first process with the uid, so the result is that
                // process's name rather than one looked up from package data.
                pkg = runningProcInfo.processName;
                break;
            }
        }
        return pkg;
    }

    /**
     * 获取非系统的正在运行的进程uid
     * 
     * @return
     * @throws Exception
     */
    public static List<Integer> getNoSysRunningAppUid(Context context) throws Exception {
        List<PackageInfo> noSysPkgs = ApplicationUtil.getNoSysPackageInfo(context);
        List<Integer> uids = getRunningAppUids(context);
        List<Integer> result = new ArrayList<Integer>();
        for (PackageInfo info : noSysPkgs) {
            int uid = info.applicationInfo.uid;
            // contains compares the boxed uid by value. Packages that share a uid each add it, so
            // the result can hold repeats.
            if (uids.contains(uid)) {
                result.add(uid);
            }
        }
        return result;
    }

    public static List<ActivityManager.RunningServiceInfo> getRunningService(Context context) {
        ActivityManager manager = getActivityManager(context);
        // 111 is the maximum number of services requested; any services beyond that count are left
        // out of every helper below.
        return manager.getRunningServices(111);
    }

    /**
     * 获取名称包含指定字符串的运行中服务数量
     * 
     * @param srvicename
     * @return
     */
    public static int getRunningSameServicesNum(String srvicename, Context context) {
        int relineint = 0;
        List<ActivityManager.RunningServiceInfo> list = getRunningService(context);
        for (ActivityManager.RunningServiceInfo runinfo : list) {
            // flattenToString gives "package/class" and the test is a plain substring match. For
            // example, "Push" counts both a.b/.PushService and c.d/.PushService, giving 2.
            String servicename = runinfo.service.flattenToString();
            if (servicename.contains(srvicename)) {
                relineint++;
            }
        }
        return relineint;
    }

    public static List<String> getRunningSameServicesPackage(String servicename, Context context) {
        List<String> relist = new ArrayList<String>();
        List<ActivityManager.RunningServiceInfo> list = getRunningService(context);
        for (ActivityManager.RunningServiceInfo runinfo : list) {
            String runservicename = runinfo.service.flattenToString();
            if (runservicename.contains(servicename)) {
                // Adds one package name per matching service, so a package with two matching
                // services appears twice.
                relist.add(runinfo.service.getPackageName());
            }
        }
        return relist;
    }

    public static List<ActivityManager.RunningServiceInfo> getRunningSameServices(String servicename, Context context) {
        List<ActivityManager.RunningServiceInfo> relist = new ArrayList<ActivityManager.RunningServiceInfo>();
        List<ActivityManager.RunningServiceInfo> list = getRunningService(context);
        for (ActivityManager.RunningServiceInfo runinfo : list) {
            String runservicename = runinfo.service.flattenToString();
            if (runservicename.contains(servicename)) {
                // Keeps the whole RunningServiceInfo for each service whose flattened name
                // contains the text, in the order ActivityManager listed them.
                relist.add(runinfo);
            }
        }
        return relist;
    }

    /**
     * 判断应用程序是否运行
     * 
     * @param context
     * @param packagename
     * @return
     * @throws Exception
     */
    public static boolean isAppInRunning(Context context, String packagename) throws Exception {
        // The package is checked by uid, so any running process that shares this uid makes the
        // result true.
        ApplicationInfo ai = ApplicationUtil.getApplicationInfo(context, packagename);
        int checkUid = ai.uid;

        List<ActivityManager.RunningAppProcessInfo> runningInfos = getRunningAppInfo(context);

        for (ActivityManager.RunningAppProcessInfo runningAppInfo : runningInfos) {
            if (checkUid == runningAppInfo.uid) {
                return true;
            }
        }
        return false;
    }
}
