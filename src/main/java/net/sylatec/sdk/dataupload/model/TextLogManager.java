/*
 * Keeps a text copy of log entries. insert serializes each LogEntity to JSON, formats it through
 * Log at ERROR level, and appends it to a file named by LogHelper.LOG_DATE_FORMATTER for the
 * current date, so each date gets its own file.
 */
package net.sylatec.sdk.dataupload.model;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import net.sylatec.android.util.IoUtil;
import net.sylatec.android.util.JsonUtil;
import net.sylatec.logging.Log;
import net.sylatec.logging.LogHelper;
import net.sylatec.logging.LogLevel;
import net.sylatec.sdk.dataupload.entity.LogEntity;

/**
 * 日志的文本副本：每条日志追加一行到 <目录>/SdkLog/<日期>.log，公共目录为空时使用缓存目录
 */
public class TextLogManager {

	private static final String DIR_LOG = "/SdkLog/";
	private static final String MODULE_NAME = "SdkLog";
	private String mLogDir;

	public TextLogManager(String publicDir, String cacheDir) {
		// Fixed at construction; a later change of public directory does not move the logs.
		mLogDir = (TextUtils.isEmpty(publicDir) ? cacheDir : publicDir) + DIR_LOG;
	}

	/**
	 * 追加一条日志
	 */
	public synchronized void insert(LogEntity logEntity) throws Exception {
		// The directory is ensured on every insert, so a deleted folder is recreated before the
		// write.
		IoUtil.createDirectory(mLogDir);
		Date now = new Date(System.currentTimeMillis());
		String line = new Log(now, MODULE_NAME, LogLevel.ERROR, JsonUtil.getInstance().toJson(logEntity)).getFormatLog();
		FileOutputStream fos = null;
		try {
			// Append mode keeps earlier lines; the entry's own time picks the file, so entries
			// written after the date changes start a new one.
			fos = new FileOutputStream(new File(mLogDir + LogHelper.LOG_DATE_FORMATTER.format(now) + ".log"), true);
			fos.write(line.getBytes("UTF-8"));
		} finally {
			// Closing runs in finally even when the write fails; the exception still reaches the
			// caller.
			IoUtil.closeStream(fos);
		}
	}
}
