package net.sylatec.logging;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日志类<p>
 */
public class Log implements ILog
{
    /**
     * 写日志时间
     */
    private Date LogTime;
    /**
     * 日志等级
     */
    private LogLevel LogLevel;
    /**
     * 日志模块
     */
    private String ModuleName;
    /**
     * 日志消息
     */
    private String LogMessage;

    /**
     * Keeps the given time as is. The other constructor stamps the current time instead.
     */
    public Log( Date logtime, String module, LogLevel logLevel, String logMessage )
    {
        Init( logtime, module, logLevel, logMessage );
    }

    public Log( String module, LogLevel logLevel, String logMessage )
    {
        // Time comes from the clock at construction, to the millisecond, not from when the entry
        // is written out.
        Init( new Date( System.currentTimeMillis( ) ), module, logLevel, logMessage );
    }

    private void Init( Date logTime, String module, LogLevel level, String message )
    {
        LogTime = logTime;
        ModuleName = module;
        LogLevel = level;
        LogMessage = message;
    }

    @Override
    public Date getLogTime( )
    {
        return LogTime;
    }

    @Override
    public LogLevel getLogLevel( )
    {
        return LogLevel;
    }

    @Override
    public String getModuleName( )
    {
        return ModuleName;
    }

    @Override
    public String getLogMessage( )
    {
        return LogMessage;
    }

    @Override
    public String getFormatLog( )
    {
        // Produces "time -- LEVEL -- module -- message" followed by CRLF. The time is 17 digits in
        // yyyyMMddHHmmssSSS. A null module or message prints as "null". A null level throws
        // NullPointerException. Each call takes a SimpleDateFormat of its own, as a shared one is
        // not thread-safe.
        return MessageFormat.format( "{0} -- {1} -- {2} -- {3}\r\n",
                new SimpleDateFormat( LogHelper.LOG_TIME_FORMAT ).format( LogTime ),
                LogLevel.name( ), ModuleName, LogMessage );
    }
}
