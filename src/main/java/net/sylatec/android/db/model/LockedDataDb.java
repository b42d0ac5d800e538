/*
 * Extends AbsDataDb so that writes to a shared SQLite file happen one at a time, through an
 * exclusive lock on a separate lock file. Each overridden write takes the lock with getLock(0),
 * runs the FinalDb call obtained from getBaseDb, and releases the lock in a finally block. If the
 * lock is busy, getLock throws and the write does not run. Reads are not overridden and run
 * without the lock, and execSQL also skips the lock for statements that start with "select".
 */
package net.sylatec.android.db.model;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.List;

import net.sylatec.android.util.IoUtil;

public class LockedDataDb extends AbsDataDb {

	private String lockPath = "";
	/**
	 * Starts with a slash, so appending it to a directory gives "<dir>/lock.temp".
	 */
	private static final String DEFAULT_FILE_LOCK = "/lock.temp";

	public LockedDataDb(Context context, String targetDirectory, String dbName) {
		super(context, targetDirectory, dbName);
		lockPath = targetDirectory + DEFAULT_FILE_LOCK;
	}

	public LockedDataDb(Context context, String targetDirectory, String dbName, String lockfilePath) {
		super(context, targetDirectory, dbName);

		// A null or empty lockfilePath falls back to the default file in targetDirectory;
		// DbManager passes "" to get that default.
		if (TextUtils.isEmpty(lockfilePath)) {
			this.lockPath = targetDirectory + DEFAULT_FILE_LOCK;
		} else {
			this.lockPath = lockfilePath;
		}
	}

	/**
	 * 得到锁，获取失败时最多重试 retryTimes 次
	 * 
	 * @return 锁信息；无法获取锁时抛出 IOException
	 */
	protected FileLockInfo getLock(int retryTimes) throws Exception {
		File traget = new File(lockPath);
		IoUtil.createFile(traget);
		FileLockInfo reflag = new FileLockInfo();
		reflag.raf = new RandomAccessFile(traget, "rws");
		// Counts attempts. The loop stops on success or once times exceeds retryTimes, so
		// retryTimes 0 means one attempt. retryTimes 2 means three attempts, with waits of 2 s and
		// then 3 s, because times is raised before each sleep.
		int times = 1;

		while (true) {
			// A null result is treated as failure to get the lock.
			FileLock fLock = IoUtil.lockFile(reflag.raf);
			if ((fLock != null) || (times > retryTimes)) {
				reflag.fLock = fLock;
				break;
			}
			times++;
			Thread.sleep(times * 1000);
		}

		// On failure the file is closed here, because the caller gets only the exception and
		// cannot close it.
		if ((reflag.fLock == null) && (reflag.raf != null)) {
			try {
				reflag.raf.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (reflag.fLock == null) {
			throw new IOException("file lock is held elsewhere: " + lockPath);
		}
		return reflag;
	}

	protected void lockRelease(FileLockInfo lock) {
		// Null is accepted, as when getLock threw before returning. The file is closed first, and
		// then the lock is passed to IoUtil for release.
		if (lock != null) {
			try {
				try {
					if (lock.raf != null) {
						lock.raf.close();
						lock.raf = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				IoUtil.releaseFileLock(lock.fLock);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void execSQL(String sql) throws Exception {

		if (!TextUtils.isEmpty(sql)) {
			// Statements starting with "select" skip the lock. Every other statement is run only
			// if the lock is taken on the first try; otherwise getLock throws.
			if (sql.toLowerCase().trim().startsWith("select")) {
				getBaseDb().execSQL(sql);
			} else {
				FileLockInfo lock = null;
				try {
					// Passing 0 means no retry; when the lock is busy the caller gets the exception.
					lock = getLock(0);
					if (lock != null) {
						getBaseDb().execSQL(sql);
					}
				} catch (Exception e) {

					throw e;
				} finally {
					// Runs whether getLock succeeded or threw. After a throw, lock is still null
					// and lockRelease ignores it.
					lockRelease(lock);
				}

			}
		}

	}

	@Override
	public <T> void insert(T t) throws Exception {
		FileLockInfo lock = null;
		try {
			lock = getLock(0);
			if (lock != null) {
				getBaseDb().save(t);
			}
		} catch (Exception e) {

			throw e;
		} finally {
			lockRelease(lock);
		}
	}

	@Override
	public <T> void insertList(List<T> t) throws Exception {
		// A null or empty list returns without taking the lock.
		if (t != null && !t.isEmpty()) {

			FileLockInfo lock = null;
			try {
				// One lock is held for the whole loop, not one per entry.
				lock = getLock(0);
				if (lock != null) {
					for (T entry : t) {
						getBaseDb().save(entry);
					}
				}
			} catch (Exception e) {

				throw e;
			} finally {
				lockRelease(lock);
			}
		}
	}

	@Override
	public <T> void deleteEntity(T t) throws Exception {
		FileLockInfo lock = null;
		try {
			lock = getLock(0);
			if (lock != null) {
				getBaseDb().delete(t);
			}
		} catch (Exception e) {

			throw e;
		} finally {
			lockRelease(lock);
		}
	}

	@Override
	public <T> void deleteEntities(List<T> t) throws Exception {
		if (t != null && !t.isEmpty()) {

			FileLockInfo lock = null;
			try {
				lock = getLock(0);
				if (lock != null) {
					for (T entry : t) {
						getBaseDb().delete(entry);
					}
				}
			} catch (Exception e) {

				throw e;
			} finally {
				lockRelease(lock);
			}
		}

	}

	@Override
	public <T> void deleteAllEntity(Class<T> t) throws Exception {
		FileLockInfo lock = null;
		try {
			lock = getLock(0);
			if (lock != null) {
				getBaseDb().deleteAll(t);
			}
		} catch (Exception e) {

			throw e;
		} finally {
			lockRelease(lock);
		}
	}

	@Override
	public <T> void updateEntity(T t) throws Exception {
		FileLockInfo lock = null;
		try {
			lock = getLock(0);
			if (lock != null) {
				getBaseDb().update(t);
			}
		} catch (Exception e) {

			throw e;
		} finally {
			lockRelease(lock);
		}
	}

	@Override
	public <T> void updateByWhere(T t, String where) throws Exception {
		FileLockInfo lock = null;
		try {
			lock = getLock(0);
			if (lock != null) {
				getBaseDb().update(t, where);
			}
		} catch (Exception e) {

			throw e;
		} finally {
			lockRelease(lock);
		}
	}

	@Override
	public <T> void deleteEntityByWhere(Class<T> t, String strWhere) throws Exception {
		FileLockInfo lock = null;
		try {
			lock = getLock(0);
			if (lock != null) {
				getBaseDb().deleteByWhere(t, strWhere);
			}
		} catch (Exception e) {

			throw e;
		} finally {
			lockRelease(lock);
		}
	}

	/**
	 * Pairs the lock with the file it was taken on, so lockRelease can close the file and release
	 * the lock together.
	 */
	private class FileLockInfo {
		public FileLock fLock = null;// 独占锁声明
		public RandomAccessFile raf = null;// 读取文件处理器
	};
}
