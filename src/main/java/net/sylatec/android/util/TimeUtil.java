/*
 * Converts between millisecond timestamps and date strings with SimpleDateFormat, and falls back
 * to yyyyMMddHHmmss when the pattern is null or empty. A new formatter is built for every call, so
 * no formatter instance is shared between calls or threads. The current timestamp comes from
 * BottomPost.getServiceTime rather than System.currentTimeMillis.
 */
package net.sylatec.android.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import net.sylatec.android.ndk.BottomPost;

public class TimeUtil {

    private static final String defaultPattern = "yyyyMMddHHmmss";

    private static String getPattern(String pattern) {
        // Both null and "" select the default pattern.
        return pattern == null || TextUtils.isEmpty(pattern) ? defaultPattern : pattern;
    }

    private static SimpleDateFormat getFormatter(String pattern) {
        return new SimpleDateFormat(getPattern(pattern));
    }

    /**
     * 日期格式的时间转换毫秒数
     * 
     * @param data
     * @param pattern
     * @return
     * @throws ParseException
     */
    public static long dateStrToMilliSeconds(String pattern, String data) throws ParseException {
        SimpleDateFormat formatter = getFormatter(pattern);
        // Parsing uses the default time zone and locale. Text that does not start with the pattern
        // raises ParseException, and text left over after a match is ignored.
        return formatter.parse(data).getTime();
    }

    /**
     * 毫秒数转指定的日期格式
     * 
     * @param pattern
     * @param milliseconds
     * @return
     */
    public static String milliSecondsToDateStr(String pattern, long milliseconds) {
        SimpleDateFormat formatter = getFormatter(pattern);
        // The long is boxed to Long, which format reads as milliseconds since the epoch.
        return formatter.format(milliseconds);
    }

    /**
     * 当前时间戳
     * 
     * @return
     */
    public static long getNowTimeStamp() {
        return BottomPost.getServiceTime();
    }

}
