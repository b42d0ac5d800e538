package net.sylatec.android.downloader.model;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

import net.sylatec.android.afinal.http.AjaxCallBack;
import net.sylatec.android.afinal.http.HttpHandler;
import net.sylatec.android.afinal.http.entityhandler.EntityCallBack;

/**
 * Runs a connection opened by DownloadHttp and writes the body to a file through
 * DownloadFileHandler. Every callback is delivered on the main thread; after cancel none is.
 */
public class DownloadHttpHandler<T> extends HttpHandler<T> implements EntityCallBack {
	private static final int UPDATE_START = 1;
	private static final int UPDATE_LOADING = 2;
	private static final int UPDATE_FAILURE = 3;
	private static final int UPDATE_SUCCESS = 4;

	private final AjaxCallBack<T> callback;
	private final DownloadFileHandler mFileHandler = new DownloadFileHandler();

	public DownloadHttpHandler(AjaxCallBack<T> callback) {
		this.callback = callback;
	}

	/**
	 * @param params the HttpURLConnection, the target path and whether to resume
	 */
	@Override
	protected Object doInBackground(Object... params) {
		HttpURLConnection conn = (HttpURLConnection) params[0];
		String target = (String) params[1];
		boolean isResume = (Boolean) params[2];
		// onStart is published before the connection is used, so callers get it even when the
		// request then fails.
		publishProgress(UPDATE_START);
		try {
			// 断点续传：只请求文件中还没有的部分
			File file = new File(target);
			if (isResume && file.length() > 0) {
				conn.setRequestProperty("Range", "bytes=" + file.length() + "-");
			}
			// getResponseCode sends the request, so the Range header has to be set before this
			// line or it is never sent.
			int status = conn.getResponseCode();
			// Any 3xx, 4xx or 5xx ends the download here with onFailure, carrying the HTTP status
			// and message.
			if (status >= 300) {
				String msg = conn.getResponseMessage();
				publishProgress(UPDATE_FAILURE, new IOException(status + " " + msg), status, msg);
				return null;
			}
			// A server that ignores the range sends the whole file, which then replaces the part.
			Object result = mFileHandler.handleEntity(conn, this, target,
					isResume && status == HttpURLConnection.HTTP_PARTIAL);
			publishProgress(UPDATE_SUCCESS, result);
		} catch (IOException e) {
			// An I/O failure has no HTTP status, so 0 is passed as the code.
			publishProgress(UPDATE_FAILURE, e, 0, e.getMessage());
		} finally {
			// The connection is disconnected on every path: success, HTTP failure and exception.
			conn.disconnect();
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onProgressUpdate(Object... values) {
		// values[0] is always one of the UPDATE_ codes; the remaining elements depend on it.
		switch ((Integer) values[0]) {
		case UPDATE_START:
			callback.onStart();
			break;
		case UPDATE_LOADING:
			callback.onLoading((Long) values[1], (Long) values[2]);
			break;
		case UPDATE_FAILURE:
			callback.onFailure((Throwable) values[1], (Integer) values[2], (String) values[3]);
			break;
		case UPDATE_SUCCESS:
			callback.onSuccess((T) values[1]);
			break;
		default:
			break;
		}
	}

	/** Every chunk DownloadFileHandler writes is reported. */
	@Override
	public void callBack(long count, long current, boolean mustNoticeUI) {
		publishProgress(UPDATE_LOADING, count, current);
	}

	@Override
	public void stop() {
		// This only sets a flag on DownloadFileHandler and does not close the connection itself.
		mFileHandler.setStop(true);
	}
}
