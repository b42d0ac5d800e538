package net.sylatec.logging;

public interface ILogWriter
{
    /**
     * 获取输出日志的最小等级
     *
     * @return 日志等级
     */
    public abstract LogLevel getLogLevel( );

    /**
     * 设置输出日志的最小等级
     *
     * @param level 日志等级
     */
    public abstract void setLogLevel( LogLevel level );

    /**
     * 按等级写日志
     *
     * @param module     模块名
     * @param level      日志级别
     * @param logMessage 消息
     */
    void L( String module, LogLevel level, String logMessage );

    /**
     * 按等级写日志
     *
     * @param level      日志级别
     * @param logMessage 消息
     */
    void L( LogLevel level, String logMessage );

    /**
     * Verbose级别日志
     *
     * @param module     模块
     * @param logMessage 消息
     */
    void V( String module, String logMessage );

    /**
     * Verbose级别日志
     *
     * @param logMessage 消息
     */
    void V( String logMessage );

    /**
     * Debug级别日志
     *
     * @param module     模块
     * @param logMessage 消息
     */
    void D( String module, String logMessage );

    /**
     * Debug级别日志
     *
     * @param logMessage 消息
     */
    void D( String logMessage );

    /**
     * Info级别日志
     *
     * @param module     模块
     * @param logMessage 消息
     */
    void I( String module, String logMessage );

    /**
     * Info级别日志
     *
     * @param logMessage 消息
     */
    void I( String logMessage );

    /**
     * 警告级别日志
     *
     * @param module     模块
     * @param logMessage 消息
     */
    void W( String module, String logMessage );

    /**
     * 警告级别日志
     *
     * @param logMessage 消息
     */
    void W( String logMessage );

    /**
     * 错误级别日志
     *
     * @param module     模块
     * @param logMessage 消息
     */
    void E( String module, String logMessage );

    /**
     * 错误级别日志
     *
     * @param logMessage 消息
     */
    void E( String logMessage );

    /**
     * 记录异常层级信息
     *
     * @param module 模块名
     * @param e      异常类
     */
    void Ex( String module, Exception e );

    /**
     * 记录异常层级信息
     *
     * @param e 异常类
     */
    void Ex( Exception e );

    /**
     * 记录异常层级信息，并且添加自定义信息
     *
     * @param module     模块名
     * @param e          异常类
     * @param logMessage 自定义信息
     */
    void Ex( String module, Exception e, String logMessage );

    /**
     * 记录异常层级信息，并且添加自定义信息
     *
     * @param e          异常类
     * @param logMessage 自定义信息
     */
    void Ex( Exception e, String logMessage );

    /**
     * 根据format字符串和参数，写格式化日志
     *
     * @param module 模块名
     * @param level  日志等级
     * @param format 格式字符串
     * @param paras  参数
     */
    void L_M_F( String module, LogLevel level, String format, Object... paras );

    /**
     * 根据format字符串和参数，写格式化日志
     *
     * @param level  日志等级
     * @param format 格式字符串
     * @param paras  参数
     */
    void L_F( LogLevel level, String format, Object... paras );

    /**
     * 根据format字符串和参数，写格式化日志
     *
     * @param module 模块名
     * @param format 格式字符串
     * @param paras  参数
     */
    void V_M_F( String module, String format, Object... paras );

    /**
     * 根据format字符串和参数，写格式化日志
     *
     * @param format 格式字符串
     * @param paras  参数
     */
    void V_F( String format, Object... paras );

    /**
     * 根据format字符串和参数，写格式化日志
     *
     * @param module 模块名
     * @param format 格式字符串
     * @param paras  参数
     */
    void D_M_F( String module, String format, Object... paras );

    /**
     * 根据format字符串和参数，写格式化日志
     *
     * @param format 格式字符串
     * @param paras  参数
     */
    void D_F( String format, Object... paras );

    /**
     * 根据format字符串和参数，写格式化日志
     *
     * @param module 模块名
     * @param format 格式字符串
     * @param paras  参数
     */
    void I_M_F( String module, String format, Object... paras );

    /**
     * 根据format字符串和参数，写格式化日志
     *
     * @param format 格式字符串
     * @param paras  参数
     */
    void I_F( String format, Object... paras );

    /**
     * 根据format字符串和参数，写格式化日志
     *
     * @param module 模块名
     * @param format 格式字符串
     * @param paras  参数
     */
    void W_M_F( String module, String format, Object... paras );

    /**
     * 根据format字符串和参数，写格式化日志
     *
     * @param format 格式字符串
     * @param paras  参数
     */
    void W_F( String format, Object... paras );

    /**
     * 根据format字符串和参数，写格式化日志
     *
     * @param module 模块名
     * @param format 格式字符串
     * @param paras  参数
     */
    void E_M_F( String module, String format, Object... paras );

    /**
     * 根据format字符串和参数，写格式化日志
     *
     * @param format 格式字符串
     * @param paras  参数
     */
    void E_F( String format, Object... paras );

    /**
     * 根据format字符串和参数，写格式化日志
     *
     * @param module 模块名
     * @param e      异常类
     * @param format 格式字符串
     * @param paras  参数
     */
    void Ex_M_F( String module, Exception e, String format, Object... paras );

    /**
     * 根据format字符串和参数，写格式化日志
     *
     * @param e      异常类
     * @param format 格式字符串
     * @param paras  参数
     */
    void Ex_F( Exception e, String format, Object... paras );

    /**
     * 直接写入日志
     *
     * @param logMessage 日志内容
     */
    void P( String logMessage );

    /**
     * 根据format字符串和参数，直接写入日志
     *
     * @param format 格式化字符串
     * @param paras  参数
     */
    void P( String format, Object... paras );

    /**
     * 写日志，所有的写日志操作都应该最终写到这里
     *
     * @param log
     */
    void L( ILog log );
}
