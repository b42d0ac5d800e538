/*
 * Buffers upload records in a lock-protected database and sends them to the server in batches. put
 * stamps each record, stores it and trims the table down to the maximum. onCheckReport runs when
 * put is called with isUpload or when the network returns; it loads up to the maximum into
 * mReportData, marks an upload as in flight and sends it through ServerRequester with this object
 * as the result callback. Both result callbacks clear the in-flight flag, the success path also
 * deletes the sent rows, and both pass the result on to registered callbacks. Subclasses supply
 * the upload name, module name and service id.
 */
package net.sylatec.sdk.dataupload.model;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.sylatec.android.db.DbManager;
import net.sylatec.android.db.interfaces.IDataAccessDb;
import net.sylatec.android.util.NetworkUtil;
import net.sylatec.logging.LibLogger;
import net.sylatec.sdk.SdkGlobal;
import net.sylatec.sdk.dataupload.entity.UploadBaseEntity;
import net.sylatec.sdk.dataupload.interfaces.ISdkUpload;
import net.sylatec.sdk.http.ServerRequester;
import net.sylatec.sdk.http.entity.BaseEntity;
import net.sylatec.sdk.http.interfaces.IRequestResultCb;

/**
 * 数据上传基类：记录存入 SDK 公共目录下的数据库（多进程共用，写操作加文件锁），
 * 存储条数达到最小值（mix）时整批上传，存储超过最大值时删除最早的记录；
 * 服务器接收成功后只删除本次上传的记录。
 * 
 * @param <T> 上传的实体
 */
