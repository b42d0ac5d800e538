/*
 * Singleton that records SDK procedure errors, caught exceptions, crashes and push registration
 * results. Each event becomes an entity with an error code, machine key and client version, and
 * except for push registration a timestamp. The entity is queued on one of two AbsUploader
 * instances that share the Log.db store, and a LogEntity is also written through TextLogManager.
 * Errors and exceptions report under Report_Exception_1200 and push results under
 * Report_ErrorBaiduPush_1200. Check, workspace, network and threshold calls are forwarded to both
 * uploaders, log uploader first. getInstance(Context) must run before the no-arg getInstance
 * returns non-null, and release clears it again.
 */
package net.sylatec.sdk.dataupload;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import net.sylatec.android.phoneinfo.PhoneInfoGenerator;
import net.sylatec.android.util.ExceptionUtil;
import net.sylatec.logging.LibLogger;
import net.sylatec.sdk.SdkGlobal;
import net.sylatec.sdk.dataupload.entity.LogEntity;
import net.sylatec.sdk.dataupload.entity.PushLogEntity;
import net.sylatec.sdk.dataupload.entity.PushLogListEntity;
import net.sylatec.sdk.dataupload.interfaces.ILogUpload;
import net.sylatec.sdk.dataupload.interfaces.LogTagLevel;
import net.sylatec.sdk.dataupload.model.AbsUploader;
import net.sylatec.sdk.dataupload.model.LogEnum;
import net.sylatec.sdk.dataupload.model.TextLogManager;
import net.sylatec.sdk.http.interfaces.IRequestResultCb;

public class SdkLog implements ILogUpload {
	/**
	 * Null until a getInstance(Context...) call builds an instance, and null again after release.
	 */
	private static SdkLog sdkLog;
	private Context pContext;
	private static final String TAG = "SdkLog***";
	private static final String TAG1 = "SdkLog***";
	private static final String TAG2 = "PushLog";
	public TextLogManager tLManager;
	private LibLogger mLogUtil;
	/**
	 * Receives error, exception and crash entities, while pushErrorUploader receives only push
	 * registration entities.
	 */
	private AbsUploader<LogEntity> logUploader;
	private AbsUploader<PushLogEntity> pushErrorUploader;

	public static final String LOG_DB = "Log.db";

	/**
	 * The public directory comes from the SDK info when SdkGlobal exists. If SdkGlobal exists but
	 * has no SDK info, the directory stays the empty string. Only when SdkGlobal is absent does it
	 * fall back to a fixed path under external storage. The app cache directory is passed as the
	 * second location.
	 */
	private SdkLog(Context c) {
		pContext = c;
		String pubDir = "";
		if (SdkGlobal.getInstance() != null) {
			if (SdkGlobal.getInstance().mSdkInfo != null) {
				pubDir = SdkGlobal.getInstance().mSdkInfo.getPublicDir();
			}
		} else {
			pubDir = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/Android/data/com.android.zservice/";
		}
		mLogUtil = LibLogger.getInstance();
		tLManager = new TextLogManager(pubDir.toString(), c.getCacheDir().getAbsolutePath());
		// Builds both uploaders now, because every forwarding method below dereferences them
		// without a null check.
		initUploader(c);
	}

	private void initUploader(Context c) {
		// Passes null where the push uploader passes a list entity class. Both uploaders use the
		// same LOG_DB database name.
		logUploader = new AbsUploader<LogEntity>(c, LogEntity.class, null, LOG_DB) {

			@Override
			protected String getUploadName() {
				return "SdkLog";
			}

			@Override
			protected String getModulesName() {
				return TAG1;
			}

			@Override
			protected String getNetURLID() {
				return "Report_Exception_1200";
			}
		};

		pushErrorUploader = new AbsUploader<PushLogEntity>(c, PushLogEntity.class, PushLogListEntity.class, LOG_DB) {

			@Override
			protected String getUploadName() {
				return "PushLog";
			}

			@Override
			protected String getModulesName() {
				return TAG2;
			}

			@Override
			protected String getNetURLID() {
				return "Report_ErrorBaiduPush_1200";
			}
		};
	}

