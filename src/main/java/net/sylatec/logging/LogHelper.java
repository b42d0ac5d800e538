/*
 * Holds the date patterns used for log text and file names, plus formatters built from them.
 * LOG_TIME_FORMAT gives 17 digits: four for the year, two each for month, day, hour, minute and
 * second, three for milliseconds. Log.getFormatLog uses that pattern.
 */
package net.sylatec.logging;

import java.text.SimpleDateFormat;

/**
 * 定义日志格式<p>
 */
public class LogHelper
{
    /**
     * Only constants are held, so an instance carries no state.
     */
    public LogHelper( )
    {

    }

    /**
     * 日志时间格式
     */
    public static final String LOG_TIME_FORMAT = "yyyyMMddHHmmssSSS";

    /**
     * 日志时间格式
     */
    public static final String LOG_TIME_LONG_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    /**
     * 日志文件名日期格式
     */
    public static final String LOG_DATE_FORMAT = "yyyy-MM-dd";

    /**
     * 文本日志时间格式化
     */
    public static final SimpleDateFormat LOG_TIME_FORMATTER = new SimpleDateFormat(
            LogHelper.LOG_TIME_FORMAT );

    /**
     * 文本日志时间格式化
     */
    public static final SimpleDateFormat LOG_TIME_LONG_FORMATTER = new SimpleDateFormat(
            LogHelper.LOG_TIME_LONG_FORMAT );

    /**
     * 日志文件名日期格式化
     */
    public static final SimpleDateFormat LOG_DATE_FORMATTER = new SimpleDateFormat(
            LogHelper.LOG_DATE_FORMAT );
}
