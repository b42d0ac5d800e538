/*
 * Captures an exception's stack trace as a String by printing it into an in-memory writer.
 */
package net.sylatec.android.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 异常工具类
 */
public class ExceptionUtil {

	/**
	 * 获取异常的堆栈信息，null 时返回空字符串
	 */
	public static String getStackTrace(Exception e) {
		if (e == null) {
			return "";
		}
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
