/*
 * Keeps one process-wide cache of IDataAccessDb instances in a static map, so repeated requests
 * for the same database get the same open instance. An app-private database, a database at a
 * chosen path and a file-locked database at a chosen path each have their own key format. Each
 * removeX method builds the same key as its getX counterpart, releases the cached instance and
 * drops it. clearDbCach releases and drops every entry.
 */
package net.sylatec.android.db;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import net.sylatec.android.db.interfaces.IDataAccessDb;
import net.sylatec.android.db.model.AbsDataDb;
import net.sylatec.android.db.model.LockedDataDb;

public class DbManager {
	private static final String PUBLIC = "public";
	private static final String LOCK = "lock";
	private static final String PRIVATE = "private";

	/**
	 * Keys look like "private_<package>", "public_/sdcard/app/a.db" or
	 * "public_lock_/sdcard/app/a.db". The plain key and the locked key differ, so one file can be
	 * cached twice, once of each kind.
	 */
	private static Map<String, IDataAccessDb> datas = new HashMap<String, IDataAccessDb>();

	public static void clearDbCach() {
		try {
			if (datas != null && !datas.isEmpty()) {
				for (IDataAccessDb dd : datas.values()) {
					if (dd != null) {
						dd.release();
					}
				}
			}
		} catch (Exception e) {
			// An exception from one release ends the loop early, but the map is still cleared
			// below, so instances that were not released also drop out of the cache.
			e.printStackTrace();
		}
		datas.clear();
	}

	public static IDataAccessDb getDb(Context context) {

		IDataAccessDb dao = null;
		String key = PRIVATE + "_" + context.getPackageName();

		if (datas.containsKey(key) && datas.get(key) != null) {
			dao = datas.get(key);
		} else {
			dao = new AbsDataDb(context);
			datas.put(key, dao);
		}
		return dao;
	}

	public static void removeDb(Context context) {
		String key = PRIVATE + "_" + context.getPackageName();
		remove(key);
	}

	/**
	 * 在指定目录下打开数据库，并缓存该实例
	 * 
	 * @see #getDb(Context, String, String, boolean)
	 */
	public static IDataAccessDb getDb(Context context, String targetDirectory, String dbName) {
		return getDb(context, targetDirectory, dbName, true);
	}

	/**
	 * 在指定目录下打开数据库，cachSave 为 true 时缓存并复用该实例
	 */
	public static IDataAccessDb getDb(Context context, String targetDirectory, String dbName, boolean cachSave) {

		String key = null;
		IDataAccessDb dao = null;

		// With cachSave false the instance is neither looked up nor stored, so each call opens a
		// new one that the caller must release itself; removeDb cannot reach it.
		if (cachSave) {

			key = PUBLIC + "_" + targetDirectory + "/" + dbName;
			if (datas.containsKey(key) && datas.get(key) != null) {
				return datas.get(key);
			}
		}

		dao = new AbsDataDb(context, targetDirectory, dbName);

		if (cachSave) {
			datas.put(key, dao);
		}
		return dao;
	}

	public static void removeDb(Context context, String targetDirectory, String dbName) {
		String key = PUBLIC + "_" + targetDirectory + "/" + dbName;
		remove(key);
	}

	/**
	 * Does nothing when the key is absent; an entry holding null is dropped without a release
	 * call.
	 */
	private static void remove(String key) {

		if (datas.containsKey(key)) {
			IDataAccessDb dao = datas.get(key);
			if (dao != null) {
				dao.release();
			}
			datas.remove(key);
		}
	}

	/**
	 * 需要同时操作同一个Sqlite数据库的时候使用，写操作通过文件锁互斥
	 * 
	 * @param lockDir 锁文件路径，为空时使用默认路径
	 */
	public static IDataAccessDb getLockDb(Context context, String targetDirectory, String dbName, String lockDir) {
		// A cached instance is reused even if this call passes a different lockDir, because
		// lockDir is not part of the key.
		String key = PUBLIC + "_" + LOCK + "_" + targetDirectory + "/" + dbName;

		IDataAccessDb dao = null;
		if (datas.containsKey(key) && datas.get(key) != null) {
			dao = datas.get(key);
		} else {
			dao = new LockedDataDb(context, targetDirectory, dbName, lockDir);
			datas.put(key, dao);
		}
		return dao;
	}

	public static void removeDbLock(Context context, String targetDirectory, String dbName) {
		String key = PUBLIC + "_" + LOCK + "_" + targetDirectory + "/" + dbName;
		remove(key);
	}

	public static IDataAccessDb getLockDb(Context context, String targetDirectory, String dbName) {
		String key = PUBLIC + "_" + LOCK + "_" + targetDirectory + "/" + dbName;

		IDataAccessDb dao = null;
		if (datas.containsKey(key) && datas.get(key) != null) {
			dao = datas.get(key);
		} else {
			// The empty lockDir makes LockedDataDb fall back to targetDirectory + "/lock.temp".
			dao = new LockedDataDb(context, targetDirectory, dbName, "");
			datas.put(key, dao);
		}
		return dao;
	}
}