public abstract class AbsUploader<T extends UploadBaseEntity> implements
		IRequestResultCb, ISdkUpload {

	/**
	 * Default table cap; rows beyond it are trimmed after each put, and one batch carries at most
	 * this many.
	 */
	private static final int DEFAULT_MAX_SAVE_COUNT = 500;
	/**
	 * Default row count an upload check waits for before sending.
	 */
	private static final int DEFAULT_MIX_SAVE_COUNT = 10;

	private Context mContext;
	private Class<T> mClass;
	/** 批量上传的外层实体（其唯一的 List 字段放本次记录），为 null 时直接上传记录列表 **/
	private Class<? extends BaseEntity> mListClass;
	private String mDbName;
	private String mDbDir;
	/**
	 * Replaced by onWorkspaceChannage; the methods that touch it hold this object's lock.
	 */
	private IDataAccessDb mDb;

	private int mMaxSaveCount = DEFAULT_MAX_SAVE_COUNT;
	private int mMixSaveCount = DEFAULT_MIX_SAVE_COUNT;
	/**
	 * When set, a check with no network tries to turn on mobile data, no more often than
	 * mOpenNetworkTime milliseconds apart; with 0 every check may try.
	 */
	private boolean mIsNeedOpenNetwork;
	private long mOpenNetworkTime;
	private long mLastOpenNetwork;

	/** 正在上传的记录 **/
	private List<T> mReportData = new ArrayList<T>();
	/**
	 * True from sending a batch until a result callback arrives, so the same rows are not sent
	 * twice.
	 */
	private boolean mIsReporting;
	/**
	 * Guarded by its own lock, so adding a callback does not wait on an upload check.
	 */
	private List<IRequestResultCb> mCallBacks = new ArrayList<IRequestResultCb>();

	public AbsUploader(Context context, Class<T> clazz,
			Class<? extends BaseEntity> listClass, String dbName) {
		mContext = context;
		mClass = clazz;
		mListClass = listClass;
		mDbName = dbName;
		// Uses the SDK public directory when one is configured, otherwise the app's cache
		// directory.
		String dir = null;
		if (SdkGlobal.getInstance().mSdkInfo != null) {
			dir = SdkGlobal.getInstance().mSdkInfo.getPublicDir();
		}
		if (TextUtils.isEmpty(dir)) {
			dir = context.getCacheDir().getAbsolutePath();
		}
		openDb(dir);
	}

	/** 上传名称，也是请求的标识 **/
	protected abstract String getUploadName();

	/** 日志模块名，也记入记录的 _M_Tag **/
	protected abstract String getModulesName();

	/** 上传的服务id **/
	protected abstract String getNetURLID();

	private void openDb(String dir) {
		mDbDir = dir;
		// The database is tied to this directory and name; release drops the lock by the same
		// pair.
		mDb = DbManager.getLockDb(mContext, dir, mDbName);
	}

	/**
	 * 设置存放正在上传记录的列表，上传时先清空再填入本次的记录
	 */
	protected void setGettingReportData(List<T> reportData) {
		// The given list is cleared and refilled for each batch and later deleted from the
		// database, so a caller holding it sees the batch in flight.
		mReportData = reportData;
	}

	public void addCallBack(IRequestResultCb callBack) {
		synchronized (mCallBacks) {
			// null and repeated callbacks are ignored, so each listener hears a result at most
			// once.
			if (callBack != null && !mCallBacks.contains(callBack)) {
				mCallBacks.add(callBack);
			}
		}
	}

	public void put(T t) throws Exception {
		put(t, false);
	}

	/**
	 * @param isUpload 保存后检查是否上传
	 */
	public void put(T t, boolean isUpload) throws Exception {
		// Wraps the single record so validation and trimming live in one method.
		List<T> list = new ArrayList<T>();
		list.add(t);
		put(list, isUpload);
	}

	public void put(List<T> list) throws Exception {
		put(list, false);
	}

	public synchronized void put(List<T> list, boolean isUpload) throws Exception {
		if (list == null || list.isEmpty()) {
			return;
		}
		for (T t : list) {
			// Validation fails before insertList, so one bad record rejects the whole list and
			// nothing is stored.
			if (t == null || !t.checkDataIsLegal()) {
				throw new IllegalArgumentException(getUploadName() + " data is not legal");
			}
			t.set_M_Tag(getModulesName());
			// A boot-relative time and a wall-clock time are both recorded; elapsedRealtime keeps
			// counting through sleep and ignores clock changes.
			t.set_Elapsed_Time(SystemClock.elapsedRealtime());
			t.set_Abs_Time(System.currentTimeMillis());
		}
		mDb.insertList(list);
		// 超过最大存储条数时删除最早的记录
		int count = mDb.queryAllCount(mClass);
		// Example: with a cap of 500 and 503 rows after the insert, count - max = 3, so the first
		// 3 rows queryAllEntity returns are deleted.
		if (count > mMaxSaveCount) {
			mDb.deleteEntities(mDb.queryAllEntity(mClass, count - mMaxSaveCount));
		}
		if (isUpload) {
			onCheckReport();
		}
	}

	public void putWithUpload(T t) throws Exception {
		put(t, true);
	}

	/**
	 * 存储条数达到最小值且有网络时上传一批（最多最大存储条数）；无网络时按设置间隔尝试打开移动网络
	 */
	@Override
	public synchronized void onCheckReport() {
		// Skips while a batch is in flight; the flag is cleared by the result callbacks or by the
		// catch below.
		if (mIsReporting) {
			return;
		}
		try {
			// Fewer rows than mMixSaveCount, such as 9 with the default of 10, waits for more
			// data.
			if (mDb.queryAllCount(mClass) < mMixSaveCount) {
				return;
			}
			if (!NetworkUtil.isNetworkAvaliable(mContext)) {
				long now = System.currentTimeMillis();
				// Offline, this at most tries to turn on mobile data and returns; the upload then
				// waits for onNetworkConnectChanged.
				if (mIsNeedOpenNetwork && now - mLastOpenNetwork >= mOpenNetworkTime) {
					mLastOpenNetwork = now;
					NetworkUtil.changeMobileNetworkStatus(true, mContext);
				}
				return;
			}
			// Takes up to mMaxSaveCount rows, so a full table goes out in one batch.
			List<T> data = mDb.queryAllEntity(mClass, mMaxSaveCount);
			if (data == null || data.isEmpty()) {
				return;
			}
			mReportData.clear();
			mReportData.addAll(data);
			// The flag is set before sending, so a result delivered even during the call still
			// finds it on and clears it.
			mIsReporting = true;
			ServerRequester requester = ServerRequester.getInstance(mContext);
			if (mListClass != null) {
				// newInstance needs an accessible no-argument constructor; each List-typed field
				// of the wrapper gets the batch.
				BaseEntity listEntity = mListClass.newInstance();
				for (Field field : mListClass.getDeclaredFields()) {
					if (List.class.isAssignableFrom(field.getType())) {
						field.setAccessible(true);
						// A copy, so clearing mReportData for the next batch leaves the request
						// body unchanged.
						field.set(listEntity, new ArrayList<T>(mReportData));
					}
				}
				requester.requestWithMobileId(getNetURLID(), listEntity, this, getUploadName());
			} else {
				// Without a wrapper class, the records go out as a plain entity list.
				requester.requestWithMobileIds(getNetURLID(), new ArrayList<BaseEntity>(mReportData), this, getUploadName());
			}
		} catch (Exception e) {
			// Any failure, reflection and database errors included, clears the flag so the next
			// check can retry; the rows stay stored.
			mIsReporting = false;
			LibLogger.getInstance().Ex(getModulesName(), e);
		}
	}

	@Override
	public void onNetworkConnectChanged() {
		// Only a reconnect starts a check; losing the network does nothing.
		if (NetworkUtil.isNetworkAvaliable(mContext)) {
			onCheckReport();
		}
	}

	/**
	 * 上传成功：删除本次上传的记录
	 */
	@Override
	public void onRequestSuccessCb(String tag, String data) {
		synchronized (this) {
			try {
				// Deletes only the rows that were sent, so records put during the upload wait for
				// the next batch.
				mDb.deleteEntities(mReportData);
			} catch (Exception e) {
				LibLogger.getInstance().Ex(getModulesName(), e);
			}
			mIsReporting = false;
		}
		// Listeners run outside the lock, on a snapshot, so one that adds another callback does
		// not change the list being iterated.
		for (IRequestResultCb callBack : getCallBacks()) {
			callBack.onRequestSuccessCb(tag, data);
		}
	}

	/**
	 * 上传失败：记录保留，下次再上传
	 */
	@Override
	public void onRequestFailedCb(String tag, int code, String msg) {
		synchronized (this) {
			mIsReporting = false;
		}
		LibLogger.getInstance().W(getModulesName(), getUploadName() + " upload failed " + code + " " + msg);
		for (IRequestResultCb callBack : getCallBacks()) {
			callBack.onRequestFailedCb(tag, code, msg);
		}
	}

	private List<IRequestResultCb> getCallBacks() {
		synchronized (mCallBacks) {
			// Returns a copy so callers iterate without holding the lock.
			return new ArrayList<IRequestResultCb>(mCallBacks);
		}
	}

	/**
	 * 工作目录改变：之后的记录存入新目录下的数据库
	 */
	public synchronized void onWorkspaceChannage(String newWorkspace) {
		// An empty path or the current directory keeps the database as it is; otherwise later
		// records go to the new directory while rows in the old one stay there.
		if (!TextUtils.isEmpty(newWorkspace) && !newWorkspace.equals(mDbDir)) {
			openDb(newWorkspace);
		}
	}

	public void setOpenNetworkTime(long time) {
		mOpenNetworkTime = time;
	}

	public void setMaxSaveCount(int maxSaveCount) {
		mMaxSaveCount = maxSaveCount;
	}

	/**
	 * Minimum stored row count before onCheckReport sends a batch; it takes effect at the next
	 * check.
	 */
	public void setMixSaveCount(int mixSaveCount) {
		mMixSaveCount = mixSaveCount;
	}

	public void setIsNeedOpenNetwork(boolean isNeedOpenNetwork) {
		mIsNeedOpenNetwork = isNeedOpenNetwork;
	}

	public synchronized void release() {
		synchronized (mCallBacks) {
			mCallBacks.clear();
		}
		// Removes the lock only for the directory in use now.
		DbManager.removeDbLock(mContext, mDbDir, mDbName);
	}
}
