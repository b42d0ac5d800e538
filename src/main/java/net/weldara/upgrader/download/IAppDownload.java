package net.weldara.upgrader.download;

import net.sylatec.android.downloader.interfaces.IDownloader;

/**
 * Starts an upgrade download. AppDownload requires non-empty strings and a non-null callback.
 */
public interface IAppDownload {
	/**
	 * 下载
	 * 
	 * @param tagId
	 *            业务标示
	 * @param url
	 *            下载链接
	 * @param isResume
	 *            是否支持断点续传
	 * @param filePath
	 *            下载文件绝对路径
	 * @param downResult
	 *            下载进度回调
	 */
	public void download(String tagId, String url, boolean isResume,
			String filePath, final IDownloader.IDownloadCb downResult);
}