	/**
	 * Never creates an instance, so it returns null before the first getInstance(Context) and
	 * after release.
	 */
	public static synchronized SdkLog getInstance() {
		return sdkLog;
	}

	public static final String PARAM_ERROR_CODE = "ErrorCode";

	public static final String PARAM_ERROR_MSG = "ExceptionInfo";

	/**
	 * Passing isSelf true always builds a new instance, after releasing the old one and its
	 * uploaders.
	 */
	public static synchronized SdkLog getInstance(Context c, boolean isSelf) {
		// release() itself sets sdkLog to null, so the new instance is assigned after it. Anyone
		// still holding the old reference has an object whose uploaders are null.
		if (sdkLog == null || isSelf) {
			if (sdkLog != null) {
				sdkLog.release();
			}
			sdkLog = new SdkLog(c);
		}
		return sdkLog;
	}

	public static synchronized SdkLog getInstance(Context c) {
		return getInstance(c, false);

	}

	/**
	 * The callback is registered with both uploaders before either check runs.
	 */
	public synchronized void onCheckReport(IRequestResultCb callBack) {
		if (callBack != null) {
			logUploader.addCallBack(callBack);
			pushErrorUploader.addCallBack(callBack);
		}
		onCheckReport();
	}

	public synchronized void onCheckReport() {
		logUploader.onCheckReport();
		pushErrorUploader.onCheckReport();
	}

	public void onWorkspaceChannage(String newWorkspace) {
		logUploader.onWorkspaceChannage(newWorkspace);
		pushErrorUploader.onWorkspaceChannage(newWorkspace);
	}

	public synchronized void onNetworkConnectChanged() {
		logUploader.onNetworkConnectChanged();
		pushErrorUploader.onNetworkConnectChanged();
	}

	/**
	 * 客户端版本代码：当前渠道的 SDK 版本，没有当前渠道或其版本为空时为 "testing version"
	 */
	private String getClientVersionCode() {
		String clientVC = "testing version";
		if (SdkGlobal.getInstance().mChannelData != null && SdkGlobal.getInstance().mChannelData.getMcurrentChannel() != null) {
			clientVC = SdkGlobal.getInstance().mChannelData.getMcurrentChannel().getSdkVersion();
			if (TextUtils.isEmpty(clientVC)) {
				clientVC = "testing version";
			}
		}
		return clientVC;
	}

