/*
 * Wraps PackageManager lookups for installed apps and APK archives, launches apps by package name,
 * and keeps a soft-reference cache of parsed archive PackageInfo keyed by file path.
 * getPackageInfoByApkFile is the cache's entry point: it drains receq through recoveryCache so
 * entries whose PackageInfo the collector reclaimed leave filePackageList, then reads or fills the
 * map, and finally lets clearoldfilecach wipe the whole map once clearMaxSpan has passed since
 * lastclearfiledatatime. getIconByApkPath and isApkUsable go through that cache, while findApkInfo
 * and getBitmapByFile parse the archive directly. Many methods call printstack on entry and again
 * with the exception text before rethrowing.
 */
package net.sylatec.android.util;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

import net.sylatec.logging.LibLogger;
import net.sylatec.sdk.SdkGlobal;

/**
 * 
 * 手机应用相关工具类
 * 
 * 
 */
public class ApplicationUtil {

	private static ReentrantLock rLock = new ReentrantLock();

	/**
	 * Returns null for a null context, so callers that chain a call on the result, such as
	 * getApplicationInfo, fail with a NullPointerException that their catch blocks rethrow or
	 * wrap.
	 */
	public static PackageManager getPackageManager(Context context) {
		if (context == null)
			return null;
		return context.getPackageManager();
	}

	static Object lockobj = new Object();

	/**
	 * 缓存时间
	 */
	static long clearMaxSpan = 3 * 60 * 1000;

	/**
	 * 上次回收数据时间戳
	 */
	static long lastclearfiledatatime = 0;
	/**
	 * 软引用文件保存集合
	 */
	static Map<String, PackageReference> filePackageList = new ConcurrentHashMap<String, PackageReference>();
	/**
	 * 软引用文件回收队列
	 */
	static ReferenceQueue<PackageInfo> receq = new ReferenceQueue<PackageInfo>();

	/**
	 * 指定包名获取 ApplicationInfo
	 * 
	 * @param context
	 *            本地context
	 * @param pkgName
	 *            包名称
	 * @return
	 */
	public static ApplicationInfo getApplicationInfo(Context context,
			String pkgName) throws Exception {
		printstack();
		try {
			// Flags 0 asks only for the basic ApplicationInfo; a missing package surfaces as
			// NameNotFoundException, which is rethrown unchanged.
			return getPackageManager(context).getApplicationInfo(pkgName, 0);
		} catch (Exception ex) {
			printstack(ex.toString(), true);
			ex.printStackTrace();
			throw ex;
		}
	}

	private static List<PackageInfo> getPackageInfos(Context context)
			throws Exception {
		printstack();
		try {
			return getPackageManager(context).getInstalledPackages(0);
		} catch (Exception ex) {
			printstack(ex.toString(), true);
			ex.printStackTrace();
			throw ex;
		}
	}

	public static PackageInfo getPackageInfo(Context context, String pkgName)
			throws Exception {
		printstack();
		try {
			return getPackageManager(context).getPackageInfo(pkgName, 0);
		} catch (Exception ex) {
			printstack(ex.toString(), true);
			LibLogger.getInstance().Ex(ex);
			// Unlike the neighbouring lookups, the failure is wrapped in a new Exception, so
			// callers see NameNotFoundException only as the cause.
			throw new Exception(ex);
		}
	}

