/*
 * Wraps one download request as a Runnable. run makes sure the target directory exists, starts the
 * transfer through FinalHttp against realUrl, and turns AjaxCallBack events into IDownLoadTaskCb
 * calls that carry the task's tagId and original url. realUrl and downLoadTaskCb must be set
 * before run, because the callbacks call downLoadTaskCb without a null check. stop and remove both
 * halt the running handler, but only stop reports a failure with the stop status code.
 */
package net.sylatec.android.downloader.model;

import android.text.TextUtils;

import java.io.File;

import net.sylatec.android.afinal.FinalHttp;
import net.sylatec.android.afinal.http.AjaxCallBack;
import net.sylatec.android.afinal.http.HttpHandler;
import net.sylatec.android.downloader.interfaces.IDownloader;
import net.sylatec.android.util.IoUtil;
import net.sylatec.sdk.http.util.StatusCodeUtil;

public class DownloadTask implements Runnable {
	private String url;// 请求路径
	private boolean isResume;// 是否继续下载（断点下载）
	private String filePath; // 文件存放路径
	private String tagId;
	private FinalHttp pFinalHttp;
	private HttpHandler<File> httpHandler;

	// 返回结果处理
	private IDownloader.IDownloadCb downResult;
	/**
	 * Receives events keyed by the original url, which the owner uses as its map key.
	 */
	private IDownLoadTaskCb downLoadTaskCb;
	
	/**
	 * The address after redirects; the request goes here, while url remains the key that events
	 * report.
	 */
	private String realUrl;

	public interface IDownLoadTaskCb {
		void onTaskDownloading(String tagId, String url, long count, long current);

		void onTaskDownloadSucc(String tagId, String url);

		void onTaskDownloadFail(String tagId, int errorCode, String url, String errorMSg);
		
		void onTaskDownStart(String tagId, String url);
	}

	public DownloadTask(String tagId, String url, String filePath,
			boolean isResume, FinalHttp finalHttp, IDownloader.IDownloadCb downResult) {
		this.tagId = tagId;
		this.url = url;
		this.filePath = filePath;
		this.isResume = isResume;
		this.pFinalHttp = finalHttp;
		this.downResult = downResult;
	}

	@Override
	public void run() {
		try {
			createDirectory();
			// The handler is kept so stop and remove can halt this transfer; it stays null until
			// run reaches this point.
			httpHandler = this.pFinalHttp.download(realUrl, filePath, isResume,
					new AjaxCallBack<File>() {
						@Override
						public void onStart() {
							super.onStart();
							downLoadTaskCb.onTaskDownStart(tagId, url);
						}

						@Override
						public void onLoading(long count, long current) {
							downLoadTaskCb.onTaskDownloading(tagId, url, count,
									current);
						}

						@Override
						public void onSuccess(File t) {
							downLoadTaskCb.onTaskDownloadSucc(tagId, url);
						}

						@Override
						public void onFailure(Throwable t, int errorNo,
								String strMsg) {
							// 断点续传时返回416视为已下载完成
							if (isResume && errorNo == 416) {
								downLoadTaskCb.onTaskDownloadSucc(tagId, url);
							} else {
								// Uses the server message when there is one and otherwise the
								// throwable's text; if both are missing, the message stays as
								// received.
								String errorMsg = strMsg;
								if (!TextUtils.isEmpty(strMsg)) {
									errorMsg = strMsg;
								} else {
									if (t != null)
										errorMsg = t.toString();
								}
								downLoadTaskCb.onTaskDownloadFail(tagId,
										errorNo, url, errorMsg);
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception while starting is reported as code 404 with an empty message, which
			// the owner logs as a not-found error.
			downLoadTaskCb.onTaskDownloadFail(tagId, 404, url, "");
		}

	}

	public void stop() {
		if(httpHandler != null){
			// The handler is stopped, then cancelled, then dropped, so a second call leaves it
			// alone.
			httpHandler.stop();
			httpHandler.cancel(true);
			httpHandler = null;
		}
		// Unlike remove, this reports a failure with the stop code so listeners learn that the
		// download ended.
		if(downLoadTaskCb != null)
	        downLoadTaskCb.onTaskDownloadFail(tagId, StatusCodeUtil.DOWNLOSD_STOP, url, StatusCodeUtil.getStatusCodeExplain(StatusCodeUtil.DOWNLOSD_STOP));
	}
	
	public void remove() {
	    if(httpHandler != null){
	        httpHandler.stop();
	        httpHandler.cancel(true);
	        httpHandler = null;
	    }
    }

	private void createDirectory() {
		try {
			// Keeps everything up to and including the last slash, so /sdcard/a/b.apk gives
			// /sdcard/a/; a path with no slash gives an empty string. Errors are only printed, so
			// run goes on.
			String dir_string = filePath.substring(0,
					filePath.lastIndexOf('/') + 1);
			IoUtil.createDirectory(dir_string);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public IDownLoadTaskCb getDownLoadTaskCb() {
		return downLoadTaskCb;
	}

	public void setDownLoadTaskCb(IDownLoadTaskCb downLoadTaskCb) {
		this.downLoadTaskCb = downLoadTaskCb;
	}

	public IDownloader.IDownloadCb getDownResult() {
		return downResult;
	}

	public void setDownResult(IDownloader.IDownloadCb downResult) {
		this.downResult = downResult;
	}

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String downUrl) {
		this.url = downUrl;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

    public String getRealUrl() {
        return realUrl;
    }

    public void setRealUrl(String realUrl) {
        this.realUrl = realUrl;
    }

}
