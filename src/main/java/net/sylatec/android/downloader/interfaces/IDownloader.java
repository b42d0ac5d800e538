/*
 * Defines the download contract: callers start a download under a business tag id and URL, stop
 * one task or all of them, or drop every task for a URL. Results come back through IDownloadCb as
 * start, progress, success and failure events.
 */
package net.sylatec.android.downloader.interfaces;

public interface IDownloader {
    
    /**
     * 下载
     * @param tagId 业务相关的ID，区分任务标的
     * @param url 下载连接
     * @param isResume 是否从中断之处继续下载，如果是false，则每次都下载全部文件
     * @param filePath 存储路径
     * @param downResult 下载结果回调
     */
    public void download(String tagId, String url, boolean isResume,
            String filePath, IDownloadCb downResult);
    
    /**
     * 停止下载
     */
    public void stop(String tagId, String url);
    
    /**
     * 停止所有下载
     */
    public void stopAll();
    
    /**
     * 移除下载任务
     */
    public void removeDownload(String url);
  
    /***
     * 下载结果回调
     */
    public interface IDownloadCb {
        /**
         * current and count are byte totals, and progress is current divided by count, as
         * Downloader computes it.
         */
        public void onDwonloadingCb(String tagId, String filePath,
                long current, long count, float progress, String url);

        public void onDownloadStart(String tagId, String url);

        public void onDwonloadSuccessCb(String tagId, String filePath,
                String url);

        public void onDwonloadFailedCb(String tagId, String filePath,
                String errorMsg, String url);
    }
}
