/*
 * Opens a GET HttpURLConnection for a URL and passes it to a DownloadHttpHandler, together with
 * the target path and the resume flag. The handler is started on a fixed thread pool that each
 * instance builds and owns. If the connection cannot be created, the failure goes straight to the
 * callback on the calling thread and the method returns null instead of a handler.
 */
package net.sylatec.android.downloader.model;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

import net.sylatec.android.afinal.FinalHttp;
import net.sylatec.android.afinal.http.AjaxCallBack;

public class DownloadHttp extends FinalHttp{

    private int socketTimeout = 15000;// 设置链接超时，如果不设置，默认为15s
    private int httpThreadCount = 2;// 同时支持两个线程请求网络
    private final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            Thread tread = new Thread(r, "FinalHttp #" + mCount.getAndIncrement());
            // Worker threads run one step below normal priority and are named with a running
            // counter.
            tread.setPriority(Thread.NORM_PRIORITY - 1);
            return tread;
        }
    };
    
    /**
     * Built in the constructor, after the thread count is set.
     */
    private final Executor executor;
    
    public DownloadHttp(){
        // The pool size is read from httpThreadCount, so the two-argument constructor must assign
        // that field before it builds the pool.
        executor = Executors.newFixedThreadPool(httpThreadCount, sThreadFactory);
    }
    
    public DownloadHttp(int timeOut, int threadCout) {
        socketTimeout = timeOut;
        httpThreadCount = threadCout;
        executor = Executors.newFixedThreadPool(httpThreadCount, sThreadFactory);
    }
    
    private HttpURLConnection createHttpURLConnection(String url) throws IOException{
        HttpURLConnection conn = null;
        URL downUrl = null;

        downUrl = new URL(url);
        // new URL either returns an object or throws MalformedURLException, which is an
        // IOException that download reports through onFailure.
        if (downUrl != null) {
            conn = (HttpURLConnection) downUrl.openConnection();
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(socketTimeout);
            conn.setReadTimeout(socketTimeout);
            conn.setDoInput(true);
            // Asks the server to close the connection after the response instead of keeping it
            // alive.
            conn.setRequestProperty("connection", "close");
        }

        return conn;
    }
    
    public DownloadHttpHandler<File> download(String url, String target,
            AjaxCallBack<File> callBack) {
        return download(url, target, false, callBack);
    }

    public DownloadHttpHandler<File> download(String url, String target, boolean isResume,
            AjaxCallBack<File> callBack) {
        DownloadHttpHandler<File> handler = null;
        HttpURLConnection conn = null;

        try {
            conn = createHttpURLConnection(url);
        } catch (IOException e) {
            e.printStackTrace();
            callBack.onFailure(e, 0, e.getMessage());
            // handler is still null at this point, so a bad URL gives the caller null after
            // onFailure has already run.
            return handler;
        }

        if (conn == null) {
            callBack.onFailure(new Throwable("未知网络异常"), 0, "未知网络异常");
        } else {
            handler = new DownloadHttpHandler<File>(callBack);
            // The connection, target path and resume flag become the handler's execute arguments,
            // and this instance's pool is passed as the executor.
            handler.executeOnExecutor(executor, conn, target, isResume);
        }
        return handler;
    }
}
