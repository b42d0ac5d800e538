/*
 * Shares one downloader for upgrade packages across callers: getInstance lazily creates a single
 * instance holding the Context and a Downloader, and download checks the callback and parameters
 * before passing the request on. isDownloading becomes true only after both checks pass. initData
 * resets both flags to false; otherwise only the setters change them.
 */
package net.weldara.upgrader.download;

import android.content.Context;
import android.text.TextUtils;

import net.sylatec.android.downloader.interfaces.IDownloader;
import net.sylatec.android.downloader.model.Downloader;
import net.sylatec.logging.LibLogger;

public class AppDownload implements IAppDownload {

	private static final String TAG = "AppDownload";

	private static AppDownload instance;
	private Context mContext;
	private Downloader mDownloader;
	private boolean isCancel;
	private IDownloader.IDownloadCb mDownloadCb;
	public boolean isDownloading;

	/**
	 * The context from the first call is the one kept; contexts passed on later calls are ignored.
	 */
	public static AppDownload getInstance(Context context) {
		if (instance == null) {
			instance = new AppDownload(context);
		}
		return instance;
	}

	private AppDownload(Context context) {
		this.mContext = context;
		this.mDownloader = new Downloader(mContext);
	}

	public void initData() {
		isDownloading = false;
		isCancel = false;
	}

	@Override
	public void download(String tagId, String url, boolean isResume,
			String filePath, IDownloader.IDownloadCb downResult) {
		// A null callback is only logged; the stored callback and both flags stay unchanged.
		if (downResult == null) {
			LibLogger.getInstance().I(TAG, "应用升级下载回调为空");
			return;
		} else {
			if (mDownloadCb != null) {
				mDownloadCb = null;
			}
			mDownloadCb = downResult;
		}
		// Bad parameters are reported through the callback rather than thrown, and isDownloading
		// is left as it was.
		if (!isParmComplete(tagId, url, filePath)) {
			downResult.onDwonloadFailedCb(tagId, filePath, "参数不完整", url);
			return;
		}
		isDownloading = true;
		mDownloader.download(tagId, url, isResume, filePath, downResult);
	}

	public boolean isCancel() {
		return isCancel;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	public boolean isDownloading() {
		return isDownloading;
	}

	public void setDownloading(boolean isDownloading) {
		this.isDownloading = isDownloading;
	}

	/**
	 * Fails when any of the three values is null or empty.
	 */
	private boolean isParmComplete(String tagId, String url, String filePath) {
		boolean isPass = true;
		if (TextUtils.isEmpty(tagId) || TextUtils.isEmpty(url)
				|| TextUtils.isEmpty(filePath)) {
			isPass = false;
		}
		return isPass;
	}
}
