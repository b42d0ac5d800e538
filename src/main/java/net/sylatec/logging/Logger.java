/*
 * Fans each record out to every registered handler. Its own minimum level is applied by the
 * inherited L(module, level, message) before a record reaches L(ILog).
 */
package net.sylatec.logging;

import java.util.HashSet;
import java.util.Set;

/**
 * 管理多种Log输出方式，将日志分发到所有的输出writer
 */
public class Logger extends LogWriterBase implements ILogger
{

    /**
     * 处理日志的handler，每个handler负责完成一种日志记录功能
     */
    private Set<ILogWriter> handlers = new HashSet<ILogWriter>( );

    @Override
    public void addHandler( ILogWriter handler )
    {
        // A null handler is ignored, and one equal to a held handler is not added twice.
        if( handler != null && !handlers.contains( handler ) )
        {
            handlers.add( handler );
        }
    }

    @Override
    public void L( ILog log )
    {
        // Handlers sit in a HashSet, so the order they receive a record in is not defined.
        for( ILogWriter writer : handlers )
        {
            writer.L( log );
        }
    }
}
