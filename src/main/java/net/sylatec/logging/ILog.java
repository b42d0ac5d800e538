/*
 * Read-only view of one log record: time, level, module, message and its formatted text.
 */
package net.sylatec.logging;

import java.util.Date;

public interface ILog
{
    Date getLogTime( );

    LogLevel getLogLevel( );

    String getModuleName( );

    String getLogMessage( );

    String getFormatLog( );
}
