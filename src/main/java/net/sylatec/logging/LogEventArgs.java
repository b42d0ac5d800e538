/*
 * Wraps a single ILog so LogWriterBase.L(sender, args) can receive it.
 */
package net.sylatec.logging;

/**
 * 日志委托参数类<p>
 */
public class LogEventArgs
{
    private ILog Log;

    public ILog getLog( )
    {
        return Log;
    }

    public LogEventArgs(ILog log)
    {
        this.Log = log;
    }
}
