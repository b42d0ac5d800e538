/*
 * Coordinates downloads keyed by URL: each URL maps to a list of DownloadTask, one per tagId, in a
 * ConcurrentHashMap that is also locked explicitly around list reads and changes. download checks
 * its arguments, then on a new thread resolves the redirect target, replaces any task with the
 * same tagId, registers the new task and posts it to the main Looper. Each task reports through
 * pDownLoadTaskCb, and each event fans out to the IDownloadCb of every task registered under that
 * URL. Success removes the whole URL entry; removeDownload and stopAll halt tasks silently and
 * drop entries, while stop halts one task and reports a failure.
 */
package net.sylatec.android.downloader.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.sylatec.android.afinal.FinalHttp;
import net.sylatec.android.downloader.interfaces.IDownloader;
import net.sylatec.logging.LibLogger;
import net.sylatec.sdk.dataupload.SdkLog;
import net.sylatec.sdk.dataupload.model.LogEnum;

/**
 * 下载器
 */
public class Downloader implements IDownloader {
	private static final String TAG = "Downloader";
	private Context pContext = null;
	/**
	 * The key is the caller's url, not the resolved one; the lists are ArrayLists and are changed
	 * only inside synchronized blocks on this map.
	 */
	private Map<String, List<DownloadTask>> pDownloadEntityMap = null;
	private FinalHttp pFinalHttp = null;

	public Downloader(Context context) {
		this.pContext = context;
		this.pDownloadEntityMap = new ConcurrentHashMap<String, List<DownloadTask>>();
		// One DownloadHttp, with its default two-thread pool, is shared by every task of this
		// downloader.
		this.pFinalHttp = new DownloadHttp();
	}

