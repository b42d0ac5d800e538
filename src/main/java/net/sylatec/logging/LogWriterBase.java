/*
 * Turns every leveled, formatted and exception call into a Log record and hands it to L(ILog),
 * which a subclass supplies. Calls without a module use DefaultTag. The *_F forms build their text
 * with MessageFormat first, the Ex forms add the stack trace, and the leveled path drops records
 * below the minimum level while P skips that check.
 */
package net.sylatec.logging;

import java.text.MessageFormat;

import net.sylatec.android.util.ExceptionUtil;

/**
 * 日志写操作基类，实现了ILogWriter的基本功能<br/>
 */
public abstract class LogWriterBase implements ILogWriter
{
    /**
     * 默认模块名
     */
    public String DefaultTag = "jblib";
    /**
     * 标识日志记录的最低等级
     */
    private LogLevel Level = LogLevel.DEFAULT;

    /**
     * @see ILogWriter#getLogLevel()
     */
    @Override
    public LogLevel getLogLevel( )
    {
        return Level;
    }

    /**
     * @see ILogWriter#setLogLevel(LogLevel)
     */
    @Override
    public void setLogLevel( LogLevel level )
    {
        Level = level;
    }

    /**
     * 写入日志
     */
    public void L( Object sender, LogEventArgs e )
    {
        // A null argument object is ignored rather than passed on.
        if( e != null )
        {
            L( e.getLog( ) );
        }
    }

    @Override
    public void L( String module, LogLevel level, String message )
    {
        // Compares enum declaration order: a record passes when its level is declared at or after
        // the minimum in LogLevel. A null level throws NullPointerException here.
        if( level.ordinal( ) >= this.getLogLevel( ).ordinal( ) )
        {
            // A new Log is stamped with the current time only once the level has passed.
            L( new Log( module, level, message ) );
        }
    }

    @Override
    public void L( LogLevel level, String message )
    {
        // Every overload without a module ends here or in a sibling that fills in DefaultTag, so
        // changing DefaultTag retags all of them.
        L( DefaultTag, level, message );
    }

    @Override
    public void V( String module, String message )
    {
        L( module, LogLevel.VERBOSE, message );
    }

    @Override
    public void V( String message )
    {
        V( DefaultTag, message );
    }

    @Override
    public void D( String module, String message )
    {
        L( module, LogLevel.DEBUG, message );
    }

    @Override
    public void D( String message )
    {
        D( DefaultTag, message );
    }

    @Override
    public void I( String module, String message )
    {
        L( module, LogLevel.INFO, message );
    }

    @Override
    public void I( String message )
    {
        I( DefaultTag, message );
    }

    @Override
    public void W( String module, String message )
    {
        L( module, LogLevel.WARN, message );
    }

    @Override
    public void W( String message )
    {
        W( DefaultTag, message );
    }

    @Override
    public void E( String module, String message )
    {
        L( module, LogLevel.ERROR, message );
    }

    @Override
    public void E( String message )
    {
        E( DefaultTag, message );
    }

    @Override
    public void Ex( String module, Exception e, String message )
    {
        // Stays empty unless a non-empty message is given, so no blank Info line is added.
        String s = "";
        if( message != null && !message.isEmpty( ) )
        {
            s = MessageFormat.format( "\r\nInfo:{0}", message );
        }
        // The stack trace and extra text are arguments, not the pattern, so quotes or braces in
        // them print as written.
        E( module, MessageFormat.format( "Exeption：{0}{1}",
                ExceptionUtil.getStackTrace( e ), s ) );
    }

    @Override
    public void Ex( String module, Exception e )
    {
        // An empty message makes the Info part disappear, leaving only the stack trace.
        Ex( module, e, "" );
    }

    @Override
    public void Ex( Exception e, String message )
    {
        Ex( DefaultTag, e, message );
    }

    @Override
    public void Ex( Exception e )
    {
        Ex( DefaultTag, e );
    }

    @Override
    public void L_M_F( String module, LogLevel level, String format, Object... paras )
    {
        // The format is a MessageFormat pattern: L_M_F(m, lvl, "id={0}", 5) logs "id=5", a single
        // quote starts quoted text, and numbers get locale grouping, so 1234 may print as "1,234".
        // The text is built before the level check, so formatting happens even for dropped
        // records.
        L( module, level, MessageFormat.format( format, paras ) );
    }

    @Override
    public void L_F( LogLevel level, String format, Object... paras )
    {
        L_M_F( DefaultTag, level, format, paras );
    }

    @Override
    public void V_M_F( String module, String format, Object... paras )
    {
        V( module, MessageFormat.format( format, paras ) );
    }

    @Override
    public void V_F( String format, Object... paras )
    {
        V_M_F( DefaultTag, format, paras );
    }

    @Override
    public void D_M_F( String module, String format, Object... paras )
    {
        D( module, MessageFormat.format( format, paras ) );
    }

    @Override
    public void D_F( String format, Object... paras )
    {
        D_M_F( DefaultTag, format, paras );
    }

    @Override
    public void I_M_F( String module, String format, Object... paras )
    {
        I( module, MessageFormat.format( format, paras ) );
    }

    @Override
    public void I_F( String format, Object... paras )
    {
        I_M_F( DefaultTag, format, paras );
    }

    @Override
    public void W_M_F( String module, String format, Object... paras )
    {
        W( module, MessageFormat.format( format, paras ) );
    }

    @Override
    public void W_F( String format, Object... paras )
    {
        W_M_F( DefaultTag, format, paras );
    }

    @Override
    public void E_M_F( String module, String format, Object... paras )
    {
        E( module, MessageFormat.format( format, paras ) );
    }

    @Override
    public void E_F( String format, Object... paras )
    {
        E_M_F( DefaultTag, format, paras );
    }

    @Override
    public void Ex_M_F( String module, Exception e, String format, Object... paras )
    {
        // The formatted text becomes the Info part after the stack trace; if it formats to empty,
        // no Info line appears.
        Ex( module, e, MessageFormat.format( format, paras ) );
    }

    @Override
    public void Ex_F( Exception e, String format, Object... paras )
    {
        Ex_M_F( DefaultTag, e, format, paras );
    }

    @Override
    public void P( String message )
    {
        // Goes straight to L(ILog) at PRINTLN level, bypassing the minimum-level check in
        // L(module, level, message).
        L( new Log( DefaultTag, LogLevel.PRINTLN, message ) );
    }

    @Override
    public void P( String format, Object... paras )
    {
        // Uses the same MessageFormat rules as the *_F methods, then prints without level
        // filtering.
        P( MessageFormat.format( format, paras ) );
    }
}
