/*
 * Log severities; filters compare them by ordinal, so inserting a constant shifts every threshold.
 */
package net.sylatec.logging;

/**
 * 日志等级，声明顺序即严重程度（DEFAULT 最低）
 */
public enum LogLevel
{
    DEFAULT, VERBOSE, DEBUG, INFO, WARN, ERROR, PRINTLN
}