	@Override
	public void download(final String tagId, final String url, final boolean isResume,
			final String filePath, final IDownloadCb downResult) {
		try {
			// Missing arguments fail at once on the caller's thread; with a null callback nothing
			// is reported.
			if (!isParamComplete(tagId, url, filePath, downResult)) {
				if (downResult != null) {
					downResult.onDwonloadFailedCb(tagId, filePath,
							"tagId或者filePath或者url或者回调为空！", url);
				}
				return;
			} else {
				// From here on the work runs off the caller's thread, and exceptions inside it are
				// only printed, never sent to downResult.
				new Thread() {
					@Override
					public void run() {
						try {
							// A task with the same tagId has its resolved realUrl reused to skip
							// another redirect lookup.
							String realUrl = null;
							synchronized(pDownloadEntityMap) {
								List<DownloadTask> downEntityList = pDownloadEntityMap.get(url);
								if(downEntityList != null) {
									for(DownloadTask downloadTasked : downEntityList) {
										// There is no break, so if several tasks shared the tagId
										// the last one's realUrl would be used.
										if(TextUtils.equals(downloadTasked.getTagId(), tagId))
											realUrl = downloadTasked.getRealUrl();
									}
								}
							}
							if(TextUtils.isEmpty(realUrl)) {
								// This does a network request, so it runs on this worker thread
								// and not the caller's, and outside the lock.
								realUrl = getDownUrl(url);
							}
							// The list is fetched again because another download call may have
							// changed the map while getDownUrl ran without the lock.
							synchronized(pDownloadEntityMap) {
							    List<DownloadTask> downEntityList = pDownloadEntityMap
                                        .get(url);
	                            if(downEntityList != null) {
	                                for(DownloadTask downloadTasked : downEntityList) {
	                                    if(TextUtils.equals(downloadTasked.getTagId(), tagId)) {
	                                        // A task with the same tagId is stopped and replaced.
	                                        downloadTasked.remove();
	                                        // The break right after this remove is needed, since
	                                        // continuing a for-each after removing from its list
	                                        // throws ConcurrentModificationException.
	                                        downEntityList.remove(downloadTasked);
	                                        break;
	                                    }
	                                }
	                            }
	                            
                                DownloadTask downloadTask = new DownloadTask(tagId, url, filePath,
                                        isResume, pFinalHttp, downResult);
                                downloadTask.setDownLoadTaskCb(pDownLoadTaskCb);
                                downloadTask.setTagId(tagId);
                                downloadTask.setRealUrl(realUrl);
                                
                                if(downEntityList == null) {
                                    downEntityList = new ArrayList<DownloadTask>();
                                    pDownloadEntityMap.put(url, downEntityList);
                                }
                                downEntityList.add(downloadTask);
                                
                                // run executes on the main thread's Looper, so the directory
                                // creation and the start of the request happen there.
                                new Handler(Looper.getMainLooper()).post(downloadTask);
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (downResult != null) {
				downResult.onDwonloadFailedCb(tagId, filePath, e.getMessage(),
						url);
			}
			SdkLog.getInstance(pContext).onLogException(e);
		}
	}

	/**
	 * Reading the response code makes HttpURLConnection follow redirects, and getURL then gives
	 * the final address; on any error the input URL is returned unchanged.
	 */
	private String getDownUrl(String strUrl) {
        String strResult = strUrl;
        HttpURLConnection conn = null;

        try {
            URL url = new URL(strUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.getResponseCode();
            strResult = conn.getURL().toString();
        } catch (Exception e) {
            if (e != null)
                e.printStackTrace();
        } finally {
            if (conn != null)
                conn.disconnect();
        }

        return strResult;
    }
	
	private boolean isParamComplete(String tagId, String url, String filePath,
			IDownloadCb downResult) {
		// All four must be present; TextUtils.isEmpty treats null and the empty string alike.
		return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(filePath)
				&& !TextUtils.isEmpty(tagId) && downResult != null;
	}

	/** 下载任务开始 */
	private void taskDownloadStart(String tagId, String url) {
		List<DownloadTask> taskList = pDownloadEntityMap.get(url);

		if (taskList == null) {
			return;
		} else {
			synchronized (pDownloadEntityMap) {
				// Every task under the URL gets onDownloadStart, whichever request started; the
				// tagId argument is not used.
				for (DownloadTask downloadTask : taskList) {
					if (downloadTask != null) {
						downloadTask.getDownResult().onDownloadStart(
								downloadTask.getTagId(), downloadTask.getUrl());
					}
				}
			}
		}
	}

	/** 下载中 */
	private void taskDownloading(final String tagId, final String url,
			long count, long current) {
		try {
			List<DownloadTask> taskList = pDownloadEntityMap.get(url);
			// Float division, so 250 of 1000 gives 0.25; a count of -1 for an unknown length gives
			// a negative value, and 0 gives Infinity or NaN, not an exception.
			float progress = (float) current / count;
			if (taskList == null) {
				return;
			} else {
				synchronized (pDownloadEntityMap) {
					for (DownloadTask downloadTask : taskList) {
						downloadTask.getDownResult().onDwonloadingCb(
								downloadTask.getTagId(), downloadTask.getFilePath(),
								current, count, progress, url);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			SdkLog.getInstance(pContext).onLogException(e);
		}
	}

	/** 下载失败 */
	private void taskDownloadFail(final String tagId, int errorCode,
			final String url, String errorMsg) {
		try {
			List<DownloadTask> taskList = pDownloadEntityMap.get(url);
			if (taskList == null) {
				return;
			} else {
				synchronized (pDownloadEntityMap) {
					for (DownloadTask downloadTask : taskList) {
						// Every task on the URL hears of the failure, and the entry stays in the
						// map.
						downloadTask.getDownResult().onDwonloadFailedCb(
								downloadTask.getTagId(),
								downloadTask.getFilePath(), errorMsg, url);
					}
				}
				// Only code 404, which includes the code used when a task fails to start, is sent
				// to the SDK log as a not-found error.
				switch (errorCode) {
				case HttpURLConnection.HTTP_NOT_FOUND:
					SdkLog.getInstance(pContext).onLogProceduresError(
							LogEnum.ERRO_DOWN_NOT_FOUND.getCode(), errorMsg);
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			SdkLog.getInstance(pContext).onLogException(e);
		}
	}

	/** 下载任务成功 */
	private void taskDownloadSucc(final String tagId, final String url) {
		try {
			synchronized (pDownloadEntityMap) {
				List<DownloadTask> taskList = pDownloadEntityMap.get(url);
				if (taskList == null) {
					return;
				} else {
					for (DownloadTask downloadTask : taskList) {
						downloadTask.getDownResult().onDwonloadSuccessCb(
								downloadTask.getTagId(),
								downloadTask.getFilePath(), url);
					}
					// Success clears the URL entry, so a later download of the same URL starts a
					// new list and resolves the redirect again.
					pDownloadEntityMap.remove(url);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			SdkLog.getInstance(pContext).onLogException(e);
		}
	}

	/**
	 * Shared by every task; it routes task events to the fan-out methods above, keyed by url.
	 */
	private DownloadTask.IDownLoadTaskCb pDownLoadTaskCb = new DownloadTask.IDownLoadTaskCb() {
		@Override
		public void onTaskDownloading(String tagId, String url, long count,
				long current) {
			taskDownloading(tagId, url, count, current);
		}

		@Override
		public void onTaskDownloadSucc(String tagId, String url) {
			taskDownloadSucc(tagId, url);
		}

		@Override
		public void onTaskDownloadFail(String tagId, int errorCode,
				String url, String errorMsg) {
			taskDownloadFail(tagId, errorCode, url, errorMsg);
		}

		@Override
		public void onTaskDownStart(String tagId, String url) {
			taskDownloadStart(tagId, url);
		}
	};

	@Override
	public void stop(String tagId, String url) {
		synchronized (pDownloadEntityMap) {
			List<DownloadTask> list = pDownloadEntityMap.get(url);
			if (list == null)
				return;
			for (DownloadTask downloadTask : list) {
			    String tid = downloadTask.getTagId();
				if (TextUtils.equals(tid, tagId)) {
					// Stops only the first matching task and leaves it in the list. Its stop
					// reports a failure to every task on the URL, re-entering this same lock on
					// the same thread, which Java allows.
					downloadTask.stop();
					break;
				}
			}
		}
	}

	@Override
	public void stopAll() {
		synchronized (pDownloadEntityMap) {
			Iterator<Map.Entry<String, List<DownloadTask>>> it = pDownloadEntityMap
					.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, List<DownloadTask>> item = it.next();
				List<DownloadTask> list = item.getValue();
				if (list == null)
					return;
				for (DownloadTask downloadTask : list) {
					try {
					    // 清除回调，避免停止时触发失败回调
					    downloadTask.setDownLoadTaskCb(null);
					    downloadTask.remove();
					} 
					catch(Exception e){
	                    LibLogger.getInstance().Ex(e);
	                }
				}
			}
			// Runs after every task's callback has been cleared and its handler halted, so no map
			// entry remains to receive events.
			pDownloadEntityMap.clear();
		}
	}
	
	@Override
    public void removeDownload(String url) {
	    synchronized (pDownloadEntityMap) {
	        List<DownloadTask> list = pDownloadEntityMap.get(url);
	        if (list == null)
	            return;
	        for (DownloadTask downloadTask : list) {
	            // remove halts the handler without reporting anything, so callers of
	            // removeDownload get no callback for these tasks.
	            downloadTask.remove();
	        }
	        pDownloadEntityMap.remove(url);
	    }
    }
}