	/**
	 * 
	 * 获取已经安装的非系统应用包名称列表(其中包含本APP)
	 * 
	 * @param context
	 * @return 非系统应用列表，获取失败时抛出异常
	 */
	public static List<PackageInfo> getNoSysPackageInfo(Context context)
			throws Exception {
		printstack();
		// The entity collects either the filtered list or the caught exception, so a single exit
		// point below decides whether to rethrow or return.
		SysPackageInfoEntity Infodata = new SysPackageInfoEntity();
		try {
			List<PackageInfo> datalist = getPackageInfos(context);
			int allcount = datalist.size();
			// Walks from the end so removing an element does not shift the indices still to be
			// visited; with 3 packages, removing index 2 leaves indices 0 and 1 in place.
			for (int i = allcount - 1; i >= 0; i--) {
				PackageInfo item = datalist.get(i);
				// A package counts as system when the FLAG_SYSTEM bit is set; updated system apps
				// keep that bit, so they are dropped as well.
				if ((item.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0)
					datalist.remove(item);
			}
			Infodata.list = datalist;
			Infodata.complete = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			Infodata.err = ex;
			Infodata.complete = true;
		}
		if (Infodata.err != null) {
			printstack(Infodata.err.toString());
			throw Infodata.err;
		}
		return Infodata.list;
	}

	/**
	 * 
	 * 获取已经安装的非系统应用包名称列表(其中不包含本APP)
	 * 
	 * @param context
	 * @return 非系统应用列表，获取失败时抛出异常
	 */
	public static List<PackageInfo> getNoSysPackageInfoWithoutSelf(
			Context context) throws Exception {
		// getNoSysPackageInfo throws rather than returning null on failure; entries whose
		// packageName equals this context's own package are then removed, again scanning backwards
		// so removal skips nothing.
		List<PackageInfo> list = getNoSysPackageInfo(context);
		if (list == null)
			return null;

		for (int i = list.size() - 1; i >= 0; i--) {
			PackageInfo item = list.get(i);
			String pakn = list.get(i).packageName;
			boolean isMatch = TextUtils.equals(pakn, context.getPackageName());

			if (isMatch)
				list.remove(item);
		}
		return list;
	}

	/**
	 * Holds the first stack frame outside this class (mSource) and the dotted chain of this
	 * class's method names that led to it (mMethod), as built by getstackData.
	 */
	private static class stackEntity {
		StackTraceElement mSource;

		public StackTraceElement getmSource() {
			return mSource;
		}

		public void setmSource(StackTraceElement mSource) {
			this.mSource = mSource;
		}

		String mMethod;

		public String getmMethod() {
			return mMethod;
		}

		public void setmMethod(String mMethod) {
			this.mMethod = mMethod;
		}

	}

	/**
	 * @describe 标记方法开始
	 */
	private static void printstack() {
		printstack("开始");
	}

	private static void printstack(String msg) {
		printstack(msg, false);
	}

	/**
	 * Frames are read innermost first: for [getPackageInfoByApkFile, isApkUsable, Foo.bar], all
	 * but the last in this class, mMethod becomes "isApkUsable.getPackageInfoByApkFile" and
	 * mSource Foo.bar. Frames named printstack are left out of the chain. An empty array, or one
	 * with no frame outside this class, yields null.
	 */
	private static stackEntity getstackData(StackTraceElement[] stackElements) {
		stackEntity reflag = new stackEntity();
		if (stackElements == null || stackElements.length == 0)
			return null;

		// 对所有堆栈信息进行遍历
		for (StackTraceElement stackTraceElement : stackElements) {
			// 获取方法名

			String method = stackTraceElement.getMethodName();
			String FileName = stackTraceElement.getClassName();

			if (!TextUtils.equals(ApplicationUtil.class.getName(), FileName)) {
				reflag.setmSource(stackTraceElement);
				break;
			}

			if (!TextUtils.equals(method, "printstack")) {
				if (TextUtils.isEmpty(reflag.mMethod))
					reflag.mMethod = method;
				else
					reflag.mMethod = MessageFormat.format("{0}.{1}", method,
							reflag.mMethod);

			}
		}
		if (reflag.getmSource() == null)
			reflag = null;
		return reflag;

	}

	/**
	 * @param isErr
	 *            是否为异常提示字段
	 */
	private static void printstack(String msg,
			@SuppressWarnings("unused") boolean isErr) {

		if (!SdkGlobal.getInstance().mIsDedug)
			return;

	}

	/**
	 * @describe 写入application日志
	 * 
	 * @param conent
	 *            内容
	 */
	static void writedb(String conent) {

		writelog("application", conent);
	}

	public static void writelog(String filenamepart, String conent) {
		if (!SdkGlobal.getInstance().mIsDedug)
			return;

	}

	/**
	 * True only when the calling thread's Looper is the main Looper; a background thread without a
	 * Looper gets null from myLooper and so false.
	 */
	public static boolean isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/**
	 * @describe 获取安装包信息
	 * 
	 * @param file
	 *            安装包文件
	 * @param context
	 *            本地
	 * @return
	 */
	public static PackageInfo getPackageInfoByApkFile(File file, Context context)
			throws Exception {
		// SoftReference
		PackageInfo reitem = null;
		// A null file skips every lookup and yields null. A missing file that still has a cache
		// entry only loses that entry and yields null; a missing file without an entry falls
		// through to the archive query.
		if (file != null)
			if (!file.exists() && filePackageList.containsKey(file.getPath())) {
				filePackageList.remove(file.getPath());
			} else {
				recoveryCache();
				if (filePackageList.containsKey(file.getPath())) {
					SoftReference<PackageInfo> Refitem = filePackageList
							.get(file.getPath());
					if (Refitem == null)
						filePackageList.remove(file.getPath());
					else {
						// The soft reference can be cleared after the drain above, so a null
						// referent removes the entry and falls through to a fresh parse.
						reitem = Refitem.get();
						if (reitem != null)
							return reitem;
						filePackageList.remove(file.getPath());
					}
				}
				printstack();
				try {
					// GET_ACTIVITIES makes the parsed info include the archive's activities; a
					// null result is returned but never cached.
					reitem = getPackageManager(context).getPackageArchiveInfo(
							file.getAbsolutePath(), PackageManager.GET_ACTIVITIES);
					if (reitem != null) {
						PackageReference newitem = new PackageReference(reitem,
								file.getPath(), receq);
						filePackageList.put(file.getPath(), newitem);
					}
				} catch (Exception ex) {
					printstack(ex.toString());
					throw ex;
				} finally {
					// Runs on success and on failure. Because lastclearfiledatatime starts at 0,
					// the first call always finds the 180000 ms (three minute) span exceeded and
					// clears the map, including the entry just added; after that the map is wiped
					// at most once per three minutes of calls.
					clearoldfilecach();
				}
			}

		return reitem;

	}

	/**
	 * @describe 回收软引用
	 * 
	 */
	static void recoveryCache() {
		try {
			PackageReference reoitem;
			// The cast holds because the only references registered with receq are
			// PackageReference objects made in getPackageInfoByApkFile, and each carries the path
			// its entry was stored under.
			while ((reoitem = (PackageReference) receq.poll()) != null) {
				filePackageList.remove(reoitem._key);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * @describe 清除缓存文件数据
	 * 
	 */
	static void clearoldfilecach() {
		try {
			if ((System.currentTimeMillis() - lastclearfiledatatime) >= clearMaxSpan) {
				filePackageList.clear();
				lastclearfiledatatime = System.currentTimeMillis();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	public static boolean isApkUsable(File file, Context context)
			throws Exception {
		printstack();
		try {
			// True when the archive parses into a PackageInfo through the cached lookup; a null
			// file also gives false.
			return getPackageInfoByApkFile(file, context) != null;
		} catch (Exception ex) {
			printstack(ex.toString());
			throw ex;
		}
	}

	public static boolean checkPackage(Context ctx, String packageName)
			throws Exception {
		if (packageName == null || "".equals(packageName))
			return false;
		printstack();
		try {
			// GET_UNINSTALLED_PACKAGES also matches packages that were uninstalled but kept their
			// data; NameNotFoundException becomes false while other errors are rethrown.
			ctx.getPackageManager().getApplicationInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		} catch (Exception ex) {
			printstack(ex.toString());
			throw ex;
		}
	}

	/**
	 * 返回apkpath的icon
	 * 
	 * @param apkPath
	 * @param context
	 * @return
	 */
	public static Drawable getIconByApkPath(String apkPath, Context context)
			throws Exception {
		Drawable icon = null;
		if (!TextUtils.isEmpty(apkPath)) {
			printstack();
			try {
				PackageInfo pkgInfo = getPackageInfoByApkFile(
						new File(apkPath), context);
				if (pkgInfo != null) {
					ApplicationInfo appInfo = pkgInfo.applicationInfo;
					// Pointing sourceDir and publicSourceDir at the archive lets loadIcon read the
					// icon from the APK's own resources. The PackageInfo may be the cached
					// instance, so these fields change on the cached object too.
					appInfo.sourceDir = apkPath;
					appInfo.publicSourceDir = apkPath;
					icon = appInfo.loadIcon(getPackageManager(context));
				}
			} catch (Exception ex) {
				printstack(ex.toString());
				throw ex;
			}
		}
		return icon;
	}

	/**
	 * 是否包含网络权限
	 * 
	 * @param per
	 * @return
	 */
	private static boolean havaNetworkPermission(String... per) {
		// Returns true as soon as any entry equals the INTERNET permission name; a null array or
		// no match gives false.
		if (per != null) {
			for (String p : per) {
				if (TextUtils.equals(p, Manifest.permission.INTERNET))
					return true;
			}
		}
		return false;
	}

	/**
	 * 
	 * @param pkgName
	 * @param context
	 * @return
	 */
	private static ResolveInfo getResolveInfo(String pkgName, Context context,
			Intent intent) throws Exception {
		List<ResolveInfo> apps = getPackageManager(context)
				.queryIntentActivities(intent, 0);

		// Only the first activity the package manager resolves is used; a null or empty result
		// gives null, which openApp reports as false.
		if (apps != null && !apps.isEmpty()) {
			Iterator<ResolveInfo> i = apps.iterator();
			return i.next();
		}
		return null;
	}

	private static Intent getLaunchIntent(String pkgName) {

		// MAIN plus LAUNCHER, limited by setPackage, resolves only that package's launcher
		// activities.
		Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
		resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		return resolveIntent.setPackage(pkgName);
	}

	/**
	 * 
	 * 打开应用
	 * 
	 * @param pkgName
	 *            包名
	 * @return
	 */
	public static boolean openApp(String pkgName, Context context)
			throws Exception {
		if (TextUtils.isEmpty(pkgName))
			return false;
		printstack();
		try {
			// Confirms the package is installed; a missing package throws out of getPackageInfo
			// instead of returning false.
			PackageInfo pkginfo = getPackageInfo(context, pkgName);
			Intent intent = getLaunchIntent(pkgName);
			ResolveInfo resolveInfo = getResolveInfo(pkginfo.packageName,
					context, intent);
			if (resolveInfo == null)
				return false;
			String packageName = resolveInfo.activityInfo.packageName;
			String className = resolveInfo.activityInfo.name;
			// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a context that may
			// not be an Activity; setFlags replaces any flags already on the intent.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ComponentName cn = new ComponentName(packageName, className);
			intent.setComponent(cn);
			context.startActivity(intent);
			return true;
		} catch (Exception ex) {
			printstack(ex.toString());
			throw ex;
		}
	}

	/**
	 * 获取APP Icon
	 * 
	 * @param path
	 *            apk文件路径
	 * @return 返回bitmap
	 */
	@Deprecated
	public static Drawable getBitmapByFile(String path, Context context) {
		// findApkInfo bypasses the soft-reference cache and returns null for a missing file, which
		// ends here with a null icon.
		File file = new File(path);
		PackageInfo pi = findApkInfo(file, context);

		if (pi == null)
			return null;

		PackageManager pm = context.getPackageManager();
		ApplicationInfo appInfo = pi.applicationInfo;
		appInfo.sourceDir = path;
		appInfo.publicSourceDir = path;
		return appInfo.loadIcon(pm);
	}

	/**
	 * 获取路径文件PackageInfo
	 * 
	 * @param file
	 *            apk文件路径
	 * @return 返回查询到的PackageInfo
	 */
	@Deprecated
	public static PackageInfo findApkInfo(File file, Context context) {
		if (!file.exists())
			return null;
		String apk_path = file.getAbsolutePath();
		PackageManager pm = context.getPackageManager();
		int flags = PackageManager.GET_ACTIVITIES;
		return pm.getPackageArchiveInfo(apk_path, flags);
	}

	public static class SysPackageInfoEntity {
		public List<PackageInfo> list;
		public boolean complete;
		public Exception err;
	}

	

	/**
	 * process版本号
	 * 
	 * @return version
	 */
	public static String getVersionName(Context ctx) throws Exception {
		printstack();
		String versionName = null;
		try {
			PackageInfo pi = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), 0);
			versionName = pi.versionName;

		} catch (PackageManager.NameNotFoundException e) {
			// Only NameNotFoundException is caught, so null is returned only in that case and
			// other failures propagate.
			e.printStackTrace();
			printstack(e.toString());
		}
		return versionName;
	}
	
	/**
	 * 
	 * @describe 产生的operatorid
	 *
	 * @param moduleName
	 * @return
	 */
	public static String getOperatID(String moduleName) {
		// String.valueOf turns a null module name into the text "null", giving "null_" plus the
		// current milliseconds; two calls with the same name in the same millisecond produce the
		// same ID.
		return new StringBuilder(String.valueOf(moduleName)).append("_")
				.append(System.currentTimeMillis()).toString();

	}
	/**
	 * @describe 软引用对象
	 * 
	 * 
	 */
	static class PackageReference extends SoftReference<PackageInfo> {
		/**
		 * Registering with the queue lets recoveryCache learn, once the collector clears the
		 * PackageInfo, which map key to drop; _key is the file path used as that key.
		 */
		public PackageReference(PackageInfo r, String key,
				ReferenceQueue<? super PackageInfo> q) {
			super(r, q);
			_key = key;
		}

		public String _key = null;
	}
}
