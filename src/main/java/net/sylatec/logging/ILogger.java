package net.sylatec.logging;

/**
 * 标识一个 Logger
 */
public interface ILogger extends ILogWriter
{
    /**
     * 添加一个Handler，每个Handler负责完成一种日志输出任务
     *
     * @param handler
     */
    void addHandler( ILogWriter handler );
}
