/*
 * Event carrying an ILog; the typed field lets getSource return ILog and setSource replace it.
 */
package net.sylatec.logging;

import java.util.EventObject;

/**
 * 日志事件<p>
 */
public class LogEvent extends EventObject
{
    private static final long serialVersionUID = 1L;
    private ILog Source;

    public LogEvent(ILog source)
    {
        super( source );
        this.Source = source;
    }

    /**
     * Narrows EventObject's return type to ILog by returning the separate field.
     */
    @Override
    public ILog getSource( )
    {
        return Source;
    }

    public void setSource( ILog source )
    {
        Source = source;
    }
}
