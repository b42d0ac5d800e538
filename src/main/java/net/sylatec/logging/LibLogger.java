/*
 * Shares one Logger for the library, created lazily and tagged with DEFAULT_LOG_TAG.
 */
package net.sylatec.logging;

/**
 * LibLog日志记录<p>
 * 库公用的日志记录器单例
 */
public class LibLogger extends Logger
{
    public static final String DEFAULT_LOG_TAG = "jblib";

    /**
     * 单例
     */
    private volatile static LibLogger instance = null;

    /**
     * 私有构造函数
     */
    private LibLogger( )
    {
    }

    public static LibLogger getInstance( )
    {
        // Checked once without the lock so later calls skip synchronizing, and again inside it so
        // two racing threads still create only one instance.
        if( instance == null )
        {
            synchronized( LibLogger.class )
            {
                if( instance == null )
                {
                    instance = new LibLogger( );
                    // 设置lib公用的模块名
                    instance.DefaultTag = DEFAULT_LOG_TAG;
                }
            }
        }
        return instance;
    }
}