	/**
	 * Hands the entity to logUploader with putWithUpload, then to the text log. Every exception is
	 * caught and printed, including the one thrown when level is null and toString is called, so
	 * callers never see a failure. If putWithUpload throws, the text log insert is skipped.
	 */
	@Override
	public void onLogProceduresError(int code, LogTagLevel level, String mes) {
		try {
			mLogUtil.I(TAG1, "Upload====> 纪录 错误日志");
			LogEntity _logEntity = new LogEntity();
			_logEntity.setErrorCode(String.valueOf(code));
			_logEntity.setExceptionInfo(mes);
			_logEntity.setTag(level.toString());
			_logEntity.setMachineKey(PhoneInfoGenerator.getInstance(pContext).machineKey);

			_logEntity.setClientVersionCode(getClientVersionCode());

			_logEntity.setOperateTime(System.currentTimeMillis() + "");
			logUploader.putWithUpload(_logEntity);
			tLManager.insert(_logEntity);
		} catch (Exception e) {
			mLogUtil.I(TAG1, "Upload====> 纪录 错误日志 失败");
			if (e != null) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fills in LogTagLevel.low as the tag.
	 */
	@Override
	public synchronized void onLogProceduresError(int code, String mes) {
		onLogProceduresError(code, LogTagLevel.low, mes);
	}

	/**
	 * The result goes to two places: a PushLogEntity queued on pushErrorUploader, and a LogEntity
	 * with the same code and text written only to the text log, not to logUploader. Both entities
	 * are built outside the try, so failures while building them reach the caller.
	 */
	public void onLogPushRegist(int code, String result) {
		mLogUtil.I(TAG1, "Upload====> 纪录 push注册");
		PushLogEntity pushLogEntity = new PushLogEntity();
		pushLogEntity.setErrorCode(code);
		pushLogEntity.setContent(result);
		LogEntity logEntity = new LogEntity();
		logEntity.setErrorCode(String.valueOf(code));
		logEntity.setExceptionInfo(result);
		logEntity.setMachineKey(PhoneInfoGenerator.getInstance(pContext).machineKey);
		logEntity.setClientVersionCode(getClientVersionCode());
		try {
			pushErrorUploader.put(pushLogEntity, true);
			tLManager.insert(logEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the LogEnum.ERRO_EXCEPTION code, the exception message and the full stack trace. A null
	 * exception stores a fixed note instead. The entity is queued with put rather than
	 * putWithUpload.
	 */
	@Override
	public synchronized void onLogException(Exception mException) {
		mLogUtil.I(TAG1, "Upload====> 纪录 异常日志");
		LogEntity _logEntity = new LogEntity();
		try {

			_logEntity.setErrorCode(String.valueOf(LogEnum.ERRO_EXCEPTION.getCode()));
			_logEntity.setMachineKey(PhoneInfoGenerator.getInstance(pContext).machineKey);
			_logEntity.setClientVersionCode(getClientVersionCode());
			_logEntity.setOperateTime(System.currentTimeMillis() + "");
			if (null != mException) {
				_logEntity.setExceptionInfo(mException.getMessage());
				_logEntity.setExceptionStack(ExceptionUtil.getStackTrace(mException));
			} else
				_logEntity.setExceptionInfo("传入的'异常'类为null");
			logUploader.put(_logEntity);
			tLManager.insert(_logEntity);

		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
			mLogUtil.I(TAG1, "Upload====> 纪录 异常日志 失败");
		}
	}

	/**
	 * Same flow as onLogException, except that the info is mException.toString(), which includes
	 * the class name, and no stack trace is stored.
	 */
	@Override
	public void onLogUncatchException(Exception mException) {
		mLogUtil.I(TAG1, "Upload====> 纪录 崩溃日志");
		LogEntity _logEntity = new LogEntity();
		try {
			{
				_logEntity.setErrorCode(String.valueOf(LogEnum.ERRO_EXCEPTION.getCode()));
				_logEntity.setMachineKey(PhoneInfoGenerator.getInstance(pContext).machineKey);
				_logEntity.setClientVersionCode(getClientVersionCode());
				_logEntity.setOperateTime(System.currentTimeMillis() + "");
				if (null != mException) {
					_logEntity.setExceptionInfo(mException.toString());
				} else
					_logEntity.setExceptionInfo("传入的'异常'类为null");
				logUploader.put(_logEntity);
				tLManager.insert(_logEntity);
			}

		} catch (Exception e) {
			if (e != null) {
				e.printStackTrace();
			}
			mLogUtil.I(TAG1, "Upload====> 纪录 崩溃日志 失败");
		}
	}

	/**
	 * Releases both uploaders and drops every reference, including the static instance.
	 * getInstance() then returns null until getInstance(Context) builds a new one.
	 */
	@Override
	public void release() {
		if (tLManager != null) {
			tLManager = null;
		}
		if (mLogUtil != null) {
			mLogUtil = null;
		}
		if (logUploader != null) {
			logUploader.release();
			logUploader = null;
		}
		if (pushErrorUploader != null) {
			pushErrorUploader.release();
			pushErrorUploader = null;
		}
		pContext = null;
		sdkLog = null;
	}

	/**
	 * Applies the same value to both uploaders.
	 */
	public void setOpenNetworkTime(long time) {
		logUploader.setOpenNetworkTime(time);
		pushErrorUploader.setOpenNetworkTime(time);
	}

	/**
	 * Sets the minimum count before an upload on both uploaders.
	 */
	public void setMixCount(int mixCount) {
		logUploader.setMixSaveCount(mixCount);
		pushErrorUploader.setMixSaveCount(mixCount);
	}
}
