/*
 * Sends ILog entries to Android logcat through one shared instance, dropping entries below the
 * writer's level and mapping each remaining level to the matching android.util.Log call.
 */
package net.sylatec.android.logging;

import net.sylatec.logging.ILog;
import net.sylatec.logging.LogWriterBase;

/**
 * 把日志写到 Android logcat 的 ILogWriter
 */
public class LogCatWriter extends LogWriterBase {

	private static LogCatWriter instance;

	public static synchronized LogCatWriter getInstance() {
		if (instance == null) {
			instance = new LogCatWriter();
		}
		return instance;
	}

	@Override
	public void L(ILog log) {
		// Levels compare by declaration order: with the writer at WARN (ordinal 4), a DEBUG entry
		// (ordinal 2) is dropped, while ERROR (5) passes.
		if (log == null || log.getLogLevel().ordinal() < getLogLevel().ordinal()) {
			return;
		}
		String tag = log.getModuleName() == null ? DefaultTag : log.getModuleName();
		String msg = String.valueOf(log.getLogMessage());
		switch (log.getLogLevel()) {
		case VERBOSE:
			android.util.Log.v(tag, msg);
			break;
		case DEBUG:
			android.util.Log.d(tag, msg);
			break;
		case WARN:
			android.util.Log.w(tag, msg);
			break;
		case ERROR:
			android.util.Log.e(tag, msg);
			break;
		// INFO, DEFAULT and PRINTLN all land here and go out as info.
		default:
			android.util.Log.i(tag, msg);
			break;
		}
	}
}
